// Written from the program's own callers: the members they use.
package com.taobao.soloader.impl.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.object.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that the config service pushes, kept in the app's preferences so they hold across
 * starts. An update names, per so, a patch of it.
 */
public class RemoteConfig extends Config {
    private static final String PREFS = "so_loader_config";
    private final SharedPreferences prefs;

    public RemoteConfig(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue() != null) {
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    @Override
    public void save(String key, String value) {
        super.save(key, value);
        if (prefs != null && key != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Keeps the update, per so the patch the config service offers (under "patch_" and its name).
     * Patches of native code are not fetched here, so no source is made for them: the map is empty
     * and loads fall back to the system's libraries.
     */
    public Map<String, SoSource> prepareSoSourceMap(JSONObject config) {
        if (config != null) {
            for (String soName : config.keySet()) {
                JSONObject value = config.getJSONObject(soName);
                if (value != null) {
                    save("patch_" + soName, JSON.toJSONString(value));
                }
            }
        }
        return new HashMap<>();
    }
    public String savedValue(String key, String defaultValue) {
        return get(key, defaultValue);
    }
}
