import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ABOUT from the main menu; BACK returns to the menu on ABOUT. */
public class AboutTest extends GameRun {

    @Test
    public void aboutAndBack() {
        startToMenu(false);
        CricketCanvas menu = (CricketCanvas) current();
        key(UP, UP, FIRE);
        waitForState(5);
        key(FIRE);
        waitForState(1);
        assertEquals(4, menu.cursor);
    }
}
