/*
 * Tracks, per selfAliId, conversation ids that need repair, and repairs them through the remote IM
 * services. One set holds ids that an SDK log line reports as absent; saveCidsWithIOBlock parses
 * them, mirrors them in the SQLite table _table_wait_for_compensation_conv, and they leave when a
 * later success log or a remote fetch returns the conversation. A second set holds ids whose last
 * message still has to be synced, persisted in SharedPreferences under a per-account key. init
 * reloads both sets from storage in the background. compensation then fetches up to ten absent
 * conversations and runs a last-message sync for up to ten waiting ids; a failed sync puts the id
 * back in the second set.
 */
package com.alibaba.im.common.conversation.recover;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImListMessageCallback;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImConvCompensation {



    // key:AliId
    // value:Set<Cid>
    @VisibleForTesting
    final Map<String, Set<String>> mCidsCache = new ConcurrentHashMap<>();

    /**
     * Same layout as mCidsCache, with aliId as the key. Holds ids whose last-message sync failed;
     * each change is rewritten to SharedPreferences.
     */
    @VisibleForTesting
    final Map<String, Set<String>> mWaitForSyncLastMsgCids = new ConcurrentHashMap<>();


    /**
     * Caps each batch built for compensation. With 25 pending ids, the first 10 in set iteration
     * order go out and the rest wait for a later compensation call.
     */
    private static final int MAX_REQUEST_SIZE = 10;


    private static final String SP_FILE_NAME = "ImConvCompensation";
    /**
     * The aliId is appended to this prefix, so each account gets its own stored list.
     */
    private static final String SP_KEY_WAIT_FOR_SYNC_LAST_MSG_CIDS = "SP_KEY_WAIT_FOR_SYNC_LAST_MSG_CIDS";


    /**
     * Returns null only for an empty aliId. A query failure is caught, so the caller gets whatever
     * rows were read before it, possibly an empty set. Rows with an empty _cid are skipped.
     */
    private Set<String> getCidsFromDB(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }

        // CopyOnWriteArraySet lets the batch builders iterate while async jobs add or remove ids
        // without a ConcurrentModificationException.
        Set<String> cids = new CopyOnWriteArraySet<>();

        try {
            Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT _cid FROM _table_wait_for_compensation_conv WHERE _ali_id = ?", new String[]{aliId});
            while (cursor.moveToNext()) {
                String cid = cursor.getString(0);
                if (!TextUtils.isEmpty(cid)) {
                    cids.add(cid);
                }
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cids;
    }


    @VisibleForTesting
    public void addWaitForSyncLastMsgCid(final String aliId, final String cid) {
        if (TextUtils.isEmpty(aliId) || TextUtils.isEmpty(cid)) {
            return;
        }


        Set<String> cids = mWaitForSyncLastMsgCids.get(aliId);

        if (cids == null) {
            cids = new CopyOnWriteArraySet<>();
            mWaitForSyncLastMsgCids.put(aliId, cids);
        }

        cids.add(cid);

        // Writes the whole set each time, so the stored list matches the in-memory set after every
        // add.
        AppCacheSharedPreferences.putCacheArrayList(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME,
                SP_KEY_WAIT_FOR_SYNC_LAST_MSG_CIDS + aliId, new ArrayList<String>(cids));
    }


    /**
     * Nothing here removes ids directly. They leave the first set only when dealSyncConvsSuccess
     * sees them returned, and the second set only when a sync succeeds, so anything unresolved is
     * retried on the next call.
     */
    public void compensation(final String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }

        ArrayList<String> syncConvcids = getCidsForRequest(aliId);
        if (syncConvcids != null && syncConvcids.size() > 0) {
            syncConvs(aliId, syncConvcids);
        }


        ArrayList<String> syncLastMsgCids = getCidsForSyncLastMsg(aliId);
        if (syncLastMsgCids != null && syncLastMsgCids.size() > 0) {
            for (String cid : syncLastMsgCids) {
                syncLastMsgWithCid(aliId, cid);
            }
        }

    }

    @VisibleForTesting
    public void dealSyncConvsSuccess(String aliId, List<ImConversation> imConversations) {
        // An empty or null result removes nothing, so all the requested ids stay pending.
        if (TextUtils.isEmpty(aliId) || imConversations == null || imConversations.size() == 0) {
            return;
        }

        for (ImConversation imConversation : imConversations) {
            // Each returned conversation is dropped from memory and from the DB first, then its
            // last message is synced. A failure there moves the id into the second set.
            removeCid(aliId, imConversation.getId());
            syncLastMsgWithCid(aliId, imConversation.getId());
        }
    }

    @VisibleForTesting
    public String getAliIdFromAIMLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return "";
        }

        // Example: "x[ark](abc@host" splits into "x" and "abc@host", the '@' sits at index 3, and
        // "abc" is returned.
        String[] aimLogArray = log.split("\\[ark]\\(");
        if (aimLogArray.length < 2) {
            return "";
        }

        String tmp = aimLogArray[1];

        int atIndex = tmp.indexOf("@");
        // Rejects both a missing '@' (-1) and a leading '@' (0), which would give an empty id.
        if (atIndex <= 0) {
            return "";
        }

        return tmp.substring(0, atIndex);

    }


    /**
     * 返回cid
     */
    @VisibleForTesting
    public String getCidFromGetConvSuccessLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }

        if (log.contains("convs[]")) {
            return null;
        }

        // Example: for "... convs=[c1,c2]" the part after the marker is "c1,c2]". The bracket is
        // removed, the split gives c1 and c2, and only c1 is returned.
        String[] aimLogArray = log.split("convs=\\[");
        if (aimLogArray.length < 2) {
            return null;
        }
        String cids = aimLogArray[1].replace("]", "").trim();
        String[] cidsArray = cids.split(",");
        if (cidsArray.length == 0) {
            return null;
        }


        return cidsArray[0];
    }


    /**
     * Parses the absent cids from an "absence_cids=[...]" log line.
     */
    @VisibleForTesting
    public String[] getCidsFromGetAbsentConvLog(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }

        if (log.contains("absence_cids=[]")) {
            return null;
        }

        // Example: "... absence_cids=[a,b]" leaves "a,b]", which after removing the bracket splits
        // into a and b.
        String[] aimLogArray = log.split("absence_cids=\\[");
        if (aimLogArray.length < 2) {
            return null;
        }

        String cids = aimLogArray[1];

        cids = cids.replace("]", "").trim();

        // Also catches a list holding only whitespace, such as "absence_cids=[ ]", which the
        // earlier contains check does not match.
        if (TextUtils.isEmpty(cids)) {
            return null;
        }


        String[] absentCids = cids.split(",");


        return absentCids;
    }

    public void init(final String selfAliId) {

        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        // Runs on the DB async queue, so init returns before the sets are loaded. An empty DB or
        // cache result leaves the map entry absent rather than storing an empty set.
        Async.on(() -> {

            Set<String> cids = getCidsFromDB(selfAliId);

            if (cids != null && cids.size() > 0) {
                mCidsCache.put(selfAliId, cids);
            }

            ArrayList<String> waitCids = getWaitForSyncLastMsgCidsFromCache(selfAliId);

            if (waitCids != null && waitCids.size() > 0) {
                mWaitForSyncLastMsgCids.put(selfAliId, new CopyOnWriteArraySet<String>(waitCids));
            }


            return null;
        }).fireDbAsync();

    }

    /**
     * Touches the DB only when the cache holds a non-empty set for selfAliId, so a row stays until
     * init or saveCidsWithIOBlock has filled that set. The DELETE matches on _cid alone. A DB
     * failure is only logged, and the in-memory removal still stands.
     */
    @VisibleForTesting
    public void removeCid(String selfAliId, String cid) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }

        Set<String> cids = mCidsCache.get(selfAliId);
        if (cids == null || cids.size() == 0) {
            return;
        }

        cids.remove(cid);

        SQLiteOpenManager sqLiteOpenManager = SQLiteOpenManager.getInstance();
        try {
            sqLiteOpenManager.doDeleteDataAction("_table_wait_for_compensation_conv", "_cid=?", new String[]{cid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 需要IO操作
     */
    public synchronized void removeCidsWithIOBlock(String aimLog) {

        // synchronized together with saveCidsWithIOBlock, so the two log handlers never interleave
        // on this instance. Every parse or DB error is swallowed here.
        try {

            String selfAliId = getAliIdFromAIMLog(aimLog);

            if (TextUtils.isEmpty(selfAliId)) {
                return;
            }

            // Checks for pending ids before the cid is parsed, so success logs for accounts with
            // nothing pending return early.
            Set<String> cids = mCidsCache.get(selfAliId);
            if (cids == null || cids.size() == 0) {
                return;
            }

            String cid = getCidFromGetConvSuccessLog(aimLog);
            if (TextUtils.isEmpty(cid)) {
                return;
            }

            removeCid(selfAliId, cid);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the sync callback. It mirrors addWaitForSyncLastMsgCid and rewrites the stored
     * list after each removal.
     */
    @VisibleForTesting
    public void removeWaitForSyncLastMsgCid(String aliId, String cid) {
        if (TextUtils.isEmpty(aliId) || TextUtils.isEmpty(cid)) {
            return;
        }

        Set<String> cids = mWaitForSyncLastMsgCids.get(aliId);

        if (cids == null || cids.size() == 0) {
            return;
        }

        cids.remove(cid);

        // When the last id goes, the map entry and the stored key are both dropped instead of
        // saving an empty list.
        if (cids.size() == 0) {
            mWaitForSyncLastMsgCids.remove(aliId);

            AppCacheSharedPreferences.removeByKey(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME,
                    SP_KEY_WAIT_FOR_SYNC_LAST_MSG_CIDS + aliId);

        } else {

            AppCacheSharedPreferences.putCacheArrayList(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME,
                    SP_KEY_WAIT_FOR_SYNC_LAST_MSG_CIDS + aliId, new ArrayList<String>(cids));
        }


    }

    /**
     * 需要IO操作
     */
    public synchronized void saveCidsWithIOBlock(String aimLog) {


        // Flow: parse the aliId, parse the absent ids, add each to the in-memory set, then write a
        // row per id. A log without both parts changes nothing.
        try {

            // get AliId
            String selfAliId = getAliIdFromAIMLog(aimLog);
            if (TextUtils.isEmpty(selfAliId)) {
                return;
            }


            //get absent cids
            String[] absentCids = getCidsFromGetAbsentConvLog(aimLog);
            if (absentCids == null || absentCids.length == 0) {
                return;
            }


            SQLiteOpenManager sqLiteOpenManager = SQLiteOpenManager.getInstance();

            // The set is created on first use, so an account seen only through logs still gets an
            // entry that compensation can read.
            Set<String> cids = mCidsCache.get(selfAliId);
            if (cids == null) {
                cids = new CopyOnWriteArraySet<>();
                mCidsCache.put(selfAliId, cids);
            }


            for (String absentCid : absentCids) {
                cids.add(absentCid);
                // Each row has its own try, so one failed write does not stop the remaining ids.
                // The id is already in memory either way.
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("_ali_id", selfAliId);
                    cv.put("_cid", absentCid);
                    cv.put("_update_time", System.currentTimeMillis());
                    sqLiteOpenManager.doSaveDataAction("_table_wait_for_compensation_conv", cv, "_cid=?", new String[]{absentCid});
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @VisibleForTesting
    public void syncLastMsgWithCid(final String aliId, final String cid) {
        if (TextUtils.isEmpty(aliId) || TextUtils.isEmpty(cid)) {
            return;
        }

        // Any success, even with an empty message list, removes the id from the waiting set. Any
        // error adds it back and persists it, so it is retried by the next compensation.
        ImEngine.withAliId(aliId).getImMessageService().listPreviousMessagesForSyncRemote(cid, -1, 1, new ImListMessageCallback() {
            @Override
            public void onError(Throwable throwable, String s) {
                //失败了 还要把这个会话加入到待处理的列表中
                addWaitForSyncLastMsgCid(aliId, cid);
            }

            @Override
            public void onSuccess(boolean hasMore, long anchorTime, ArrayList<AIMMessage> messages) {
                removeWaitForSyncLastMsgCid(aliId, cid);
            }
        }, new TrackFrom("ImConvCompensation"));
    }

    private ImConvCompensation() {
    }

    /**
     * Returns the single shared instance created by the Singleton holder class.
     */
    public static ImConvCompensation getInstance() {
        return Singleton.INSTANCE;
    }


    /**
     * Returns null for an empty aliId or when nothing is pending. Otherwise it returns up to
     * MAX_REQUEST_SIZE non-empty ids as a new list, so the caller cannot change the cached set.
     */
    @VisibleForTesting
    public ArrayList<String> getCidsForRequest(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }

        Set<String> cids = mCidsCache.get(aliId);

        if (cids != null && cids.size() > 0) {

            ArrayList<String> cidsForRequest = new ArrayList<>();


            for (String cid : cids) {
                if (TextUtils.isEmpty(cid)) {
                    continue;
                }
                cidsForRequest.add(cid);

                if (cidsForRequest.size() >= MAX_REQUEST_SIZE) {
                    break;
                }
            }


            return cidsForRequest;

        }

        return null;
    }

    /**
     * Same batching as getCidsForRequest, applied to the set of ids waiting for a last-message
     * sync.
     */
    @VisibleForTesting
    public ArrayList<String> getCidsForSyncLastMsg(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }

        Set<String> cids = mWaitForSyncLastMsgCids.get(aliId);

        if (cids != null && cids.size() > 0) {

            ArrayList<String> cidsForRequest = new ArrayList<>();


            for (String cid : cids) {
                if (TextUtils.isEmpty(cid)) {
                    continue;
                }
                cidsForRequest.add(cid);

                if (cidsForRequest.size() >= MAX_REQUEST_SIZE) {
                    break;
                }
            }


            return cidsForRequest;

        }

        return null;
    }


    /**
     * Only reads SharedPreferences; init checks the result for null and emptiness before using it.
     */
    @VisibleForTesting
    public ArrayList<String> getWaitForSyncLastMsgCidsFromCache(String aliId) {
        return AppCacheSharedPreferences.getCacheArrayList(SourcingBase.getInstance().getApplicationContext(), SP_FILE_NAME,
                SP_KEY_WAIT_FOR_SYNC_LAST_MSG_CIDS + aliId);
    }

    @VisibleForTesting
    public void syncConvs(final String aliId, final ArrayList<String> cids) {
        // onError does nothing, so the requested ids stay in mCidsCache and the DB and are asked
        // for again on the next compensation.
        ImEngine.withAliId(aliId).getImConversationService().getRemoteConversations(cids, new ImCallback<List<ImConversation>>() {
            @Override
            public void onError(Throwable throwable, String s) {

            }

            @Override
            public void onSuccess(@Nullable final List<ImConversation> imConversations) {
                if (imConversations != null && imConversations.size() > 0) {
                    // The removals, DB deletes and follow-up syncs run as an Async job on
                    // DTImCore.LOG_RESOLVE_QUEUE rather than inside the callback.
                    Async.on(() -> {
                        dealSyncConvsSuccess(aliId, imConversations);

                        // Reports the requested ids and their count, not the conversations
                        // actually returned.
                        ImUtils.monitorUT("imConvCompensation",
                                new TrackMap("aliId", aliId)
                                .addMap("cids", Arrays.toString(cids.toArray()))
                                .addMap("size", cids.size()));

                        return null;
                    }).fire(DTImCore.LOG_RESOLVE_QUEUE);
                }
            }
        }, new TrackFrom("ImConvCompensation"));
    }


    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which happens on the
     * first getInstance call, and JVM class initialization creates it exactly once.
     */
    public static class Singleton {
        private static final ImConvCompensation INSTANCE = new ImConvCompensation();

        private Singleton() {
        }
    }
}
