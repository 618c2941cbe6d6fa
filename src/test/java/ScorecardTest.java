import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 14: '#' in a match, the batting and bowling cards and every record of the records menu. */
public class ScorecardTest extends GameRun {

    /** From the main menu (CONTINUE or NEW GAME on it) to a challenge match; BOWL when bowl is true. */
    static CricketMatch challenge(boolean bowl) {
        key(FIRE);
        waitFor("the country or the fixtures", new Callable() {
            public Object call() {
                return Boolean.valueOf(CricketCanvas.gameState == 2 || CricketCanvas.gameState == 7);
            }
        }, 5000);
        if (CricketCanvas.gameState == 2) {
            key(FIRE);
        }
        waitForState(7);
        key(FIRE);
        waitForState(8);
        key(FIRE);
        waitForState(9);
        key(FIRE);
        waitForState(10);
        if (bowl) {
            key(DOWN);
        }
        key(FIRE);
        waitForState(15);
        key(FIRE);
        waitFor("the match intro", new Callable() {
            public Object call() {
                return Boolean.valueOf(current() instanceof GameCanvas && ((GameCanvas) current()).game.batter.active);
            }
        }, 20000);
        CricketMatch match = ((GameCanvas) current()).game;
        key(53);                        // clears the intro
        return match;
    }

    @Test
    public void hashShowsBothCardsAndEachRecord() {
        startToMenu(false);
        CricketMatch match = challenge(false);
        key(HASH);
        assertTrue(match.menuOpen && match.bowledOut);
        key(FIRE);      // BATTING SCORECARD
        assertTrue(match.strokeQueued && !match.menuOpen);
        key(HASH, DOWN, FIRE); // BOWLING SCORECARD
        assertTrue(match.defensiveShot && !match.menuOpen && ScoreScreen.menuIndex == 1);
        key(HASH, DOWN, FIRE); // PREVIOUS RECORDS
        assertTrue(match.menuSubmenu);
        // The records the details draw, as loaded from a new store.
        RecordTracker records = match.menu;
        assertEquals(7, records.lastBatsman.size());
        assertEquals(6, records.lastWickets.size());
        assertEquals(4, records.highestScore.size());
        assertEquals(-1, ((Integer) records.lowestScore.elementAt(1)).intValue());
        assertEquals(0, records.hattrickTeams.size());
        assertEquals(4, records.maxSixes.size());
        assertEquals(4, records.fastestHundred.size());
        for (int i = 0; i < 8; i++) {
            key(FIRE);
            assertTrue(match.menuPaused && ScoreScreen.recordIndex == i);
            key(HASH, DOWN);
            assertTrue(match.menuSubmenu && !match.menuPaused);
        }
        key(HASH, HASH);
        assertTrue(!match.menuOpen && !match.bowledOut);
    }
}
