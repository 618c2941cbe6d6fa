import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** Splash, the sound prompt, loading, then the main menu. */
public class StartTest extends GameRun {

    @Test
    public void yesTurnsSoundOnAndLoadsTheMainMenu() {
        startToMenu(true);
        assertTrue(BitmapTextRenderer.soundEnabled);
        assertFalse(SplashCanvas.showSoundPrompt);
        // Each menu key plays "hit" through the AMR stand-in; once the clip has ended, the next
        // key must start it again.
        final Player hit = CricketCanvas.midlet.soundManager.hitPlayer;
        key(DOWN);
        assertEquals(Player.STARTED, hit.getState());
        waitFor("the end of the hit clip", () -> hit.getState() == Player.PREFETCHED, 5000);
        key(UP);
        assertEquals(Player.STARTED, hit.getState());
        assertEquals(1, CricketCanvas.gameState);
    }
}
