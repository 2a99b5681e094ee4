/*
 * Reads device and app details for other code: the app version code, a language tag, a device
 * identifier, the distribution channel and the default time zone id. Most getters replace failures
 * with fixed fallback values rather than throwing.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.referrer.ApkChannelContants;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.TimeZone;

public class AndroidUtil {

    private static final String TAG = "AndroidUtil.class";

    public static int getVerCode(Context context) {
        // -1 stays as the result if the package lookup throws.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Logger.e(TAG, "Cannot find package and its version info.");
        }
        return verCode;
    }

    public static String getLocaleLanguage(Context context) {
        String language = null;
        if (context == null) {
            return language;
        }
        try {
            language = context.getResources().getConfiguration().locale.getLanguage();
            String country = context.getResources().getConfiguration().locale.getCountry();
            // Only China and Taiwan keep the device language with the country appended, e.g. zh/TW
            // gives "zh-TW"; any other country, such as fr/FR, becomes "en-US".
            if ("CN".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                language = language + "-" + country;
            } else {
                language = "en-US";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reading the locale gives "zh-CN", whereas a null context returns null
            // above.
            language = "zh-CN";
        }
        return language;
    }

    public static String getDeviceId(Context context){
        TelephonyManager telephonyManager=null;
        String deviceId = "";
        telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // A SecurityException, e.g. when the phone permission is missing, leaves the empty
                // string so the fallback below runs.
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if(deviceId ==null || "".equals(deviceId)){
            // Falls back to the Android ID when the telephony id is null or empty.
            deviceId = Settings.System.getString(context.getContentResolver(),Settings.System.ANDROID_ID);
        }
        if(deviceId ==null || "".equals(deviceId)){
            // Callers always get a non-null string; the literal "null" marks that no id could be
            // found.
            deviceId = "null";
        }
        return deviceId;
    }

    public static String getChannel(Context context) {
        String channel;
        try {
            String sp_channel = AppCacheSharedPreferences.getCacheString(context, "_sp_key_channel");
            // An empty cached channel is replaced with the unknown-channel constant before the
            // referrer tracking step produces the final value.
            channel = TackingChannelUtil.addGoogleReferrerTacking(context, TextUtils.isEmpty(sp_channel)
                    ? ApkChannelContants._UNKNOW_CHANNEL : sp_channel);
            // Both an empty tracked channel and any exception fall back to the same default
            // channel.
            if (TextUtils.isEmpty(channel)) {
                channel = "215200";
            }
        } catch (Exception e) {
            channel = "215200";
        }
        return channel;
    }

    public static boolean isX509Sercret(Context context){

        return true;

    }

    /**
     * @return the id of the default time zone
     */
    public static String getTimeZone(){
        return TimeZone.getDefault().getID() ;
    }
}
