/*
 * Builds the CDN URL of a country's flag image from a country code, or returns null when the code
 * is null or empty.
 */
package com.taobao.daldafen.icbu.Utils;

import android.text.TextUtils;

import java.util.Locale;

public class CountryUtils {

    public static String getCountryFlag(String countryCode) {

        final String fgFormat = "https://cdn.example/mobile/g/common/flags/1.0.0/assets"
                + "/%s.png";
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        // For example, "CN" becomes ".../assets/cn.png". Locale.ENGLISH keeps lowercasing the same
        // whatever the device locale is.
        return String.format(fgFormat, countryCode.toLowerCase(Locale.ENGLISH));
    }
}
