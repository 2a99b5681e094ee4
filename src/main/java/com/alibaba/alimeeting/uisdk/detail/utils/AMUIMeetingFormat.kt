/*
 * Builds the meeting start-to-end text, picking date patterns by how the two times relate to the
 * current year and to each other, and by the app's language flag string. formatDetailTime chooses
 * one of four layouts, takes each piece from the private formatters and appends the device's short
 * time-zone name. The formatters are created once and shared, and times always render in 24-hour
 * HH:mm.
 */
package com.alibaba.alimeeting.uisdk.detail.utils

import android.content.Context

import com.alibaba.icbu.app.seller.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object AMUIMeetingFormat {

    /**
     * The Chinese formatters are used when the cloud_meeting_language_flag string resource equals
     * "zh", the English ones otherwise.
     */
    private val mCnYearFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
    private val mEnYearFormat = SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH)
    private val mHourFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private val mEnWeekFirstFormat = SimpleDateFormat("EEE, MMM d", Locale.ENGLISH) // Mon, May 20
    private val mCnWeekFirstFormat = SimpleDateFormat("EE, M月d日", Locale.CHINA) // 周一, 5月20日
    private val mCnWeekBehindFormat = SimpleDateFormat("M月d日 EE", Locale.CHINA) // 5月20日 周一
    private val mCnNoWeekFormat = SimpleDateFormat("M月d日", Locale.CHINA) // 7月23日
    private val mEnNoWeekFormat = SimpleDateFormat("MMM d", Locale.ENGLISH) // Nov 28

    //输出会议起止时间及时区
    @JvmStatic
    fun formatDetailTime(context: Context, startTimeMills: Long, endTimeMills: Long): String {
        // Zero marks an unset time; if either end is zero the result is an empty string rather
        // than a formatted epoch date.
        if (startTimeMills == 0L || endTimeMills == 0L) {
            return ""
        }
        val currentCalendar = Calendar.getInstance()
        // The clones keep the current calendar's time zone and locale, so the year and day
        // comparisons below follow the same rules as the current date.
        val sCalendar = currentCalendar.clone() as Calendar
        val eCalendar = currentCalendar.clone() as Calendar
        sCalendar.timeInMillis = startTimeMills
        eCalendar.timeInMillis = endTimeMills
        val builder = StringBuilder()
        // Start outside the current year: both ends carry a full date with year, each followed by
        // its time.
        if (currentCalendar[Calendar.YEAR] != sCalendar[Calendar.YEAR]) {
            //开始时间是否不在今年
            builder.append(formatYearDate(context, sCalendar))
            builder.append(' ')
            builder.append(formatHourDate(startTimeMills))
            builder.append(" - ")
            builder.append(formatYearDate(context, eCalendar))
            builder.append(' ')
            builder.append(formatHourDate(endTimeMills))
        } else {
            //是否是同一天
            if (isSameDay(sCalendar, eCalendar)) {
                builder.append(formatMonthDate(context, sCalendar))
                builder.append(' ')
                builder.append(formatHourDate(startTimeMills))
                builder.append(" - ")
                builder.append(formatHourDate(endTimeMills))
            } else {
                //是否是同一年
                if (sCalendar[Calendar.YEAR] == eCalendar[Calendar.YEAR]) {
                    builder.append(formatMonthDateNoWeek(context, sCalendar))
                    builder.append(' ')
                    builder.append(formatHourDate(startTimeMills))
                    builder.append(" - ")
                    builder.append(formatMonthDateNoWeek(context, eCalendar))
                    builder.append(' ')
                    builder.append(formatHourDate(endTimeMills))
                } else {
                    // Start in the current year but end in another year: only the end carries its
                    // year.
                    builder.append(formatMonthDateNoWeek(context, sCalendar))
                    builder.append(' ')
                    builder.append(formatHourDate(startTimeMills))
                    builder.append(" - ")
                    builder.append(formatYearDate(context, eCalendar))
                    builder.append(' ')
                    builder.append(formatHourDate(endTimeMills))
                }
            }
        }
        // daylight=false gives the standard-time short name even during daylight saving; the
        // English locale affects only the surrounding format call.
        builder.append(String.format(Locale.ENGLISH, " (%s)", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)))
        return builder.toString()
    }

    //是否同一天
    @JvmStatic
    fun isSameDay(item1: Calendar, item2: Calendar): Boolean {
        // Comparing the year as well as the day of year keeps the same day number in different
        // years from matching.
        return item1[Calendar.YEAR] == item2[Calendar.YEAR] && item1[Calendar.DAY_OF_YEAR] == item2[Calendar.DAY_OF_YEAR]
    }

    //yyyy年M月d日
    private fun formatYearDate(context: Context, calendar: Calendar): String {
        return if (context.getString(R.string.cloud_meeting_language_flag) == "zh") {
            mCnYearFormat.format(calendar.timeInMillis)
        } else {
            mEnYearFormat.format(calendar.timeInMillis)
        }
    }

    //HH:mm
    private fun formatHourDate(timeInMillis: Long): String {
        return mHourFormat.format(timeInMillis)
    }

    // m月d日
    private fun formatMonthDateNoWeek(context: Context, calendar: Calendar): String {
        return if (context.getString(R.string.cloud_meeting_language_flag) == "zh") {
            mCnNoWeekFormat.format(calendar.timeInMillis)
        } else {
            mEnNoWeekFormat.format(calendar.timeInMillis)
        }
    }

    //m月d日 周一
    private fun formatMonthDate(context: Context, calendar: Calendar): String {
        return if (context.getString(R.string.cloud_meeting_language_flag) == "zh") {
            mCnWeekBehindFormat.format(calendar.timeInMillis)
        } else {
            mEnWeekFirstFormat.format(calendar.timeInMillis)
        }
    }
}
