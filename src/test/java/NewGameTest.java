/*
 * Starts without a saved tournament and opens NEW GAME from the ring, then presses RIGHT twelve
 * times through carouselOrder, checking that each press selects the next team and swaps the map
 * image. Two LEFT presses then settle on slot 10, and confirming it reaches state 7 with team 1,
 * AUS, at stage 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** NEW GAME, walk the 12 teams on the map, confirm; the team reaches the group stage. */
public class NewGameTest extends GameRun {

    @Test
    public void chooseACountry() {
        startToMenu(false);
        CricketCanvas menu = (CricketCanvas) current();
        // No saved tournament: CONTINUE is left out of the ring.
        assertFalse(menu.hasSavedGame);
        assertEquals(1, menu.cursor);
        key(UP);
        assertEquals(5, menu.cursor);
        key(DOWN, FIRE);
        waitForState(2);
        assertEquals(CricketCanvas.carouselOrder[0], CricketCanvas.selectedTeam);
        for (int i = 1; i <= 12; i++) {
            Image map = CricketCanvas.mapImage;
            key(RIGHT);
            // i % 12 makes the twelfth press wrap back to slot 0, from which the two LEFTs go back
            // to slot 10.
            assertEquals(CricketCanvas.carouselOrder[i % 12], CricketCanvas.selectedTeam);
            assertNotSame(map, CricketCanvas.mapImage);
        }
        key(LEFT, LEFT);
        assertEquals(CricketCanvas.carouselOrder[10], CricketCanvas.selectedTeam);
        key(FIRE);
        waitForState(7);
        assertEquals(1, CricketCanvas.selectedTeam);
        assertEquals(0, CricketCanvas.stageIndex);
        assertEquals("AUS", CricketCanvas.teamNames[CricketCanvas.selectedTeam]);
    }
}
