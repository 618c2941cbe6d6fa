import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** The main menu with a saved tournament: CONTINUE listed, the ring, choosing. */
public class MainMenuTest extends GameRun {

    @Test
    public void continueIsListedWithASavedTournamentAndResumesIt() {
        start();
        // A tournament saved by an earlier session: ENG, group stage, one match played.
        new Progress(null).saveMatchInfo(5, 0, 1);
        // saveMatchInfo also set the statics; only the stored record may bring them back.
        CricketCanvas.selectedTeam = 0;
        CricketCanvas.matchIndex = 0;
        key(SOFT_RIGHT);
        waitForMenu();
        CricketCanvas menu = (CricketCanvas) current();
        assertTrue(menu.hasSavedGame);
        assertEquals(0, menu.cursor);
        key(UP);
        assertEquals(5, menu.cursor);
        key(DOWN);
        assertEquals(0, menu.cursor);
        key(DOWN, DOWN, UP, UP);
        assertEquals(0, menu.cursor);
        key(SOFT_LEFT);
        waitForState(6);
        key(FIRE);
        waitForState(7);
        assertEquals(5, CricketCanvas.selectedTeam);
        assertEquals(0, CricketCanvas.stageIndex);
        assertEquals(1, menu.cursor);
    }
}
