import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;


/** Tournament helpers: bowl-outs played to a chosen result, record stores. */
public abstract class TourneyRun extends GameRun {

    /** NEW GAME with BAN, whose first group match (v WI) is stored as won or lost; then state 15. */
    static void banAfterWi(int won) {
        key(FIRE);
        waitForState(2);
        key(LEFT, LEFT, LEFT, LEFT, FIRE);
        waitForState(7);
        CricketCanvas.teamStore.storeResult(8, 4, won);
        CricketCanvas.teamStore.saveMatchInfo(8, 0, 1);
        key(DOWN);
        toSquads();
    }

    /** From the main menu, CONTINUE: the stage list (6), then the fixtures (7). */
    static void toFixtures() {
        key(FIRE);
        waitForState(6);
        key(FIRE);
        waitForState(7);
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

    /** From the squads: plays a bowl-out, won or lost, back to the main menu. */
    static boolean bowlOut(boolean win) throws Exception {
        key(FIRE);
        waitFor("the bowl-out", () -> ((GameCanvas) current()).game.bowlOutScreen.bowlerPicked != null);
        CricketMatch m = ((GameCanvas) current()).game;
        MatchCanvas k = m.bowlOutScreen;
        for (int i = 0; i < 5; i++) {
            key(FIRE, DOWN);
        }
        Field aim = MatchCanvas.class.getDeclaredField("aimX");
        aim.setAccessible(true);
        // Power 25 and aim 80 pitch at the stumps: swing 0 on line 115 hits them, 1 on 100 misses.
        // The computer's turns keep the user's speeds, and hit less often after line 115.
        while (!m.gameOver) {
            if (k.selectionDone && k.turnCount % 2 == 1 && !k.powerLocked) {
                fireOn(() -> k.powerLevel == 25);
                fireOn(() -> m.delivery.swing == (win ? 0 : 1));
                fireOn(() -> m.delivery.pitchLine == (win ? 115 : 100));
                fireOn(() -> aim.getInt(k) == 80);
            }
            assertNoUncaught();
            sleep(20);
        }
        waitForMenu();
        return k.matchWon;
    }

    /** Presses 5 on the frame (100 ms) the meter reaches the value. */
    static void fireOn(Callable<Boolean> value) throws Exception {
        while (value.call()) {
            sleep(1);
        }
        waitFor("the meter value", value);
        key('5');
    }

    /** The records joined by "|", each its UTF strings (ints for "matchinfo") joined by " ". */
    static String stored(String name) throws Exception {
        String r = "";
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            for (int i = 1; i <= store.getNumRecords(); i++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i)));
                r += i > 1 ? "|" : "";
                while (in.available() > 0) {
                    r += (name.equals("matchinfo") ? "" + in.readInt() : in.readUTF()) + (in.available() > 0 ? " " : "");
                }
            }
            store.closeRecordStore();
        } catch (javax.microedition.rms.RecordStoreNotFoundException absent) {
        }
        return r;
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
}
