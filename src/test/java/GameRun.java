import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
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
        waitFor("the splash screen", () -> current() instanceof SplashCanvas, 20000);
    }

    /** Starts the game, answers the sound prompt and waits until the main menu takes keys. */
    static void startToMenu(boolean sound) {
        start();
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitForMenu();
    }

    /** Waits until the main menu is shown and takes keys. */
    static void waitForMenu() {
        waitFor("the main menu", () -> current() instanceof CricketCanvas && CricketCanvas.gameState == 1 && CricketCanvas.keysEnabled == 1, 30000);
    }

    /**
     * Restarts the MIDlet as a phone does: the user leaves by EXIT, YES (notifyDestroyed), the old
     * MIDlet's threads end, the game's classes get the statics of a fresh class load (copied from
     * a second load of them) and MicroEmulator starts the Midlet again. Record stores stay.
     */
    static void restart() throws Exception {
        if (CricketCanvas.gameState != 1) {
            key(SOFT_RIGHT);
            waitForState(17);
            key(FIRE);
        }
        waitForMenu();
        key(UP, FIRE);
        waitForState(17);
        key(FIRE);
        waitFor("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Midlet));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The menu's AnimationThread runs until state 15 or 16; the others have ended.
            if (t instanceof AnimationThread) {
                t.interrupt();
                t.join(5000);
            }
        }
        final File dir = new File(Midlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        ClassLoader fresh = new URLClassLoader(new URL[] {dir.toURI().toURL()}, GameRun.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!new File(dir, name + ".class").exists()) {
                    return super.loadClass(name, resolve);
                }
                Class<?> c = findLoadedClass(name);
                return c != null ? c : findClass(name);
            }
        };
        for (String file : dir.list()) {
            if (file.endsWith(".class")) {
                String name = file.substring(0, file.length() - 6);
                Class<?> copy = Class.forName(name, true, fresh);
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        Field c = copy.getDeclaredField(f.getName());
                        f.setAccessible(true);
                        c.setAccessible(true);
                        f.set(null, c.get(null));
                    }
                }
            }
        }
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Common) instance.get(null)).initMIDlet(true);
        waitFor("the splash screen", () -> current() instanceof SplashCanvas);
        key(SOFT_RIGHT);
        waitForMenu();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null ? null
                : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses each key (the game reads no releases), giving the event thread time to handle it. */
    static void key(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(codes[i]);
            sleep(250);
        }
        assertNoUncaught();
    }

    /** Polls the condition until it holds; fails on timeout or on an uncaught exception. */
    static void waitFor(String what, Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            assertNoUncaught();
            try {
                if (condition.call()) {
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

    static void waitFor(String what, Callable<Boolean> condition) {
        waitFor(what, condition, 30000);
    }

    /** From the main menu, NEW GAME (the country) or CONTINUE (the stages), the fixtures, the table: the modes (9). */
    static void toModes() {
        key(FIRE);
        waitFor("the country or the stage list", () -> CricketCanvas.gameState == 2 || CricketCanvas.gameState == 6);
        key(FIRE);
        waitForState(7);
        key(FIRE);
        waitForState(8);
        key(FIRE);
        waitForState(9);
    }

    /** The match on the screen, or null. */
    static CricketMatch game() {
        return current() instanceof GameCanvas ? ((GameCanvas) current()).game : null;
    }

    /** -5 on the squads (state 15) starts the match; waits until it takes keys. */
    static CricketMatch startMatch() {
        key(FIRE);
        waitFor("the match", () -> game().delivery.readyForNextBall);
        return game();
    }

    /** Waits until CricketCanvas.gameState is the given state. */
    static void waitForState(final int state) {
        waitFor("state " + state, () -> CricketCanvas.gameState == state && current() instanceof CricketCanvas, 15000);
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
