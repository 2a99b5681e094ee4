package android.alibaba.support.security;

/**
 * Key-value store of the security module for small values that must persist safely.
 */
public interface IPersist {

    void putInteger(String key, int val);

    void putFloat(String key, float val);

    void putLong(String key, long val);

    void putBoolean(String key, boolean val);

    void putString(String key, String val);

    int getInteger(String key, int defaultVal);

    float getFloat(String key, float defaultVal);

    long getLong(String key, long defaultVal);

    boolean getBoolean(String key, boolean defaultVal);

    String getString(String key, String defaultValue);

    void remove(String key);
}
