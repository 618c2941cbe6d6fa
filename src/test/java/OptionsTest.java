/*
 * Opens OPTIONS from the main menu with sound on, checks that FIRE and SOFT_LEFT each flip
 * soundEnabled, and that the final FIRE returns to the main menu at cursor 2 with sound left off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** OPTIONS toggles the sound; BACK returns to the main menu on OPTIONS. */
public class OptionsTest extends GameRun {

    @Test
    public void soundToggleAndBack() {
        startToMenu(true);
        CricketCanvas menu = (CricketCanvas) current();
        key(DOWN, FIRE);
        waitForState(3);
        assertEquals(0, menu.cursor);
        key(FIRE);
        assertFalse(BitmapTextRenderer.soundEnabled);
        key(SOFT_LEFT);
        assertTrue(BitmapTextRenderer.soundEnabled);
        key(FIRE, DOWN);
        assertFalse(BitmapTextRenderer.soundEnabled);
        // Once DOWN has moved the cursor, FIRE leaves the screen instead of toggling the sound.
        key(FIRE);
        waitForState(1);
        assertEquals(2, menu.cursor);
        assertFalse(BitmapTextRenderer.soundEnabled);
    }
}
