/*
 * Holds the conversation-list entry models for the whole process in one shared instance, keyed by
 * conversation identity, and mirrors them into a private SharedPreferences file as one JSON string
 * per key. The constructor loads that file, so the in-memory map starts from the last persisted
 * snapshot. set() then replaces the map with fresh SDK data and rewrites the file to match. The
 * volatile map reference is swapped as a whole, never edited in place, so readers see either the
 * old or the new map. The same file also keeps a mark-unread time as a long, which loading and
 * pruning skip.
 */
package com.taobao.daldafen.icbu.im.conversation.list.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * IM 会话列表入口数据缓存：
 * 1. 一方面是和 IM SDK 交互时，map 类型方便使用
 * 2. 一方面是本地缓存尽可能充当"镜像"数据源的角色
 */
class ModelCaches {
    private static final String TAG = "IcbuImModule";
    //缓存会话模型，key 为会话的 identity
    private volatile Map<String, Entity> mModelCache = Collections.emptyMap(); //内存缓存对象
    /**
     * Field initialisers run before the constructor body, so this exists when the constructor
     * loads from it; as an inner class it writes straight into mModelCache.
     */
    private SpCache mSpCache = new SpCache();

    /**
     * The holder class is loaded on the first call, and class loading guarantees that a single
     * instance is created, without explicit locking.
     */
    static ModelCaches getInstance() {
        return InstanceHolder.S;
    }

    private static class InstanceHolder {
        private static final ModelCaches S = new ModelCaches();
    }

    /**
     * Reads the preferences file on first use, so the first getInstance call carries the disk
     * load.
     */
    private ModelCaches() {
        mSpCache.loadFromFile();
    }

    void setMarkUnreadTime(long value) {
        mSpCache.setMarkUnread(value);
    }

    /**
     * Returns Integer.MIN_VALUE when no time was ever stored, so callers can tell "never set"
     * apart from real times.
     */
    long getMarkUnreadTime() {
        return mSpCache.getMarkUnread();
    }

    Entity getModel(String key) {
        return mModelCache.get(key);
    }

    /**
     * A view of the map current at call time; a later set() swaps in a new map, and this
     * collection stays tied to the old one.
     */
    Collection<Entity> getModels() {
        return mModelCache.values();
    }

    /**
     * Re-keys the SDK map by getIdentity(); if two update models share an identity, the entry
     * iterated later wins.
     */
    void set(Map<YWCustomConversationUpdateModel, Entity> data) {
        LogUtil.d(TAG, "updating ModelCaches ...");
        Map<String, Entity> source = genEmptyMap();
        if (data != null && data.size() > 0) {
            for (Map.Entry<YWCustomConversationUpdateModel, Entity> e : data.entrySet()) {
                source.put(e.getKey().getIdentity(), e.getValue());
            }
        }
        // Only a non-empty result replaces the cache, so a null or empty update keeps the previous
        // models, including those loaded from the file.
        if (source.size() > 0) {
            mModelCache = source;
        }

        if (mModelCache == null) {
            mModelCache = source;
        }
        // Persists whichever map is now current, even when it was left unchanged, so the file is
        // rewritten on every call.
        mSpCache.applyToFile();
    }

    /**
     * Wipes the file, including the mark-unread time, but leaves the in-memory map as it is.
     */
    void clear() {
        mSpCache.clear();
    }

    /**
     * ArrayMap keeps small maps compact; each call returns a new map, so published maps are never
     * shared or reused.
     */
    private static Map<String, Entity> genEmptyMap() {
        return new ArrayMap<>();
    }

    /**
     * 保存后是JSON格式，加载后反序列化为Entity
     * */
    private class SpCache {
        private static final String NAME = "icbu_im_entries";
        private static final String KEY_MARK_UNREAD = "mark_unread";
        private final SharedPreferences mSp;

        SpCache() {
            this.mSp = AppContext.getInstance().getContext()
                    .getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }

        /**
         * First removes stored keys that are no longer in memory (except the mark-unread key),
         * then writes every current entity as JSON, all through one editor committed with a single
         * asynchronous apply.
         */
        void applyToFile() {
            SharedPreferences.Editor editor = mSp.edit();
            for (String key : mSp.getAll().keySet()) {
                if (!KEY_MARK_UNREAD.equals(key) && !mModelCache.containsKey(key)) {
                    editor.remove(key);
                }
            }
            for (Map.Entry<String, Entity> entry : mModelCache.entrySet()) {
                //序列化key-value到SharedPreferences
                String jsonStr = JSON.toJSONString(entry.getValue());
                if (!TextUtils.isEmpty(jsonStr)) {
                    editor.putString(entry.getKey(), jsonStr);
                }
            }
            editor.apply();
        }

        void setMarkUnread(long value) {
            mSp.edit().putLong(KEY_MARK_UNREAD, value).apply();
        }

        long getMarkUnread() {
            // The same Integer.MIN_VALUE sentinel applies when the key is absent.
            return mSp.getLong(KEY_MARK_UNREAD, Integer.MIN_VALUE);
        }

        /**
         * Skips the mark-unread key and any non-string value, and drops entries that parse to
         * null; the cache is replaced only if at least one entity was recovered.
         */
        void loadFromFile() {
            Map<String, Entity> data = genEmptyMap();
            Map<String, ?> all = mSp.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object rawValue = entry.getValue();

                //存储的value统一是String
                if (KEY_MARK_UNREAD.equals(key) || !(rawValue instanceof String)) {
                    continue;
                }

                //反序列化String到Object
                Entity entity = JSON.parseObject((String) rawValue, Entity.class);
                if (entity != null) {
                    //key-value 解析成功
                    data.put(entry.getKey(), entity);
                }
            }
            if (data.size() > 0) {
                mModelCache = data;
            }
        }

        void clear() {
            mSp.edit()
                    .clear()
                    .apply();
        }
    }

}
