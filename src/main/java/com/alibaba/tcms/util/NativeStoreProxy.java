/*
 * Static key-value helpers that pass long and string values to PersistManager, using the
 * application context in SysUtil.sApp, so that context must be set before any call. A write under
 * the key "key_lastips" goes to the current environment's saved IP list instead of the persistent
 * store. An empty value for that key is dropped.
 */
package com.alibaba.tcms.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.env.EnvManager;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.SysUtil;

/**
 * Tcms原生的KV存储实现.
 */
public class NativeStoreProxy {

    public static final String TAG = "NativeStoreProxy";

    /**
     * 写入一个KV对
     * 
     * @param key
     *            Key值
     * @param value
     *            Long型值
     */
    public static void putInt64(String key, Long value) {
        PersistManager.getInstance().putLong(SysUtil.sApp, key, value);
    }

    /**
     * 获得一个Long型数据
     * 
     * @param key
     *            Key值
     * @param defValue
     *            默认值
     * @return Long型值
     */
    public static long getInt64(String key, Long defValue) {
        return PersistManager.getInstance().getLong(SysUtil.sApp, key, defValue);
    }

    /**
     * 写入String型数据 KV对.
     * 
     * 特殊处理: 单独对于 "key_lastips"这个值, 进行额外处理
     */
    public static void putString(String key, String value) {
        // Debug builds log every key and value written, including the IP list.
        if (SysUtil.isDebug()) {
            Log.d("TCMS." + TAG, "putString----------------->key: " + key + ", value: " + value);
        }
        if ("key_lastips".equals(key)) {
            // 将 IPList 进行持久化.
            if (!TextUtils.isEmpty(value)) {
                EnvManager.getInstance().getEnv(SysUtil.sApp)
                        .saveIpList(SysUtil.sApp, value);
                if (SysUtil.isDebug()) {
                    Log.d("TCMS." + TAG, "saveIpList----------------->ips: " + value);
                }
            }
        } else {
            // Every key except the IP-list key is stored directly under the same application
            // context that getString reads from.
            PersistManager.getInstance().putString(SysUtil.sApp, key, value);
        }
    }

    /**
     * 获得一个String型KV.
     * 
     * 默认值为空字符串
     */
    public static String getString(String key) {
        return PersistManager.getInstance().getString(SysUtil.sApp, key, "");
    }

}
