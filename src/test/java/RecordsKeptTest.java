import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job 17: a record made in a match is saved in "records" and shown again in a later match and after a restart. */
public class RecordsKeptTest extends GameRun {

    /** The highest total shown by the records menu of a new match, with '#', PREVIOUS RECORDS, LAST HIGHEST TOTAL. */
    static Vector highestShown() {
        CricketMatch match = ScorecardTest.challenge(false);
        key(HASH, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE);
        assertTrue(match.menuPaused && ScoreScreen.recordIndex == 2);
        Vector shown = (Vector) match.menu.highestScore.clone();
        key(HASH, HASH, HASH);          // closes the menu, which sets its static cursors back
        assertTrue(!match.menuOpen);
        return shown;
    }

    @Test
    public void aTotalMadeInAMatchIsShownInTheNextMatchAndAfterARestart() throws Exception {
        startToMenu(false);
        final CricketMatch first = ScorecardTest.challenge(true);
        PitchView bowler = first.shotSelector;
        long end = System.currentTimeMillis() + 15 * 60000L;
        // The computer bats; each 5 steps the meters, and at an over's end a bowler is picked.
        while (!first.gameOver) {
            assertTrue("the match never ends", System.currentTimeMillis() < end);
            if (bowler.confirmed) {
                key(DOWN, FIRE);
            } else {
                key(53);
            }
        }
        waitFor("the main menu after the match", () -> current() instanceof CricketCanvas, 30000);
        waitForMenu();
        Vector made = new Vector();
        made.addElement(first.awayTeamName);
        made.addElement(Integer.valueOf(first.overNumber));
        made.addElement(Integer.valueOf(first.wicketsDown));
        made.addElement(first.homeTeamName);
        assertTrue(first.overNumber > 0);
        assertEquals(made, new RecordStorage().loadRecords(3));
        assertEquals(made, highestShown());

        // EXIT in the pause menu, then the MIDlet is ended and started again.
        key(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE);
        restart();
        assertEquals(made, highestShown());
    }
}
