/*
 * Stand-in for the network SDK (anetwork): the cookies of the network layer, kept in memory by
 * the platform's java.net cookie store (what answers set, later requests to the same site send).
 */
package anetwork.channel.cookie;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CookieManager {
    private static final java.net.CookieManager STORE = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    /** The Cookie header for the URL; null when no cookie goes there. */
    public static String getCookie(String url) {
        if (url == null) {
            return null;
        }
        try {
            Map<String, List<String>> headers = STORE.get(URI.create(url), Collections.<String, List<String>>emptyMap());
            List<String> cookies = headers.get("Cookie");
            if (cookies == null || cookies.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String c : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the cookies that the answer's Set-Cookie headers give. */
    public static void setCookie(String url, Map<String, List<String>> headers) {
        if (url == null || headers == null) {
            return;
        }
        try {
            STORE.put(URI.create(url), headers);
        } catch (Exception e) {
            // an answer with a cookie that does not parse keeps none of it
        }
    }

    static CookieHandler store() {
        return STORE;
    }
}
