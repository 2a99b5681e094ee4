/*
 * Keeps the app's chosen region, language, language display name, currency and time zone, and
 * joins four of them into one locale query string. Each getter tries an in-memory map, then the
 * SharedPreferences cache through LocaleCacheManager, and otherwise takes a LocaleUtil system
 * default, which it writes to both. Setters write to both stores and then rebuild the query
 * string, which is itself kept in a field and in the cache. setLanguage also tells a registered
 * OnChangeLanListener when the language code changes. All state lives in the single instance from
 * getInstance.
 */
package com.alibaba.global.locale.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.global.locale.cache.LocaleCacheManager;
import com.alibaba.global.locale.constants.LocaleConstants;
import com.alibaba.global.locale.currency.model.Currency;
import com.alibaba.global.locale.interfaces.OnChangeLanListener;
import com.alibaba.global.locale.language.model.Language;
import com.alibaba.global.locale.region.model.Region;
import com.alibaba.global.locale.time.TimeZone;
import com.alibaba.global.locale.util.LocaleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理region,language,currency
 *
 */
public class GlobalLocaleManager {

    /**
     * Holder idiom: the JVM creates the one instance when LocaleManagerHolder is first touched,
     * which happens once under class-loading locks, so no explicit synchronization is needed here.
     */
    public static GlobalLocaleManager getInstance(){
        return LocaleManagerHolder.localeManager;
    }

    private static class LocaleManagerHolder{
        private static final GlobalLocaleManager localeManager = new GlobalLocaleManager();
    }

    private GlobalLocaleManager(){ }

    /**
     * Memory layer of the lookup; keys are the SP_ constants, the same names used in the cache, so
     * each value has one key in both stores.
     */
    private Map<String,String> mLocaleMap = new HashMap<>();
    private String mLocaleString;
    private OnChangeLanListener mChangeLanListener;

    /**
     * Builds "key=value" pairs in the fixed order region, lang, currency, tz and skips any empty
     * part. For example, region "US", lang "en", currency "USD" and tz "X" give
     * "region=US&lang=en&currency=USD&tz=X". With tz empty, the result ends in "&". Every setter
     * calls this method, and the result is also written to the cache.
     */
    public String updateLocaleString(Context application){
        String region = getRegionCode(application);
        String lang = getLangCode(application);
        String currency = getCurrencyCode(application);
        String tz = getTimeZone(application);
        StringBuilder localeString = new StringBuilder();
        if(!TextUtils.isEmpty(region)){
            localeString.append(LocaleConstants.REGION).append("=").append(region).append("&");
        }
        if(!TextUtils.isEmpty(lang)){
            localeString.append(LocaleConstants.LANGUAGE).append("=").append(lang).append("&");
        }
        if(!TextUtils.isEmpty(currency)){
            localeString.append(LocaleConstants.CURRENCY).append("=").append(currency).append("&");
        }
        if(!TextUtils.isEmpty(tz)){
            localeString.append(LocaleConstants.TIMEZONE).append("=").append(tz);
        }
        mLocaleString = localeString.toString();
        saveLocaleStringToCache(application,mLocaleString);
        return mLocaleString;
    }

    /**
     * Checks the field, then the cache, then builds a new string; the third branch has an empty
     * body because updateLocaleString already stores its result in the field and the cache. A
     * string cached by an earlier run is returned as is, not rebuilt from the current parts.
     */
    public String getLocaleString(Context application){
        String localeString;
        if(!TextUtils.isEmpty(mLocaleString)){
            localeString = mLocaleString;
        }else if(!TextUtils.isEmpty((localeString = getLocaleStringFromCache(application)))){
            mLocaleString = localeString;
        }else if(!TextUtils.isEmpty((localeString = updateLocaleString(application)))){
        }else{
            // Reached only when all four parts came back empty, since otherwise updateLocaleString
            // returns at least one "key=value" pair.
            localeString = "";
        }
        return localeString;
    }

    private void saveLocaleStringToCache(Context application,String value){
        LocaleCacheManager.putCacheString(application,LocaleConstants.SP_LOCALE_STRING_KEY,value);
    }

    /**
     * Turns a null read into "", so callers can test the result without a null check.
     */
    private String getLocaleStringFromCache(Context application){
        String localeString = LocaleCacheManager.getCacheString(application,LocaleConstants.SP_LOCALE_STRING_KEY);
        if(TextUtils.isEmpty(localeString)){
            localeString = "";
        }
        return localeString;
    }

