package android.alibaba.support.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a tracked event, one key at a time.
 */
public class MapSPM {

    private final HashMap<String, String> map = new HashMap<String, String>();

    public MapSPM() {
    }

    public MapSPM(String key, String value) {
        put(key, value);
    }

    public MapSPM put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
