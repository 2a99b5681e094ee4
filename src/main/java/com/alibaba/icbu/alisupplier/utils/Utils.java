/*
 * Stateless static helpers that turn bytes into hex, flatten JSON objects into string maps and
 * back, copy files, add a scheme or template to image URLs, unbox nullable numbers to zero, and
 * turn Unix seconds into Dates. Each method stands alone and shares no state with the others.
 */
package com.alibaba.icbu.alisupplier.utils;

import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String bytesToHexString(byte[] digest) {
        StringBuilder b = new StringBuilder(128);
        if (digest != null && digest.length > 0) {
            for (byte b1 : digest) {
                // Masking with 0xFF maps a negative byte into 0..255, so (byte)-1 gives "ff" and
                // not "ffffffff". A one-digit result such as "a" gets a leading 0 so every byte
                // takes two characters.
                String f = Integer.toHexString(b1 & 0xFF);
                if (f.length() < 2) {
                    b.append(0);
                }
                b.append(f);
            }
            return b.toString();
        }
        // Null or empty input returns null, not an empty string.
        return null;
    }

    public static Map<String, String> convertJsonToMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString returns each value as text, so numbers and nested objects are stored
                // in their string form. A null json yields an empty map.
                String value = json.optString(key);
                map.put(key, value);
            }
        }
        return map;
    }

    public static String convertMapToJsonString(Map<String, String> map) {
        JSONObject jObject = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                // A put that throws is printed and skipped, so the JSON may lack that entry. The
                // map itself must be non-null.
                jObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jObject.toString();
    }

    public static boolean copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = InputStreamUtil.openStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns no more bytes. try-with-resources closes
            // both streams, and an I/O error propagates as an exception rather than a false
            // result.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        return true;
    }

    public static String formatCdnImgUrl(String imgUrl, String template) {
        if (StringUtils.isEmpty(imgUrl) || StringUtils.isEmpty(template)) {
            return "";
        }
        // Only relative paths go through the template. For example, template "%s_200x200.jpg" with
        // "img/a" gives "img/a_200x200.jpg". Absolute http or https URLs, and whitespace-only
        // input, come back unchanged.
        if (StringUtils.isNotBlank(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
            return String.format(template, imgUrl);
        }
        return imgUrl;
    }

    public static String formatImageUrl(String imgUrl) {
        String protocol = "http://";

        if (StringUtils.isEmpty(imgUrl)) {
            return "";
        }

        if (StringUtils.isNotEmpty(imgUrl) && !StringUtils.startsWith(imgUrl, "http")) {
            if (StringUtils.startsWith(imgUrl, "//")) {
                return "http:" + imgUrl;
            }
            return protocol + imgUrl;
        }

        return imgUrl;
    }

    public static long safeGet(Long num) {
        // A null becomes 0, so callers can use the result without a null check.
        if (num == null) return 0;
        return num;
    }

    public static int safeGet(Integer num) {
        if (num == null) return 0;
        return num;
    }

    public static Date unixTimeToDate(Long unixTime) {
        Date date = null;

        // A null or -1 yields a null Date. Other values are seconds, scaled to milliseconds, so 1
        // becomes 1000 ms.
        if(unixTime != null && unixTime != -1){
            date = new Date(unixTime*1000);
        }

        return date;
    }
}
