/*
 * Puts an event into the device calendar, either by writing rows through the calendar content
 * provider or by opening the system event editor prefilled with the same data. Both methods take a
 * string map with the keys startDate, endDate, title, location, notes, frequency and
 * recurrenceTimes. Both parse dates with the pattern yyyy-MM-dd HH:mm:ss and build the same
 * recurrence rule. addCalendarEvent picks the first calendar row, inserts the event, then inserts
 * a reminder row for the new event id. openCalendarEditor only fills intent extras and starts the
 * editor.
 */
package com.taobao.daldafen.biz.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.util.DateUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 添加系统日历管理类
 */
public class AddCalendarManager {

    private static final String sTag = "AddCalendarManager";
    /**
     * Provider URIs for the calendar, event and reminder tables, assigned in the static block
     * below.
     */
    private static String calendarUri = "";
    private static String eventUri = "";
    private static String reminderUri = "";
    /**
     * Column names of the provider's event and reminder tables, used as keys when building rows.
     */
    public static final String CALENDAR_ID = "calendar_id";
    public static final String DTSTART = "dtstart";
    public static final String DTEND = "dtend";
    public static final String TITLE = "title";
    public static final String EVENT_LOCATION = "eventLocation";
    public static final String DESCRIPTION = "description";
    public static final String RRULE = "rrule";
    public static final String MINUTES = "minutes";
    public static final String ALL_DAY = "allDay";
    public static final String EVENT_TIMEZONE = "eventTimezone";
    public static final String HAS_ALARM = "hasAlarm";
    public static final String DURATION = "duration";
    /**
     * Reminder offset in minutes, used for both the inserted reminder row and the editor extra.
     */
    private static final int reminderMinutes = 10;

    static {
        ReportUtil.by(283929929);
        calendarUri = "content://com.android.calendar/calendars";
        eventUri = "content://com.android.calendar/events";
        reminderUri = "content://com.android.calendar/reminders";
    }

    /**
     * Inserts an event row and then a reminder row for it. Returns true after both inserts, and
     * false when parsing or either insert throws inside the second try block, after logging the
     * error.
     */
    public static boolean addCalendarEvent(Activity activity, Map<String, String> params) {
        String calId = "";
        Cursor userCursor = null;

        try {
            userCursor = activity.getContentResolver().query(Uri.parse(calendarUri), null, null, null, null);

            // The first row returned is taken as the target calendar; with no rows calId stays the
            // empty string.
            if (userCursor != null && userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                calId = userCursor.getString(userCursor.getColumnIndex(BaseColumns._ID));
            }

        } finally {
            // Closing in finally releases the cursor even if reading the id throws.
            if (userCursor != null) {
                userCursor.close();
            }

        }
        long timeInMillis = 0;
        Calendar calendar = Calendar.getInstance();

        ContentValues event = new ContentValues();
        event.put(CALENDAR_ID, calId);
        try {
            if (params.get("startDate") != null) {
                Date startDate = DateUtils.parseDate(params.get("startDate"), new String[]{"yyyy-MM-dd HH:mm:ss"});
                timeInMillis = startDate.getTime();
                event.put(DTSTART, timeInMillis);
            }
            if (params.get("endDate") != null) {
                timeInMillis = DateUtils.parseDate(params.get("endDate"), new String[]{"yyyy-MM-dd HH:mm:ss"}).getTime();
                event.put(DTEND, timeInMillis);
            }
            event.put(TITLE, (params.get("title") != null) ? params.get("title") : "");
            event.put(EVENT_LOCATION, params.get("location") != null ? params.get("location") : "");
            event.put(DESCRIPTION, params.get("notes") != null ? params.get("notes") : "");

            String rrule = "";
            // Frequency "day" becomes FREQ=daily; any other alphanumeric value gets "ly" appended,
            // so "week" gives FREQ=weekly;. Values containing other characters are skipped.
            if (params.get("frequency") != null && StringUtils.isAlphanumericSpace(params.get("frequency"))) {
                String frequency = params.get("frequency");
                rrule += "FREQ=" + (frequency.equals("day") ? "daily" : frequency + "ly") + ";";
            }
            if (params.get("recurrenceTimes") != null && StringUtils.isAlphanumericSpace(params.get("recurrenceTimes"))) {
                // Example: frequency "week" and recurrenceTimes "5" give FREQ=weekly;COUNT=5;. A
                // value made of letters passes the alphanumeric check, but Integer.parseInt
                // throws, so the method logs the error and returns false.
                rrule += "COUNT=" + Integer.parseInt(params.get("recurrenceTimes")) + ";";
            }
            if (StringUtils.isNotEmpty(rrule)) {
                event.put(RRULE, rrule);
                // For a recurring event the end time becomes a duration. A start of 10:00:00 and
                // an end of 11:30:00 differ by 5,400,000 ms, which gives P5400S. dtend is then
                // removed, so the row carries the duration instead of an end.
                if (event.containsKey(DTSTART) && event.containsKey(DTEND)) {
                    event.put(DURATION, "P" + (event.getAsLong(DTEND) - event.getAsLong(DTSTART)) / 1000 + "S");
                    event.remove(DTEND);
                }
            }

            // Fixed flags: the event is not all-day, it uses the id of the device's default time
            // zone, and the alarm is on so the reminder row inserted below applies.
            event.put(ALL_DAY, false);
            event.put(EVENT_TIMEZONE, calendar.getTimeZone().getID());
            event.put(HAS_ALARM, 1);

            Uri newEvent = activity.getContentResolver().insert(Uri.parse(eventUri), event);
            // The new row's id is the last path segment of the returned URI; the reminder row is
            // linked to it through event_id.
            long id = Long.parseLong(newEvent.getLastPathSegment());

            ContentValues values = new ContentValues();
            values.put("event_id", id);
            values.put(MINUTES, reminderMinutes);
            activity.getContentResolver().insert(Uri.parse(reminderUri), values);
        } catch (Exception e) {
            LogUtil.e(sTag, e.getMessage(), e, new Object[0]);
            return false;
        }
        return true;
    }

