/*
 * Turns timestamps into display strings in the default locale and time zone, appending the year
 * only when it differs from the current year. It also maps month indexes to localized names from a
 * string array. convertFileDate and formatDateForFile build a pattern and pass it to
 * convertLongFormat, which replaces the shared static formatter on every call. Connectivity is
 * reported through the connectivity service of the application context.
 */
package com.taobao.qianniu.icbu.im.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatDocUtil {

    /**
     * Overwritten by every convertLongFormat call, so it holds whichever formatter was used last.
     */
    public static SimpleDateFormat mSimpleFormat;

    public static String convertMonth2String(Context ctx, int month) {
        // Accepts zero-based indexes 0 to 11, as Calendar.MONTH uses, and returns an empty string
        // otherwise.
        if (month < 0 || month > 11) {
            return "";
        }
        String[] list = ctx.getResources().getStringArray(R.array.months);
        return list[month];
    }

    public static String convertFileDateNew(long date) {

        Calendar calNow = Calendar.getInstance();
        Calendar calTemp = Calendar.getInstance();
        // Unlike convertFileDate, both the year check and the formatting pass the value through
        // timeStampCompatible, so a seconds value is read as milliseconds.
        calTemp.setTimeInMillis(timeStampCompatible(date));

        String format = "HH:mm MM dd";
        if (calNow.get(Calendar.YEAR) != calTemp.get(Calendar.YEAR)) {
            format += " yyyy";
        }

        SimpleDateFormat s = new SimpleDateFormat(format, Locale.getDefault());

        TimeZone zone = TimeZone.getDefault();
        zone.getDisplayName();
        s.setTimeZone(zone);
        long dateTemp = timeStampCompatible(date);
        return s.format(new Date(dateTemp));
    }

    public static String convertFileDate(long date) {

        Calendar calNow = Calendar.getInstance();
        Calendar calTemp = Calendar.getInstance();
        calTemp.setTimeInMillis(date);

        String format = "HH:mm MM dd";
        if (calNow.get(Calendar.YEAR) != calTemp.get(Calendar.YEAR)) {
            format += " yyyy";
        }

        return convertLongFormat(format, date);
    }

    public static String convertLongFormat(String format, long date) {
        mSimpleFormat = new SimpleDateFormat(format, Locale.getDefault());
        mSimpleFormat.setTimeZone(TimeZone.getDefault());
        Date vdate = new Date(date);
        return mSimpleFormat.format(vdate);
    }

    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Passing false always yields the standard-time short name, even while daylight saving is
        // in effect.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static long timeStampCompatible(long timeStamp) {
        long time = timeStamp;
        // The length includes a minus sign, so -123456789 is also multiplied by 1000, while values
        // with 11 or more digits pass unchanged.
        String timeString = String.valueOf(time);
        // a 10-digit value is taken as seconds and converted to milliseconds
        if (timeString.length() == 10) {
            time = time * 1000;
        }
        return time;
    }

    public static String formatDateForFile(long date, boolean longFormat) {

        Calendar calNow = Calendar.getInstance();
        Calendar calTemp = Calendar.getInstance();
        calTemp.setTimeInMillis(date);

        String format;
        // MMM renders the abbreviated month name in the default locale; the short form shows only
        // the month, plus the year when it is not the current one.
        if (longFormat) {
            format = "HH:mm MMM dd";
        } else {
            format = "MMM";
        }
        if (calNow.get(Calendar.YEAR) != calTemp.get(Calendar.YEAR)) {
            format += " yyyy";
        }
        return convertLongFormat(format, date);
    }

    public static boolean isMobileNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        // Only a connected active mobile network counts; an active Wi-Fi network yields false.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.isConnected();
        }

        return false;
    }

    public static boolean hasNetwork() {
        boolean isNet = true;
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            try {
                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Wi-Fi is checked before mobile; a null context, or any exception from these
                // lookups, leaves the result true.
                if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                } else if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                } else {
                    isNet = false;
                }
            } catch (Exception e) {
            }
        }
        return isNet;
    }

}
