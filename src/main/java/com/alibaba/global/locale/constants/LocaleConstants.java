/*
 * Holds the string keys shared by GlobalLocaleManager and LocaleCacheManager.
 */
package com.alibaba.global.locale.constants;

public class LocaleConstants {

    /**
     * Short names used as keys in the "key=value&..." locale string; the SP_ keys below name the
     * same values in the in-memory map and in the SharedPreferences cache.
     */
    public static final String REGION = "region";
    public static final String LANGUAGE = "lang";
    public static final String CURRENCY = "currency";
    public static final String TIMEZONE = "tz";

    //local key and cache key
    public static final String SP_LOCALE_STRING_KEY = "sp_locale_string_key";
    //region
    public static final String SP_REGION_STRING_KEY = "sp_region_string_key";
    //lang
    public static final String SP_LANG_STRING_KEY = "sp_lang_string_key";
    //lang display name(in current language)
    public static final String SP_LANG_DISPLAY_NAME_KEY = "sp_lang_display_name_key";
    //currency
    public static final String SP_CURRENCY_STRING_KEY = "sp_currency_string_key";
    //time zone
    public static final String SP_TIMEZONE_STRING_KEY = "sp_timezone_string_key";
}
