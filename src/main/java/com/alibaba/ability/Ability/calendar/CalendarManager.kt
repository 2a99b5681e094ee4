/*
 * Adds, finds and deletes events in the system calendar through the CalendarContract provider.
 * Each call takes a nullable context and returns false when it is null. addEvent gets a calendar
 * id from obtainCalendarId, which takes the first calendar the provider lists or creates a local
 * one. It then inserts the event and, for a positive reminder, a reminder row keyed by the new
 * event id. checkEvent and delEvent match by exact title and start and end milliseconds, so
 * callers must pass the values they added. Without the calendar permissions the provider throws,
 * and nothing here catches it.
 */
package com.alibaba.ability.Ability.calendar

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * 系统日历读写：日程的添加、查询与删除
 */
object CalendarManager {

    /**
     * Used as the calendar's name, account and owner when obtainCalendarId has to create one.
     */
    private const val LOCAL_ACCOUNT_NAME = "local_calendar"

    /**
     * Adds an event to the first calendar (a local one is made when there is none), with an alert
     * remindMinutes before the start when remindMinutes is above zero.
     */
    @JvmStatic
    fun addEvent(
        context: Context?,
        title: String?,
        description: String?,
        start: java.util.Calendar,
        end: java.util.Calendar,
        remindMinutes: Int
    ): Boolean {
        context ?: return false
        val calendarId = obtainCalendarId(context)
        // -1 from obtainCalendarId means no calendar could be found or created.
        if (calendarId < 0) {
            return false
        }
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            // A null title or description is stored as an empty string; checkEvent and delEvent
            // also turn a null title into an empty string.
            put(CalendarContract.Events.TITLE, title ?: "")
            put(CalendarContract.Events.DESCRIPTION, description ?: "")
            put(CalendarContract.Events.DTSTART, start.timeInMillis)
            put(CalendarContract.Events.DTEND, end.timeInMillis)
            put(CalendarContract.Events.HAS_ALARM, if (remindMinutes > 0) 1 else 0)
            // The provider requires a time zone on each inserted event, so the device default is
            // used.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // A null uri means the insert failed and no event was made.
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return false
        if (remindMinutes > 0) {
            val reminder = ContentValues().apply {
                // The new event id is the last path segment of the returned uri. If that segment
                // isn't a number, addEvent returns false.
                put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment?.toLongOrNull() ?: return false)
                // For example, remindMinutes 15 alerts 15 minutes before DTSTART.
                put(CalendarContract.Reminders.MINUTES, remindMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) ?: return false
        }
        return true
    }

    /**
     * Whether an event with this title and these start and end times stands in the calendars;
     * a non-empty description must match too.
     */
    @JvmStatic
    fun checkEvent(
        context: Context?,
        title: String?,
        description: String?,
        start: java.util.Calendar,
        end: java.util.Calendar
    ): Boolean {
        context ?: return false
        // Title and both times must be exactly equal. For example, an event added with a start at
        // 9:00:00.500 won't match a query for 9:00:00.000.
        var selection = "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ? AND " +
                "${CalendarContract.Events.DTEND} = ?"
        val args = mutableListOf(title ?: "", start.timeInMillis.toString(), end.timeInMillis.toString())
        // A null or empty description skips the description test, so any description matches.
        if (!description.isNullOrEmpty()) {
            selection += " AND ${CalendarContract.Events.DESCRIPTION} = ?"
            args.add(description)
        }
        // use closes the cursor. A null cursor falls through to false.
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            selection, args.toTypedArray(), null
        )?.use { return it.count > 0 }
        return false
    }

    /**
     * Deletes the events with this title and these start and end times; true when one was deleted.
     */
    @JvmStatic
    fun delEvent(context: Context?, title: String?, start: java.util.Calendar, end: java.util.Calendar): Boolean {
        context ?: return false
        val selection = "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ? AND " +
                "${CalendarContract.Events.DTEND} = ?"
        val args = arrayOf(title ?: "", start.timeInMillis.toString(), end.timeInMillis.toString())
        // Deletes every matching event, not just one, and returns true when the count is above
        // zero. The description isn't compared.
        return context.contentResolver.delete(CalendarContract.Events.CONTENT_URI, selection, args) > 0
    }

    /** The id of the first calendar, or of a new local one; -1 when neither can be had. */
    private fun obtainCalendarId(context: Context): Long {
        // Takes the first row in the provider's order, whatever account it belongs to.
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null
        )?.use {
            if (it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, LOCAL_ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LOCAL_ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, LOCAL_ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider accepts a new calendar only through the sync-adapter query parameters with
        // account name and type. The local account type needs no real account on the device.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // The new calendar id is the uri's last segment. A failed insert or a non-numeric segment
        // gives -1.
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull() ?: -1L
    }
}
