import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Both squads, and -5 on them starts the match of the chosen mode. */
public class SquadsTest extends MatchRun {

    @Test
    public void squadsLeadToAnOdiAChallengeChaseAndABowlOut() {
        startToMenu(false);
        toModes();
        menu().rng = script(0, 1, 0, 0, 10); // the opponent calls HEAD and wins, then rolls 10: it bowls
        key(DOWN, FIRE, FIRE); // O.D.I., 5 overs
        waitForToss();
        key(FIRE, FIRE);
        waitForState(15);
        CricketCanvas squads = menu();
        key(SOFT_RIGHT);
        waitForState(16); // the opponent's eleven
        key(SOFT_RIGHT);
        waitForState(15);
        CricketMatch m = startMatch();
        assertEquals(CricketCanvas.teamNames[CricketCanvas.selectedTeam], m.homeTeamName);
        assertEquals(CricketCanvas.teamNames[CricketCanvas.opponentIndex], m.awayTeamName);
        assertEquals(squads.getTeamPlayers(CricketCanvas.selectedTeam), m.homePlayers);
        assertEquals(squads.getTeamPlayers(CricketCanvas.opponentIndex), m.awayPlayers);
        assertTrue(m.homeBatting);
        assertEquals(5, m.totalOvers);
        assertTrue("a first innings", GameCanvas.firstInnings);

        toModesAgain();
        key(FIRE, FIRE); // CHALLENGE, BATTING
        waitForState(15);
        m = startMatch();
        assertFalse("a chase", GameCanvas.firstInnings);
        assertTrue(m.gameCanvas.target > 0 && m.totalOvers >= 4 && m.totalOvers <= 7);
        assertTrue(m.homeBatting && !m.bowlOutOnly);

        toModesAgain();
        key(UP, FIRE); // BOWL OUT
        waitForState(15);
        assertTrue(CricketCanvas.bowlOutMode);
        m = startMatch();
        assertTrue(m.bowlOutOnly && m.bowlOutStarted);
    }

    /** EXIT in the pause menu, then NEW GAME again. */
    static void toModesAgain() {
        key(SOFT_RIGHT, DOWN, DOWN, DOWN, FIRE);
        waitForMenu();
        if (menu().hasSavedGame) {
            key(DOWN);
        }
        key(FIRE, FIRE, FIRE, FIRE);
        waitForState(9);
    }
}
