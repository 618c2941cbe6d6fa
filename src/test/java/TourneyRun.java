import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** Tournament helpers: bowl-outs played to a chosen result, record stores, a MIDlet restart. */
public abstract class TourneyRun extends GameRun {

    static void waitUntil(String what, Callable<Boolean> condition) {
        waitFor(what, condition, 30000);
    }

    /** From the fixtures (state 7): the table (8), BOWL OUT (9), the squads (15). */
    static void toSquads() {
        key(FIRE);
        waitForState(8);
        key(FIRE);
        waitForState(9);
        key(DOWN, DOWN, FIRE);
        waitForState(15);
    }

    /** From the squads (state 15): plays a bowl-out, won or lost, back to the main menu. */
    static boolean bowlOut(boolean win) throws Exception {
        key(FIRE);
        waitUntil("the bowl-out", () -> ((GameCanvas) current()).game.keeper.bowlerPicked != null);
        CricketMatch m = ((GameCanvas) current()).game;
        MatchCanvas k = m.keeper;
        for (int i = 0; i < 5; i++) {
            key(FIRE, DOWN);
        }
        // The user's turns: power 25 and aim 80 pitch the ball at the stumps; swing 0 hits them,
        // swing 1 on line 100 passes them.
        while (!m.gameOver) {
            if (k.selectionDone && k.turnCount % 2 == 1 && !k.powerLocked) {
                fireOn(() -> k.powerLevel == 25);
                fireOn(() -> m.batter.swing == (win ? 0 : 1));
                fireOn(() -> m.batter.pitchLine == 100);
                fireOn(() -> aim(k) == 80);
                waitUntil("the next turn", () -> k.turnCount % 2 == 0);
            }
            assertNoUncaught();
            sleep(20);
        }
        boolean won = k.matchWon;
        waitUntil("the main menu", () -> current() instanceof CricketCanvas && CricketCanvas.tossDone == 1);
        return won;
    }

    /** Presses 5 on the frame the meter reaches the value; frames are 100 ms apart. */
    static void fireOn(Callable<Boolean> value) throws Exception {
        while (value.call()) {
            sleep(1);
        }
        waitFor("the meter value", value, 10000);
        key('5');
    }

    static int aim(MatchCanvas k) throws Exception {
        Field f = MatchCanvas.class.getDeclaredField("aimX");
        f.setAccessible(true);
        return f.getInt(k);
    }

    /** The records of the store joined by "|", see records. */
    static String stored(String name) throws Exception {
        return String.join("|", records(name));
    }

    /** Appends one UTF record per value, as CricketMatch writes "precords". */
    static void addRecords(String name, String... values) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        for (String v : values) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            new DataOutputStream(b).writeUTF(v);
            store.addRecord(b.toByteArray(), 0, b.size());
        }
        store.closeRecordStore();
    }

    /** Each record of the store as "a b c": its UTF strings, or its ints for "matchinfo". */
    static String[] records(String name) throws Exception {
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(name, false);
        } catch (Exception absent) {
            return new String[0];
        }
        String[] r = new String[store.getNumRecords()];
        for (int i = 0; i < r.length; i++) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
            r[i] = "";
            while (in.available() > 0) {
                r[i] += (r[i].length() > 0 ? " " : "") + (name.equals("matchinfo") ? "" + in.readInt() : in.readUTF());
            }
        }
        store.closeRecordStore();
        return r;
    }

    /**
     * Restarts the MIDlet as a phone does: the user leaves by EXIT and YES (notifyDestroyed), the
     * old MIDlet's threads end, the game's classes get the statics of a fresh class load (copied
     * from a second load of them), and MicroEmulator starts the Midlet again. The record stores
     * stay, as on a phone. Ends at the main menu.
     */
    static void restart() throws Exception {
        if (CricketCanvas.gameState != 1) {
            key(SOFT_RIGHT);
            waitForState(17);
            key(FIRE);
        }
        waitUntil("the main menu", () -> CricketCanvas.gameState == 1 && CricketCanvas.tossDone == 1);
        key(UP, FIRE);
        waitForState(17);
        key(FIRE);
        waitUntil("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Midlet));
        final File dir = new File(Midlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] s = t.getStackTrace();
            int i = s.length - 1;
            while (i > 0 && s[i].getClassName().equals("java.lang.Thread")) {
                i--;
            }
            if (i >= 0 && new File(dir, s[i].getClassName() + ".class").exists()) {
                t.interrupt();
                t.join(5000);
            }
        }
        ClassLoader fresh = new ClassLoader(GameRun.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!new File(dir, name + ".class").exists()) {
                    return super.loadClass(name, resolve);
                }
                Class<?> c = findLoadedClass(name);
                if (c == null) {
                    try {
                        byte[] b = Files.readAllBytes(new File(dir, name + ".class").toPath());
                        c = defineClass(name, b, 0, b.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return c;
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
        waitUntil("the splash screen", () -> current() instanceof SplashCanvas);
        key(SOFT_RIGHT);
        waitUntil("the main menu", () -> current() instanceof CricketCanvas && CricketCanvas.tossDone == 1);
    }
}
