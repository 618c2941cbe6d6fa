/*
 * The user bowls with BowlingRun's meter helpers: one short wide ball the computer hits, then
 * three slow, full, straight balls that bowl three batsmen in a row. It checks the bowler's runs,
 * wickets and streak, and the hat-trick records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The user bowls (PitchView meters), the computer bats; wickets and the hat-trick. */
public class BowlingTest extends BowlingRun {

    @Test
    public void theComputerScoresAndABowlerTakesAHatTrick() {
        startBowling();
        CricketMatch m = game();
        showBowlerList();
        key(FIRE);
        assertFalse("the list closes on a pick", m.pitchView.choosingBowler);
        // The picked bowler, whose index is used for the per-bowler arrays below.
        int b = m.pitchView.bowlerIndex;

        bowl(15, -1, 100, 100); // short and wide of off: the computer hits it
        assertTrue("the computer scores", m.totalRuns > 0);
        assertEquals("runs conceded by the bowler", m.totalRuns, m.pitchView.bowlerRuns[b]);

        // Counted first, so only the three entries these balls add are checked.
        int hatTricks = m.recordTracker.hattricks.size();
        for (int i = 0; i < 3; i++) {
            bowl(5, 0, 115, 90); // slow, full and straight: bowled
        }
        assertEquals(3, m.wicketsDown);
        assertEquals(3, m.pitchView.bowlerWickets[b]);
        assertEquals("three in a row", 3, m.delivery.wicketStreak[b]);
        assertEquals("the hat-trick is recorded", hatTricks + 3, m.recordTracker.hattricks.size());
        // The first new entry is entry 2 * b of the bowler list options.
        assertEquals(m.pitchView.options.elementAt(2 * b), m.recordTracker.hattricks.elementAt(hatTricks));
        assertEquals("the OUT card (HATTRICK BY) was drawn", 6, m.umpire.outCard.frame);
    }
}
