// Written from the program's own callers: the members they use.
package com.taobao.soloader.object;

import android.text.TextUtils;

import com.taobao.soloader.SoSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loader's settings as key/value strings. A subclass says where they are kept (a local
 * file, the remote config); here they are held in memory. The switch is off unless a setting
 * turns it on.
 */
public class Config {
    public static final String KEY_SWITCH = "switch";
    public static final String KEY_LAST_ENABLE_SO = "last_enable_so";
    public static final String KEY_LOAD_SO_WAIT_TIME = "load_so_wait_time";

    /** The value each known key has when nothing is set. */
    public final Map<String, ConfigDefaultValue> defaultValueMap = new HashMap<>();
    protected final Map<String, String> values = new ConcurrentHashMap<>();

    public Config() {
        defaultValueMap.put(KEY_SWITCH, new ConfigDefaultValue("false"));
        defaultValueMap.put(KEY_LOAD_SO_WAIT_TIME, new ConfigDefaultValue("100"));
    }

    public String get(String key, String defaultValue) {
        String value = key == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }
    /** The so names that were enabled last time, comma separated under last_enable_so. */
    public List<String> lastEnableSo() {
        String value = get(KEY_LAST_ENABLE_SO, "");
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String name : Arrays.asList(value.split(","))) {
                if (!TextUtils.isEmpty(name.trim())) {
                    result.add(name.trim());
                }
            }
        }
        return result;
    }
    /** How long a load waits for a source being prepared, in milliseconds. */
    public long loadSoWaitTime() {
        try {
            return Long.parseLong(get(KEY_LOAD_SO_WAIT_TIME, defaultValueMap.get(KEY_LOAD_SO_WAIT_TIME).defaultValue));
        } catch (NumberFormatException e) {
            return 100;
        }
    }
    /** The sources these settings name; none unless a subclass reads them. */
    public Map<String, SoSource> prepareSoSourceMap() {
        return new HashMap<>();
    }
    public void save(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static class ConfigDefaultValue {
        public final String defaultValue;

        public ConfigDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
