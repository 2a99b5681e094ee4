/*
 * Keeps a per-scene list of recommended templates in an AVFS file cache, stored as one JSON array
 * string under the scene id. The private constructor, run once through the lazy Holder singleton,
 * opens the module cache and its file cache; if that fails the file cache stays null, so
 * getTemplates returns an empty list and saves and clears do nothing. saveTemplates reads the
 * stored list through getTemplates, merges the new items by name, orders them by cache timestamp
 * and keeps only the newest ones before writing back. Errors are logged, never thrown to callers.
 */
package com.alibaba.intl.android.lordaeron.service.tool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.intl.android.lordaeron.model.RecommendTemplatePreloadModel;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐模板 cache 服务
 */
public class RecommendTemplateCacheService {
    private static final String TAG = "RecommendTemplateCache";

    private static final String CACHE_NAME_Template = "recommend_template_cache_Template";

    /**
     * Cap per scene; saveTemplates drops the oldest entries beyond it.
     */
    private static final int MAX_TEMPLATE_SIZE_PER_SCENE = 20;

    public static final class Holder {
        /**
         * Built when Holder is first initialized, which happens on the first getInstance call;
         * class initialization makes this run once even across threads.
         */
        static final RecommendTemplateCacheService INSTANCE = new RecommendTemplateCacheService();

        private Holder() {}
    }

    @Nullable
    private AVFSCache mTemplateCache = null;

    @Nullable
    private IAVFSCache mTemplateFileCache = null;

    public void clear() {
        try {
            if (mTemplateFileCache != null) {
                // Removes the entries of every scene in this module cache, not just one scene.
                mTemplateFileCache.removeAllObject();
            }
        } catch (Exception e) {
            Log.e(TAG, "clear mTemplateFileCache error", e);
        }
    }

    @NonNull
    public List<RecommendTemplatePreloadModel> getTemplates(@Nullable String sceneId) {
        List<RecommendTemplatePreloadModel> templateList = new ArrayList<>();
        if (sceneId == null) {
            return templateList;
        }

        if (mTemplateFileCache != null) {
            try {
                // A stored entry that fails to parse is caught below, so the caller gets whatever
                // was collected before the failure.
                JSONArray jsonArray = JSON.parseArray(mTemplateFileCache.objectForKey(sceneId, String.class));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); ++i) {
                        RecommendTemplatePreloadModel template = jsonArray.getObject(i, RecommendTemplatePreloadModel.class);
                        // Items lacking a name or template are skipped, so callers and
                        // saveTemplates only ever see complete templates.
                        if (template != null && template.name != null&& template.template != null) {
                            templateList.add(template);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, String.format("getTemplates %s error", sceneId), e);
            }
        }
        return templateList;
    }

    public void saveTemplates(@Nullable String sceneId, @Nullable List<RecommendTemplatePreloadModel> templateList) {
        if (sceneId == null || templateList == null) {
            return;
        }

        if (mTemplateFileCache != null) {
            try {
                // 当前时间
                long currentTimestamp = System.currentTimeMillis();
                // 原有模板列表
                List<RecommendTemplatePreloadModel> originTemplateList = getTemplates(sceneId);
                // Keyed by name, so a new item with an existing name replaces the stored one
                // instead of adding a duplicate.
                Map<String, RecommendTemplatePreloadModel> templateMap = new HashMap<>();
                for (RecommendTemplatePreloadModel item : originTemplateList) {
                    if (item != null && item.name != null && item.template != null) {
                        templateMap.put(item.name, item);
                    }
                }
                for (int i = 0; i < templateList.size(); ++i) {
                    RecommendTemplatePreloadModel item = templateList.get(i);
                    // Example: with a current time of 1000, three incoming items get stamps 1000,
                    // 1001 and 1002, so after sorting they keep their given order and follow older
                    // stored items.
                    if (item != null && item.name != null && item.template != null) {
                        // item 的时间戳由当前时间戳加上索引构成，保证其按照原始先后顺序排列
                        item.cacheTimestamp = currentTimestamp + i;
                        // 原有模板列表里已包含 item 的话则覆盖，不包含则添加
                        templateMap.put(item.name, item);
                    }
                }
                List<RecommendTemplatePreloadModel> newTemplateList = new ArrayList<>(templateMap.values());
                // 时间戳升序，无时间戳的排在最前
                newTemplateList.sort((item1, item2) -> {
                    // Items without a timestamp sort first, so they are the first removed when the
                    // list is trimmed.
                    if (item1.cacheTimestamp == null && item2.cacheTimestamp == null) {
                        return 0;
                    }
                    if (item1.cacheTimestamp == null) {
                        return -1;
                    }
                    if (item2.cacheTimestamp == null) {
                        return 1;
                    }
                    return item1.cacheTimestamp.compareTo(item2.cacheTimestamp);
                });
                // 限制最多的模板数量，移除最旧的模板
                if (newTemplateList.size() - MAX_TEMPLATE_SIZE_PER_SCENE > 0) {
                    // Clearing the subList view removes those items from the backing list; e.g. 25
                    // items clears indices 0 to 4, leaving the 20 newest.
                    newTemplateList.subList(0, newTemplateList.size() - MAX_TEMPLATE_SIZE_PER_SCENE).clear();
                }
                String jsonString = JSON.toJSONString(newTemplateList);
                // Replaces the whole stored list for this scene with the merged, trimmed one.
                mTemplateFileCache.setObjectForKey(sceneId, jsonString);
            } catch (Exception e) {
                Log.e(TAG, String.format("saveTemplates %s error", sceneId), e);
            }
        }
    }

    private RecommendTemplateCacheService() {
        try {
            mTemplateCache = AVFSCacheManager.getInstance().cacheForModule(CACHE_NAME_Template);
            if (mTemplateCache != null) {
                // Applies a default-built config before the file cache is taken from the module
                // cache.
                mTemplateCache.moduleConfig(AVFSCacheConfig.newBuilder().build());
                mTemplateFileCache = mTemplateCache.getFileCache();
            }
        } catch (Exception e) {
            // On failure the file cache stays null and the service behaves as empty.
            Log.e(TAG, "init error", e);
        }
    }

    public static RecommendTemplateCacheService getInstance() {
        return Holder.INSTANCE;
    }
}
