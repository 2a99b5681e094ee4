package android.alibaba.support.hybird;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The extra HTTP headers that hybrid web views send with the pages they load.
 */
public final class WebViewHeader {

    private WebViewHeader() {
    }

    /**
     * The page's own headers (may be null) plus the language of the app, unless the page set one.
     */
    public static Map<String, String> generateWebViewRequestExtraHeaders(Map<String, String> headers) {
        Map<String, String> result = new HashMap<>();
        if (headers != null) {
            result.putAll(headers);
        }
        if (!result.containsKey("Accept-Language")) {
            Locale locale = Locale.getDefault();
            String language = locale.toLanguageTag();
            if (!TextUtils.isEmpty(language)) {
                result.put("Accept-Language", language);
            }
        }
        return result;
    }
}
