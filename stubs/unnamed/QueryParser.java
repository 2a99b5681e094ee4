/*
 * Stand-in for the plug-in framework's query string parser (the package and class names are the
 * ones the callers give).
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public final class QueryParser {

    private QueryParser() {
    }

    /**
     * Adds the parameters of query ("a=1&b=2&a=3") to map, each name with all its values in
     * order, names and values decoded with encoding. A name without "=" gets an empty value.
     */
    public static void parse(Map<String, String[]> map, String query, String encoding)
            throws UnsupportedEncodingException {
        if (map == null || query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), encoding);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), encoding);
            String[] old = map.get(name);
            String[] values;
            if (old == null) {
                values = new String[] {value};
            } else {
                values = new String[old.length + 1];
                System.arraycopy(old, 0, values, 0, old.length);
                values[old.length] = value;
            }
            map.put(name, values);
        }
    }
}
