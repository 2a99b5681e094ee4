/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): helpers written from what the
 * program's callers use.
 */
package com.idlefish.flutterboost;

import java.util.Map;

public class Utils {
    /** The url with each parameter added to its query, as key=value; a parameter already in the url stays. */
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (url == null) return null;
        if (urlParams == null || urlParams.isEmpty()) return url;
        android.net.Uri uri = android.net.Uri.parse(url);
        android.net.Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            if (entry.getKey() == null || uri.getQueryParameter(entry.getKey()) != null) continue;
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
