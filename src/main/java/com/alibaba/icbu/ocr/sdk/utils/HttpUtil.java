/*
 * Helper for plain HTTP GET calls that builds a query string from a map, requests the URL and
 * returns the whole body as UTF-8 text.
 */
package com.alibaba.icbu.ocr.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls of the OCR SDK.
 */
public class HttpUtil {

    private static final int TIMEOUT = 15000;

    private HttpUtil() {
    }

    /**
     * Sends a GET with the parameters URL-encoded in the query and returns the body. A status
     * other than 200 throws IOException.
     */
    public static String getMethod(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are left out of the query instead of being sent
                // as "null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // Adds & only between pairs, so the query never starts with a separator.
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // The message names the URL without the added query parameters.
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on the thrown IOException alike, so the connection is released
            // either way.
            connection.disconnect();
        }
    }
}
