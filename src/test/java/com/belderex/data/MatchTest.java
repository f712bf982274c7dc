/*
 * Builds matches with a 2 : 1 score and a given status, period start time and show-minute flag. It
 * checks the score text, the running flag and the minute text that Match derives from them.
 */
package com.belderex.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A match's score text, live state and minute text from its status. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @Test
    public void scoreAndLiveStateByStatus() {
        // Statuses 0, 60 and 70 hide the score, and 7 and 31 are running. 100 shows the final
        // score, while 110 adds a.e.t. and 120 adds pen. on a second line.
        assertScore("- : -", false, 0);
        assertScore("- : -", false, 60);
        assertScore("- : -", false, 70);
        assertScore("2 : 1", true, 7);
        assertScore("2 : 1", true, 31);
        assertScore("2 : 1", false, 100);
        assertScore("2 : 1\na.e.t.", false, 110);
        assertScore("2 : 1\npen.", false, 120);
    }

    @Test
    public void minuteTextByStatusAndPeriodStart() {
        // 605 s is 10 minutes 5 seconds, shown as the started 11th minute: 11' in status 6, 45 +
        // 11 = 56' in 7, 90 + 11 = 101' in 41 and 105 + 11 = 116' in 42.
        long tenMinutesAgo = System.currentTimeMillis() / 1000 - 605;
        assertEquals("11'", match(6, tenMinutesAgo, true).getMinuteText());
        assertEquals("56'", match(7, tenMinutesAgo, true).getMinuteText());
        assertEquals("101'", match(41, tenMinutesAgo, true).getMinuteText());
        assertEquals("116'", match(42, tenMinutesAgo, true).getMinuteText());
        // Seventy minutes into status 6 is capped at 45'.
        assertEquals("45'", match(6, tenMinutesAgo - 3600, true).getMinuteText());
        // A period start about ten minutes in the future (1200 − 605 s), or showMinute false,
        // gives no text.
        assertEquals("", match(7, tenMinutesAgo + 1200, true).getMinuteText());
        assertEquals("", match(7, tenMinutesAgo, false).getMinuteText());
        assertEquals("HT", match(31, 0, true).getMinuteText());
        assertEquals("HT", match(32, 0, true).getMinuteText());
        assertEquals("HT", match(33, 0, true).getMinuteText());
        assertEquals("Penalties", match(34, 0, true).getMinuteText());
        assertEquals("Penalties", match(50, 0, true).getMinuteText());
        assertEquals("Postponed", match(60, 0, true).getMinuteText());
        assertEquals("Cancelled", match(70, 0, true).getMinuteText());
        assertEquals("Interrupted", match(80, 0, true).getMinuteText());
        assertEquals("", match(100, 0, true).getMinuteText());
    }

    private static void assertScore(String score, boolean running, int status) {
        Match match = match(status, 0, true);
        assertEquals(score, match.getScore());
        assertEquals(running, match.isRunning());
    }

    private static Match match(int status, long periodTime, boolean showMinute) {
        return new Match(1, 0, 11, 12, "A", "B", status, 2, 1, "R", periodTime, showMinute);
    }
}
