/*
 * Implements the IPersist key-value contract on top of the dynamic data store obtained from a
 * SecurityGuardManager, which holds only strings. Each typed put turns its value into text with
 * the wrapper class's toString. Each typed get reads that string back and parses it, and returns
 * the caller's default when nothing usable is stored.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IPersist;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

public class WsgPersist implements IPersist {
    /**
     * Obtained once in the constructor; every read, write and remove goes through this component.
     */
    private IDynamicDataStoreComponent dynamicDataStoreComponent;
    public WsgPersist(SecurityGuardManager securityGuardManager){
        dynamicDataStoreComponent = securityGuardManager.getDynamicDataStoreComp();
    }
    @Override
    public void putInteger(String key, int val) {
        dynamicDataStoreComponent.putString(key,Integer.toString(val));
    }

    @Override
    public void putFloat(String key, float val) {
        dynamicDataStoreComponent.putString(key,Float.toString(val));
    }

    @Override
    public void putLong(String key, long val) {
        dynamicDataStoreComponent.putString(key,Long.toString(val));
    }

    @Override
    public void putBoolean(String key, boolean val) {
        dynamicDataStoreComponent.putString(key,Boolean.toString(val));
    }

    @Override
    public void putString(String key, String val) {
        dynamicDataStoreComponent.putString(key,val);
    }

    @Override
    public int getInteger(String key, int defaultVal) {
        String value = dynamicDataStoreComponent.getString(key);
        // A null or empty string counts as absent and returns the default. Stored text that is not
        // a valid int, such as "abc", reaches parseInt and throws NumberFormatException.
        if (!TextUtils.isEmpty(value)){
            return Integer.parseInt(value);
        }
        return defaultVal;
    }

    @Override
    public float getFloat(String key, float defaultVal) {
        String value = dynamicDataStoreComponent.getString(key);
        if (!TextUtils.isEmpty(value)){
            return Float.parseFloat(value);
        }
        return defaultVal;
    }

    @Override
    public long getLong(String key, long defaultVal) {
        String value = dynamicDataStoreComponent.getString(key);
        if (!TextUtils.isEmpty(value)){
            return Long.parseLong(value);
        }
        return defaultVal;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultVal) {
        String value = dynamicDataStoreComponent.getString(key);
        // parseBoolean never throws: any text other than "true" (ignoring case), such as "yes",
        // yields false rather than the default.
        if (!TextUtils.isEmpty(value)){
            return Boolean.parseBoolean(value);
        }
        return defaultVal;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = dynamicDataStoreComponent.getString(key);
        // Unlike the typed getters, only null falls back to the default, so a stored empty string
        // is returned as is.
        if (value != null){
            return value;
        }
        return defaultValue;
    }

    @Override
    public void remove(String key) {
        dynamicDataStoreComponent.removeString(key);
    }
}
