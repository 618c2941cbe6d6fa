import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** Wickets: a catch behind off the last ball of an over, the ball after it, an LBW appeal and a run out. */
public class WicketRulesTest extends MatchRun {

    @Test
    public void caughtBehindOffTheSixthBallOutsTheStrikerAndTheNextBallIsBowledThenAnLbwAndARunOut() throws Exception {
        CricketMatch m = toBatting();
        rig(m, 3); // every drive that finds the edge is caught
        for (int i = 0; i < 5; i++) {
            ball(m, false, 0);
        }
        assertEquals(5, m.delivery.ballsInOver);
        assertEquals(0, m.wicketsDown);
        int striker = m.batsman.strikerIndex;
        int partner = striker == m.batsman.endIndex ? m.batsman.otherIndex : m.batsman.endIndex;
        ball(m, true, 0); // the umpire's signal must end for the next ball to come
        assertEquals(1, m.wicketsDown);
        assertEquals(1, m.delivery.overCount);
        assertEquals("the striker is out", 0, m.delivery.batterStatus[striker]);
        assertEquals("his partner stays", 1, m.delivery.batterStatus[partner]);
        ball(m, false, 0); // a catch is not carried into the next ball
        assertEquals(1, m.wicketsDown);
        assertEquals(1, m.delivery.ballsInOver);

        // A straight ball (speed 3, no swing, length 90, line 104) that a late leg glance misses
        // comes off the pad: the umpire is appealed to and the replay finds the stumps.
        Field f = Delivery.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(m.delivery, script(0, 2, 0, 30, 8));
        key(53);
        waitFor("the ball at the bat", () -> m.bowlerRunUp.done && m.delivery.ballY <= 76);
        key(57);
        waitFor("the appeal", () -> m.appealCount == 3);
        waitIdle(m);
        assertEquals("LBW", 2, m.wicketsDown);
        assertEquals(2, m.delivery.ballsInOver);

        // A fielded drive, and the batsmen keep running: a run started while the keeper holds
        // the ball (the return's pop-up) is a run out.
        rig(m, 0, 2, 1);
        deliver(m, true);
        waitFor("a run out", () -> {
            if (m.shotAnimationPlaying && !m.runMeter.moving) {
                key(53);
            }
            return m.delivery.runOut;
        });
        waitIdle(m);
        assertEquals("run out", 3, m.wicketsDown);
        assertEquals(3, m.delivery.ballsInOver);
    }
}
