/*
 * Supplies per-request network parameters taken from app config, device and locale helpers, and
 * cached preferences, through one instance created eagerly. Version, channel, device, language,
 * timezone and locale values pass through unchanged from their sources. Currency, country code and
 * app country fall back to fixed defaults when the source is empty.
 */
package com.daldafen.launcher.config;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.intl.android.network.extras.RequestExtrasProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AppRequestExtraProvider implements RequestExtrasProvider {
    private String mChannel = null;

    static {
        ReportUtil.by(1820563213);
        ReportUtil.by(108542569);
    }

    static AppRequestExtraProvider instance = new AppRequestExtraProvider();

    public static AppRequestExtraProvider getInstance() {
        return instance;
    }
    @Override
    public String getVersionName(Context context) {
        return ConfigManager.getInstance().getString("VERSION_NAME");
    }

    @Override
    public int getVersionCode(Context context) {
        // Read as an integer from the "VERSION_CODE" config key, while the version name comes from
        // "VERSION_NAME".
        return ConfigManager.getInstance().getInteger("VERSION_CODE");
    }

    @Override
    public String getChannel(Context context) {
        // The channel is the value of the "APP_TTID" config key.
        return ConfigManager.getInstance().getString("APP_TTID");
    }

    @Override
    public String getDeviceId(Context context) {
        return ApplicationUtil.getDeviceId(context);
    }

    @Override
    public String getLanguage(Context context) {
        // Resolves the language from the foreground account through the core API's language
        // implementation.
        return CoreApiImpl.getInstance().getLanguageImpl().getAccountLang(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
    }

    @Override
    public String getTimezone(Context context) {
        return LocaleUtil.getTimeZone();
    }

    @Override
    public String getLocaleCode(Context context) {
        return LocaleUtil.getSystemLocaleCode();
    }

    @Override
    public String getCurrency(Context context) {

        // The currency is the user's cached selection; a missing or empty entry gives "USD".
        String coin = AppCacheSharedPreferences.getCacheString(context,
                "_current_select_currency");
        return TextUtils.isEmpty(coin) ? "USD" : coin;
    }

    @Override
    public String getCountryCode(Context context) {
        String mobileCountryCode = ApplicationUtil.getLocaleCountryInfo(context);
        // An empty locale country gives lowercase "us", while getAppCountry defaults to uppercase
        // "US", so the two defaults differ in case.
        return TextUtils.isEmpty(mobileCountryCode) ? "us" : mobileCountryCode;
    }

    @Override
    public String getAppCountry(Context context) {
        // The app country is the cached selected country code, kept separately from the device
        // locale used by getCountryCode.
        String countryCode = AppCacheSharedPreferences.getCacheString(
                context, "_selected_country_code");
        return TextUtils.isEmpty(countryCode) ? "US" : countryCode;
    }

}
