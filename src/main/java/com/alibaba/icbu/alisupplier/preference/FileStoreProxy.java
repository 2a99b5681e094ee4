/*
 * Stores and reads string, boolean, int and long values in named SharedPreferences files, opened
 * in multi-process mode through the context from CoreApiImpl. Every accessor resolves its file
 * through loadSP. When loadSP gives null, writers return false, String readers return null and
 * typed readers return their default. The setValue overloads store numbers and booleans as text,
 * which getIntValue and getBooleanValue parse back; commitInt and commitBoolean store native types
 * instead. A key must therefore be read the same way it was written. Every write uses commit,
 * which blocks until the data is written and reports success.
 */
package com.alibaba.icbu.alisupplier.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

@Deprecated
public class FileStoreProxy {

    public static final String TAG_FILESTORE = "file-store";
    public static final String GLOBAL_SP_NAME = "G_FileStoreProxy";

    private FileStoreProxy() {}

    /**
     * 保存一个long类型的值
     *
     * @param key   保存用的key
     * @param value 保存用的value
     */
    @Deprecated
    public static boolean setValue(String key, long value, String spName) {
        // The long is stored as text, e.g. 1500L becomes "1500". getLong cannot read this entry
        // and throws ClassCastException for it.
        return setValue(key, value + "", spName);
    }

    /**
     * 保存一个String类型的值
     *
     * @param key   保存用的key
     * @param value 保存用的value
     */
    @Deprecated
    public static boolean setValue(String key, String value, String spName) {
        return writeData(key, value, spName);
    }

    /**
     * 保存一个boolean类型的值
     *
     * @param key   保存用的key
     * @param value 保存用的value
     */
    @Deprecated
    public static boolean setValue(String key, boolean value, String spName) {
        // true is stored as "true", which getBooleanValue parses back.
        return setValue(key, value + "", spName);
    }

    /**
     * 保存一个int类型的值
     *
     * @param key   保存用的key
     * @param value 保存用的value
     */
    @Deprecated
    public static boolean setValue(String key, int value, String spName) {
        return setValue(key, value + "", spName);
    }

    public static void removeValue(String key, String spName){
        removeData(key, spName);
    }

    /**
     * 这里可以理解为通过key取value，它会判断 <strong>value</strong> 的值文件中是否存在。
     * <br/>如果不存在当 <strong>value</strong> 为null处理。
     *
     * @param key 保存用的key
     * @return value 对应key，保存的值
     */
    @Deprecated
    public static String getValue(String key, String spName) {
        String value = readData(key, spName);
        // A missing key and a stored empty string both come back as null, so callers cannot tell
        // them apart.
        if (TextUtils.isEmpty(value)) {
            LogUtil.d(TAG_FILESTORE,
                    "FileStoreIO#getValueByKey(key1)#key=" + key + " : value is null");
            return null;
        }
        return value;
    }

    /**
     * 这里可以理解为通过key取value，它会判断 <strong>value</strong> 的值文件中是否存在。
     * <br/>如果不存在当 <strong>value</strong> 为null处理。
     *
     * @param key      保存用的key
     * @param defValue 需要查询的value，如果不存在，返回的默认值。
     * @return value 对应key，保存的值
     */
    @Deprecated
    public static String getValue(String key, String defValue, String spName) {
        String value = readData(key, defValue, spName);
        // A null or empty defValue also ends up as null. A non-empty defValue is returned only
        // when the file opened and the key is absent.
        if (TextUtils.isEmpty(value)) {
            LogUtil.d(TAG_FILESTORE,
                    "FileStoreIO#getValueByKey(key1)#key=" + key + " : value is null");
            return null;
        }
        return value;
    }

    /**
     * 取值String
     *
     * @param key 保存用的key
     */
    public static String getString(String key, String spName) {
        return getValue(key, spName);
    }

