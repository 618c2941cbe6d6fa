import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 18 on the menus (CricketCanvas.hideNotify): suspended while the coin is in the air. */
public class SuspendTossTest extends GameRun {

    @Test
    public void pauseBoxAnswersAfterASuspendDuringTheToss() {
        startToMenu(false);
        key(FIRE);
        waitForState(2);
        key(FIRE);
        waitForState(7);
        key(FIRE);
        waitForState(8);
        key(FIRE);
        waitForState(9);
        key(DOWN, FIRE);
        waitForState(11);
        key(FIRE);
        waitFor("the toss", new Callable() {
            public Object call() {
                return Boolean.valueOf(CricketCanvas.gameState == 13
                        || CricketCanvas.gameState == 12 && CricketCanvas.tossDone == 1);
            }
        }, 15000);
        if (CricketCanvas.gameState == 12) {
            key(FIRE);
        }
        waitFor("the coin in the air", new Callable() {
            public Object call() {
                return Boolean.valueOf(CricketCanvas.gameState == 13 && CricketCanvas.tossStarted
                        && CricketCanvas.tossResult == 1);
            }
        }, 15000);
        CricketCanvas cc = (CricketCanvas) current();

        SuspendTest.suspendAndResume(new Callable() {
            public Object call() {
                return Boolean.valueOf(CricketCanvas.tossResult == 0);
            }
        });
        assertTrue("resumes into the pause box", cc.paused);
        key(FIRE);
        waitFor("CONTINUE", new Callable() {
            public Object call() {
                return Boolean.valueOf(CricketCanvas.tossDone == 1);
            }
        }, 5000);
        key(FIRE);
        waitForState(10);
    }
}
