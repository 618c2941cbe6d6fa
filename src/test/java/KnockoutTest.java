import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Super 8 to semifinal: WI (Super 8 slot 4) beat PAK and SAF and beats IND. The top two
 * of each Super 8 group go through in ranking order, so WI is 4th and meets SAF (0 v 3). WI beats
 * SAF and meets AUS, the other semifinal's winner, in the final; winning it shows the cup.
 */
public class KnockoutTest extends TourneyRun {

    @Test
    public void theTopTwoOfEachSuper8GroupMeetInTheSemifinalsAndTheirWinnersInTheFinal() throws Exception {
        startToMenu(false);
        Progress progress = CricketCanvas.teamStore;
        progress.init();
        progress.storeResult(4, 0, 1);
        progress.storeResult(4, 8, 1);
        progress.endStage(4, 0, "WI");
        addRecords("precords", "0", "1", "2", "0");
        progress.clearResults();
        progress.storeResult(4, 7, 1);
        progress.storeResult(4, 0, 1);
        progress.saveMatchInfo(4, 1, 2);
        restart();
        toFixtures();
        toSquads();
        bowlOut(true);
        assertEquals("SAF|AUS|NZL|WI|IND|ENG|SL|PAK|BAN|ZIM|KEN|SCO", stored("country"));
        assertEquals("3 2 0", stored("matchinfo"));
        assertEquals("0|1|2|0|SAF|2|AUS|3|NZL|2|IND|1|WI|3|ENG|1|SL|0|PAK|0", stored("precords"));
        toFixtures();
        toSquads();
        assertEquals(0, CricketCanvas.opponentIndex);
        assertTrue(bowlOut(true));
        assertEquals("WI|AUS|SAF|NZL|IND|ENG|SL|PAK|BAN|ZIM|KEN|SCO", stored("country"));
        assertEquals("0 3 0", stored("matchinfo"));
        toFixtures();
        toSquads();
        assertEquals("the final is against AUS", 1, CricketCanvas.opponentIndex);
        assertTrue(bowlOut(true)); // the final is won (stageIndex 3: the cup screen)
        assertEquals("the final stays the last stage", "0 3 0", stored("matchinfo"));
    }
}
