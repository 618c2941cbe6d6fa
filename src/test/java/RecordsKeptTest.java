import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** A record made in a match is saved in "records" and shown again in a later match and after a restart. */
public class RecordsKeptTest extends BowlingRun {

    /** The lowest total shown by the records menu of a new match, with '#', PREVIOUS RECORDS, LOWEST TOTAL. */
    static Vector lowestShown() {
        CricketMatch match = ScorecardTest.challenge(false);
        key(HASH, DOWN, DOWN, FIRE, DOWN, DOWN, DOWN, FIRE);
        assertTrue(match.recordDetailOpen && ScoreScreen.recordIndex == 3);
        Vector shown = (Vector) match.recordTracker.lowestScore.clone();
        key(HASH, HASH, HASH);          // closes the menu, which sets its static cursors back
        assertTrue(!match.menuOpen);
        return shown;
    }

    @Test
    public void aTotalMadeInAMatchIsShownInTheNextMatchAndAfterARestart() throws Exception {
        startBowling();
        CricketMatch first = game();
        // The computer chases. Ten balls that bowl the batsman end its innings and the match: six
        // by the first bowler (the sixth wicket also ends the over), four by the next.
        showBowlerList();
        key(FIRE);
        for (int ball = 0; ball < 10; ball++) {
            if (ball == 6) {
                showBowlerList();
                key(DOWN, FIRE);
            }
            bowl(5, 0, 115, 90);
        }
        waitFor("the main menu after the match", () -> current() instanceof CricketCanvas, 30000);
        waitForMenu();
        assertEquals(10, first.wicketsDown);
        // The store starts with no lowest total (-1), so this all-out total is saved as the lowest.
        Vector made = new Vector();
        made.addElement(first.awayTeamName);
        made.addElement(Integer.valueOf(first.totalRuns));
        made.addElement(Integer.valueOf(10));
        made.addElement(first.homeTeamName);
        assertEquals(made, new RecordStorage().loadRecord(4));
        assertEquals(made, lowestShown());

        // EXIT in the pause menu, then the MIDlet is ended and started again.
        key(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE);
        waitForMenu();
        restart();
        assertEquals(made, lowestShown());
    }
}
