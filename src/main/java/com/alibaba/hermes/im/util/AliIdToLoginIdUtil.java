/*
 * Resolves an ali id to its login id by trying an in-process LRU cache, then the
 * _chat_object_history SQLite table, then, if allowed, a network lookup through
 * BizChatUtil.getIds. A hit from the database or the network is written back into the memory
 * cache. Network results are also persisted to the table asynchronously on the database queue. The
 * memory cache is shared with LoginIdToAliIdUtil: every pair stored here is also stored there in
 * reverse. A bulk variant runs the same three tiers over a list, and contact data can seed both
 * the cache and the table.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.api.pojo.IdPojo;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.newcontact.sdk.pojo.NContactItemPojo;
import com.alibaba.newcontact.sdk.pojo.NContactPojo;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 把AliId转为LoginId的util; 其中loginId与别人AliId是一一对应的;
 */
public class AliIdToLoginIdUtil {

    private static final String TAG = "ImIdHelper";

    /**
     * The ali id is bound as a parameter, and LIMIT 1 keeps the result to at most one row even if
     * the table holds duplicates.
     */
    private static final String SQL_LOGIN_FROM_ALI = "SELECT _login_id FROM _chat_object_history WHERE _ali_id =? LIMIT 1";

    /**
     * 用于存储缓存aliID 去 loginId中的值，会在替换时清理掉,所以不需要额外的清理逻辑
     */
    private static final LruCache<String, String> sLRUCache = new LruCache<>(1024);

    /**
     * Blocking variant that always falls through to the network when both the cache and the
     * database miss, so it must not run on the main thread.
     */
    public static String getLoginIdByAliIdWithIOBlock(String ids, ApiTokenParam apiTokenParam) {
        return getLoginIdByAliId(ids, true, apiTokenParam);
    }

    /**
     * Returns null when isAliIdError rejects the id or when the network answer has no usable login
     * id; with needNetRequestIfDBEmpty false, a double miss returns whatever the database lookup
     * gave, which may be null or empty.
     */
    @WorkerThread
    @Nullable
    public static String getLoginIdByAliId(String ids, boolean needNetRequestIfDBEmpty, ApiTokenParam apiTokenParam){
        // A null token param is allowed; trackFrom then stays null and only affects validation,
        // logging and monitoring.
        TrackFrom trackFrom = apiTokenParam != null ? apiTokenParam.getTrackFrom() : null;
        if (ImUtils.isAliIdError(ids, trackFrom)){
            return null;
        }

        // 先从内存缓存获取
        final String loginIdMemCache = getLoginIdByAliIdFromMemCache(ids);
        // An empty cached value counts as a miss, so the lookup goes on to the database.
        if (!TextUtils.isEmpty(loginIdMemCache)){
            if (ImLog.debug()) {
                ImLog.d(TAG, "从内存缓存获取到LoginId. loginId=" + loginIdMemCache + ",aliId=" + ids + ",trackFrom=" + trackFrom);
            }
            return loginIdMemCache;
        }

        // 再从数据库获取
        String memberId = getLoginIdByAliIdFromDB(ids);
        if (!TextUtils.isEmpty(memberId)) {
            // Promotes the database hit to memory so the next call skips SQLite.
            saveIdPairToMemCache(ids, memberId);
            if (ImLog.debug()) {
                ImLog.d(TAG, "从DB获取到LoginId. loginId=" + memberId + ",aliId=" + ids + ",trackFrom=" + trackFrom);
            }
            return memberId;
        }

        // 再从网络获取
        if (needNetRequestIfDBEmpty) {
            ImUtils.monitorUT("LoginIdByAliIdMonitorV848", new TrackMap(trackFrom).addMap("aliId", ids));
            List<IdPojo> idPojos = null;

            //用于统计错误原因
            String errorType = null;
            String errorCode = null;
            String errorMsg = null;
            try {
                // Any exception is caught below and only recorded for monitoring, so a failed
                // request just leaves idPojos null.
                idPojos = BizChatUtil.getInstance().getIds(1, ids, apiTokenParam);
            }catch (Exception e){
                if (ImLog.debug()) {
                    ImLog.e(TAG, "网络获取aliId异常, e=" + e.getMessage() +",trackFrom=" + trackFrom);
                }
                if (e instanceof MtopException) {
                    errorType = "MtopException";
                    MtopException mtopException = (MtopException) e;
                    errorCode = mtopException.getErrorCode();
                    errorMsg = mtopException.getErrorMsg();

                } else {
                    errorType = "OtherException";
                    errorMsg = e.getMessage();
                }
            }

            // Only the first element is used; a null first element yields a null memberId, which
            // the next check treats as a failure.
            if (idPojos != null && idPojos.size() > 0) {
                final IdPojo idPojo = idPojos.get(0);
                if (idPojo != null) {
                    memberId = idPojo.loginId;
                } else {
                    memberId = null;
                }
            }

            // A blank login id (whitespace only) also counts as a failure; errorType left null
            // means the request succeeded but returned nothing usable.
            if (memberId == null || memberId.trim().isEmpty()) {
                if (ImLog.debug()) {
                    ImLog.e(TAG, "getLoginIdByAliId result empty. trackFrom=" + trackFrom + ",aliId=" + ids);
                }
                ImUtils.monitorUT("IMAliIdToLoginId",
                        new TrackMap("ids", ids)
                                .addMap(trackFrom)
                                .addMap("errorCode", errorCode)
                                .addMap("errorMsg", errorMsg)
                                // 如果没有统计到具体是什么错误，就认为是接口由于未知原因应答了空数据
                                .addMap("errorType", errorType == null ? "SuccessButNoResult" : errorType));
                return null;
            }else{
                if (ImLog.debug()) {
                    ImLog.d(TAG, "从网络获取到loginId. loginId=" + memberId + ",aliId=" + ids + ",trackFrom=" + trackFrom);
                }
                saveIdPairToMemCache(ids, memberId);
                // Persists the whole response list, not only the first entry; the database writer
                // skips entries missing either id.
                saveLoginIdByAliIdToDBAsync(idPojos);
            }
        }

        return memberId;
    }

