/*
 * Walks from the main menu to the coin toss, suspends the MIDlet while the coin is in the air,
 * then checks that resuming shows the pause box and that CONTINUE hands the keys back.
 */
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** On the menus (CricketCanvas.hideNotify): suspended while the coin is in the air. */
public class SuspendTossTest extends GameRun {

    @Test
    public void pauseBoxAnswersAfterASuspendDuringTheToss() {
        startToMenu(false);
        toModes();
        key(DOWN, FIRE);
        waitForState(11);
        key(FIRE);
        // The toss screen may open as state 13 directly or as state 12 waiting for a key, which
        // the FIRE below passes.
        waitFor("the toss", () -> CricketCanvas.gameState == 13 || CricketCanvas.gameState == 12 && CricketCanvas.keysEnabled == 1, 15000);
        if (CricketCanvas.gameState == 12) {
            key(FIRE);
        }
        waitFor("the coin in the air", () -> CricketCanvas.gameState == 13 && CricketCanvas.tossStarted && CricketCanvas.coinInAir == 1, 15000);
        CricketCanvas cc = (CricketCanvas) current();

        // Stays suspended until the coin has landed.
        SuspendTest.suspendAndResume(() -> CricketCanvas.coinInAir == 0);
        assertTrue("resumes into the pause box", cc.paused);
        key(FIRE);
        waitFor("CONTINUE", () -> CricketCanvas.keysEnabled == 1, 5000);
        key(FIRE);
        waitForState(10);
    }
}
