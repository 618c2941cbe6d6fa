import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The rules records rest on: RecordStorage saves each layout and reads it back, refuses a wrong one,
 * and RecordTracker replaces a total only when it is beaten. */
public class RecordRulesTest extends GameRun {

    static Vector list(Object... values) {
        Vector v = new Vector();
        for (int i = 0; i < values.length; i++) {
            v.addElement(values[i]);
        }
        return v;
    }

    @Test
    public void savedRecordsReadBackAndATotalIsReplacedOnlyWhenBeaten() {
        startToMenu(false);
        RecordStorage store = new RecordStorage();
        Vector batsman = list("A", "IND", 7, 5, 1, 0, "SL");
        store.saveRecord(1, (Vector) batsman.clone());
        Vector hattricks = list("B", "IND", "SL", "C", "AUS", "ENG");
        store.saveRecord(5, (Vector) hattricks.clone());
        store.saveRecord(6, list("D", "IND", 3, "SL"));
        store.saveRecord(6, list("D", "IND", "SL"));       // the wrong layout is refused
        store = new RecordStorage();                        // a store already written is not reset
        assertEquals(batsman, store.loadRecord(1));
        assertEquals(hattricks, store.loadRecord(5));
        assertEquals(list("D", "IND", 3, "SL"), store.loadRecord(6));

        CricketMatch match = ScorecardTest.challenge(false);
        key(SOFT_RIGHT);                                    // paused: only the pause menu is drawn
        String bat = match.homeTeamName, bowl = match.awayTeamName;
        int[][] innings = {{50, 3}, {50, 5}, {40, 6}, {60, 2}};
        int[][] highest = {{50, 3}, {50, 3}, {50, 3}, {60, 2}};
        int[][] lowest = {{50, 3}, {50, 3}, {40, 6}, {40, 6}};
        for (int i = 0; i < innings.length; i++) {
            match.recordTracker = new RecordTracker(match);          // as each new match loads them
            match.totalRuns = (byte) innings[i][0];
            match.wicketsDown = (byte) innings[i][1];
            match.recordTracker.saveRecords();
            assertEquals(list(bat, highest[i][0], highest[i][1], bowl), store.loadRecord(3));
            assertEquals(list(bat, lowest[i][0], lowest[i][1], bowl), store.loadRecord(4));
        }
    }
}
