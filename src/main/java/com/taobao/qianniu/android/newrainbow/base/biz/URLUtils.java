/*
 * Builds URL-encoded query strings from parameter maps and appends them to GET URLs, keeping any
 * fragment at the end.
 */
package com.taobao.qianniu.android.newrainbow.base.biz;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class URLUtils {
    public static final String DEFAULT_CHARSET = "UTF-8";


    public static String buildGetUrlForString(String url, Map<String, String> params, String charset) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url must not empty");
        }
        // 将url以#号分割开，参数必须拼接在#号前面，#后面的部分是hash值，需保留在末尾
        String tempUrl = "";
        String hashBackStr = "";
        // Everything from the first '#' on is the fragment. With no '#', i is -1, the whole URL
        // becomes tempUrl and hashBackStr is empty.
        int i = url.indexOf('#');
        tempUrl = url.substring(0, i == -1 ? url.length() : i);
        hashBackStr = url.substring(i == -1 ? url.length() : i);
        String query = buildQuery(params, charset);
        // A null or empty query means there is nothing to add, so the original URL is returned,
        // fragment included.
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(tempUrl);
        if (tempUrl.indexOf("?") > -1) {
            if (!tempUrl.endsWith("&")) {
                sb.append("&");
            }
            sb.append(query);
        } else {
            sb.append("?");
            sb.append(query);
        }
        return sb.toString() + hashBackStr;
    }
    /**
     * 参数构造成查询query
     *
     * @param params
     * @param charset 编码
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String buildQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        // A null or empty map returns null; otherwise the result is a string, which is empty if
        // every entry is skipped.
        if (params != null && !params.isEmpty()) {
            if (TextUtils.isEmpty(charset)) {
                charset = ProtocolConstants.UTF8;
            }
            StringBuilder query = new StringBuilder();
            Set<Entry<String, String>> entries = params.entrySet();
            boolean hasParam = false;
            for (Entry<String, String> entry : entries) {
                String name = entry.getKey();
                String value = entry.getValue();
                // 忽略参数名或参数值为空的参数
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    if (hasParam) {
                        query.append("&");
                    } else {
                        hasParam = true;
                    }
                    // Only values are percent-encoded, with spaces as '+'; names are appended
                    // as-is, in the map's iteration order.
                    query.append(name).append("=").append(URLEncoder.encode(value, charset));
                }
            }
            return query.toString();
        } else {
            return null;
        }
    }
}
