import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mode menu, the overs of an O.D.I., its toss and the choice of who bats. */
public class ModeTest extends MatchRun {

    @Test
    public void challengeThenOdiOfTenOversWhoseLostTossLeavesTheChoiceToTheOpponent() {
        startToMenu(false);
        toModes();
        key(FIRE); // CHALLENGE
        waitForState(10);
        assertTrue(CricketCanvas.challengeMode);
        assertFalse(CricketCanvas.odiMode);
        key(SOFT_LEFT, DOWN, FIRE); // OPTIONS, BACK
        waitForState(9);
        menu().rng = script(0, 0, 1, 3); // the user calls, the coin shows TAIL, the opponent rolls 3
        key(DOWN, FIRE); // O.D.I.
        waitForState(11);
        assertTrue(CricketCanvas.odiMode);
        assertFalse(CricketCanvas.challengeMode);
        key(DOWN, FIRE); // 10 OVERS
        waitForState(12);
        assertEquals(10, CricketCanvas.oversCount);
        key(FIRE); // HEAD
        waitForToss();
        assertEquals("HEAD", CricketCanvas.tossCall);
        assertEquals("TAIL", CricketCanvas.tossOutcome);
        key(FIRE);
        waitForState(10);
        key(FIRE); // BATTING is under the cursor, but the toss was lost
        waitForState(15);
        assertFalse("a roll of 3 sends the opponent in", menu().playerBatting);
    }
}
