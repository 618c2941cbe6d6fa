import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** The pause menu and its HELP: -7 in a match opens CONTINUE, SOUND ON/OFF, HELP, EXIT. */
public class PauseMenuTest extends GameRun {

    /** NEW GAME, the first country, its first fixture, CHALLENGE, bat: waits for the match screen. */
    static GameCanvas toMatch() {
        startToMenu(true);
        toModes();
        key(FIRE);
        waitForState(10);
        key(FIRE);
        waitForState(15);
        startMatch();
        return (GameCanvas) current();
    }

    @Test
    public void pauseMenuContinuesTogglesSoundShowsHelpAndExits() {
        final GameCanvas gc = toMatch();
        CricketMatch match = gc.game;
        key(SOFT_RIGHT);
        assertTrue("-7 opens the pause menu", gc.pause);

        key(DOWN, FIRE);
        assertFalse("SOUND ON/OFF", BitmapTextRenderer.soundEnabled);

        key(DOWN, FIRE);
        assertTrue("HELP", gc.helpShown);
        key(DOWN, DOWN);
        assertEquals("help scrolled down", -40, BitmapTextRenderer.scrollOffset);
        key(UP, UP, UP);
        assertEquals("help scrolled back to the top", 0, BitmapTextRenderer.scrollOffset);
        key(FIRE);
        assertFalse("BACK leaves help", gc.helpShown);
        assertTrue(gc.pause);

        key(UP, UP, FIRE);
        assertFalse("CONTINUE", gc.pause);
        assertSame(match, gc.game);

        key(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE);
        waitForState(1);
        assertTrue("EXIT drops the match", gc.game == null);
    }
}
