/*
 * Each public method reaches a platform or library member by name through invoke and narrows
 * whatever comes back with instanceof, putting its empty value in place of anything else. invoke
 * turns any failure into null, so callers never see an exception. The two ad-tracking methods each
 * fetch the advertising info anew, so calling both makes two lookups.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Device facts that only some platform versions or optional libraries give; each is looked up by
 * reflection and comes back empty (null, "" or an empty array) where it isn't there or isn't
 * allowed.
 */
public class Reflection {

    /**
     * A Class target means a static method, which is invoked with a null receiver; any other
     * target is searched through its runtime class. getMethod finds only public methods, inherited
     * ones included. Any Throwable yields null, including the NullPointerException of a null
     * target, so null stands for both a failure and a method that returned null.
     */
    private static Object invoke(Object target, String methodName, Class<?>[] types, Object... args) {
        try {
            Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
            Method method = clazz.getMethod(methodName, types);
            return method.invoke(target instanceof Class ? null : target, args);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object advertisingIdInfo(Context context) {
        try {
            // Class.forName throws when the library is absent, and the catch turns that into null
            // like a failed call.
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return invoke(client, "getAdvertisingIdInfo", new Class[]{Context.class}, context);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getGooglePlayAdId(Context context) {
        Object info = advertisingIdInfo(context);
        return info == null ? null : (String) invoke(info, "getId", new Class[0]);
    }

    public static Boolean isGooglePlayTrackingEnabled(Context context) {
        Object info = advertisingIdInfo(context);
        Object limited = info == null ? null : invoke(info, "isLimitAdTrackingEnabled", new Class[0]);
        // The library reports whether tracking is limited, so the answer is inverted: limited true
        // gives false. A missing or non-Boolean answer gives null, hence the boxed return type.
        return limited instanceof Boolean ? !(Boolean) limited : null;
    }

    private static String telephonyString(TelephonyManager manager, String methodName, int slotId) {
        // Only the overload taking an int slot is looked up. Anything but a String, a failed
        // lookup's null included, becomes the empty string.
        Object value = invoke(manager, methodName, new Class[]{int.class}, slotId);
        return value instanceof String ? (String) value : "";
    }

    public static String getImei(TelephonyManager manager, int slotId) {
        return telephonyString(manager, "getImei", slotId);
    }

    public static String getMeid(TelephonyManager manager, int slotId) {
        return telephonyString(manager, "getMeid", slotId);
    }

    public static String getTelephonyId(TelephonyManager manager, int slotId) {
        return telephonyString(manager, "getDeviceId", slotId);
    }

    public static String[] getSupportedAbis() {
        try {
            // A static field read with a null receiver; where the field doesn't exist the lookup
            // throws, and the catch returns an empty array.
            Object abis = Build.class.getField("SUPPORTED_ABIS").get(null);
            return abis instanceof String[] ? (String[]) abis : new String[0];
        } catch (Throwable e) {
            return new String[0];
        }
    }

    public static String getVmInstructionSet() {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object value = invoke(runtime, "getCurrentInstructionSet", new Class[0]);
            return value instanceof String ? (String) value : "";
        } catch (Throwable e) {
            return "";
        }
    }

    public static Locale getLocaleFromLocaleList(Configuration config) {
        // Only the first entry, index 0, of the list object is taken; any result that isn't a
        // Locale gives null.
        Object list = invoke(config, "getLocales", new Class[0]);
        if (list == null) {
            return null;
        }
        Object locale = invoke(list, "get", new Class[]{int.class}, 0);
        return locale instanceof Locale ? (Locale) locale : null;
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocaleFromField(Configuration config) {
        // Reads the deprecated field directly with no reflection; a null config gives null.
        return config == null ? null : config.locale;
    }
}
