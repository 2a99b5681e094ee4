/*
 * Reads the bundled default JSON for the pattern index, the format table and the country-zone map
 * from the app's assets. These are used when the remote config has no value. Each reader returns
 * an empty string on any exception, such as a missing asset, and closes the stream it opened.
 */
package com.alibaba.global.format.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class OrangeDefaultDataUtil {

    public static String getDefaultPatterIndex(Context context) {
        String patternIndex = "";
        // try-with-resources closes the asset stream, and the %BU% placeholders are substituted
        // before the text is returned.
        try (InputStream inputStream = context.getAssets().open("pattern_index")) {
            patternIndex = LocalDefaultMapping.getPatterIndex(IOUtils.inputStream2String(inputStream));
        } catch (Exception ignored) {
        }

        return patternIndex;
    }


    public static  String getDefaultFormatTime(Context context){
        String formatTime = "";
        InputStream is = null;
        // The asset name depends on the business unit: format_time for standard, format_time_ae
        // for AE.
        try {
            is = context.getAssets().open(LocalDefaultMapping.getFormatTimeFilename());
            formatTime = IOUtils.inputStream2String(is);
        } catch (Exception ignored){
        } finally {
            // is stays null when opening failed; a failure while closing is ignored and does not
            // discard text already read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return formatTime;
    }


    public static String getDefaultCountryZone(Context context){
        String countryZoneMap = "";
        InputStream is = null;
        // Always reads the country_zone_map asset, whatever the business unit.
        try {
            is = context.getAssets().open(LocalDefaultMapping.getCountryZoneFilename());
            countryZoneMap = IOUtils.inputStream2String(is);
        } catch (Exception ignored){
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return countryZoneMap;
    }
}
