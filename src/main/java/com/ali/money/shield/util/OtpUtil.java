/*
 * Collects the device and format details used for one-time-password requests: an IMEI with a
 * generated fallback, the screen size, the device model and a formatted time. The screen size is
 * read through the WSACConfig singleton, so its context must be set before those methods are
 * called.
 */
package com.ali.money.shield.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class OtpUtil {

    public static final String TAG = "Otp";

    public static final String OS = "android";

    /**
     * Read once, when the class is first loaded.
     */
    public static final String OS_VERSION = android.os.Build.VERSION.RELEASE;

    /**
     * 获取imei
     */
    public static String getOtpImei() {
        String otpIMEI = "";
        try {
            // If this returns null, the equals call below throws NullPointerException, and the
            // catch block builds a substitute.
            otpIMEI = WSACUtil.getPhoneIMEI();
            // An empty value, the text "null" or fifteen zeros count as no IMEI. The random part
            // is not zero-padded, so the length varies: seconds 1234567890 and random 42 give
            // "1234567890421000".
            if (otpIMEI.equals("") || otpIMEI.equals("null")
                    || otpIMEI.equals("000000000000000")) {
                long timestamp_s = System.currentTimeMillis() / 1000;
                Random random = new Random();
                int k = 10000;
                // 时间戳后接最多4位随机数, 再加4位固定数(1000)为imei
                otpIMEI = String.valueOf(timestamp_s) + random.nextInt(k)
                        + "1000";
            }
        } catch (Exception e) {
            long timestamp_s = System.currentTimeMillis() / 1000;
            Random random = new Random();
            int k = 10000;
            // 时间戳后接最多4位随机数, 再加4位固定数(1000)为imei
            otpIMEI = String.valueOf(timestamp_s) + random.nextInt(k) + "1000";
        }
        return otpIMEI;
    }

    /**
     * 获取屏幕高度
     * 
     * @return 屏幕高度
     */
    public static String getScreenHeight() {

        // Concatenation with "" turns the pixel count into a string. With no context set, this
        // throws NullPointerException.
        return ""
                + WSACConfig.instance().context.getResources()
                        .getDisplayMetrics().heightPixels;

    }

    /**
     * 获取屏幕宽度
     * 
     * @return 屏幕宽度
     */
    public static String getScreenWidth() {

        return ""
                + WSACConfig.instance().context.getResources()
                        .getDisplayMetrics().widthPixels;

    }

    /**
     * 获取设备型号
     * 
     * @return 设备型号
     */
    public static String getModel() {
        String model = "";

        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * 格式化时间
     */
    public static String getFormatTime(long timeMillis) {

        // Returns "" if formatting throws.
        String formatTime = "";

        try {

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the boxed long
            // is formatted directly.
            formatTime = formatter.format(timeMillis);

        } catch (Exception e) {
        }

        return formatTime;
    }

}
