/*
 * Each getter asks a system service or setting for one identifier and returns it as a string. The
 * telephony, Wi-Fi and serial getters catch RuntimeException, which covers the SecurityException
 * thrown when a permission is missing, and return "" for it just as for a null result. getImei and
 * getImsi put a null-context check in front of the original readers, and getAndroidId has no catch
 * of its own.
 */
package android.taobao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identifiers of the device. Those the system keeps from apps (device and subscriber ids, serial
 * number) read as "" when they cannot be read.
 */
public class PhoneInfo {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getOriginalImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service is treated like a null id and so reads as "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getOriginalImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The context check comes first, so a null context gives "" without asking any system service.
     */
    public static String getImei(Context context) {
        return context == null ? "" : getOriginalImei(context);
    }

    public static String getImsi(Context context) {
        return context == null ? "" : getOriginalImsi(context);
    }

    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        try {
            // Looked up on the application context rather than the given one; a missing Wi-Fi
            // service or connection info falls through to "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNum() {
        try {
            // Build.getSerial throws SecurityException when the app lacks the permission it needs,
            // and the catch below turns that into "".
            String serial = Build.getSerial();
            return serial == null ? "" : serial;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Nothing is caught here and the context must not be null; only a null setting value is
        // turned into "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
