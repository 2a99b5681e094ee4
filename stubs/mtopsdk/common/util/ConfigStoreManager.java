/*
 * Stand-in for the API gateway SDK's settings store (mtopsdk): keeps items in SharedPreferences,
 * one file per store name, keys made of a prefix and an item name.
 */
package mtopsdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ConfigStoreManager {
    private static final ConfigStoreManager INSTANCE = new ConfigStoreManager();

    public static ConfigStoreManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context, String store) {
        if (context == null || store == null) {
            return null;
        }
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public boolean saveConfigItem(Context context, String store, String prefix, String key, String value) {
        SharedPreferences sp = prefs(context, store);
        if (sp == null || key == null) {
            return false;
        }
        sp.edit().putString((prefix == null ? "" : prefix) + key, value).apply();
        return true;
    }

    public boolean storeConfigItem(Context context, String store, String prefix, String key, String value) {
        return saveConfigItem(context, store, prefix, key, value);
    }

    public String getConfigItem(Context context, String store, String prefix, String key) {
        SharedPreferences sp = prefs(context, store);
        if (sp == null || key == null) {
            return null;
        }
        return sp.getString((prefix == null ? "" : prefix) + key, null);
    }

    /** Items whose key starts with the prefix, keyed by the rest of the key. */
    public Map<String, String> getAllConfigItemsByPrefix(Context context, String store, String prefix) {
        SharedPreferences sp = prefs(context, store);
        Map<String, String> items = new HashMap<>();
        if (sp == null) {
            return items;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (e.getKey().startsWith(p) && e.getValue() instanceof String) {
                items.put(e.getKey().substring(p.length()), (String) e.getValue());
            }
        }
        return items;
    }
}
