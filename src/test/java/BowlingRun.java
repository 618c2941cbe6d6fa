import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

/** Reaches a CHALLENGE match in which the user bowls, and bowls balls on the meters as a user does. */
abstract class BowlingRun extends GameRun {

    /** NEW GAME, the first country, the tournament screens, CHALLENGE, BOWLING, the squads, the match. */
    static void startBowling() {
        startToMenu(false);
        toModes();
        key(FIRE);
        waitForState(10);
        key(DOWN, FIRE);
        waitForState(15);
        startMatch();
        assertFalse("the computer bats", game().homeBatting);
    }

    /** At an over's start 5 clears the intro or the batting and bowling cards until the bowler list is up. */
    static void showBowlerList() {
        CricketMatch m = game();
        waitFor("an over's start", () -> m.pitchView.choosingBowler && m.delivery.ballsInOver == 0 && idle(m), 40000);
        for (int i = 0; i < 8 && (m.introShowing || m.delivery.overEnded || !m.pitchView.optionsDrawn); i++) {
            key(53);
        }
        assertTrue("the bowler list is up", m.pitchView.optionsDrawn && m.pitchView.choosingBowler);
    }

    /** The field waits for a key: batsman at the crease (or the intro), no fielding, umpire or record banner. */
    static boolean idle(CricketMatch m) {
        return (m.batsman.state == 6 || m.introShowing) && m.delivery.readyForNextBall && !m.shotAnimationPlaying && !m.umpire.active && m.gameCanvas.inputEnabled && !m.recordTracker.recordChanged;
    }

    /**
     * One ball: the first 5 only starts the meters, then each 5 locks the meter that is running when
     * it shows the wanted value (speed, swing, line, length). Waits until the ball is played out
     * or the match is over.
     */
    static void bowl(int speedMeter, int swing, int line, int length) {
        CricketMatch m = game();
        PitchView p = m.pitchView;
        Delivery d = m.delivery;
        waitFor("the next ball", () -> p.animating && !p.choosingBowler && idle(m), 40000);
        key(53);
        assertFalse("the first 5 locks no meter", p.aimStarted);
        lockAt("speed", () -> p.meterLevel, speedMeter);
        lockAt("swing", () -> (int) d.swing, swing);
        lockAt("line", () -> (int) p.lineMeter, line);
        lockAt("length", () -> (int) p.lengthMeter, length);
        assertTrue("four presses after the first bowl the ball", p.shotLocked);
        assertEquals("speed from the meter", speedMeter / 10 + 1, d.speed);
        assertEquals(line, d.pitchLine);
        waitFor("the ball played out", () -> m.gameOver || (p.animating || p.choosingBowler) && !p.shotLocked && idle(m), 40000);
    }

    /** Presses 5 as the meter turns to the value, then checks the meter stopped there. */
    static void lockAt(String meter, Callable<Integer> value, int wanted) {
        long end = System.currentTimeMillis() + 6000;
        try {
            while (value.call() == wanted && System.currentTimeMillis() < end) {
                sleep(5);
            }
            while (value.call() != wanted) {
                if (System.currentTimeMillis() > end) {
                    fail("the " + meter + " meter never showed " + wanted);
                }
                sleep(5);
            }
            key(53);
            assertEquals("the " + meter + " meter stops where 5 was pressed", wanted, value.call().intValue());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
