/*
 * A string-to-string HashMap with convenience constructors and a chaining put, used to carry event
 * properties.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track.icbu;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TrackMap extends HashMap<String, String> implements Serializable {
    public TrackMap() {
    }

    public TrackMap(Map<String, String> map) {
        // A null or empty source leaves the map empty and skips putAll.
        if (map != null && map.size() > 0) {
            putAll(map);
        }
    }

    public TrackMap(String key, String value) {
        put(key, value);
    }

    public TrackMap addMap(String key, String value) {
        put(key, value);
        return this;
    }
}
