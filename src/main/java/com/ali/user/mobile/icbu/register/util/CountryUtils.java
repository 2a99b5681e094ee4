/*
 * Builds a flag image URL by appending the lowercased country code and ".png" to the base URL,
 * using the default base when none is given. For example, base "b/" and code "US" give "b/us.png";
 * an empty code gives null.
 */
package com.ali.user.mobile.icbu.register.util;

import android.text.TextUtils;

import java.util.Locale;

public class CountryUtils {
    public static final String DEFAULT_COUNTRY_FLAG_URL = "https://flags.example/mobile/g/common/flags/1.0.0/assets/";

    public static String getCountryFlagUrl(String country_flag_base_url, String countryCode) {
        if (TextUtils.isEmpty(country_flag_base_url)) {
            country_flag_base_url = DEFAULT_COUNTRY_FLAG_URL;
        }
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        } else {
            return country_flag_base_url + countryCode.toLowerCase(Locale.ENGLISH) + ".png";
        }
    }
}
