/*
 * Wraps another UserStore and scopes every key to one model by putting the model's tag and an
 * underscore in front of it, so models with different tags can share one backing store without
 * clashing. All reads and writes are otherwise forwarded unchanged.
 */
package com.alibaba.icbu.app.seller.user;

import java.util.HashMap;
import java.util.Map;

/**
 * class                 UserModelStore
 * description           用户Model区块的抽象，标记了前缀的用户区块，供UserDataModel使用
 */
public class UserModelStore implements UserStore {
    private final String keyPrefix;
    private final UserStore userStore;

    /**
     * UserSession builds one of these for each model; a tag of "chat" turns key "draft" into
     * "chat_draft" in the backing store.
     */
    UserModelStore(String tag, UserStore store) {
        keyPrefix = tag + "_";
        this.userStore = store;
    }

    @Override
    public boolean getBoolean(String key) {
        return userStore.getBoolean(getFullKey(key));
    }

    @Override
    public boolean getBoolean(String key, boolean default_value) {
        return userStore.getBoolean(getFullKey(key), default_value);
    }

    @Override
    public void saveBoolean(String key, boolean v) {
        userStore.saveBoolean(getFullKey(key), v);
    }

    @Override
    public int getInt(String key) {
        return userStore.getInt(getFullKey(key));
    }

    @Override
    public int getInt(String key, int default_value) {
        return userStore.getInt(getFullKey(key), default_value);
    }

    @Override
    public void saveInt(String key, int v) {
        userStore.saveInt(getFullKey(key), v);
    }

    @Override
    public String getString(String key) {
        return userStore.getString(getFullKey(key));
    }

    @Override
    public String getString(String key, String default_value) {
        return userStore.getString(getFullKey(key), default_value);
    }

    @Override
    public void saveString(String key, String v) {
        userStore.saveString(getFullKey(key), v);
    }

    @Override
    public void saveValues(Map<String, Object> values) {
        // Copies into a new map with prefixed keys and leaves the caller's map untouched; null
        // values are passed on for the backing store to handle.
        Map<String, Object> saveValues = new HashMap<String, Object>();
        for (String key : values.keySet()) {
            saveValues.put(getFullKey(key), values.get(key));
        }
        userStore.saveValues(saveValues);
    }

    @Override
    public void removeValue(String key) {
        userStore.removeValue(getFullKey(key));
    }

    /**
     * Every method builds its key here, so overriding this changes the key scheme for all of them.
     */
    protected String getFullKey(String key) {
        return keyPrefix + key;
    }
}
