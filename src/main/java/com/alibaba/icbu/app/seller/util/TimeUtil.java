/*
 * Formats timestamps given in seconds or milliseconds as day/month dates, and adds the year only
 * when it differs from the current year.
 */
package com.alibaba.icbu.app.seller.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static long timeStampCompatible(long timestamp) {
        // A 10-digit value is taken as seconds and scaled to milliseconds, so 1234567890 becomes
        // 1234567890000; values of any other length are returned unchanged.
        if (String.valueOf(timestamp).length() == 10) {
            return timestamp * 1000;
        } else {
            return timestamp;
        }
    }

    /**
     * 解析时间格式(不精确到小时)
     *
     * @param modifyTime
     * @return
     */
    public static String parseTimeNoHour(Long modifyTime) {
        String timeTx = "";
        // Null, zero or negative input gives an empty string.
        if (modifyTime != null && modifyTime > 0) {
            modifyTime = timeStampCompatible(modifyTime);
            Calendar now = Calendar.getInstance();
            int yearNow = now.get(Calendar.YEAR); // 当前年份
            Date date = new Date(modifyTime);
            String modifyYear = new SimpleDateFormat("yyyy").format(date);
            SimpleDateFormat sdf;
            // Both years come from the default time zone, so a date in the current year prints as
            // dd/MM.
            if (modifyYear.equals(Integer.toString(yearNow))) { // 当前年份不显示
                sdf = new SimpleDateFormat("dd/MM");
            } else {
                sdf = new SimpleDateFormat("dd/MM/yyyy");
            }
            timeTx = sdf.format(date);
        }
        return timeTx;
    }

}
