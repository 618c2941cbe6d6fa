/*
 * Scrolls HELP, opened from the main menu, down until its offset stops changing and back up by the
 * same number of presses, then BACK returns to the menu with cursor 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** HELP from the main menu scrolls its text down to the end and back up; BACK. */
public class HelpTest extends GameRun {

    @Test
    public void helpScrollsDownAndBackUp() {
        startToMenu(false);
        CricketCanvas menu = (CricketCanvas) current();
        key(DOWN, DOWN, FIRE);
        waitForState(4);
        key(UP);
        assertEquals(0, BitmapTextRenderer.scrollOffset);
        int downs = 0;
        // last starts at 1, so the loop runs at least once; downs includes the final press that
        // changed nothing.
        for (int last = 1; last != BitmapTextRenderer.scrollOffset; downs++) {
            last = BitmapTextRenderer.scrollOffset;
            key(DOWN);
        }
        assertTrue("scrolled " + downs, downs > 5);
        assertTrue(BitmapTextRenderer.textY <= 150);
        int end = BitmapTextRenderer.scrollOffset;
        for (int i = 0; i < downs; i++) {
            key(UP);
        }
        assertEquals(0, BitmapTextRenderer.scrollOffset);
        // Each effective DOWN moved the offset by -20, and the idle last press accounts for the
        // minus one.
        assertEquals(-20 * (downs - 1), end);
        key(SOFT_LEFT);
        waitForState(1);
        assertEquals(3, menu.cursor);
    }
}
