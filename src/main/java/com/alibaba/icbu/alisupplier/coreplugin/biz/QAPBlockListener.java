/*
 * Keeps a table mapping string keys to plugin ids, which remote configuration under
 * qap.config.block can extend or shrink. The table starts with one built-in entry. When the config
 * loads or changes, the listener takes the entry whose appkey equals this app's APP_KEY and merges
 * every key/integer pair in its config_value objects into the table. On deletion it removes those
 * same keys, and getPluginId reads the current table.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.config.remote.RemoteConfigConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QAPBlockListener extends RemoteConfigConstants implements WormHoleConfigListener{

    private static final String sTAG = "QAPBlockListener";
    /**
     * Changes only by merging or removing keys; nothing clears it, so the built-in entry stays
     * unless a deletion names its key.
     */
    private Map<String, Integer> pluginIdMaps;

    private static class SingletonHolder {
        private static final QAPBlockListener sInstance = new QAPBlockListener();
    }

    public static QAPBlockListener getInstance() {
        return QAPBlockListener.SingletonHolder.sInstance;
    }

    private QAPBlockListener() {
        pluginIdMaps = new HashMap<>();

        pluginIdMaps.put("24593443", 11443);
    }


    @Override
    public boolean isMyConfig(String key) {
        return TextUtils.equals(key, "qap.config.block");
    }

    @Override
    public void onConfigLoaded(long userId) {
        onConfigChange(userId);
    }

    /**
     * Merging overwrites existing keys and never drops keys absent from the new config; for
     * config_value [{"a":1},{"b":2}], keys a and b map to 1 and 2.
     */
    @Override
    public void onConfigChange(long userId) {
        WormholeConfigManager manager = WormholeConfigManager.getInstance();
        JSONArray values = getConfigValue(manager.getWormHoleConfigByBiztype(userId, "qap.config.block"));
        if (values == null) {
            return;
        }

        int len = values.size();
        for (int i = 0; i < len; ++i) {
            JSONObject keyJson = values.getJSONObject(i);
            Set<String> keys = keyJson.keySet();
            for (String key : keys) {
                pluginIdMaps.put(key, keyJson.getInteger(key));
            }
        }
    }

    /**
     * Returns the config_value of the first entry whose appkey matches this app's APP_KEY, or null
     * when none does.
     */
    private JSONArray getConfigValue(JSONArray value) {
        if (value == null) {
            return null;
        }
        int len = value.size();
        for (int i = 0; i < len; i++) {
            JSONObject configJson = value.getJSONObject(i);
            if (TextUtils.equals(configJson.getString("appkey"), ConfigManager.getInstance().getString("APP_KEY"))) {
                return configJson.getJSONArray("config_value");
            }
        }

        return null;
    }

    /**
     * Works on the deleted value passed in, not on the manager's current config, and removes only
     * the keys listed under the matching appkey.
     */
    @Override
    public void onConfigDelete(long userId, JSONArray value) {
        if (value == null || value.isEmpty()) {
            return;
        }

        JSONArray configValues = getConfigValue(value);
        if (configValues == null) {
            return;
        }

        int len = configValues.size();
        for (int i = 0; i < len; ++i) {
            JSONObject keyJson = configValues.getJSONObject(i);
            Set<String> keys = keyJson.keySet();
            for (String key : keys) {
                pluginIdMaps.remove(key);
            }
        }
    }

    public Integer getPluginId(String key) {
        return pluginIdMaps.get(key);
    }

}
