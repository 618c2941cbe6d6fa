import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real Midlet in MicroEmulator (headless, system class loader, so the game's statics are
 * the test's own), presses keys as a user does and waits for states. Each test class runs in a
 * fresh JVM (surefire reuseForks=false), since the game keeps its state in statics.
 */
public abstract class GameRun {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, HASH = 35;

    /** Every exception that reaches MicroEmulator's threads uncaught or escapes a paint; any fails the test. */
    static final Vector uncaught = new Vector();

    /** Starts the Midlet and waits for the sound prompt. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                uncaught.addElement(e);
            }
        });
        // MicroEmulator's Display catches what a paint throws and prints it: count that too.
        System.setErr(new PrintStream(System.err, true) {
            public void println(Object x) {
                StackTraceElement[] stack = new Throwable().getStackTrace();
                for (int i = 1; x instanceof Throwable && i < stack.length; i++) {
                    if (!stack[i].getClassName().startsWith("java.")) {
                        if (stack[i].getClassName().startsWith("javax.microedition.lcdui.Display")) {
                            uncaught.addElement(x);
                        }
                        break;
                    }
                }
                super.println(x);
            }
        });
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
            }
        }.start();
        waitFor("the splash screen", new Callable() {
            public Object call() {
                return Boolean.valueOf(current() instanceof SplashCanvas);
            }
        }, 20000);
    }

    /** Starts the game, answers the sound prompt and waits until the main menu takes keys. */
    static void startToMenu(boolean sound) {
        start();
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitForMenu();
    }

    /** Waits until the main menu is shown and takes keys. */
    static void waitForMenu() {
        waitFor("the main menu", new Callable() {
            public Object call() {
                return Boolean.valueOf(current() instanceof CricketCanvas && CricketCanvas.gameState == 1
                        && CricketCanvas.tossDone == 1);
            }
        }, 30000);
    }

    /**
     * Starts the Midlet again after it ended, as MicroEmulator's launcher does; record stores are kept.
     * The game's classes stay loaded, so the sound prompt flag is set back as a new VM would have it.
     */
    static void restart() {
        try {
            Field instance = Common.class.getDeclaredField("instance");
            instance.setAccessible(true);
            SplashCanvas.showSoundPrompt = true;
            ((Common) instance.get(null)).initMIDlet(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        waitFor("the splash screen", new Callable() {
            public Object call() {
                return Boolean.valueOf(current() instanceof SplashCanvas);
            }
        }, 20000);
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null ? null
                : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses and releases each key, giving the event thread time to handle it. */
    static void key(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(codes[i]);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(codes[i]);
            sleep(250);
        }
        assertNoUncaught();
    }

    /** Polls the condition until it holds; fails on timeout or on an uncaught exception. */
    static void waitFor(String what, Callable condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            assertNoUncaught();
            try {
                if (((Boolean) condition.call()).booleanValue()) {
                    return;
                }
            } catch (Exception e) {
                // The state may not exist yet (a null on the way); poll again.
            }
            if (System.currentTimeMillis() > end) {
                fail("never reached: " + what);
            }
            sleep(100);
        }
    }

    /** Waits until CricketCanvas.gameState is the given state. */
    static void waitForState(final int state) {
        waitFor("state " + state, new Callable() {
            public Object call() {
                return Boolean.valueOf(CricketCanvas.gameState == state && current() instanceof CricketCanvas);
            }
        }, 15000);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void assertNoUncaught() {
        assertTrue("uncaught exception: " + uncaught, uncaught.isEmpty());
    }

    @After
    public void noUncaughtException() {
        assertNoUncaught();
    }
}
