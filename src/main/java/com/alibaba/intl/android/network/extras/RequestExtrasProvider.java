package com.alibaba.intl.android.network.extras;

import android.content.Context;

/**
 * Supplies the values that every request carries as default parameters (see DefaultParamsUtil):
 * app version and channel, device, language, locale, time zone, currency and country.
 */
public interface RequestExtrasProvider {

    String getVersionName(Context context);

    int getVersionCode(Context context);

    String getChannel(Context context);

    String getDeviceId(Context context);

    String getLanguage(Context context);

    String getTimezone(Context context);

    String getLocaleCode(Context context);

    String getCurrency(Context context);

    String getCountryCode(Context context);

    String getAppCountry(Context context);

    default String getDeviceLevel(Context context) {
        return null;
    }

    default String getAppShippingAddressId(Context context) {
        return RequestExtrasDefaults.getAppShippingAddressId(this, context);
    }

    default String getAppZipCode(Context context) {
        return RequestExtrasDefaults.getAppZipCode(this, context);
    }

    default DisplayProvider getDisplayProvider() {
        return RequestExtrasDefaults.getDisplayProvider(this);
    }
}
