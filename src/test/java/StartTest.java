import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

/** Job 1: splash, the sound prompt, loading, then the main menu. */
public class StartTest extends GameRun {

    @Test
    public void yesTurnsSoundOnAndLoadsTheMainMenu() {
        startToMenu(true);
        assertTrue(BitmapTextRenderer.enabled);
        assertFalse(SplashCanvas.showSoundPrompt);
        // Each menu key plays "hit" through the AMR stand-in; once the clip has ended, the next
        // key must start it again.
        final int[] started = new int[1];
        final int[] ended = new int[1];
        CricketCanvas.midlet.model.hitPlayer.addPlayerListener(new PlayerListener() {
            public void playerUpdate(Player player, String event, Object data) {
                if (PlayerListener.STARTED.equals(event)) {
                    started[0]++;
                } else if (PlayerListener.END_OF_MEDIA.equals(event)) {
                    ended[0]++;
                }
            }
        });
        key(DOWN);
        waitFor("the end of the hit clip", () -> ended[0] == 1, 5000);
        key(UP);
        assertEquals(2, started[0]);
        assertEquals(1, CricketCanvas.gameState);
    }
}
