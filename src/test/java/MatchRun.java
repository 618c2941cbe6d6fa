import java.lang.reflect.Field;
import java.util.Random;

/**
 * The way from the start to the mode menu and into a match, and one ball at a time. The game's
 * own Random objects can be swapped for scripted ones, so tosses and deliveries are repeatable.
 */
public abstract class MatchRun extends GameRun {

    /** nextInt() gives the values in turn (cycling), nextLong() always gives the long. */
    static Random script(final long aLong, final int... ints) {
        return new Random() {
            int next;

            public int nextInt() {
                return ints[next++ % ints.length];
            }

            public long nextLong() {
                return aLong;
            }
        };
    }

    static CricketCanvas menu() {
        return (CricketCanvas) current();
    }

    static void waitForToss() {
        waitFor("the toss result", () -> CricketCanvas.gameState == 13 && CricketCanvas.keysEnabled == 1, 20000);
    }

    /** CHALLENGE, BATTING: the intro cleared and the opening pair confirmed. */
    static CricketMatch toBatting() {
        startToMenu(false);
        toModes();
        key(FIRE, FIRE);
        waitForState(15);
        CricketMatch m = startMatch();
        key(53, FIRE, FIRE);
        waitIdle(m);
        return m;
    }

    /** The computer bowls the same ball every time; caughtRoll 3 makes an edged drive a catch. */
    static void rig(CricketMatch m, long caughtRoll, int... fielding) throws Exception {
        Field f = Delivery.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(m.delivery, script(caughtRoll, 0, 1, 5, 3));
        if (fielding.length > 0) {
            m.animator.random = script(0, fielding);
        }
    }

    static void waitIdle(final CricketMatch m) {
        waitFor("the next ball", () -> m.delivery.readyForNextBall && !m.delivery.followStarted && !m.delivery.extraRun && !m.umpire.active && !m.shotAnimationPlaying && !CricketAnimator.animating && !m.animator.popUp.active && (m.batsman.state == 6 || m.batsman.selectingBatsmen), 40000);
    }

    /** One ball (see deliver), then the legs of a run, each pressed once the last is run. */
    static void ball(final CricketMatch m, boolean drive, int legs) {
        deliver(m, drive);
        long end = System.currentTimeMillis() + 20000;
        while (legs > 0 && System.currentTimeMillis() < end) {
            if (m.shotAnimationPlaying && CricketAnimator.animating && m.runMeter.done && !m.runMeter.moving) {
                key(53);
                legs--;
            }
            sleep(10);
        }
        waitIdle(m);
    }

    /** Confirms a waiting batsman, clears an over's cards, bowls with 5, drives (or not). */
    static void deliver(final CricketMatch m, boolean drive) {
        if (m.batsman.selectingBatsmen) {
            key(FIRE);
            waitIdle(m);
        }
        if (m.delivery.overEnded && m.delivery.overCount != 0) {
            key(53, 53);
        }
        key(53);
        long end = System.currentTimeMillis() + 20000;
        while (drive && !m.bowlerRunUp.done && System.currentTimeMillis() < end) {
            sleep(5);
        }
        // The cover drive meets the ball at y 51..60 on its 5th and 6th frame.
        while (drive && m.delivery.ballY > 58 + 4.5 * (m.delivery.verticalSpeed + 1) && System.currentTimeMillis() < end) {
            sleep(5);
        }
        if (drive) {
            key(52);
        }
    }
}
