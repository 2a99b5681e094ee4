/*
 * Resolves a login id to an ali id through three tiers: a 1024-entry in-memory LRU cache, the
 * _chat_object_history SQLite table, and a server call. getAliIdByLoginIdWithIOBlock tries them in
 * that order. A DB hit back-fills memory, and a server hit back-fills memory and, asynchronously
 * on the database queue, the DB. saveIdPairToMemCache also writes the reverse cache in
 * AliIdToLoginIdUtil, so both lookup directions see the pair. When every tier fails, the method
 * returns null and sends a monitor event with the error code, message and type.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.api.pojo.IdPojo;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

/**
 * LoginId -> AliId
 * 
 */
public class LoginIdToAliIdUtil {

    private static final String TAG = "ImIdHelper";

    /**
     * Holds at most 1024 login id to ali id pairs and evicts the least recently used first; it is
     * shared process-wide through getMemCache.
     */
    private static final LruCache<String, String> sLRUCache = new LruCache<>(1024);

    /**
     * LIMIT 1 means the query yields at most one row even if several rows share the login id.
     */
    private static final String SQL_ALI_FROM_LOGIN = "SELECT _ali_id FROM _chat_object_history WHERE _login_id =? LIMIT 1";

    /**
     * 从DB中获取LoginId -> AliId
     */
    @Nullable
    @VisibleForTesting
    public static String getAliIdByLoginIdFromDB(final String loginId) {
        String aliId = queryAliIdByLoginId(loginId);
        // Only a non-empty hit refreshes _update_time, and that write runs on the database queue
        // so the caller is not delayed.
        if (!TextUtils.isEmpty(aliId)) { // 查询DB后，更新一次_update_time
            Async.on(() -> {
                updateTimeByLoginId(loginId);
                return null;
            }).fire(Queues.obtainDatabaseQueue());
        }
        return aliId;
    }

    /**
     * 从内存中获取LoginId -> AliId
     */
    @Nullable
    public static String getAliIdByLoginIdFromMemCache(String loginId) {
        if(TextUtils.isEmpty(loginId)) {
            return null;
        }
        return sLRUCache.get(loginId);
    }

    /**
     * 用同步方式获取：LoginId -> AliId
     *
     * 如果没有读到，会启动网络请求，一定会耗时，一般被IO线程调用
     * @return AliId
     */
    @WorkerThread
    @Nullable
    public static String getAliIdByLoginIdWithIOBlock(String loginId, ApiTokenParam tokenParam) {

        if (TextUtils.isEmpty(loginId)) {
            return null;
        }

        // The track source is only used for logging and the failure monitor event.
        TrackFrom trackFrom = tokenParam != null ? tokenParam.getTrackFrom() : null;

        // Query From MEM cache
        String aliId = getAliIdByLoginIdFromMemCache(loginId);
        if(aliId != null){
            if(ImLog.debug())
                ImLog.d(TAG, "从内存缓存获取到AliId. loginId=" + loginId +",aliId=" + aliId + ",trackFrom="+trackFrom);
            return aliId;
        }

        // Query From DB
        aliId = getAliIdByLoginIdFromDB(loginId);
        if (aliId != null) {
            // Later calls for the same login id are answered from memory without touching the DB.
            saveIdPairToMemCache(loginId, aliId); // 用DB记录更新mem cache
            if(ImLog.debug())
                ImLog.d(TAG, "从DB获取到AliId. loginId=" + loginId +",aliId=" + aliId + ",trackFrom="+trackFrom);
            return aliId;
        }

        // With skipServerRequest set, a miss in both local tiers returns null with no network call
        // and no monitor event.
        if(tokenParam != null && tokenParam.isSkipServerRequest())
        {
            return null;
        }

        // Query From Server
        List<IdPojo> result = null;
        String errorCode = null;
        String errorMsg = null;
        String errorType = null;

        // Any exception is caught and only recorded, so a network failure falls through to the
        // failure path below and the method still returns null.
        try {
            result = BizChatUtil.getInstance().getIds(0, loginId, tokenParam);
        } catch (Exception ex1) {
            if(ex1 instanceof MtopException)
            {
                MtopException me = (MtopException)ex1;
                errorCode = me.getErrorCode();
                errorMsg = me.getErrorMsg();
                errorType = "MtopException";

            }else
            {
                errorMsg = ex1.getMessage();
                errorType = "OtherException";
            }
        }

        // Only the first returned entry supplies the ali id; a null entry or empty list leaves
        // aliId null.
        if (result != null && result.size() > 0){
            IdPojo resultIdPojo = result.get(0);
            aliId = resultIdPojo != null ? resultIdPojo.aliId : null;
        }

        // A whitespace-only ali id counts as no result. The DB save receives the whole result
        // list, so every pair the server returned is persisted, not just the first.
        if (aliId != null && aliId.trim().length() != 0) {
            if(ImLog.debug())
                ImLog.d(TAG, "从网络获取到AliId. loginId=" + loginId +",aliId=" + aliId + ",trackFrom="+trackFrom);
            saveIdPairToMemCache(loginId, aliId); // 用服务端结果更新mem cache
            saveAliIdByLoginIdToDBAsync(result); // 用服务端结果异步更新DB
            return aliId;
        }

        if (ImLog.debug())
        {
            ImLog.e(TAG, "getAliIdByLoginId result empty. trackFrom="+trackFrom +",Id=" + loginId);
        }

        // errorType falls back to SuccessButNoResult when the call threw nothing but gave no
        // usable id, which separates empty answers from errors.
        ImUtils.monitorUT("IMLoginIdToAliId", new TrackMap("ids", loginId)
                .addMap(trackFrom)
                .addMap("errorCode",errorCode)
                .addMap("errorMsg",errorMsg)
                .addMap("errorType",errorType != null ? errorType : "SuccessButNoResult")
        );

        return null;
    }

