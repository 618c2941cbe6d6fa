import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Who goes through: the last group match closes the stage through Progress.endStage. BAN
 * beat WI, loses to SAF and still goes through (1 win against WI's 0), taking WI's Super 8 slot.
 */
public class StageAdvanceTest extends TourneyRun {

    @Test
    public void aQualifierFromTheThirdRowTakesTheSlotOfTheSeedOut() throws Exception {
        startToMenu(false);
        banAfterWi(1);
        bowlOut(false);
        assertEquals("SAF|AUS|NZL|IND|BAN|ENG|SL|PAK|WI|ZIM|KEN|SCO", stored("country"));
        assertEquals("4 1 0", stored("matchinfo"));
        // Group A, then the wins of SAF, WI and BAN.
        assertEquals("0|2|0|1", stored("precords"));
        assertEquals("", stored("result"));
        toFixtures();
        toSquads();
        assertEquals(7, CricketCanvas.opponentIndex);
        key(SOFT_RIGHT);
        waitForState(16);
        // State 16 draws PlayerInfo block opponentIndex: it must be PAK's squad.
        assertEquals(CricketCanvas.teamNames[7], CricketCanvas.teamCodes[7]);
    }
}