    /**
     * Static synchronized, so it shares the class lock with saveLoginIdByAliIdToDB and bulk calls
     * run one at a time. Returns null for an empty list, otherwise a map holding only the ids that
     * were resolved. It mutates the caller's list, which must therefore be modifiable: ids found
     * in memory or in the database are removed, and ids fetched from the network stay.
     */
    @Deprecated
    public synchronized static HashMap<String, String> getLoginIdByAliIdWithIOBlock(@NonNull List<String> aliIds
            , TrackFrom trackFrom) {
        if (aliIds.isEmpty()) {
            return null;
        }
        HashMap<String, String> ret = new HashMap<>(aliIds.size());

        // 先从内存缓存获取数据
        Iterator<String> iterator = aliIds.iterator();
        // The removal goes through the iterator so the list can shrink while it is being walked.
        while (iterator.hasNext()) {
            final String aliId = iterator.next();
            final String loginIdMemCache = getLoginIdByAliIdFromMemCache(aliId);
            if (!TextUtils.isEmpty(loginIdMemCache)) {
                ret.put(aliId, loginIdMemCache);
                iterator.remove();
            }
        }

        // 从数据库获取数据
        if (!aliIds.isEmpty()) {
            // Builds an IN clause of escaped, quoted literals; for ids a and b the query ends with
            // IN ('a','b'). String.valueOf turns a null id into the text null.
            final StringBuilder sqlBuilder = new StringBuilder("SELECT _ali_id,_login_id FROM _chat_object_history WHERE _ali_id IN (");
            for (final String aliId : aliIds) {
                // 转义后作为SQL字符串字面量拼接
                sqlBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(aliId)));
                sqlBuilder.append(",");
            }
            // Drops the trailing comma; the isEmpty check above guarantees at least one id and so
            // at least one comma.
            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            sqlBuilder.append(")");