    /**
     * A null region is ignored. The code is written to memory and cache as given; if it is empty,
     * the next getRegionCode call falls through to the system region and stores that instead.
     */
    public void setRegion(Context application, Region region) {
        if (region == null) {
            return;
        }
        mLocaleMap.put(LocaleConstants.SP_REGION_STRING_KEY,region.getCode());
        LocaleCacheManager.putCacheString(application,LocaleConstants.SP_REGION_STRING_KEY,region.getCode());
        updateLocaleString(application);
    }

    /**
     * A cache hit is returned without being copied into the map, so later calls read the cache
     * again until a setter or the system fallback fills the map.
     */
    public String getRegionCode(Context application) {
        String regionCode = mLocaleMap.get(LocaleConstants.SP_REGION_STRING_KEY);
        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }else if (!TextUtils.isEmpty((regionCode = LocaleCacheManager.getCacheString(application,LocaleConstants.SP_REGION_STRING_KEY)))) {
            return regionCode;
        } else {
            // With nothing stored, the system region is saved to both stores, so later calls keep
            // returning it even if the device locale changes.
            regionCode = LocaleUtil.getSystemLocaleRegion();
            mLocaleMap.put(LocaleConstants.SP_REGION_STRING_KEY,regionCode);
            LocaleCacheManager.putCacheString(application,LocaleConstants.SP_REGION_STRING_KEY,regionCode);
        }
        return regionCode;
    }

    public void setLanguage(Context application, Language language) {
        if (language == null) {
            return;
        }

        // Read before the new code is stored so old and new can be compared; if nothing was stored
        // yet, this call itself saves the system language first.
        String currentLang = getLangCode(application);
        String targetCode = language.getCode();
        if(mChangeLanListener!=null){
            // Fires only when both codes are non-empty and differ, e.g. "en" to "fr"; setting the
            // same code does not fire. The listener runs before the new code is stored, so
            // getLangCode inside it still returns the old value.
            if (!TextUtils.isEmpty(currentLang) && !TextUtils.isEmpty(targetCode)
                    && !currentLang.equals(targetCode)) {
                mChangeLanListener.onLanChanged(targetCode);
            }
        }

        mLocaleMap.put(LocaleConstants.SP_LANG_STRING_KEY,targetCode);
        LocaleCacheManager.putCacheString(application,LocaleConstants.SP_LANG_STRING_KEY,targetCode);
        String langName = language.getName();
        // An empty or null name leaves the previously stored display name unchanged in both
        // stores.
        if (!TextUtils.isEmpty(langName)) {
            mLocaleMap.put(LocaleConstants.SP_LANG_DISPLAY_NAME_KEY, langName);
            LocaleCacheManager.putCacheString(application,LocaleConstants.SP_LANG_DISPLAY_NAME_KEY, langName);
        }
        updateLocaleString(application);
    }

    /**
     * Same memory, cache, system-default order as getRegionCode, with
     * LocaleUtil.getSystemLocaleLang as the last source.
     */
    public String getLangCode(Context application) {
        String mLanguage = mLocaleMap.get(LocaleConstants.SP_LANG_STRING_KEY);
        if (!TextUtils.isEmpty(mLanguage)) {
            return mLanguage;
        }else if((!TextUtils.isEmpty(mLanguage = LocaleCacheManager.getCacheString(application,LocaleConstants.SP_LANG_STRING_KEY)))){
            return mLanguage;
        }else{
            mLanguage = LocaleUtil.getSystemLocaleLang();
            mLocaleMap.put(LocaleConstants.SP_LANG_STRING_KEY,mLanguage);
            LocaleCacheManager.putCacheString(application,LocaleConstants.SP_LANG_STRING_KEY,mLanguage);
        }

        return mLanguage;
    }

    /**
     * Example: a stored code "zh-Hans" gives "zh"; "en" is returned unchanged.
     */
    public String getLangIdentity(Context application) {
        String currentLanCode = getLangCode(application);
        return removeScripts(currentLanCode);
    }

    /**
     * Only setLanguage with a non-empty name, or the system fallback below, ever writes this
     * value.
     */
    public String getLangName(Context application) {
        String mLangName = mLocaleMap.get(LocaleConstants.SP_LANG_DISPLAY_NAME_KEY);
        if (!TextUtils.isEmpty(mLangName)) {
            return mLangName;
        }else if (!TextUtils.isEmpty((mLangName = LocaleCacheManager.getCacheString(application,LocaleConstants.SP_LANG_DISPLAY_NAME_KEY)))) {
            return mLangName;

        } else {
            mLangName = LocaleUtil.getSystemLanName();
            mLocaleMap.put(LocaleConstants.SP_LANG_DISPLAY_NAME_KEY,mLangName);
            LocaleCacheManager.putCacheString(application,LocaleConstants.SP_LANG_DISPLAY_NAME_KEY,mLangName);

        }
        return mLangName;
    }

    // keeps only the part before the first "-" (e.g. the script or region suffix is dropped)
    private String removeScripts(String languageCode) {
        String rebuiltIdentity = languageCode;
        if (TextUtils.isEmpty(rebuiltIdentity)) {
            return languageCode;
        }
        // String.split drops trailing empty strings: "zh-Hant-TW" gives "zh", "en-" splits into
        // one element and is returned as "en-", and "-en" gives "".
        if (rebuiltIdentity.contains("-")) {
            String[] splits = rebuiltIdentity.split("-");
            if (splits.length > 1) {
                rebuiltIdentity = splits[0];
            }
        }
        return rebuiltIdentity;
    }

    /**
     * Same pattern as setRegion: null is ignored, the code goes to both stores, then the query
     * string is rebuilt.
     */
    public void setCurrency(Context application, Currency currency) {
        if (currency == null) {
            return;
        }
        mLocaleMap.put(LocaleConstants.SP_CURRENCY_STRING_KEY,currency.getCode());
        LocaleCacheManager.putCacheString(application,LocaleConstants.SP_CURRENCY_STRING_KEY,currency.getCode());
        updateLocaleString(application);
    }

    /**
     * Last-resort source is LocaleUtil.getDefaultCurrency, which is then kept in both stores like
     * the other fallbacks.
     */
    public String getCurrencyCode(Context application) {
        String mCurrency = mLocaleMap.get(LocaleConstants.SP_CURRENCY_STRING_KEY);
        if (!TextUtils.isEmpty(mCurrency)) {
            return mCurrency;
        }else if (!TextUtils.isEmpty((mCurrency = LocaleCacheManager.getCacheString(application,LocaleConstants.SP_CURRENCY_STRING_KEY)))) {
            return mCurrency;
        } else {

            mCurrency = LocaleUtil.getDefaultCurrency();
            mLocaleMap.put(LocaleConstants.SP_CURRENCY_STRING_KEY,mCurrency);
            LocaleCacheManager.putCacheString(application,LocaleConstants.SP_CURRENCY_STRING_KEY,mCurrency);
        }
        return mCurrency;
    }

    /**
     * Unlike the other setters there is no null check, so timeZone must be non-null or getCode
     * throws NullPointerException.
     */
    public void setTimeZone(Context application, TimeZone timeZone) {
        mLocaleMap.put(LocaleConstants.SP_TIMEZONE_STRING_KEY,timeZone.getCode());
        LocaleCacheManager.putCacheString(application,LocaleConstants.SP_TIMEZONE_STRING_KEY,timeZone.getCode());
        updateLocaleString(application);
    }

    /**
     * A non-empty value becomes the last pair of the query string, appended with no trailing "&".
     */
    public String getTimeZone(Context application) {
        String mTimeZone = mLocaleMap.get(LocaleConstants.SP_TIMEZONE_STRING_KEY);
        if(!TextUtils.isEmpty(mTimeZone)){
            return mTimeZone;
        }else if((!TextUtils.isEmpty(mTimeZone = LocaleCacheManager.getCacheString(application,LocaleConstants.SP_TIMEZONE_STRING_KEY)))){
            return mTimeZone;
        }else{
            mTimeZone = LocaleUtil.getSystemTimeZone();
            mLocaleMap.put(LocaleConstants.SP_TIMEZONE_STRING_KEY,mTimeZone);
            LocaleCacheManager.putCacheString(application,LocaleConstants.SP_TIMEZONE_STRING_KEY,mTimeZone);
        }

        return mTimeZone;
    }

    private Context getBaseContext(Context application) {
        if(application != null){
            boolean isActivity = application instanceof Activity;
        }
        Context baseContext = application.getApplicationContext();
        return baseContext;
    }

    /**
     * Only one listener is held; each call replaces the last, and passing null stops notifications
     * because setLanguage checks for null.
     */
    public void setChangeLanListener(OnChangeLanListener listener) {
        this.mChangeLanListener = listener;
    }

}
