/*
 * Splits a URL's query into decoded keys, each mapped to its values in order of appearance.
 */
package android.alibaba.support.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlUtil {
    public static Map<String, List<String>> getQueryParams(String url) {
        try {
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            // Only the text between the first and second '?' is read, and no '?' yields an empty
            // map. For example, "a?x=1&x=2&y" gives x=[1, 2] and y=[""].
            String[] urlParts = url.split("\\?");

            if (urlParts.length > 1) {
                String query = urlParts[1];

                for (String param : query.split("&")) {
                    // A value is cut at any second '='. A bad percent escape makes URLDecoder
                    // throw IllegalArgumentException, which is not caught here.
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";

                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        params.put(key, values);
                    }

                    values.add(value);
                }
            }

            return params;
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }
}
