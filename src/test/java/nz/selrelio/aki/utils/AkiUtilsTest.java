/*
 * Checks three AkiUtils helpers: integer lists turned into delimited text and back, the timer's
 * text, and whether the current moment falls in a window given as two date strings.
 */
package nz.selrelio.aki.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AkiUtilsTest {

    @Test
    public void integerListsTurnIntoTextAndBack() {
        // Numbers are joined by "__,__"; an empty list gives "", and both "" and null read back as
        // an empty list.
        assertEquals("3__,__14__,__7", AkiUtils.integerListToString(Arrays.asList(3, 14, 7)));
        assertEquals(Arrays.asList(3, 14, 7), AkiUtils.stringToIntegerList("3__,__14__,__7"));
        assertEquals("", AkiUtils.integerListToString(Collections.emptyList()));
        assertEquals(Collections.emptyList(), AkiUtils.stringToIntegerList(""));
        assertEquals(Collections.emptyList(), AkiUtils.stringToIntegerList(null));
    }

    @Test
    public void theTimerShowsMinutesAndSecondsOnly() {
        assertEquals("00:09", AkiUtils.formatTimerText(9999));
        // 3725000 ms is 1 h 2 min 5 s and the hour is dropped; 9999 ms shows 9 s, so part-seconds
        // are cut off.
        assertEquals("02:05", AkiUtils.formatTimerText(3725000));   // past an hour
    }

    @Test
    public void aWindowHoldsNowOnlyBetweenValidDates() {
        assertTrue(AkiUtils.isCurrentTimeBetween("2000-01-01T00:00", "2100-01-01T00:00"));
        assertFalse(AkiUtils.isCurrentTimeBetween("2000-01-01T00:00", "2001-01-01T00:00"));
        // Text that is not a date gives false, not an exception.
        assertFalse(AkiUtils.isCurrentTimeBetween("not a date", "2100-01-01T00:00"));
    }
}
