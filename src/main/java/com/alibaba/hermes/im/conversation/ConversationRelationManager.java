/*
 * Keeps three kinds of per-conversation data in two levels: recommended actions, trade process and
 * contact device info. Each kind has its own 20-entry LruCache in memory and rows of JSON in the
 * _conversation_relation_data table. Every entry gets a string key made of a fixed prefix plus
 * ids, and that same key serves as the cache key and as the _conversation_id column value. Saves
 * stamp an expiry 30 days ahead, write memory at once and queue the DB write; clears remove from
 * memory and queue a DB delete. Combined getters try memory, then fall back to a DB read on the
 * caller's thread without copying the hit back into memory.
 */
package com.alibaba.hermes.im.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import com.alibaba.hermes.im.sdk.pojo.RecommendActions;
import com.alibaba.hermes.im.sdk.pojo.TradeProcess;
import android.alibaba.im.common.cache.DbCacheInterface;
import com.alibaba.intl.android.network.util.JsonMapper;

/**
 * 会话关系数据管理（用于管理会话关系相关数据）
 * memory -> db
 */
public class ConversationRelationManager {
    /**
     * Bound to the prefixed key; LIMIT 1 means only the first matching row's JSON is read.
     */
    private static final String SQL_QUERY_CONV = "select _relation_data FROM _conversation_relation_data WHERE _conversation_id =? LIMIT 1";

    /**
     * 30 days in milliseconds: 30*24*60*60*1000 = 2,592,000,000, which is larger than
     * Integer.MAX_VALUE, so the 30L literal keeps the product in long arithmetic. This class only
     * writes it into expiredTime; readers such as LoadContactsUserDeviceInfoFlow compare it
     * against the clock.
     */
    private static final long EXPIRED_INTERVAL = 30L * 24 * 60 * 60 * 1000;
    /**
     * Recommended-action keys include both ids, so ids A and B give recommendActions_A_B. The
     * other two prefixes take only the target id, so those entries do not depend on the logged-in
     * account.
     */
    private static final String RECOMMEND_ACTIONS_PREFIX = "recommendActions_";

    private static final String TRADE_PROCESS_PREFIX = "tradeProcess_";
    private static final String LAST_AI_QUESTION_PREFIX = "lastAIQuestion_";
    private static final String USER_DEVICE_INFO_PREFIX = "userDeviceInfo_";
    /**
     * With the default sizeOf, android.util.LruCache counts entries, so each cache holds at most
     * 20 items and evicts the least recently used; an evicted entry can still be read back from
     * the DB.
     */
    private final LruCache<String, RecommendActions> mRecommendActionsCache = new LruCache<>(20);
    private final LruCache<String, TradeProcess> mTradeProcessCache = new LruCache<>(20);

    private final LruCache<String, ContactUserDeviceInfo> mUserDeviceInfoCache = new LruCache<>(20);

    /**
     * Holder idiom: INSTANCE is built when Singleton is first initialised, on the first
     * getInstance call, and JVM class initialisation runs that once even across threads.
     */
    public static final class Singleton {
        private static final ConversationRelationManager INSTANCE = new ConversationRelationManager();

        private Singleton() {
        }
    }

