package com.alibaba.hermes.im.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads values out of the query part of the links that chat messages and cards carry.
 */
public class StringUtil {

    /**
     * The value that follows key (for example "orgSize=") in text, up to the next '&' or the end;
     * null when the key is absent.
     */
    public static String pickNameFromUrl(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return null;
        }
        int start = text.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = text.indexOf('&', start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    /**
     * The query parameters of url (or of a bare query string) as a map of decoded names to decoded
     * values, in their order; empty for an empty url.
     */
    public static Map<String, String> convertQueryToJsonMap(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(Uri.decode(name), Uri.decode(value));
        }
        return map;
    }
}
