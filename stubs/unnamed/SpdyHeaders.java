// Stand-in for the SPDY client library (a class of its default package): the response headers,
// by name, in any case (the status line, which has no name, is left out).
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SpdyHeaders {
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public SpdyHeaders(Map<String, List<String>> fields) {
        if (fields != null) {
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() != null) {
                    values.put(e.getKey(), e.getValue() == null ? new ArrayList<String>() : new ArrayList<>(e.getValue()));
                }
            }
        }
    }

    public int size() {
        return values.size();
    }

    public Set<String> names() {
        return Collections.unmodifiableSet(values.keySet());
    }

    /** The values of a header, or null when it wasn't sent. */
    public List<String> get(String name) {
        List<String> list = values.get(name);
        return list == null ? null : Collections.unmodifiableList(list);
    }
}
