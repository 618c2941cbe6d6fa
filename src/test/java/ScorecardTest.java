import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** '#' in a match, the batting and bowling cards and every record of the records menu. */
public class ScorecardTest extends GameRun {

    /** From the main menu (CONTINUE or NEW GAME on it) to a challenge match; BOWL when bowl is true. */
    static CricketMatch challenge(boolean bowl) {
        toModes();
        key(FIRE);
        waitForState(10);
        if (bowl) {
            key(DOWN);
        }
        key(FIRE);
        waitForState(15);
        CricketMatch match = startMatch();
        key(53);                        // clears the intro
        return match;
    }

    @Test
    public void hashShowsBothCardsAndEachRecord() {
        startToMenu(false);
        CricketMatch match = challenge(false);
        key(HASH);
        assertTrue(match.menuOpen && match.scoreScreenOpen);
        key(FIRE);      // BATTING SCORECARD
        assertTrue(match.battingCardShown && !match.menuOpen);
        key(HASH, DOWN, FIRE); // BOWLING SCORECARD
        assertTrue(match.bowlingCardShown && !match.menuOpen && ScoreScreen.menuIndex == 1);
        key(HASH, DOWN, FIRE); // PREVIOUS RECORDS
        assertTrue(match.recordsMenuOpen);
        // The records the details draw, as loaded from a new store.
        RecordTracker records = match.recordTracker;
        assertEquals(7, records.highestRuns.size());
        assertEquals(6, records.highestWickets.size());
        assertEquals(4, records.highestScore.size());
        assertEquals(-1, ((Integer) records.lowestScore.elementAt(1)).intValue());
        assertEquals(0, records.hattricks.size());
        assertEquals(4, records.maxSixes.size());
        assertEquals(4, records.fastestHundred.size());
        for (int i = 0; i < 8; i++) {
            key(FIRE);
            assertTrue(match.recordDetailOpen && ScoreScreen.recordIndex == i);
            key(HASH, DOWN);
            assertTrue(match.recordsMenuOpen && !match.recordDetailOpen);
        }
        key(HASH, HASH);
        assertTrue(!match.menuOpen && !match.scoreScreenOpen);
    }
}
