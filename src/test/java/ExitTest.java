import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * QUIT on a tournament screen asks; NO returns there, YES to the main menu. EXIT on the
 * main menu asks; YES ends the MIDlet (MicroEmulator then shows its launcher, no System.exit).
 */
public class ExitTest extends GameRun {

    @Test
    public void quitPromptsAndExitEndsTheMidlet() {
        startToMenu(false);
        final CricketCanvas menu = (CricketCanvas) current();
        key(FIRE);
        waitForState(2);
        key(FIRE);
        waitForState(7);
        key(SOFT_RIGHT);
        waitForState(17);
        key(SOFT_RIGHT);
        waitForState(7);
        key(SOFT_RIGHT);
        waitForState(17);
        key(FIRE);
        waitFor("the main menu", () -> CricketCanvas.gameState == 1 && CricketCanvas.keysEnabled == 1 && menu.canQuit, 15000);
        assertSame(menu, current());
        key(UP);
        assertEquals(5, menu.cursor);
        key(FIRE);
        waitForState(17);
        key(SOFT_LEFT);
        waitFor("the MIDlet ended", () -> MIDletBridge.getMIDletContext().isLauncher(), 15000);
    }
}
