import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Stage list (6), fixtures with the opponent from GroupS/SuperS (7), points tables (8),
 * progress in the record stores. Results are stored through Progress as saveAndAdvance does.
 */
public class TournamentTest extends TourneyRun {

    @Test
    public void stageListFixturesAndTablesFollowTheStores() throws Exception {
        startToMenu(false);
        key(FIRE);
        waitForState(2);
        key(FIRE);
        waitForState(7);
        assertEquals(4, CricketCanvas.selectedTeam);
        assertEquals(String.join("|", CricketCanvas.teamCodes), stored("country"));
        key(FIRE);
        waitForState(8);
        assertEquals(0, CricketCanvas.opponentIndex);
        // WI beat SAF in the first group match.
        Progress progress = CricketCanvas.teamStore;
        progress.storeResult(4, 0, 1);
        progress.saveMatchInfo(4, 0, 1);
        restart();
        key(FIRE);
        waitForState(6);
        assertEquals(0, CricketCanvas.stageIndex);
        key(FIRE);
        waitForState(7);
        assertEquals(1, ((CricketCanvas) current()).cursor);
        key(FIRE);
        waitForState(8);
        assertEquals(8, CricketCanvas.opponentIndex);
        // Group A (SAF, WI, BAN), played then won; SAF beat BAN meanwhile.
        assertArrayEquals(new int[] {0, 2, 1, 1, 1, 1, 0}, new int[] {CricketCanvas.groupIndex,
                CricketCanvas.firstPlayed, CricketCanvas.secondPlayed, CricketCanvas.thirdPlayed,
                CricketCanvas.firstWon, CricketCanvas.secondWon, CricketCanvas.thirdWon});
        // WI beat BAN too: the Super 8, where WI beat PAK in the first round.
        progress.storeResult(4, 8, 1);
        CricketCanvas.selectedTeam = progress.endStage(4, 0, "WI");
        progress.clearResults();
        progress.saveMatchInfo(CricketCanvas.selectedTeam, 1, 0);
        progress.storeResult(4, 7, 1);
        progress.saveMatchInfo(4, 1, 1);
        restart();
        key(FIRE);
        waitForState(6);
        assertEquals(1, CricketCanvas.stageIndex);
        key(FIRE);
        waitForState(7);
        key(FIRE);
        waitForState(8);
        assertEquals(0, CricketCanvas.opponentIndex);
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1}, CricketCanvas.superPlayed);
        assertArrayEquals(new int[] {1, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0}, CricketCanvas.superWon);
    }
}
