/*
 * Reads and writes a per-conversation secure-tip flag in the _table_chat_flag table through
 * SQLiteOpenManager. hasInsertSecureTip runs its query on the database queue and hands the stored
 * int, or 0, to the caller's callback. updateSecureTip queues a job that sets a shared-preference
 * marker and then calls syncUpdateSecureTip, which writes the row on whatever thread calls it.
 * Both queued entry points record a monitoring event each time they are called.
 */
package com.alibaba.hermes.im.db;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.openatm.util.ImUtils;

public class ChatFlagDbManager {

    public static final int FLAG_SHOWN = 1;

    /**
     * The callback runs after the database-queue job finishes; it gets 0 when no row exists for
     * the conversation or when the query throws.
     */
    public static void hasInsertSecureTip(final String targetLongLoginId, final QueryCallback queryCallback) {
        final Job<Integer> hasInsertJob = new Job<Integer>() {
            int hasInsert = 0;
            @Override
            public Integer doJob() {
                try {
                    String sql = "SELECT _secure_tip FROM _table_chat_flag WHERE _conversation_id =? LIMIT 1";

                    try (Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql,
                            new String[]{targetLongLoginId})) {
                        while (cursor.moveToNext()) {
                            // LIMIT 1 yields at most one row, so this loop assigns at most once.
                            hasInsert = cursor.getInt(0);
                        }
                    }
                } catch (Exception ignored) {
                }

                return hasInsert;
            }
        };

        Success<Integer> queryCallbackSuccess = new Success<Integer>() {
            @Override
            public void result(Integer result) {
                // A null callback is allowed; the result is then dropped.
                if(queryCallback != null) {
                    queryCallback.callback(result);
                }
            }
        };

        Async.on(hasInsertJob).success(queryCallbackSuccess).fire(Queues.obtainDatabaseQueue());

        // Logged as soon as the job is queued, before the query has run.
        ImUtils.monitorUT("ImCallInsertSecureTipV845", new TrackMap("type", "call"));
    }

    /**
     * Runs on the calling thread; an empty or null id returns without touching the database.
     */
    public static void syncUpdateSecureTip(final String targetLongLoginId, int secureTip) {
        if (TextUtils.isEmpty(targetLongLoginId)) {
            return;
        }

        ContentValues cachedValues = new ContentValues();
        try {
            cachedValues.put("_conversation_id", targetLongLoginId);
            cachedValues.put("_secure_tip", secureTip);

            // The where clause matches on the conversation id, tying the saved values to that one
            // conversation's row.
            SQLiteOpenManager.getInstance().doSaveDataAction(
                    "_table_chat_flag",
                    cachedValues,
                    "_conversation_id=?",
                    new String[]{targetLongLoginId}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSecureTip(final String targetLongLoginId, int secureTip) {
        if (TextUtils.isEmpty(targetLongLoginId)) {
            return;
        }

        Job<Object> secureTipJob = new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                // Set to "1" on every call, whatever secureTip is, before the row is saved.
                AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance()
                        .getApplicationContext(), "AscFlutterSharedPreferences", "flutter.emptyChatShowed", "1");
                syncUpdateSecureTip(targetLongLoginId, secureTip);
                return null;
            }
        };

        Async.on(secureTipJob).fire(Queues.obtainDatabaseQueue());

        ImUtils.monitorUT("ImCallUpdateSecureTipV845", new TrackMap("type", "call"));
    }

    private ChatFlagDbManager() {
    }

    /**
     * The nested holder creates the instance only when getInstance first runs, with the JVM's
     * class-initialisation locking.
     */
    public static class SingletonHolder {
        private static final ChatFlagDbManager INSTANCE = new ChatFlagDbManager();

        private SingletonHolder() {
        }
    }

    public static ChatFlagDbManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
