import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: splash, the sound prompt, loading, then the main menu. */
public class StartTest extends GameRun {

    @Test
    public void yesTurnsSoundOnAndLoadsTheMainMenu() {
        startToMenu(true);
        assertTrue(BitmapTextRenderer.enabled);
        // A menu key plays "hit" through the AMR stand-in.
        key(DOWN, UP);
        assertTrue(CricketCanvas.gameState == 1);
    }
}