    public static ConversationRelationManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Fire-and-forget delete on the database queue; exceptions are swallowed, so callers get no
     * signal of failure, and the row is still readable until the task runs.
     */
    private void clearConversationRelationFromDBAsync(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Async.on(() -> {
            try {
                DbCacheInterface.getInstance().delete("_conversation_relation_data", "_conversation_id=?", new String[]{key});
            } catch (Exception ignore) {
            }
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Runs the query on the calling thread. It returns null for an empty key, for no row or for
     * any query error; try-with-resources closes the cursor on every path.
     */
    private String getConversationDataFromDB(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String data = null;
        try (Cursor cursor = DbCacheInterface.getInstance().query(SQL_QUERY_CONV, new String[] {key})) {
            if (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * An empty key, a missing row, an empty string or a parse failure (caught as Throwable) all
     * give null, so callers cannot tell an absent entry from an unreadable one.
     */
    private <T> T getObjectFromDB(String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String conversationData = getConversationDataFromDB(key);
        if (TextUtils.isEmpty(conversationData)) {
            return null;
        }

        try {
            return JsonMapper.json2pojo(conversationData, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Serialises object to JSON on the database queue and saves it in the row whose
     * _conversation_id equals key. An empty key or a null object is ignored without notice, and
     * errors are only printed.
     */
    private void saveConversationRelationToDBAsync(String key, Object object) {
        if (TextUtils.isEmpty(key) || object == null) {
            return;
        }
        Async.on(() -> {
            ContentValues values = new ContentValues();
            try {
                values.put("_conversation_id", key);
                values.put("_relation_data", JsonMapper.getJsonString(object));

                DbCacheInterface.getInstance().save(
                        "_conversation_relation_data",
                        values,
                        "_conversation_id=?",
                        new String[]{key},
                        true
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Memory is cleared at once while the DB delete is only queued, so a getRecommendActions call
     * in between can still return the old value from the DB.
     */
    public void clearRecommendActions(String loginAliId, String targetAliId) {
        if (TextUtils.isEmpty(loginAliId) || TextUtils.isEmpty(targetAliId)) {
            return;
        }
        mRecommendActionsCache.remove(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId);
        clearConversationRelationFromDBAsync(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId);
    }

    public void clearTradeProcess(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        mTradeProcessCache.remove(TRADE_PROCESS_PREFIX + targetAliId);
        clearConversationRelationFromDBAsync(TRADE_PROCESS_PREFIX + targetAliId);
    }

    public void clearUserDeviceInfo(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        mUserDeviceInfoCache.remove(USER_DEVICE_INFO_PREFIX + targetAliId);
        clearConversationRelationFromDBAsync(USER_DEVICE_INFO_PREFIX + targetAliId);
    }

    @Nullable
    public RecommendActions getRecommendActions(String loginAliId, String targetAliId) {
        if (TextUtils.isEmpty(loginAliId) || TextUtils.isEmpty(targetAliId)) {
            return null;
        }

        // A DB hit is returned but not put into the memory cache, so later calls miss memory again
        // until one of the save methods runs.
        RecommendActions recommendActionsFromMemory = getRecommendActionsFromMemory(loginAliId, targetAliId);
        if (recommendActionsFromMemory == null) {
            recommendActionsFromMemory = getObjectFromDB(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId, RecommendActions.class);
        }
        return recommendActionsFromMemory;
    }

    /**
     * Reads the DB synchronously and skips memory; expiredTime is not checked, so the result may
     * already be expired.
     */
    @Nullable
    public RecommendActions getRecommendActionsFromDb(String loginAliId, String targetAliId) {
        if (TextUtils.isEmpty(loginAliId) || TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        return getObjectFromDB(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId, RecommendActions.class);
    }

    @Nullable
    public RecommendActions getRecommendActionsFromMemory(String loginAliId, String targetAliId) {
        if (TextUtils.isEmpty(loginAliId) || TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        return mRecommendActionsCache.get(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId);
    }

    /**
     * Same memory-then-DB lookup as getRecommendActions, keyed only by the target id, as in
     * tradeProcess_ plus that id.
     */
    @Nullable
    public TradeProcess getTradeProcess(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        TradeProcess tradeProcessFromMemory = getTradeProcessFromMemory(targetAliId);
        if (tradeProcessFromMemory == null) {
            tradeProcessFromMemory = getObjectFromDB(TRADE_PROCESS_PREFIX + targetAliId, TradeProcess.class);
        }
        return tradeProcessFromMemory;
    }

    @Nullable
    public TradeProcess getTradeProcessFromDB(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        return getObjectFromDB(TRADE_PROCESS_PREFIX + targetAliId, TradeProcess.class);
    }

    @Nullable
    public TradeProcess getTradeProcessFromMemory(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        return mTradeProcessCache.get(TRADE_PROCESS_PREFIX + targetAliId);
    }

    @Nullable
    public ContactUserDeviceInfo getUserDeviceInfo(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        ContactUserDeviceInfo userDeviceInfoFromMemory = getUserDeviceInfoFromMemory(targetAliId);
        if (userDeviceInfoFromMemory == null) {
            userDeviceInfoFromMemory = getUserDeviceInfoFromDB(targetAliId);
        }
        return userDeviceInfoFromMemory;
    }

    @Nullable
    public ContactUserDeviceInfo getUserDeviceInfoFromDB(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        return getObjectFromDB(USER_DEVICE_INFO_PREFIX + targetAliId, ContactUserDeviceInfo.class);
    }

    @Nullable
    public ContactUserDeviceInfo getUserDeviceInfoFromMemory(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return null;
        }
        return mUserDeviceInfoCache.get(USER_DEVICE_INFO_PREFIX + targetAliId);
    }

    /**
     * recommendActions must be non-null, because its expiredTime is written first. The same
     * instance goes into the memory cache, so changing it later changes what
     * getRecommendActionsFromMemory returns.
     */
    public void saveRecommendActions(String loginAliId, String targetAliId, RecommendActions recommendActions) {
        if (TextUtils.isEmpty(loginAliId) || TextUtils.isEmpty(targetAliId)) {
            return;
        }

        recommendActions.expiredTime = System.currentTimeMillis() + EXPIRED_INTERVAL;
        saveRecommendActionsToMemory(loginAliId, targetAliId, recommendActions);
        saveConversationRelationToDBAsync(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId, recommendActions);
    }

    /**
     * Memory only, with no expiry stamp and no DB write; LruCache.put throws on a null value.
     */
    public void saveRecommendActionsToMemory(String loginAliId, String targetAliId, RecommendActions recommendActions) {
        if (TextUtils.isEmpty(loginAliId) || TextUtils.isEmpty(targetAliId)) {
            return;
        }
        mRecommendActionsCache.put(RECOMMEND_ACTIONS_PREFIX + loginAliId + "_" + targetAliId, recommendActions);
    }

    /**
     * tradeProcess must be non-null; the expiry stamp, then a memory write and a queued DB write,
     * as for recommended actions.
     */
    public void saveTradeProcess(String targetAliId, TradeProcess tradeProcess) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        tradeProcess.expiredTime = System.currentTimeMillis() + EXPIRED_INTERVAL;
        saveTradeProcessToMemory(targetAliId, tradeProcess);
        saveConversationRelationToDBAsync(TRADE_PROCESS_PREFIX + targetAliId, tradeProcess);
    }

    public void saveTradeProcessToMemory(String targetAliId, TradeProcess tradeProcess) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        mTradeProcessCache.put(TRADE_PROCESS_PREFIX + targetAliId, tradeProcess);
    }

    /**
     * LoadContactsUserDeviceInfoFlow calls this after a network fetch and passes an empty object
     * instead of null, so the expiredTime write here has an object to set.
     */
    public void saveUserDeviceInfo(String targetAliId, ContactUserDeviceInfo userDeviceInfo) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        userDeviceInfo.expiredTime = System.currentTimeMillis() + EXPIRED_INTERVAL;
        saveUserDeviceInfoToMemory(targetAliId, userDeviceInfo);
        saveConversationRelationToDBAsync(USER_DEVICE_INFO_PREFIX + targetAliId, userDeviceInfo);
    }

    /**
     * The preload flow uses this to move a still-valid DB entry into memory with its stored expiry
     * unchanged.
     */
    public void saveUserDeviceInfoToMemory(String targetAliId, ContactUserDeviceInfo userDeviceInfo) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        mUserDeviceInfoCache.put(USER_DEVICE_INFO_PREFIX + targetAliId, userDeviceInfo);
    }

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private ConversationRelationManager() {
    }
}
