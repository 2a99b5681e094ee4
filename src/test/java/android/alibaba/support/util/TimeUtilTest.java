/*
 * Checks convertSystemListFormat against a fixed now of midnight UTC at the end of Friday 15
 * March. The default zone and locale are forced to UTC and US, and a language implementation is
 * registered. Times on the same day show as hours and minutes, the day before as Yesterday,
 * earlier days of that week as a weekday name, and older times as a short date. The @After method
 * restores the zone and locale that were captured when the test instance was built.
 */
package android.alibaba.support.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.impl.LanguageInterfaceImpl;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time label of the chat and inquiry lists: time today, "yesterday", weekday, else a date. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /**
     * Captured at construction, before any test changes the defaults, so that restoreZoneAndLocale
     * can undo those changes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreZoneAndLocale() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void listTimeFallsIntoTodayYesterdayWeekdayOrDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        SourcingBase.getInstance().setDefaultImpl(LanguageInterface.class, new LanguageInterfaceImpl());
        Context context = RuntimeEnvironment.getApplication();
        long endOfFriday = 1710547200000L; // 2024-03-16 00:00 UTC, the end of Friday 15 March
        long hour = 3600_000L;

        // Now minus 14 h 30 min is 09:30 on Friday, the same day, so hours and minutes are shown.
        assertEquals("09:30", TimeUtil.convertSystemListFormat(context, endOfFriday - 14 * hour - 30 * 60_000L, endOfFriday));
        // The same instant given in seconds rather than milliseconds yields the same label, so for
        // this value the method accepts either unit.
        assertEquals("09:30", TimeUtil.convertSystemListFormat(context, (endOfFriday - 14 * hour - 30 * 60_000L) / 1000, endOfFriday));
        // 38 h back is 10:00 on Thursday, the day before Friday.
        assertEquals("Yesterday", TimeUtil.convertSystemListFormat(context, endOfFriday - 38 * hour, endOfFriday));
        // 86 h back is 3 days and 14 h, that is 10:00 on Tuesday 12 March, still within the week.
        assertEquals("Tuesday", TimeUtil.convertSystemListFormat(context, endOfFriday - 86 * hour, endOfFriday));
        // 15 days back is the midnight that starts 1 March, more than a week earlier, so the US
        // short date 3/1/24 is shown.
        assertEquals("3/1/24", TimeUtil.convertSystemListFormat(context, endOfFriday - 15 * 24 * hour, endOfFriday));
    }

    @Test
    public void aTimeLateYesterdayIsYesterday() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        SourcingBase.getInstance().setDefaultImpl(LanguageInterface.class, new LanguageInterfaceImpl());
        Context context = RuntimeEnvironment.getApplication();
        long endOfFriday = 1710547200000L; // 2024-03-16 00:00 UTC, the end of Friday 15 March
        long hour = 3600_000L;

        // Thursday 23:30
        assertEquals("Yesterday", TimeUtil.convertSystemListFormat(context, endOfFriday - 24 * hour - 30 * 60_000L, endOfFriday));
    }
}
