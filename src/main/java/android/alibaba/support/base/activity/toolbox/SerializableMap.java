package android.alibaba.support.base.activity.toolbox;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a map of image paths (original path to edited path) through an intent extra. The map is
 * copied, so later changes to the given map do not travel.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> map;

    public SerializableMap(Map<String, String> map) {
        this.map = map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
