/*
 * Two static helpers that edit URL query strings: removeUrlQuery rebuilds a URL without the named
 * query parameters, and updateUrlByExternalQuerys appends raw query pieces to a URL string.
 */
package android.alibaba.support.hybird.xpage.util;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class XPageUtils {

    private static final String TAG = "XPageUtils";

    /**
     * 移除不必要的url query 参数
     *
     * @param excludeNames 需要移除的参数名称
     */
    public static String removeUrlQuery(String originUrl, String... excludeNames) {

        Uri uri = null;

        try {
            uri = Uri.parse(originUrl);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

        if (uri == null) {
            return originUrl;
        }

        StringBuilder sb = new StringBuilder();
        Set<String> keySet;

        // getQueryParameterNames throws UnsupportedOperationException for non-hierarchical URIs
        // such as mailto:x, and the URL is then returned unchanged.
        try {
            keySet = uri.getQueryParameterNames();
        } catch (UnsupportedOperationException e) {
            ApplicationUtil.ignoreRuntimeException(e);
            return originUrl;
        }

        final List<String> excludeList = Arrays.asList(excludeNames);

        // With no names to exclude, every name is kept and the query is still rebuilt from its own
        // pairs.
        if (excludeList != null && excludeList.size() > 0) {

            Set<String> keptNames = new LinkedHashSet<String>();

            for (String name : keySet) {
                if (!excludeList.contains(name)) {
                    keptNames.add(name);
                }
            }

            keySet = keptNames;
        }

        int i = 0;
        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery != null) {
            // Works on the raw encoded pairs, keeping their order, encoding and repeats; for
            // a=1&b=%20&a=3 with b excluded, the query becomes a=1&a=3.
            for (String pair : encodedQuery.split("&")) {
                int separator = pair.indexOf('=');
                String paramName = Uri.decode(separator >= 0 ? pair.substring(0, separator) : pair);
                if (!keySet.contains(paramName)) {
                    continue;
                }
                if (i > 0) {
                    sb.append("&");
                }
                sb.append(pair);
                i++;
            }
        }

        String query = sb.toString();

        Uri.Builder builder = uri.buildUpon().clearQuery();

        // When nothing is kept, the URL is returned with its query cleared.
        if (TextUtils.isEmpty(query)) {
            return builder.toString();
        }

        return builder.encodedQuery(query).toString();
    }

    /**
     * 根据外部参数动态替换 url
     *
     * @param params JSBridge参数
     */
    public static String updateUrlByExternalQuerys(String url, String... params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        boolean hasQuery = url.contains("?");
        int index = 0;
        // hasQuery is read once from the input; for /p with params a=1, an empty string and b=2
        // the result is /p?a=1&b=2, and params are not encoded.
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            if (index == 0 && !hasQuery) {
                url += "?";
            } else if ((index == 0 && hasQuery) || index > 0) {
                url += "&";
            }
            url += param;
            index++;
        }
        return url;
    }


}