            // If the query fails, the error is reported and every id still left in the list goes
            // on to the network step.
            try (Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sqlBuilder.toString())) {
                while (cursor.moveToNext()) {
                    final String aliId = cursor.getString(0);
                    final String loginId = cursor.getString(1);
                    // Removing a matched id keeps it out of the network batches below.
                    aliIds.remove(aliId);
                    ret.put(aliId, loginId);
                    saveIdPairToMemCache(aliId, loginId);
                }
            } catch (Exception e) {
                ImLog.e(TAG, "GetLoginIdByAliIdBulkDBError", e);
                ImUtils.monitorUT("GetLoginIdByAliIdBulkDBError",
                        new TrackMap(trackFrom).addMap("ids", aliIds.size())
                                .addMap("error", e.getMessage()));
            }
        }

        // 没有全部命中缓存，就从网络获取
        if (!aliIds.isEmpty()) {
            if (ImLog.debug()) {
                ImLog.e(TAG, "getLoginIdByAliIdBulk no chatToken. trackFrom=" + trackFrom + ",aliIds=" + aliIds);
            }
            ImUtils.monitorUT("ListLoginIdByAliIdMonitorV848", new TrackMap(trackFrom).addMap("ids", aliIds.size()));

            //分批请求
            int batchSize = 25;
            // Ceiling division: 51 ids give (51 + 24) / 25 = 3 batches, covering indexes 0–24,
            // 25–49 and 50.
            int batchCount = (aliIds.size() + batchSize - 1) / batchSize; // 计算批次数量
            for (int i = 0; i < batchCount; i++) {
                List<String> batchaliIds;
                // subList returns views of aliIds; the list is not changed inside this loop, so
                // the views stay valid.
                if (i < batchCount - 1) {
                    batchaliIds = aliIds.subList(i * batchSize, (i + 1) * batchSize);
                } else {
                    batchaliIds = aliIds.subList(i * batchSize, aliIds.size()); // 最后一批可能不足25个元素
                }
                //用于统计错误原因
                String errorType = null;
                String errorCode = null;
                String errorMsg = null;
                List<IdPojo> idPojos = null;
                try {
                    // Each batch has its own try, so one failing batch is reported and the
                    // remaining batches still run.
                    idPojos = BizChatUtil.getInstance().getIds(1, batchaliIds);
                } catch (Exception e) {
                    // 网络异常
                    if (e instanceof MtopException) {
                        errorType = "MtopException";
                        MtopException mtopException = (MtopException) e;
                        errorCode = mtopException.getErrorCode();
                        errorMsg = mtopException.getErrorMsg();

                    } else {
                        errorType = "OtherException";
                        errorMsg = e.getMessage();
                    }
                }
                if (idPojos != null && !idPojos.isEmpty()) {
                    for (IdPojo pojo : idPojos) {
                        // Results are keyed by the ali id the response returns, and entries
                        // lacking either id are skipped.
                        if (pojo != null && !TextUtils.isEmpty(pojo.aliId) && !TextUtils.isEmpty(pojo.loginId)) {
                            ret.put(pojo.aliId, pojo.loginId);
                            saveIdPairToMemCache(pojo.aliId, pojo.loginId);
                        }
                    }
                    saveLoginIdByAliIdToDBAsync(idPojos);
                } else {
                    if (ImLog.debug()) {
                        ImLog.e(TAG, "getLoginIdByAliIdBulk result empty. trackFrom=" + trackFrom + ",aliIds=" + aliIds);
                    }
                    // One monitor event per empty or failed batch, listing that batch's ids and
                    // its size.
                    ImUtils.monitorUT("IMAliIdToLoginIdBulkError",
                            new TrackMap("ids", batchaliIds.toString())
                                    .addMap(trackFrom)
                                    .addMap("errorCode", errorCode)
                                    .addMap("errorMsg", errorMsg)
                                    .addMap("requestSize", batchaliIds.size())
                                    // 如果没有统计到具体是什么错误，就认为是接口由于未知原因应答了空数据
                                    .addMap("errorType", errorType == null ? "SuccessButNoResult" : errorType));
                }
            }

        }
        return ret;
    }

    /**
     * On a hit, refreshes the row's _update_time on the database queue, so the caller does not
     * wait for the write.
     */
    @Nullable
    @VisibleForTesting
    public static String getLoginIdByAliIdFromDB(String id){
        String memberId = queryLoginIdByAliId(id);
        if (!TextUtils.isEmpty(memberId)) {
            Async.on(() -> {
                updateUpdateTimeByAliId(id);
                return null;
            }).fire(Queues.obtainDatabaseQueue());
        }
        return memberId;
    }

    /**
     * An empty id returns null without touching the cache; a hit also marks the entry as recently
     * used in the LRU order.
     */
    @Nullable
    public static String getLoginIdByAliIdFromMemCache(String id){
        if (TextUtils.isEmpty(id)){
            return null;
        }
        return sLRUCache.get(id);
    }

    /**
     * Returns the last row read, which under LIMIT 1 is the only one. A query error is swallowed
     * and gives null, except in debug builds, where it is rethrown after try-with-resources has
     * closed the cursor.
     */
    @VisibleForTesting
    public static String queryLoginIdByAliId(String ids) {
        if (ImUtils.isAliIdError(ids, "queryLoginIdByAliId")) {
            return null;
        }
        String memberId = null;
        try (Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(SQL_LOGIN_FROM_ALI, new String[] {ids})) {
            while (cursor.moveToNext()) {
                memberId = cursor.getString(0);
            }
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw e;
            }
        }
        return memberId;
    }

    /**
     * Writes both directions so a later lookup by either id hits memory.
     */
    @VisibleForTesting
    public static void saveIdPairToMemCache(String aliId, String loginId){
        getMemCache().put(aliId, loginId);
        LoginIdToAliIdUtil.getMemCache().put(loginId, aliId);
    }

    /**
     * Writes one row per usable pojo, matched on _ali_id. The ContentValues object is reused: it
     * is cleared only after a row has been written. Entries with an empty login id or ali id are
     * skipped.
     */
    private static synchronized void saveLoginIdByAliIdToDB(List<IdPojo> idPojoList){
        if (idPojoList == null || idPojoList.size() == 0) {
            return;
        }
        try {
            final ContentValues cv = new ContentValues();
            boolean modified = false;
            for (IdPojo idPojo : idPojoList) {
                if (TextUtils.isEmpty(idPojo.loginId) || TextUtils.isEmpty(idPojo.aliId)) {
                    continue;
                }
                if (modified) {
                    cv.clear();
                }
                cv.put("_login_id", idPojo.loginId);
                cv.put("_ali_id", idPojo.aliId);
                cv.put("_account_id", idPojo.aliMemberId);
                // Each saved row gets the current wall-clock time as its _update_time.
                cv.put("_update_time", System.currentTimeMillis());
                SQLiteOpenManager.getInstance().doSaveDataAction(
                        "_chat_object_history",
                        cv,
                        "_ali_id=?",
                        new String[] {idPojo.aliId});
                modified = true;
            }
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }

    /**
     * Returns at once; the write runs later on the database queue.
     */
    public static void saveLoginIdByAliIdToDBAsync(List<IdPojo> idPojos){
        Async.on(() -> {
            saveLoginIdByAliIdToDB(idPojos);
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Touches only _update_time for the rows whose _ali_id matches.
     */
    private static void updateUpdateTimeByAliId(String aliId) {
        try {
            final ContentValues cv = new ContentValues();
            cv.put("_update_time", System.currentTimeMillis());
            SQLiteOpenManager.getInstance().doSaveDataAction(
                    "_chat_object_history",
                    cv,
                    "_ali_id=?",
                    new String[] {aliId});
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw e;
            }
        }
    }


    /**
     * Seeds the cache and the table from contact data, but only for ali ids not already in the
     * memory cache. An existing cached pair is never overwritten, even when the contact carries a
     * different login id.
     */
    public static void checkShouldSaveLoginIdToCache(NContactPojo nContactPojo){
        if (nContactPojo == null || nContactPojo.accountInfoList == null || nContactPojo.accountInfoList.isEmpty()){
            return;
        }
        List<NContactItemPojo> accountInfoList = nContactPojo.accountInfoList;
        List<IdPojo> idPojos = new ArrayList<>();
        // Iterates over a snapshot so the loop does not walk the contact's own list directly.
        List<NContactItemPojo> copy = new ArrayList<>(accountInfoList);
        for (NContactItemPojo item : copy){
            if (item == null || TextUtils.isEmpty(item.aliId)
                    || TextUtils.isEmpty(item.loginId)){
                continue;
            }
            String localLoginId = getLoginIdByAliIdFromMemCache(item.aliId);
            // A null result means the ali id is absent from memory; only such pairs are cached and
            // queued for the database.
            if(localLoginId == null){
                saveIdPairToMemCache(item.aliId, item.loginId);
                IdPojo idPojo = new IdPojo();
                idPojo.aliId = item.aliId;
                idPojo.loginId = item.loginId;
                idPojos.add(idPojo);
            }
        }
        if (idPojos.size() > 0){
            saveLoginIdByAliIdToDBAsync(idPojos);
            if (ImLog.debug()) {
                ImLog.dUser("AliIdToLoginIdUtil", "checkShouldSaveToCache size=" + idPojos.size());
            }
        }
    }

    /**
     * Also the cache that LoginIdToAliIdUtil fills with the reverse of each pair stored here.
     */
    @VisibleForTesting
    public static LruCache<String, String> getMemCache() {
        return sLRUCache;
    }

}
