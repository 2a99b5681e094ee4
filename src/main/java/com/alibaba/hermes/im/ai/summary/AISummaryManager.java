/*
 * Keeps per-account state for AI summary requests. It maps a local placeholder message's clientId
 * to the real AI message id and its requestId, and stores a per-conversation last-request
 * timestamp in a database table. getInstance hands out one manager per account id, sharing a "_"
 * key when the id is null. addRelationByRealMsg fills the map as real AI messages arrive, and
 * three lookups translate between local clientId, real message id and requestId.
 * reachRequestInterval and updateLastRequestTime let callers space requests at least 60 seconds
 * apart per conversation.
 */
package com.alibaba.hermes.im.ai.summary;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import android.alibaba.im.common.cache.DbCacheInterface;
import android.alibaba.openatm.model.ImMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AISummaryManager {
    public static final int FEEDBACK_HATED = 1;
    public static final int FEEDBACK_NOT_HATED = 2;
    public static final int FEEDBACK_UNUSED = 0;

    private static final long MIN_REQUEST_INTERVAL = 60 * 1000;     // 请求间隔至少60s

    /**
     * Instance cache keyed by account id, or by "_" for a null id.
     */
    private static final Map<String, AISummaryManager> mMap = new ConcurrentHashMap<>();

    /**
     * WHERE clause binding account id then conversation id, handed to save so it matches the
     * existing row for that pair.
     */
    private static final String SQL_SET_LAST_REQUEST_TIME = "_ali_id" + "=? AND " + "_cid" + "=?";

    private static final String SQL_GET_LAST_REQUEST_TIME = "SELECT " +
            "_last_request_time" +
            " FROM " +
            "_table_ai_summary_last_request_time" + " WHERE " +
            "_ali_id" + "=? AND " + "_cid" + "=?";

    private static final String DEFAULT_KEY = "_";
    private final String mSelfAliId;
    /**
     * relationMap操作（添加relationMap、获取MapByLocalMsgId）不加锁
     * <p>
     * key：本地消息clientId，value：包含real msgId 和 requestId
     * <p>
     * 添加对应关系：接收到AI消息（真实消息）时，如果有本地消息clientId，添加key=本地clientId，value=真实消息
     * <p>
     * 获取MapByLocalMsgId：根据 key=本地clientId，获取value=真实消息和requestId
     */
    @VisibleForTesting
    final Map<String, ReportInfo> relationMap = new HashMap<>();

    private AISummaryManager(String selfAliId) {
        this.mSelfAliId = selfAliId;
    }

    public static AISummaryManager getInstance(String privateAliId) {
        privateAliId = privateAliId == null ? DEFAULT_KEY : privateAliId;
        AISummaryManager instance = mMap.get(privateAliId);
        // A cached instance is replaced when its stored id is empty, so an empty-string id gets a
        // new manager on every call.
        if (instance == null || TextUtils.isEmpty(instance.mSelfAliId)) {
            instance = new AISummaryManager(privateAliId);
            mMap.put(privateAliId, instance);
        }
        return instance;
    }

    /**
     * 添加消息关联关系
     * 缓存消息id关联关系，用于查找request请求id
     */
    public void addRelationByRealMsg(ImMessage msg) {
        if (msg == null) {
            return;
        }
        // Only real messages that carry requestMessageId in their extension params are recorded;
        // the requestId may still be null, and a later message with the same local clientId
        // overwrites the earlier entry.
        String localMsgClientIdByRealMsg = AISummaryUtils.getLocalMsgClientIdByRealMsg(msg);
        if (!TextUtils.isEmpty(localMsgClientIdByRealMsg)) {
            String requestIdByRealMsg = AISummaryUtils.getRequestIdByRealMsg(msg);
            relationMap.put(localMsgClientIdByRealMsg, new ReportInfo(msg.getId(), requestIdByRealMsg));
        }
    }

    public long getLastRequestTime(String cid) {
        long lastRequestTime = 0;
        // Keeps the value of the last matching row; with no row or on any exception the result
        // stays 0, which reachRequestInterval treats as never requested.
        try (Cursor cursor = DbCacheInterface.getInstance().query(SQL_GET_LAST_REQUEST_TIME, new String[]{mSelfAliId, cid})) {
            while (cursor.moveToNext()) {
                lastRequestTime = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative stored value is clamped to 0.
        return Math.max(0, lastRequestTime);
    }

    /**
     * 根据msgId获取对应本地消息的clientId
     */
    @Nullable
    public String getLocalMsgClientIdByRealMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        // Reverse lookup is a linear scan of all entries; entries whose info is null or whose
        // message id differs are skipped, and the first match in HashMap iteration order wins.
        Set<String> keys = relationMap.keySet();
        for (String key1 : keys) {
            ReportInfo info = relationMap.get(key1);
            String messageId = ReportInfo.getMessageId(info);
            if (msgId.equals(messageId)) {
                return key1;
            }
        }
        return null;
    }

    @Nullable
    public String getRealMsgIdByLocalMsgClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        return ReportInfo.getMessageId(relationMap.get(clientId));
    }

    /**
     * 根据本地消息clientId获取requestId
     */
    @Nullable
    public String getRequestIdByLocalMsgClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        ReportInfo reportInfo = relationMap.get(clientId);
        return ReportInfo.getRequestId(reportInfo);
    }

    @VisibleForTesting
    public void setLastRequestTime(String cid, long requestTime) {
        ContentValues values = new ContentValues();
        try {
            values.put("_ali_id", mSelfAliId);
            values.put("_cid", cid);
            values.put("_last_request_time", requestTime);
            // Writes one row keyed by account id and conversation id; a failure is printed and
            // swallowed, so the stored time simply stays as it was.
            DbCacheInterface.getInstance().save("_table_ai_summary_last_request_time", values, SQL_SET_LAST_REQUEST_TIME, new String[]{mSelfAliId, cid}, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRelationMap() {
        relationMap.clear();
    }

    /**
     * @return 未使用
     */
    public int getFeedbackInfo() {
        return FEEDBACK_UNUSED;
    }

    public boolean reachRequestInterval(String cid) {
        // Example: last request at 1,000,000 ms and now 1,059,999 ms gives 59,999, below 60,000,
        // so false; at 1,060,000 the gap equals the interval and it returns true. A missing record
        // (0) lets any current time pass.
        long reqTime = System.currentTimeMillis() - getLastRequestTime(cid);
        return reqTime >= MIN_REQUEST_INTERVAL;
    }

    public void updateLastRequestTime(String cid) {
        setLastRequestTime(cid, System.currentTimeMillis());
    }

    @VisibleForTesting
    public static class ReportInfo {

        private final String messageId;
        private final String requestId;

        public ReportInfo(String messageId, String requestId) {
            this.messageId = messageId;
            this.requestId = requestId;
        }

        @Nullable
        public static String getMessageId(ReportInfo reportInfo) {
            return reportInfo == null ? null : reportInfo.messageId;
        }

        @Nullable
        public static String getRequestId(ReportInfo reportInfo) {
            return reportInfo == null ? null : reportInfo.requestId;
        }
    }
}
