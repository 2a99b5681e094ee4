/*
 * Removes from a URL string each occurrence of a key together with the characters up to and
 * including the next '&'. A trailing pair is cut along with its leading separator.
 */
package com.taobao.lifeservice.home2.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 用空字符串替换掉url里的key
     * @param url
     * @param key
     * @return
     */
    public static String replaceURLKVWithEmptyString(String url, String key) {
        if (TextUtils.isEmpty(key)) {
            return url;
        }
        if (url == null) {
            return null;
        }
        if (url.length() < key.length()) {
            return url;
        }

        int t = -1;
        t = url.indexOf(key);
        // Example: url "a=1&key=2&b=3", key "key": t=4, the scan finds '&' at 9, and url becomes
        // "a=1&" + "b=3" = "a=1&b=3". The search is then repeated on the shortened string.
        while(t != -1){
            int tTemp = t + key.length();
            String fq = null;
            // key sits at the very end of the url: drop it together with the preceding separator
            if (tTemp >= url.length()) {
                url = url.substring(0, Math.max(t - 1, 0));
            }
            while (tTemp < url.length()) {
                if (url.charAt(tTemp) == '&') {
                    fq = tTemp < url.length() ? url.substring(tTemp + 1) : null;
                    if (fq != null) {
                        url = url.substring(0, t) + fq;
                    }
                    break;
                }
                // The value runs to the end with no '&'. Example: "a=1&key=2" is cut at t-1=3,
                // giving "a=1".
                if (tTemp == url.length() - 1) {
                    url = url.substring(0, Math.max(t - 1, 0));
                    break;
                }
                ++ tTemp;
            }
            t = url.indexOf(key);
        }
        // Removes a separator left dangling at the end.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
