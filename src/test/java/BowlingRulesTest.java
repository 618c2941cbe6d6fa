import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules bowling rests on: whatever ended the last ball, its first 5 only starts the meters and
 * each later 5 locks the running meter (checked in bowl); a bowler may not bowl two overs running.
 */
public class BowlingRulesTest extends BowlingRun {

    @Test
    public void eachFiveLocksARunningMeterAndTheBowlerChangesEachOver() {
        startBowling();
        CricketMatch m = game();
        PitchView p = m.pitchView;
        showBowlerList();
        key(FIRE);
        bowl(25, 1, 100, 70); // after the pick: no shot, not out
        bowl(5, 0, 115, 90); // after a ball with no shot: bowled
        bowl(15, -1, 100, 100); // after a wicket: hit
        for (int i = 0; i < 3; i++) {
            bowl(25, 1, 100, 70); // after a hit, then after balls with no shot
        }
        assertEquals("one over bowled", 1, m.delivery.overCount);
        assertEquals(1, p.bowlerOvers[0]);

        showBowlerList();
        key(FIRE);
        assertTrue("the last over's bowler is refused", p.choosingBowler);
        assertEquals(0, p.bowlerIndex);
        key(DOWN, FIRE);
        assertFalse(p.choosingBowler);
        assertEquals("the next bowler on the list", 1, p.bowlerIndex);
    }
}
