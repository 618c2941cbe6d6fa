import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A suspended match pauses into its menu and comes back where it was. */
public class SuspendTest extends GameRun {

    /**
     * Suspends and resumes the MIDlet as a phone does for a call: pauseApp, a system screen hides
     * the game (hideNotify), then startApp. MicroEmulator's own iconify calls only pauseApp and
     * startApp and hides nothing. Waits while suspended until the condition holds.
     */
    static void suspendAndResume(Callable whileAway) {
        final Midlet midlet = (Midlet) MIDletBridge.getMIDletAccess().midlet;
        final Displayable shown = current();
        MIDletBridge.getMIDletAccess().pauseApp();
        final Form call = new Form("call");
        Display.getDisplay(midlet).setCurrent(call);
        waitFor("the system screen", () -> current() == call, 5000);
        waitFor("the end of the wait while suspended", whileAway, 15000);
        try {
            MIDletBridge.getMIDletAccess().startApp();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        waitFor("the screen shown before", () -> current() == shown, 5000);
    }

    @Test
    public void matchPausesIntoItsMenuAndComesBack() {
        final GameCanvas gc = PauseMenuTest.toMatch();
        CricketMatch match = gc.game;
        key(53);
        assertFalse("5 clears the intro", match.introShowing);

        suspendAndResume(() -> true);
        assertTrue("resumes into the pause menu", gc.pause);
        assertSame(match, gc.game);

        key(FIRE);
        assertFalse("CONTINUE", gc.pause);
        assertSame(match, gc.game);
        assertFalse(match.introShowing);
    }
}
