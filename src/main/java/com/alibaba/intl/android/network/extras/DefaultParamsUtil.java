/*
 * Keeps the app-wide default request parameters in one concurrent map. init copies each value of a
 * RequestExtrasProvider into it, later calls change single entries, and readers get either single
 * values or copies of the map. The version code is kept both as an int and as a text entry. The
 * display size is read live from the provider's DisplayProvider.
 */
package com.alibaba.intl.android.network.extras;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The default parameters that requests carry: filled from the RequestExtrasProvider when
 * NetworkManager is initialised, and changed by the app afterwards (addParam, changeLanguage).
 * The simplified set holds only language, currency and app country.
 */
public class DefaultParamsUtil {

    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_DEVICE_LEVEL = "deviceLevel";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_TIME_ZONE = "timeZone";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String KEY_APP_COUNTRY = "appCountry";
    public static final String KEY_ZIP_CODE = "zipCode";
    public static final String KEY_ADDRESS_ID = "addressId";

    /**
     * A ConcurrentHashMap rejects null keys and values, which is why put removes an entry for an
     * empty value instead of storing it.
     */
    private static final Map<String, String> sParams = new ConcurrentHashMap<>();
    private static volatile int sVersionCode;
    private static volatile DisplayProvider sDisplayProvider;

    private DefaultParamsUtil() {
    }

    /** Reads the values of the provider into the default parameters. */
    public static void init(Context context, RequestExtrasProvider provider) {
        if (provider == null) {
            return;
        }
        put(KEY_APP_VERSION, provider.getVersionName(context));
        // A version code of zero or less leaves any earlier one in place.
        int versionCode = provider.getVersionCode(context);
        if (versionCode > 0) {
            setVersionCode(versionCode);
        }
        put(KEY_CHANNEL, provider.getChannel(context));
        put(KEY_DEVICE_ID, provider.getDeviceId(context));
        put(KEY_DEVICE_LEVEL, provider.getDeviceLevel(context));
        put(KEY_LANGUAGE, provider.getLanguage(context));
        put(KEY_TIME_ZONE, provider.getTimezone(context));
        put(KEY_LOCALE, provider.getLocaleCode(context));
        put(KEY_CURRENCY, provider.getCurrency(context));
        put(KEY_COUNTRY_CODE, provider.getCountryCode(context));
        put(KEY_APP_COUNTRY, provider.getAppCountry(context));
        put(KEY_ZIP_CODE, provider.getAppZipCode(context));
        put(KEY_ADDRESS_ID, provider.getAppShippingAddressId(context));
        // Kept as given; a null provider makes both display getters answer 0.
        sDisplayProvider = provider.getDisplayProvider();
    }

    private static void put(String key, String value) {
        // An empty or null value removes the key, so calling init again with a provider that now
        // returns nothing clears the old value.
        if (TextUtils.isEmpty(value)) {
            sParams.remove(key);
        } else {
            sParams.put(key, value);
        }
    }

    /** A copy of all default parameters. */
    public static Map<String, String> getAppParams() {
        // A copy, so callers may change it without touching the shared defaults.
        return new HashMap<>(sParams);
    }

    /** A copy of the simplified set: language, currency and app country where known. */
    public static Map<String, String> geSimplifyDefaultParams() {
        // Keys missing from the defaults are left out rather than mapped to null.
        Map<String, String> params = new HashMap<>();
        copy(params, KEY_LANGUAGE);
        copy(params, KEY_CURRENCY);
        copy(params, KEY_APP_COUNTRY);
        return params;
    }

    private static void copy(Map<String, String> target, String key) {
        String value = sParams.get(key);
        if (value != null) {
            target.put(key, value);
        }
    }

    public static String getParam(String key) {
        // A null key gives null here, because the concurrent map would throw on it.
        return key == null ? null : sParams.get(key);
    }

    /** Sets one default parameter; an empty value removes it. */
    public static void addParam(String key, String value) {
        // An empty key is ignored; an empty value removes the entry through put.
        if (!TextUtils.isEmpty(key)) {
            put(key, value);
        }
    }

    public static void changeLanguage(String language) {
        // Unlike addParam, an empty language is ignored and the current one stays.
        if (!TextUtils.isEmpty(language)) {
            sParams.put(KEY_LANGUAGE, language);
        }
    }

    public static String getCurrentLanguage() {
        return sParams.get(KEY_LANGUAGE);
    }

    public static String getCurrentCurrency() {
        return sParams.get(KEY_CURRENCY);
    }

    public static String getCurrentAppCountry() {
        return sParams.get(KEY_APP_COUNTRY);
    }

    public static String getAppZipCode() {
        return sParams.get(KEY_ZIP_CODE);
    }

    public static String getAppAddressId() {
        return sParams.get(KEY_ADDRESS_ID);
    }

    public static void setVersionCode(int versionCode) {
        sVersionCode = versionCode;
        // Also stored as text, so the version code travels with the other parameters.
        sParams.put(KEY_VERSION_CODE, String.valueOf(versionCode));
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static int getDisplayWidth() {
        // Read once into a local so a concurrent init can't swap it between the check and the
        // call.
        DisplayProvider provider = sDisplayProvider;
        return provider == null ? 0 : provider.getDisplayWidth();
    }

    public static int getDisplayHeight() {
        DisplayProvider provider = sDisplayProvider;
        return provider == null ? 0 : provider.getDisplayHeight();
    }
}
