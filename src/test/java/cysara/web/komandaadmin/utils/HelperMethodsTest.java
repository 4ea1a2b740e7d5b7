package cysara.web.komandaadmin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The helpers the request lists rest on: the time since a request, and Arabic digits to ASCII. */
@RunWith(RobolectricTestRunner.class)
public class HelperMethodsTest {

    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    // calculateDuration drops the seconds of "now": retried while the minute turns during the call.
    private static String ago(long millis) {
        while (true) {
            long before = System.currentTimeMillis();
            String text = HelperMethods.calculateDuration(new Date(before - millis));
            if (before / MINUTE == System.currentTimeMillis() / MINUTE) {
                return text;
            }
        }
    }

    @Test
    public void calculateDurationWordsEachRange() {
        assertEquals("الآن", ago(0));
        // 5 minutes and 59 seconds, less up to a minute of dropped seconds: still 5 whole minutes
        assertEquals("منذ 5 دقيقة", ago(5 * MINUTE + 59000));
        assertEquals("منذ 3 ساعة", ago(3 * HOUR + 30 * MINUTE));
        assertEquals("منذ 2 يوم", ago(2 * DAY + HOUR));
        assertEquals("منذ أسبوع", ago(8 * DAY));
        assertEquals("منذ أسبوعين", ago(15 * DAY));
        assertEquals("منذ 3 أسابيع", ago(22 * DAY));
        assertEquals("منذ شهر", ago(35 * DAY));
        assertEquals("منذ شهرين", ago(65 * DAY));
        assertEquals("منذ 3 أشهر", ago(95 * DAY));
        assertEquals("منذ 11 شهر", ago(335 * DAY));
        // a year counts 360 days
        assertEquals("منذ سنة", ago(365 * DAY));
        assertEquals("منذ سنتين", ago(730 * DAY));
        assertEquals("منذ 5 سنين", ago(5 * 365 * DAY));
        assertEquals("منذ 12 سنة", ago(12 * 365 * DAY));
    }

    @Test
    public void arabicToDecimalConvertsBothDigitSetsAndKeepsTheRest() {
        assertEquals("0123456789", HelperMethods.arabicToDecimal(
                "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669"));
        assertEquals("0123456789", HelperMethods.arabicToDecimal(
                "\u06F0\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F8\u06F9"));
        assertEquals("a\u065F\u066A\u06EF\u06FA 7-", HelperMethods.arabicToDecimal("a\u065F\u066A\u06EF\u06FA 7-"));
    }
}
