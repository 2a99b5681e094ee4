/*
 * Applies the app's chosen language to Android resources and reads the system locale and time
 * zone. checkAndSetResourcesLanguage compares the language setting from LanguageInterface with the
 * locale already in a Resources configuration and rewrites it on change or when forced.
 * updateConfiguration and wrapResourceWhenActivityAttach build a fresh configuration from that
 * setting, on API 24 and later also making it the default locale list, and apply it to a context,
 * an activity and the application context. getStringByLocale loads one string through a separate
 * Resources object.
 */
package android.alibaba.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtil {
    /**
     * <p>Check and set language locale for app</p>
     * @param resources resources attached to an object.
     * @param invokeMethod detail method name, usually package and class name e.g. xx.MainActivity.onCreate
     * @param forceUpdate if true, it will update the configuration instance with new language setting, even its status was identical previously.
     * otherwise, it will update the configuration instance if current language different from target one.
     */
    public static void checkAndSetResourcesLanguage(String tag, Resources resources, String invokeMethod, boolean forceUpdate) {
        // A null Resources or configuration, or a missing language setting below, only logs in
        // debug builds and returns without changes.
        Configuration configuration = null == resources ? null : resources.getConfiguration();
        if (null == configuration) {
            if (LogUtil.isDebug()) {
                LogUtil.d("LocaleUtil", tag + "-->checkAndSetResourcesLanguage: invokeMethod[" + invokeMethod + "], resources[" + resources + "]"
                        + ", configuration[" + configuration + "]");
            }
            return;
        }

        LanguageInterface languageInterface = LanguageInterface.getInstance();
        LanguageSetModel setLang = null == languageInterface ? null : languageInterface.getAppLanguageSetting();
        if (null == setLang || null == setLang.getLocale()) {
            if (LogUtil.isDebug()) {
                LogUtil.d("LocaleUtil", tag + "-->checkAndSetResourcesLanguage: invokeMethod[" + invokeMethod + "], setLang[" + setLang + "]");
            }
            return;
        }
        // -1 marks that timing is off, so the final log prints unknown.
        long s = LogUtil.isDebug() ? System.currentTimeMillis() : -1;
        Locale appliedLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList appliedLocaleList = configuration.getLocales();
            appliedLocale = null;
            // An empty locale list leaves appliedLocale null, so any non-null target counts as a
            // change.
            if (null != appliedLocaleList && !appliedLocaleList.isEmpty()) {
                appliedLocale = appliedLocaleList.get(0);
            }
        } else {
            appliedLocale = configuration.locale;
        }
        String lanCode = setLang.getLanguage();
        Locale targetLocale;
        // These two language codes, matched ignoring case, map to the fixed simplified and
        // traditional Chinese constants; every other code uses the setting's own locale.
        if ("zh-Hans".equalsIgnoreCase(lanCode)) {
            targetLocale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh_TW".equalsIgnoreCase(lanCode)) {
            targetLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            targetLocale = setLang.getLocale();
        }

        boolean changeLocale = null != targetLocale && !targetLocale.equals(appliedLocale);
        // forceUpdate rewrites even an identical locale, but a null target is never applied either
        // way.
        if (changeLocale || forceUpdate) {
            if (targetLocale != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration.setLocale(targetLocale);
                } else {
                    configuration.locale = targetLocale;
                }
                // This changes the passed Resources in place, so strings loaded from it afterwards
                // use the target locale.
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }

        if (LogUtil.isDebug()) {
            LogUtil.d("LocaleUtil", tag + "-->checkAndSetResourcesLanguage: invokeMethod[" + invokeMethod + "], updateConfigurationTimeCost[" + (s == -1 ? "unknown" : (System.currentTimeMillis() - s)) + "]"
                    + ", forceUpdateLocale[" + forceUpdate + "], changedLocale[" + changeLocale + "]"
                    + ", targetLocale[" + targetLocale + "], configurationLocale[" + appliedLocale + "]"
                    + ", lanCode[" + lanCode + "]"
            );
        }
    }

    /**
     * Get a string by locale
     */
    public static String getStringByLocale(@NonNull Activity activity, Locale locale, @StringRes int resId) {
        Resources resources = activity.getResources();
        // Copying the configuration keeps the activity's own resources unchanged; only the new
        // Resources object below uses the given locale.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;//此处为应用内的语言
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Resources resources1 = new Resources(activity.getAssets(), metrics, config);
        return resources1.getString(resId);
    }

    public static Locale getSystemLocale() {
        // Falls back from the system locale known to LanguageInterface, to the JVM default, to
        // Locale.US.
        Locale locale = LanguageInterface.getInstance().getSystemLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }

        if (locale == null) {
            locale = Locale.US;
        }

        return locale;
    }

    public static String getSystemLocaleCode() {
        Locale locale = getSystemLocale();
        String country = locale.getCountry();
        // A locale with no country, such as plain en, yields US.
        if (TextUtils.isEmpty(country)) {
            return "US";
        } else {
            return country;
        }
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            return tz.getID();
        }
        return "";
    }

    public static void updateConfiguration(Context context) {
        try {
            Configuration configuration = new Configuration();
            // A missing setting or locale throws here or on the next line and is only logged by
            // the catch, leaving the resources untouched.
            Locale locale = LanguageInterface.getInstance().getAppLanguageSetting().getLocale();
            LogUtil.d("updateConfiguration", locale.toString());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                EmptyActionUtil.doNothing();
                LocaleList localeList = LocaleListUtil.toLocaleList(new Locale[]{locale});
                // LocaleList.setDefault changes the process-wide default, not just this context.
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } else {
                configuration.locale = locale;
            }

            context.getResources().updateConfiguration(configuration, null);
        } catch (Exception e) {
            LogUtil.e("updateConfiguration", e.toString());
        }
    }

    public static Context wrapResourceWhenActivityAttach(Activity activity, Context base) {
        try {
            Locale locale = LanguageInterface.getInstance().getAppLanguageSetting().getLocale();
            Configuration configuration = new Configuration();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                EmptyActionUtil.doNothing();
                LocaleList localeList = LocaleListUtil.toLocaleList(new Locale[]{locale});
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                // The platform accepts an override configuration only before the activity's
                // resources are first used; if it refuses, the exception is caught and only
                // logged.
                activity.applyOverrideConfiguration(configuration);
            } else {
                configuration.locale = locale;
                base.getResources().updateConfiguration(configuration, base.getResources().getDisplayMetrics());
            }

            base = base.createConfigurationContext(configuration);
            // The application context is updated too, so resources read outside this activity also
            // follow the chosen language.
            updateConfiguration(SourcingBase.getInstance().getApplicationContext());

        } catch (Exception e) {
            LogUtil.e("updateResourceWhenActivityAttach", e.toString());
        }

        // If anything throws, the context is returned as it stood at that point, possibly
        // unwrapped.
        return base;
    }
}
