/*
 * Formats and parses timestamps for display. It covers fixed patterns, locale short styles, list
 * labels (time today, yesterday, weekday, date) and duration text built from localized unit
 * strings. Most entry points first run timeStampCompatible so that ten-digit second values become
 * milliseconds. List labels are measured back from the end of today, as given by
 * getToday24ClockTimeInMillis. convertLongFormat and millisecondsFormat store each new formatter
 * in the shared mSimpleFormat.
 */
package android.alibaba.support.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * These are 86,400,000, 3,600,000 and 1,800,000 ms; each product fits in int before widening
     * to long.
     */
    public static final long ONE_DAY_IN_MILLISECOND = 24 * 60 * 60 * 1000;
    public static final long HOUR_IN_MILLISECOND = 1000 * 60 * 60;
    public static final long HALF_HOUR_IN_MILLISECOND = 1000 * 60 * 30;
    /**
     * Every convertLongFormat and millisecondsFormat call replaces this, so it holds only the
     * latest call's formatter.
     */
    public static SimpleDateFormat mSimpleFormat;

    public static String Timestamp2stringWithTimeZone(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS zzzz", Locale.getDefault());
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Uses a fixed GMT-8 offset with no daylight shift, and the " (PST)" label is always appended.
     */
    public static String Timestamp2stringWithPSTTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss MM/dd/yyyy", LocaleUtil.getSystemLocale());
        format.setTimeZone(TimeZone.getTimeZone("GMT-8"));
        Date date = new Date(time);
        return new StringBuilder(format.format(date)).append(" (PST)").toString();
    }

    /**
     * The lenient Calendar rolls past month end: the 30th plus 5 in a 31-day month gives the 4th
     * of the next month. Time of day is kept.
     */
    public static Date getDateAfter(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * Rolls back the same way: the 2nd minus 3 gives the second-to-last day of the previous month.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * @param endTime   结束日期
     * @param startTime 起始日期
     */
    public static int getDateOffset(long endTime, long startTime) {
        long dateOffset = endTime - startTime;
        if (dateOffset <= 0) {
            return 0;
        }
        int hourOffset = (int) (dateOffset / HOUR_IN_MILLISECOND);
        return hourOffset / 24 + ((hourOffset % 24 > 0) ? 1 : 0);
    }

    /**
     * Normalizes seconds to milliseconds first, then formats in the default locale and default
     * time zone.
     */
    public static String convertLongFormat(String format, long time) {
        time = timeStampCompatible(time);

        mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());

        Date date = new Date(time);
        return mSimpleFormat.format(date);
    }

    /**
     * 转换时间显示格式 yyyy-MM-dd HH:mm
     *
     * @deprecated
     */
    @Deprecated
    public static String convertDisplayChinaTime(long time) {
        return convertLongFormat("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 转换时间显示格式
     *
     * @param time 毫秒
     * @deprecated
     */
    @Deprecated
    public static String convertDisplayFreecallTime(long time) { // 10:40 02/10/13

        return convertLongFormat("HH:mm MM/dd/yy", time);
    }

    public static String convertDisplayFreecallWeekTime(long time) { // 2013-02-10

        return convertLongFormat("yyyy-MM-dd", time);
    }


    /**************
     * 按照消息时间显示，
     * 当天只显示时间（ 04:30）， 前天或者前天之前显示绝对时间。
     */
    public static String convertDisplayMessageTime(long time) {
        String timeString = "";
        time = TimeUtil.timeStampCompatible(time);

        long messageTime = time;
        long now = System.currentTimeMillis();
        long days = (int) ((now - messageTime) / ONE_DAY_IN_MILLISECOND);
        if (days > 0) {
            timeString = convertLongFormat("yyyy.MM.dd", time);
        } else {
            timeString = convertLongFormat("HH:mm", time);
        }
        return timeString;
    }

    /************************************************************************
     * 微聊系统列表时间显示逻辑 当天：显示时分，时分格式请与系统一致 昨天：显示“昨天” 昨天以前到过去7天：显示为周几的格式：“周五” 过去7天以前：显示为日期格式：7/14
     *
     * @return HH:mm (>24 && <= 48 ? "昨天" （<=168 ? Day_IN_Week : "月/日"))
     */
    public static String convertSystemListFormat(long time, Context context) {
        time = TimeUtil.timeStampCompatible(time);

        long diff = TimeUtil.getToday24ClockTimeInMillis() - time;
        long hour = diff / HOUR_IN_MILLISECOND + (diff % HOUR_IN_MILLISECOND > 0 ? 1 : 0);
        if (hour <= 24L && hour >= 0L) {
            return convertLongFormat("HH:mm", time);
        } else if (hour > 24L && hour <= 48L) {
            return context.getString(R.string.messenger_public_yesterday);
        } else if (hour > 48L && hour <= 168L) {
            // Formatted as yyyy-MM-dd only so that getDayInWeek can parse it back.
            return getDayInWeek(convertDisplayFreecallWeekTime(time), context);
        } else {
            return formatDate(time);
        }
    }

    /**
     * The date of the timestamp in the system's long date format.
     */
    public static String convertSystemLongFormat(long time, Context context) {
        time = TimeUtil.timeStampCompatible(time);
        return android.text.format.DateFormat.getLongDateFormat(context).format(new Date(time));
    }

    /**
     * Uses the same buckets, counted back from the caller's today value; passing
     * getToday24ClockTimeInMillis() matches the other overload. Normalizing here matters because
     * millisecondsFormat does not normalize.
     */
    public static String convertSystemListFormat(@NonNull Context context, long time, long today) {
        time = TimeUtil.timeStampCompatible(time);
        long diff = today - time;
        long hour = diff / HOUR_IN_MILLISECOND + (diff % HOUR_IN_MILLISECOND > 0 ? 1 : 0);
        if (hour <= 24L && hour >= 0L) {
            return millisecondsFormat("HH:mm", time);
        } else if (hour > 24L && hour <= 48L) {
            return context.getString(R.string.messenger_public_yesterday);
        } else if (hour > 48L && hour <= 168L) {
            return getDayInWeek(millisecondsFormat("yyyy-MM-dd", time), context);
        } else {
            return formatDate(time);
        }
    }

    /**
     * 获取系统列表时间显示逻辑
     * <p/>
     * <=24 时分 <=48 昨天 时分 <=168 星期 时分 >168 日期 时分
     */
    public static String convertSystemListTime(long time, @NonNull Context context) {
        time = TimeUtil.timeStampCompatible(time);

        float fHour = (TimeUtil.getToday24ClockTimeInMillis() - time) / (float) HOUR_IN_MILLISECOND;
        if (fHour <= 24.0f && fHour >= 0) {
            return getTime(time);
        } else if (fHour > 24f && fHour <= 48f) {
            return context.getString(R.string.messenger_public_yesterday) + " " + getTime(time);
        } else if (fHour > 48f && fHour <= 168f) {
            return getDayInWeek(convertDisplayFreecallWeekTime(time), context) + " " + getTime(time);
        } else {
            return formatDateTime(time);
        }
    }

    /**
     * Returns the start of today in the default time zone. The sets apply only when
     * getTimeInMillis recomputes, so their order does not matter.
     */
    private static long getTodayZeroOClock() {
        Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 24小时制
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Hour 24 rolls over on the lenient calendar to 00:00 of the next day, which is the end of
     * today.
     */
    public static long getToday24ClockTimeInMillis() {
        Calendar calendar = Calendar.getInstance();// 此时打印它获取的是系统当前时间
        calendar.set(Calendar.HOUR_OF_DAY, 24); // 24小时制
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Date getDateCurrent() {
        return new Date(System.currentTimeMillis());
    }

    /**************************************************
     * 按指定格式格式化日期
     */
    public static String getDateStringByFormat(Date date, String formate) {
        SimpleDateFormat formatter = new SimpleDateFormat(formate, LocaleUtil.getSystemLocale());
        return formatter.format(date);
    }

    public static String getTime(long mSec) {
        return convertLongFormat("HH:mm", mSec);
    }

    /**
     * Null or empty becomes "+0" and an unsigned offset gets "+", so "8" builds GMT+8 and, with
     * the flag, appends " GMT+8". TimeZone.getTimeZone falls back to GMT for ids it cannot parse.
     */
    public static String getTimeSpecialTimeZone(String tz, boolean isWithshortTimeZone) {
        if (com.alibaba.intl.android.network.util.StringUtil.isEmptyOrNull(tz)) {
            tz = "+0";
        }
        if (!tz.startsWith("-") && !tz.startsWith("+")) {
            tz = "+" + tz;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", LocaleUtil.getSystemLocale());
        format.setTimeZone(TimeZone.getTimeZone("GMT" + tz));
        Date date = new Date(System.currentTimeMillis());
        String result = format.format(date);
        return isWithshortTimeZone ? result + " GMT" + tz : result;
    }

    /*************************************************
     * 描述: Long型时间戳兼容适配， 生成统一的毫秒级长时间戳
     */
    public static long timeStampCompatible(long timeStamp) {
        String stime = String.valueOf(timeStamp);
        if ((stime.length() == 10)) {
            return timeStamp * 1000;
        } else {
            return timeStamp;
        }
    }

    /**
     * Skips timeStampCompatible, so the input must already be in milliseconds.
     */
    public static String millisecondsFormat(String format, long time) {
        mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date(time);
        return mSimpleFormat.format(date);
    }

    /**
     * Builds from seconds outward, prepending each larger unit and stopping at the first one whose
     * total is zero; inner zeros still show. With English unit strings, 3,600,000 ms gives 1 hour
     * 0 minute 0 second, and 90,061,000 ms gives 1 day 1 hour 1 minute 1 second. Days are not
     * wrapped, and only counts above 1 take the plural string.
     */
    public static String formatLimitTime(Context ctx, long millSecond) {
        long second = millSecond / 1000;

        StringBuilder sb = new StringBuilder();
        long secondPart = second % 60;
        sb.append(secondPart);
        sb.append(" ");
        sb.append(secondPart > 1 ? ctx.getString(R.string.common_seconds) : ctx.getString(R.string.common_second));

        long minute = second / 60;
        if (minute < 1) {
            return sb.toString();
        }

        long minutePart = minute % 60;
        // Inserting at index 0 in reverse order leaves the number, then the unit, then the
        // existing tail.
        sb.insert(0, " ");
        sb.insert(0, ctx.getString(minutePart > 1 ? R.string.common_minutes : R.string.common_minute));
        sb.insert(0, " ");
        sb.insert(0, minutePart);

        long hour = minute / 60;
        if (hour < 1) {
            return sb.toString();
        }

        long hourPart = hour % 24;
        sb.insert(0, " ");
        sb.insert(0, ctx.getString(hourPart > 1 ? R.string.common_hours : R.string.common_hour));
        sb.insert(0, " ");
        sb.insert(0, hourPart);

        long day = hour / 24;
        if (day < 1) {
            return sb.toString();
        }

        sb.insert(0, " ");
        sb.insert(0, ctx.getString(day > 1 ? R.string.common_days : R.string.common_day));
        sb.insert(0, " ");
        sb.insert(0, day);

        return sb.toString();
    }

    /**
     * Always prints all four units, with days unbounded, from successive remainders: 3,723,000 ms
     * gives 0 day 1 hour 2 minutes 3 seconds.
     */
    public static String formatLimitTimeFull(Context ctx, long millSecond) {
        StringBuilder sb = new StringBuilder();

        long day = millSecond / ONE_DAY_IN_MILLISECOND;
        sb.append(day).append(" ");
        sb.append(day > 1 ? ctx.getString(R.string.common_days) : ctx.getString(R.string.common_day)).append(" ");

        long hour = (millSecond % ONE_DAY_IN_MILLISECOND) / HOUR_IN_MILLISECOND;
        sb.append(hour).append(" ");
        sb.append(hour > 1 ? ctx.getString(R.string.common_hours) : ctx.getString(R.string.common_hour)).append(" ");

        long minute = ((millSecond % ONE_DAY_IN_MILLISECOND) % HOUR_IN_MILLISECOND) / (60 * 1000);
        sb.append(minute).append(" ");
        sb.append(minute > 1 ? ctx.getString(R.string.common_minutes) : ctx.getString(R.string.common_minute)).append(" ");

        long second = (((millSecond % ONE_DAY_IN_MILLISECOND) % HOUR_IN_MILLISECOND) % (60 * 1000)) / 1000;
        sb.append(second).append(" ");
        sb.append(second > 1 ? ctx.getString(R.string.common_seconds) : ctx.getString(R.string.common_second));

        return sb.toString();
    }

    public static String formatDate(long datetime) {
        Date date = new Date(datetime);
        return DateFormat.getDateInstance(DateFormat.SHORT, LocaleUtil.getSystemLocale()).format(date);
    }

    public static String formatTime(long datetime) {
        Date date = new Date(datetime);
        return DateFormat.getTimeInstance(DateFormat.SHORT, LocaleUtil.getSystemLocale()).format(date);
    }

    public static String formatDateTime(long datetime) {
        Date date = new Date(datetime);
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, LocaleUtil.getSystemLocale()).format(
                date);
    }

    /**
     * A parse failure returns ""; the default branch covers Saturday.
     */
    private static String getDayInWeek(String dateStr, Context context) {
        String dayInWeek = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", LocaleUtil.getSystemLocale());
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            return dayInWeek;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                dayInWeek = context.getString(R.string.messenger_public_sunday);
                break;
            case Calendar.MONDAY:
                dayInWeek = context.getString(R.string.messenger_public_monday);
                break;
            case Calendar.TUESDAY:
                dayInWeek = context.getString(R.string.messenger_public_tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayInWeek = context.getString(R.string.messenger_public_wednesday);
                break;
            case Calendar.THURSDAY:
                dayInWeek = context.getString(R.string.messenger_public_thursday);
                break;
            case Calendar.FRIDAY:
                dayInWeek = context.getString(R.string.messenger_public_friday);
                break;
            default:
                dayInWeek = context.getString(R.string.messenger_public_saturday);
                break;
        }
        return dayInWeek;
    }

    /**
     * Adds the year only for timestamps outside the current calendar year; without showTime, only
     * the abbreviated month shows.
     */
    public static String formatDateForFile(long time, boolean showTime) {
        String hourFormat = showTime ? "HH:mm MMM dd" : "MMM";
        String dateFormat = " yyyy";
        Calendar today = Calendar.getInstance();

        Calendar inputDate = Calendar.getInstance();
        inputDate.setTimeInMillis(time);
        return TimeUtil.convertLongFormat(today.get(Calendar.YEAR) == inputDate.get(Calendar.YEAR) ? hourFormat
                : hourFormat + dateFormat, time);


    }

    /**
     * Uses the same pattern that Timestamp2stringWithTimeZone writes.
     */
    public static Long string2Timestamp(String time) {
        return string2Timestamp(time, "yyyy-MM-dd HH:mm:ss SSS zzzz");
    }

    /**
     * 将满足特定格式的String 类型时间转换为时间戳
     */
    public static Long string2Timestamp(String time, String format) {
        if (time == null || time.equals("")) {
            return null;
        }
        SimpleDateFormat format1 = new SimpleDateFormat(format, LocaleUtil.getSystemLocale());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return cal.getTimeInMillis();
    }


    /**
     * nowFormat is used for times before today's midnight, and noNowFormat for times from that
     * midnight on, including future ones.
     */
    public static String convertDisplayMessageTime(long time, String nowFormat, String noNowFormat) {
        String timeString = "";
        long now = getTodayZeroOClock();
        time = TimeUtil.timeStampCompatible(time);
        if (now > time) {
            timeString = convertLongFormat(nowFormat, time);
        } else {
            timeString = convertLongFormat(noNowFormat, time);
        }
        return timeString;
    }
}