    /**
     * Opens the system event editor with the values prefilled instead of writing rows; the user
     * saves or discards the event there. Always returns true.
     */
    public static boolean openCalendarEditor(Activity activity, Map<String, String> params) {
        Calendar calendar = Calendar.getInstance();

        Intent eventIntent = new Intent(Intent.ACTION_EDIT);
        eventIntent.setType("vnd.android.cursor.item/event");

        // Parse errors are only logged; the editor still opens with whatever extras were set
        // before the exception.
        try {
            if (params.get("startDate") != null) {
                long timeInMillis = DateUtils.parseDate(params.get("startDate"), new String[]{"yyyy-MM-dd HH:mm:ss"}).getTime();
                eventIntent.putExtra("beginTime", timeInMillis);
            }
            if (params.get("endDate") != null) {
                long timeInMillis = DateUtils.parseDate(params.get("endDate"), new String[]{"yyyy-MM-dd HH:mm:ss"}).getTime();
                eventIntent.putExtra("endTime", timeInMillis);
            }
            eventIntent.putExtra("title", (params.get("title") != null) ? params.get("title") : "");
            eventIntent.putExtra("eventLocation", params.get("location") != null ? params.get("location") : "");
            eventIntent.putExtra("description", params.get("notes") != null ? params.get("notes") : "");

            String rrule = "";
            if (params.get("frequency") != null && StringUtils.isAlphanumericSpace(params.get("frequency"))) {
                String frequency = params.get("frequency");
                rrule += "FREQ=" + (frequency.equals("day") ? "daily" : frequency + "ly") + ";";
            }
            if (params.get("recurrenceTimes") != null && StringUtils.isAlphanumericSpace(params.get("recurrenceTimes"))) {
                rrule += "COUNT=" + Integer.parseInt(params.get("recurrenceTimes")) + ";";
            }
            if (StringUtils.isNotEmpty(rrule)) {
                // Unlike addCalendarEvent, this path keeps both begin and end time and derives no
                // duration.
                eventIntent.putExtra("rrule", rrule);
            }

            eventIntent.putExtra("minutes", reminderMinutes);
            eventIntent.putExtra("allDay", false);
            eventIntent.putExtra("eventTimezone", calendar.getTimeZone().getID());
            eventIntent.putExtra("hasAlarm", 1);

        } catch (Exception e) {
            LogUtil.e(sTag, e.getMessage(), e, new Object[0]);
        }

        activity.startActivity(eventIntent);

        return true;
    }
}
