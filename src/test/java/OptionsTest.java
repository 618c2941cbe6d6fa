import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: OPTIONS toggles the sound; BACK returns to the main menu on OPTIONS. */
public class OptionsTest extends GameRun {

    @Test
    public void soundToggleAndBack() {
        startToMenu(true);
        CricketCanvas menu = (CricketCanvas) current();
        key(DOWN, FIRE);
        waitForState(3);
        assertEquals(0, menu.cursor);
        key(FIRE);
        assertFalse(BitmapTextRenderer.enabled);
        key(SOFT_LEFT);
        assertTrue(BitmapTextRenderer.enabled);
        key(FIRE, DOWN);
        assertFalse(BitmapTextRenderer.enabled);
        key(FIRE);
        waitForState(1);
        assertEquals(2, menu.cursor);
        assertFalse(BitmapTextRenderer.enabled);
    }
}
