/*
 * Gives each user their own preferences file through FileStoreProxy, named "U_" + id + "_", so
 * user 42 maps to "U_42_". Objects are stored in that file as fastjson strings and parsed back
 * into a given class.
 */
package com.alibaba.icbu.alisupplier.preference;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

/**
 * 给preference添加一些工具类。便于使用。
 * 注意，该类仅可以存放非保密的信息。
 */
public class FileStoreUtils {

    public static final String USER_PREF_FILE_NAME = "U_";

    public static String getSpName(long userId) {
        return USER_PREF_FILE_NAME + userId + "_";
    }

    public static String getSpName(String userId) {
        // A null id is concatenated as text, giving "U_null_".
        return USER_PREF_FILE_NAME + userId + "_";
    }

    /**
     * 保存对象
     */
    private static boolean commitObject(String spName, String key, Object object) {
        // A null object passes null to putString, which removes the key.
        String value = object != null ? JSON.toJSONString(object) : null;
        return FileStoreProxy.commitString(key, value, spName);
    }

    public static boolean commitObject(String key, Object object, long userId) {
        return commitObject(getSpName(userId), key, object);
    }

    /**
     * 读取对象
     */
    private static <T> T getObject(String spName, String key, Class<T> clazz) {
        String json = FileStoreProxy.getString(key, null, spName);
        // A blank string and unparseable JSON both return null, so a missing object and a corrupt
        // one look the same to callers.
        if (StringUtils.isBlank(json)) {
            return null;
        }

        try {
            T bean = JSON.parseObject(json, clazz);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T getObject(String key, Class<T> clazz, long userId) {
        return getObject(getSpName(userId), key, clazz);
    }

    public static <T> T getObject(String key, Class<T> clazz, String userId) {
        return getObject(getSpName(userId), key, clazz);
    }

    public static boolean commitString(String key, String value, String userId) {
        return FileStoreProxy.commitString(key, value, getSpName(userId));
    }

    public static String getString(String key, String def, String userId) {
        return FileStoreProxy.getString(key, def, getSpName(userId));
    }
}
