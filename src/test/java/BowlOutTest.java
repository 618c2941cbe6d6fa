/*
 * Plays a whole bowl-out through the real game: BOWL OUT from the modes screen, five bowlers
 * picked by FIRE then DOWN, then key 5 on each odd turn not yet bowled until gameOver. It then
 * checks that the turns came out even and that the side with more wickets is the one marked as the
 * winner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Bowl out. Pick 5 bowlers, aim and power on the user's turns, the computer's turns, the winner. */
public class BowlOutTest extends GameRun {

    /**
     * The cast throws unless a GameCanvas is showing, so callers check current() first, as the
     * wait below does.
     */
    static MatchCanvas keeper() {
        return ((GameCanvas) current()).game.bowlOutScreen;
    }

    @Test
    public void fivePicksThenTurnsUntilTheWicketsDifferAndTheWinnerIsShown() {
        startToMenu(false);
        toModes();
        key(DOWN, DOWN, FIRE);          // BOWL OUT
        waitForState(15);
        assertTrue(CricketCanvas.bowlOutMode);
        key(FIRE);
        waitFor("the bowl-out list", () -> current() instanceof GameCanvas && keeper() != null, 20000);
        final MatchCanvas bowlOut = keeper();
        for (int i = 0; i < 5; i++) {
            key(FIRE, DOWN);
        }
        waitFor("five bowlers picked", () -> bowlOut.selectionDone, 5000);
        for (int i = 0; i < 5; i++) {
            assertEquals(1, bowlOut.bowlerPicked[i]);
            assertTrue(bowlOut.pickedBowlers[i] != null && bowlOut.bowlerNames[i] != null);
        }
        // The computer bowls on even turns; on the user's turns 5 locks power, swing, line, then bowls.
        final CricketMatch match = ((GameCanvas) current()).game;
        // Five minutes in all, since turns go on until the wickets differ.
        long end = System.currentTimeMillis() + 5 * 60000L;
        while (!match.gameOver) {
            assertTrue("the bowl-out never ends", System.currentTimeMillis() < end);
            if (bowlOut.turnCount % 2 == 1 && !bowlOut.bowled) {
                key(53);
            }
            sleep(100);
            assertNoUncaught();
        }
        waitFor("the tournament menu after the result", () -> current() instanceof CricketCanvas, 20000);
        // Both sides had at least five turns each and the same number of turns.
        assertTrue(bowlOut.turnCount >= 10 && bowlOut.turnCount % 2 == 0);
        assertTrue(bowlOut.homeWickets != bowlOut.awayWickets);
        assertEquals(bowlOut.homeWickets > bowlOut.awayWickets, bowlOut.matchWon);
    }
}
