// Written from the program's own callers: the members they use.
package com.taobao.soloader.object;

import java.util.List;
import java.util.Map;

public class Config {
    public Object defaultValueMap;

    public Config() {}

    public String get(String arg0, String arg1) {
        return null;
    }
    public List<String> lastEnableSo() {
        return null;
    }
    public void loadSoWaitTime() {}
    public Map<String, ?> prepareSoSourceMap() {
        return null;
    }
    public void save(String arg0, String arg1) {}

    public static class ConfigDefaultValue {
        public Object defaultValue;
    }
}
