import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Batting in an O.D.I. the user won the toss for. */
public class BattingTest extends MatchRun {

    @Test
    public void fiveBowlsTheDriveIsTimedAndOneLegOfARunScoresOne() throws Exception {
        startToMenu(false);
        toModes();
        menu().rng = script(0, 0, 0); // the user calls first; the coin shows HEAD
        key(DOWN, FIRE, FIRE, FIRE); // O.D.I., 5 overs, HEAD
        waitForToss();
        key(FIRE, FIRE); // BATTING
        waitForState(15);
        CricketMatch m = startMatch();
        assertTrue(m.introShowing && m.homeBatting);
        key(53);
        assertFalse(m.introShowing);
        key(FIRE, FIRE); // the first two in the list open
        assertEquals(1, m.delivery.batterStatus[0]);
        assertEquals(1, m.delivery.batterStatus[1]);
        assertEquals(2, m.delivery.batterStatus[2]);
        waitIdle(m);
        rig(m, 0, 2, 1); // a fielded drive
        ball(m, true, 1);
        assertEquals(1, m.delivery.ballsInOver);
        assertEquals(1, m.delivery.ballsFaced[0]);
        assertEquals(1, m.delivery.batterRuns[0]);
        assertEquals(1, m.totalRuns);
        assertEquals("one run crosses", 1, m.batsman.strikerIndex);
        m.totalRuns = 127; // as if 126 more had come
        ball(m, true, 1);
        assertEquals("the total passes 127", 128, m.totalRuns);
    }
}
