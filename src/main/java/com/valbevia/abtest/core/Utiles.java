/*
 * Static helpers for device and app facts used by the SDK: device id from UTDevice, locale country
 * and a mapped language tag, app version name and code from PackageManager, manifest meta-data,
 * and a null check that throws DPABTestException. Device id and version info are cached in static
 * fields after the first successful lookup. setVersionInfos can preset the version cache so
 * PackageManager is not queried.
 */
package com.valbevia.abtest.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;

import exceptions.DPABTestException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utiles {

    private static String sDeviceId;

    private static String sVersionName;
    /**
     * -1 marks the code as not yet read; getVerCode also returns it when the lookup throws.
     */
    private static int sVersionCode = -1;
    private static final String UNKNOW_VERSION_CODE = "0";
    /**
     * Maps a lower-case language code to the tag returned by getLocaleLanguage; codes not listed
     * fall back to "en_US". Both "in" and "id" lead to "in_ID", since Java's Locale may report the
     * legacy code "in".
     */
    private static final Map<String, String> LANGUAGE_MAP;

    static {
        LANGUAGE_MAP = new HashMap<>();
        LANGUAGE_MAP.put("en", "en_US");
        LANGUAGE_MAP.put("zh", "zh_CN");
        LANGUAGE_MAP.put("tw", "zh_TW");
        LANGUAGE_MAP.put("de", "de_DE");
        LANGUAGE_MAP.put("pt", "pt_PT");
        LANGUAGE_MAP.put("es", "es_ES");
        LANGUAGE_MAP.put("fr", "fr_FR");
        LANGUAGE_MAP.put("it", "it_IT");
        LANGUAGE_MAP.put("ru", "ru_RU");
        LANGUAGE_MAP.put("ko", "ko_KR");
        LANGUAGE_MAP.put("ja", "ja_JP");
        LANGUAGE_MAP.put("th", "th_TH");
        LANGUAGE_MAP.put("tr", "tr_TR");
        LANGUAGE_MAP.put("vi", "vi_VN");
        LANGUAGE_MAP.put("nl", "nl_NL");
        LANGUAGE_MAP.put("he", "iw_HE");
        LANGUAGE_MAP.put("iw", "iw_IL");
        LANGUAGE_MAP.put("in", "in_ID");
        LANGUAGE_MAP.put("id", "in_ID");
        LANGUAGE_MAP.put("ar", "ar_SA");
        LANGUAGE_MAP.put("hi", "hi_IN");
    }

    public static String getDeviceId(Context context) {
        // An empty cached value, not only null, triggers a fresh lookup.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        Context appContext = context.getApplicationContext();

        if (appContext == null) {
            appContext = context;
        }

        String tDeviceId = UTDevice.getUtdid(appContext);
        // This fixed value is returned but not cached, so the next call asks UTDevice again.
        if ("ffffffffffffffffffffffff".equals(tDeviceId))
            return tDeviceId;
        sDeviceId = tDeviceId;
        return tDeviceId;
    }


    /**
     * 获取系统当前的国家信息
     *
     * @param context Context
     * @return 返回 compact ISO 3166-1 代码，比如：中国地区则返回 CN
     */
    public static String getLocaleCountryInfo(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale;
        // The locale comes from the system Resources, not from the given context, so an app-level
        // locale setting does not change the result; on API 24 and later the first locale of the
        // list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        if (locale != null) {
            return locale.getCountry().toUpperCase(Locale.ENGLISH);
        } else {
            return null;
        }
    }

    /**
     * 获取系统当前的语言信息，存在取不到的可能，需要根据业务进行具体判断
     *
     * @param context Context
     * @return 返回 Language 字符串, 比如：中文返回 zh_CN
     */
    public static String getLocaleLanguage(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = configuration.locale;
            if (locale != null) {
                // Example: locale fr_CA gives "fr", which maps to "fr_FR", so the device's real
                // region is dropped.
                String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
                if (LANGUAGE_MAP.containsKey(language)) {
                    return LANGUAGE_MAP.get(language);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 默认取英语
        return "en_US";
    }

    public static int getVerCode(Context context) {
        try {
            // If the package lookup throws, the cache stays -1, -1 is returned, and the next call
            // tries again.
            if (sVersionCode == -1) {
                initVersionInfos(context);
            }
            return sVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getVersion(Context context) {
        try {
            if (TextUtils.isEmpty(sVersionName)) {
                initVersionInfos(context);
            }
            return sVersionName;
        } catch (Exception e) {
            e.printStackTrace();
            return UNKNOW_VERSION_CODE;
        }
    }

    public static String getVersionCode(Context context) {
        try {
            if (sVersionCode == -1) {
                initVersionInfos(context);
            }
            // Example: versionCode 120 gives "120"; a failed lookup gives "0" here, unlike the -1
            // from getVerCode.
            return String.valueOf(sVersionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return UNKNOW_VERSION_CODE;
        }
    }

    private static void initVersionInfos(Context context) throws PackageManager.NameNotFoundException {
        // Both fields are refilled together whenever either one is unset.
        if (TextUtils.isEmpty(sVersionName)
                || sVersionCode == -1) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            sVersionName = pi.versionName;
            sVersionCode = pi.versionCode;
        }
    }


    /**
     * Returns the manifest meta-data value as a string, or null for an empty key, a missing entry
     * or any exception during the lookup.
     */
    public static String readMetaInfo(Context context, String key) {
        if (TextUtils.isEmpty(key)) return null;
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData.get(key) != null) {
                value = appInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setVersionInfos(String versionName, int versionCode) {
        Utiles.sVersionName = versionName;
        Utiles.sVersionCode = versionCode;
    }

    public static void checkNoNull(Object object, String msg) {
        if (object == null) {
            throw new DPABTestException(msg);
        }
    }
}
