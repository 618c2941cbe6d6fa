import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A tournament match ends through CricketMatch.saveAndAdvance: the result is stored, the
 * stage moves to its next match, and CONTINUE resumes there after a restart of the MIDlet.
 */
public class MatchEndTest extends TourneyRun {

    @Test
    public void theResultIsStoredAndContinueResumesAfterARestart() throws Exception {
        startToMenu(false);
        key(FIRE);
        waitForState(2);
        key(FIRE);
        waitForState(7);
        toSquads();
        assertTrue(bowlOut(true));
        assertEquals("WI SAF 1", stored("result"));
        assertEquals("4 0 1", stored("matchinfo"));
        assertTrue(((CricketCanvas) current()).hasSavedGame);
        restart();
        assertEquals(0, ((CricketCanvas) current()).cursor);
        toFixtures();
        assertEquals(4, CricketCanvas.selectedTeam);
        assertEquals(1, ((CricketCanvas) current()).cursor);
        key(FIRE);
        waitForState(8);
        assertEquals(8, CricketCanvas.opponentIndex);
    }
}
