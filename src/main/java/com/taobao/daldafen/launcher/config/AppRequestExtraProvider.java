/*
 * Supplies the common request parameters for the network layer, taking each value from the device,
 * the system locale, ConfigManager entries or the foreground account. The country code falls back
 * to "cn" when the system locale gives none. Channel and version values come from ConfigManager
 * keys. Language follows the foreground account. Shipping address, zip code and display provider
 * are handed to RequestExtrasDefaults along with this provider. One shared instance is created
 * eagerly and returned by getInstance.
 */
package com.taobao.daldafen.launcher.config;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.intl.android.network.extras.DisplayProvider;
import com.alibaba.intl.android.network.extras.RequestExtrasProvider;
import com.alibaba.intl.android.network.extras.RequestExtrasDefaults;

/**
 * 处理通用参数
 */
public class AppRequestExtraProvider implements RequestExtrasProvider {

    /**
     * Built when the class is loaded, so every getInstance call returns this same object.
     */
    static AppRequestExtraProvider sInstance = new AppRequestExtraProvider();
    private String mChannel = null;

    @Override
    public String getCountryCode(Context srcContext) {
        String countryCode = ApplicationUtil.getLocaleCountryInfo(srcContext);
        // A null or empty locale country, for example "" on a device with no region set, is
        // replaced by "cn".
        return TextUtils.isEmpty(countryCode) ? "cn" : countryCode;
    }

    public static AppRequestExtraProvider getInstance() {
        return sInstance;
    }

    @Override
    public String getAppCountry(Context srcContext) {
        String country = null;
        return TextUtils.isEmpty(country) ? "cn" : country;
    }

    @Override
    public String getAppShippingAddressId(Context srcContext) {
      return RequestExtrasDefaults.getAppShippingAddressId(this, srcContext);
    }

    @Override
    public String getAppZipCode(Context srcContext) {
      return RequestExtrasDefaults.getAppZipCode(this, srcContext);
    }

    @Override
    public String getChannel(Context srcContext) {
        // The channel is the "APP_TTID" entry in ConfigManager; the Context argument is not used.
        return ConfigManager.getInstance().getString("APP_TTID");
    }

    @Override
    public String getCurrency(Context srcContext) {
        String currency = null;
        return TextUtils.isEmpty(currency) ? "USD" : currency;
    }

    @Override
    public String getDeviceId(Context srcContext) {
        return ApplicationUtil.getDeviceId(srcContext);
    }

    @Override
    public String getDeviceLevel(Context srcContext) {
        // The device detail level is sent as decimal text, so an int level of 2 becomes "2".
        return String.valueOf(NirvanaDevice.getDeviceDetailLevel());
    }

    @Override
    public DisplayProvider getDisplayProvider() {
      return RequestExtrasDefaults.getDisplayProvider(this);
    }

    @Override
    public String getLanguage(Context srcContext) {
        // Language is taken from the current foreground account's settings, while getLocaleCode
        // below reports the system locale instead.
        return CoreApiImpl.getInstance().getLanguageImpl().getAccountLang(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
    }

    @Override
    public String getLocaleCode(Context srcContext) {
        return LocaleUtil.getSystemLocaleCode();
    }

    @Override
    public String getTimezone(Context srcContext) {
        return LocaleUtil.getTimeZone();
    }

    @Override
    public int getVersionCode(Context srcContext) {
        // Version code and name are read from ConfigManager entries rather than from the installed
        // package.
        return ConfigManager.getInstance().getInteger("VERSION_CODE");
    }

    @Override
    public String getVersionName(Context srcContext) {
        return ConfigManager.getInstance().getString("VERSION_NAME");
    }
}