    /**
     * Query with LoginId In DB
     */
    @VisibleForTesting
    public static String queryAliIdByLoginId(String loginId) {
        // An empty login id returns null without opening a cursor.
        if(TextUtils.isEmpty(loginId))
        {
            return null;
        }
        Cursor cursor = null;
        String aliId = null;
        try {
            // 查询DB
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(SQL_ALI_FROM_LOGIN,
                    new String[]{loginId});
            // With LIMIT 1 the loop runs at most once; an empty result leaves aliId null.
            while (cursor.moveToNext()) {
                aliId = cursor.getString(0);
            }
        } catch (Exception e) {
            // In debug builds a query failure is rethrown; otherwise it is swallowed and null is
            // returned.
            if(ImDebug.debug())
                throw e;
        } finally {
            if (cursor != null) cursor.close();
        }
        return aliId;
    }

    /**
     * Mem 更新AliId & LoginId  pair
     */
    public static void saveIdPairToMemCache(String loginId, String aliId) {
        // 更新mem
        getMemCache().put(loginId, aliId);
        // Keeping the reverse mapping keyed by ali id lets AliIdToLoginIdUtil answer the opposite
        // lookup from memory.
        AliIdToLoginIdUtil.getMemCache().put(aliId, loginId); // 更新反向Cache
    }

    /**
     * 将LoginId 对应的 AliId pair记录在DB里
     */
    private static synchronized void saveAliIdByLoginIdToDB(List<IdPojo> result) {
        // Synchronized so overlapping async saves write rows one batch at a time.
        if (result == null || result.size() == 0) return;
        try {
            ContentValues values = new ContentValues();
            boolean isUpdated = false;
            for (IdPojo idPojo : result) {
                // Entries missing either id are skipped rather than written half-filled.
                if (TextUtils.isEmpty(idPojo.loginId) || TextUtils.isEmpty(idPojo.aliId)) continue;

                // The same ContentValues object is reused across entries, so it is cleared from
                // the second entry on before the next pair's columns are put.
                if (isUpdated) {
                    values.clear();
                }

                values.put("_login_id", idPojo.loginId);
                values.put("_ali_id", idPojo.aliId);
                values.put("_account_id", idPojo.aliMemberId);
                values.put("_update_time", System.currentTimeMillis());
                String where = "_login_id=?";
                // The where clause matches the row by the entry's own login id, and the update
                // time is stamped at save time.
                SQLiteOpenManager.getInstance().doSaveDataAction("_chat_object_history", values, where, new String[]{idPojo.loginId});
                isUpdated = true;
            }
        } catch (Exception e) {
            if(ImDebug.debug())
                throw e;
        }
    }

    /**
     * Returns at once; the write runs later on the database queue.
     */
    public static void saveAliIdByLoginIdToDBAsync(final List<IdPojo> result) {
        Async.on(() -> {
            LoginIdToAliIdUtil.saveAliIdByLoginIdToDB(result);
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * 更新_update_time
     */
    private static void updateTimeByLoginId(String loginId) {
        // A failed timestamp refresh is ignored because it does not affect the ali id already
        // returned; the stack trace is printed only in debug runtime.
        try {
            ContentValues values = new ContentValues();
            values.put("_update_time", System.currentTimeMillis());
            String where = "_login_id=?";
            SQLiteOpenManager.getInstance().doSaveDataAction("_chat_object_history", values, where, new String[]{loginId});
        } catch (Exception e) {
            // 更新失败不处理
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 内存缓存
     */
    public static LruCache<String, String> getMemCache() {
        // Exposed so other code, such as the reverse helper, can write pairs into this same cache.
        return sLRUCache;
    }

}
