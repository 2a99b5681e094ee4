/*
 * Maps the app key held by GlobalOrange to a business unit, AE or ICBU, and derives asset file
 * names and pattern text from that unit.
 */
package com.alibaba.global.format.util;

import android.text.TextUtils;

import com.taobao.orange.GlobalOrange;

public class LocalDefaultMapping {
    private static final String AE = "AE";
    private static final String APPKEY_AE = "YOUR_AE_APP_KEY";
    private static final String APPKEY_ICBU = "YOUR_ICBU_APP_KEY";
    private static final String ICBU = "ICBU";

    static String getPatterIndex(String defaultPattern){
        if (TextUtils.isEmpty(defaultPattern)){
            return "";
        }

        // Replaces each %BU% placeholder with the unit, so text such as X_%BU% becomes X_ICBU for
        // any key other than the AE one.
        return defaultPattern.replaceAll("%BU%", buMapping());
    }

    /**
     * Standard format, meaning any unit but AE, uses the format_time asset.
     */
    static String getFormatTimeFilename() {
        if (isStandardFormat()) {
            return "format_time";
        } else {
            return "format_time_ae";
        }
    }

    static String getCountryZoneFilename(){
        return "country_zone_map";
    }

    /**
     * Any app key other than the two listed, including null, maps to ICBU.
     */
    private static String buMapping() {
        String appkey = GlobalOrange.appKey;
        if (APPKEY_ICBU.equals(appkey)) {
            return ICBU;
        } else if (APPKEY_AE.equals(appkey)) {
            return AE;
        }
        return ICBU;
    }

    public static boolean isStandardFormat() {
        return !AE.equals(buMapping());
    }
}