    /**
     * 取值int
     *
     * @param key          保存用的key
     * @param defaultValue 默认值
     * @return value 对应key，保存的值
     */
    @Deprecated
    public static int getIntValue(String key, String spName, int defaultValue) {
        try {
            String value = getValue(key, spName);
            if (StringUtils.isEmpty(value)) {
                return defaultValue;
            }
            // Non-numeric or out-of-range text, e.g. "3000000000", makes parseInt throw
            // NumberFormatException. The catch below then returns defaultValue. A key written with
            // commitInt makes getString throw ClassCastException instead, which is also caught, so
            // defaultValue is returned as well.
            int x = Integer.parseInt(value);
            return x;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 取值boolean
     *
     * @param key          保存用的key
     * @param defaultValue 默认值
     * @return value 对应key，保存的值
     */
    @Deprecated
    public static boolean getBooleanValue(String key, String spName, boolean defaultValue) {
        try {
            String value = getValue(key, spName);
            if (StringUtils.isEmpty(value)) {
                return defaultValue;
            }
            // parseBoolean never throws: any text other than "true", ignoring case, gives false,
            // e.g. "1" gives false.
            boolean x = Boolean.parseBoolean(value);
            return x;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 把值存储在文件中
     *
     * @param key   保存用的key
     * @param value 保存的值
     * @return 保存成功？
     */
    public static final boolean writeData(String key, String value, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            // A null value works like remove, so committing a null clears the key. commit returns
            // false if the write did not reach storage.
            return sp.edit().putString(key, value).commit();
        }
        return false;
    }

    /**
     * 从文件中读取值
     *
     * @param key 保存用的key
     * @return 根据key读取的值
     */
    public static final String readData(String key, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            return sp.getString(key, null);
        }
        return null;
    }

    /**
     * 从文件中读取值
     *
     * @param key      保存用的key
     * @param defValue 读取不到key时作为返回值
     * @return 根据key读取的值
     */
    public static final String readData(String key, String defValue, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            return sp.getString(key, defValue);
        }
        // When the file is unavailable, this returns null rather than defValue.
        return null;
    }

    /**
     * 删除key 对应的data
     */
    public static final void removeData(String key, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            // The result of commit is dropped, so callers cannot see a failed removal.
            sp.edit().remove(key).commit();
        }
    }

    /**
     * 得到存储用的文件
     */
    public static final SharedPreferences loadSP(String spName) {
        // A null or empty name gives null, which every caller treats as "no storage".
        if (TextUtils.isEmpty(spName)) {
            return null;
        }

        try {
            // MODE_MULTI_PROCESS makes each call re-check the file for changes made by other
            // processes. Any exception here, including one from a null context, is logged and
            // turned into null.
            SharedPreferences sp = CoreApiImpl.getInstance().getContext().getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
            return sp;
        } catch (Exception e) {
            LogUtil.e("FileCacheSP", e.getMessage());
            return null;
        }
    }


    /**
     * 删除文件
     */
    public static final void remove(String filename){
        // Builds the path from a fixed shared_prefs directory plus filename and ".xml". The
        // boolean returned by delete is ignored.
        File file = new File("data/data/com.taobao.daldafen/shared_prefs", filename+".xml");
        if(file.exists()){
            file.delete();
        }
    }

    public static boolean commitString(String key, String value, String spName) {
        return writeData(key, value, spName);
    }

    public static String getString(String key, String def, String spName) {
        return getValue(key, def, spName);
    }

    /**
     * 提交Boolean值
     */
    public static boolean commitBoolean(String key, boolean value, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            // The value is stored as a native boolean. getBoolean can read it, but getBooleanValue
            // reaches getString, which throws ClassCastException; that is caught and the default
            // is returned.
            return sp.edit().putBoolean(key, value).commit();
        }
        return false;
    }

    /**
     * 获取Boolean值
     */
    public static boolean getBoolean(String key, boolean def, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            return sp.getBoolean(key, def);
        }
        return def;
    }

    /**
     * 提交整型值
     */
    public static boolean commitInt(String key, int value, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            // The value is stored as a native int, readable with getInt. Through getIntValue it
            // yields defaultValue, because the string read fails.
            return sp.edit().putInt(key, value).commit();
        }
        return false;
    }

    /**
     * 获取整型值
     */
    public static int getInt(String key, int def, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            return sp.getInt(key, def);
        }
        return def;
    }

    /**
     * 获取long类型值
     */
    public static long getLong(String key, long def, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null) {
            return sp.getLong(key, def);
        }
        return def;
    }

    /**
     * 判断特定文件，是否存在某一个key。
     */
    public static boolean contains(String spName, String key) {
        SharedPreferences sp = loadSP(spName);
        // Reports whether the key is present regardless of its type, and false when the file
        // cannot be opened.
        return sp != null && sp.contains(key);
    }

    /**
     * All entries go into one editor and one commit, so they are written together. A null map or
     * an unavailable file writes nothing, and commit's result is not returned.
     */
    public static void setValueByTransaction(Map<String, String> values, String spName) {
        SharedPreferences sp = loadSP(spName);
        if (sp != null && values != null) {
            SharedPreferences.Editor editor = sp.edit();
            Set<Map.Entry<String, String>> set = values.entrySet();
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                editor.putString(key, value);
            }
            editor.commit();
        }
    }

}
