/*
 * Keeps a static, process-wide map from scene id to business type. The map is created lazily, and
 * only on the first put whose bizType is non-empty.
 */
package com.alibaba.icbu.alisupplier.api.im;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ImScene {
    /**
     * Stays null until the first non-empty put; getSceneCache handles the null.
     */
    private static Map<String, String> sSceneCache;

    /**
     * 本地会话场景
     */
    public interface BizType {
        String ATM = "atm"; // atm 大图+会话list
        String INQUIRY = "inquiry"; // 大图+询盘+会话list
    }

    /**
     * 存储场景 方便场景切换，清除缓存
     *
     * @param sceneId
     * @param bizType
     */
    public static void putSceneCache(String sceneId, String bizType) {
        // Once the map exists, any value is stored, even null or "": put("s1", "") then get("s1")
        // gives "".
        if (sSceneCache != null) {
            sSceneCache.put(sceneId, bizType);
        } else if (!TextUtils.isEmpty(bizType)) {
            if (sSceneCache == null) {
                sSceneCache = new HashMap<>();
            }
            sSceneCache.put(sceneId, bizType);
        }
    }

    /**
     * Returns null both when nothing was ever cached and when the id has no entry.
     */
    public static String getSceneCache(String sceneId) {
        return sSceneCache == null ? null : sSceneCache.get(sceneId);
    }
}
