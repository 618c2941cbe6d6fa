import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** The 50 and 100 milestones: the banner's sound, the records they set. */
public class MilestoneRulesTest extends MatchRun {

    @Test
    public void fiftiesAndHundredsAreMarkedRecordedAndEachBannerHasItsSound() throws Exception {
        final CricketMatch m = toBatting();
        rig(m, 0, 2, 1); // drives are fielded, one leg of a run is one run
        final int striker = m.batsman.strikerIndex, partner = m.batsman.otherIndex;
        m.delivery.batterRuns[partner] = 50; // the non-striker has just made fifty
        waitForBanner(m);
        key(53);
        assertTrue(m.delivery.fiftyShown[partner]);
        assertFalse("the next banner may play its sound", m.delivery.milestoneSoundPlayed);
        waitIdle(m);
        m.delivery.batterRuns[striker] = 49;
        ball(m, true, 1);
        assertEquals(50, m.delivery.batterRuns[striker]);
        assertEquals(m.homePlayers.elementAt(2 * striker), m.recordTracker.fastestFifty.elementAt(0));
        waitForBanner(m);
        m.delivery.batterRuns[partner] = 99; // the single put the partner on strike
        ball(m, true, 1);
        assertEquals(100, m.delivery.batterRuns[partner]);
        assertEquals(m.homePlayers.elementAt(2 * partner), m.recordTracker.fastestHundred.elementAt(0));
        assertTrue(m.delivery.fiftyShown[striker]);
    }

    static void waitForBanner(final CricketMatch m) {
        waitFor("a banner's sound", () -> m.delivery.milestoneSoundPlayed, 5000);
    }
}
