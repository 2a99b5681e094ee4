/*
 * Key-value interface for per-user booleans, ints and strings; in the implementations here the
 * one-argument getters default to false, 0 and "", and saveValues writes a map of entries in one
 * call.
 */
package com.alibaba.icbu.app.seller.user;

import java.util.Map;

/**
 * class                 UserStore
 * description           用户存储的抽象，为Key模式兼容多种底层Store的实现
 */
public interface UserStore {
    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean default_value);

    void saveBoolean(String key, boolean v);

    int getInt(String key);

    int getInt(String key, int default_value);

    void saveInt(String key, int v);

    String getString(String key);

    String getString(String key, String default_value);

    void saveString(String key, String v);

    void saveValues(Map<String, Object> values);

    void removeValue(String key);
}
