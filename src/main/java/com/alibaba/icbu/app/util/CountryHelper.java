package com.alibaba.icbu.app.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Looks countries up by their two-letter code.
 */
public final class CountryHelper {
    private CountryHelper() {
    }

    /**
     * The country of the code (such as "US"), named in the device language; null for an empty or
     * unknown code.
     */
    public static CountryInfo findCountry(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String upper = code.trim().toUpperCase(Locale.US);
        String name = new Locale("", upper).getDisplayCountry();
        if (TextUtils.isEmpty(name) || name.equalsIgnoreCase(upper)) {
            return null;
        }
        return new CountryInfo(upper, name);
    }
}
