import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Elimination: BAN lost to WI and beats SAF, but all three have one win and the ranking
 * puts SAF and WI through. The group order comes back, the stage stays, and a match can be
 * replayed.
 */
public class EliminationTest extends TourneyRun {

    @Test
    public void anEliminatedTeamReplaysItsGroup() throws Exception {
        startToMenu(false);
        banAfterWi(0);
        bowlOut(true);
        assertEquals(String.join("|", CricketCanvas.teamCodes), stored("country"));
        assertEquals("8 0 1", stored("matchinfo"));
        assertEquals("BAN WI 0|BAN SAF 1", stored("result"));
        assertEquals("", stored("precords"));
        toFixtures();
        key(UP, FIRE);
        waitForState(8);
        assertEquals(4, CricketCanvas.opponentIndex);
        assertEquals("8 0 0", stored("matchinfo"));
    }
}
