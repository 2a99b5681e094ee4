/*
 * Stores two per-conversation integer flags, a secure-tip marker and a serious-inquiry marker, in
 * the _table_chat_flag table keyed by _conversation_id. Each flag has an asynchronous reader that
 * queries its single column on the database queue and passes the value to a QueryCallback. Each
 * also has an asynchronous writer that queues its sync counterpart on that same queue, and a
 * package-level sync writer that saves the row directly. TransferChatFlagToDbHelper calls the sync
 * writers from inside a job already running on the database queue.
 */
package android.alibaba.hermes.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

public class ChatFlagDbManager {
    private ChatFlagDbManager(){

    }

    public static ChatFlagDbManager getInstance(){
        return ChatFlagDbManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ChatFlagDbManager INSTANCE = new ChatFlagDbManager();
    }
    /**
     * 查询数据库，判断会话是否插入过安全提示
     * @param targetLongLoginId
     * @param queryCallback
     */
    public static void hasInsertSecureTip(final String targetLongLoginId, final QueryCallback queryCallback){
        // The query runs as a job on the database queue. The callback gets 0 when no row exists
        // for the conversation or when the query throws, because the exception is swallowed and
        // hasInsert keeps its initial value.
        Async.on(new Job<Integer>() {
            int hasInsert = 0;
            @Override
            public Integer doJob(){
                Cursor cursor = null;
                try {
                    cursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT " +
                            "_secure_tip" +
                            " FROM " + "_table_chat_flag" +
                            " WHERE _conversation_id =?" +
                            " LIMIT 1", new String[]{targetLongLoginId});

                    // LIMIT 1 allows at most one row, so the flag is read once at most; with no
                    // row the loop body never runs.
                    while (cursor.moveToNext()) {
                        hasInsert = cursor.getInt(0);
                    }

                } catch (Exception e) {
                } finally {
                    // cursor stays null if doQueryDataAction throws, so it is checked before
                    // closing.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return hasInsert;
            }
        }).success(new Success<Integer>() {
            @Override
            public void result(Integer o) {
                // A null callback is allowed; the queried value is then dropped.
                if (queryCallback != null) {
                    queryCallback.callback(o);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }


    /**
     * 更新数据库信息
     * @param targetLongLoginId
     * @param isInsert
     */
    public static void updateSecureTip(final String targetLongLoginId,final int isInsert){
        // Null or empty ids return at once without queueing a job; the sync method repeats the
        // check for callers that go to it directly.
        if (TextUtils.isEmpty(targetLongLoginId)) {
            return;
        }

        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                syncUpdateSecureTip(targetLongLoginId,isInsert);
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Runs on the caller's thread. Puts the conversation id and _secure_tip into the values and
     * saves them through doSaveDataAction, matching the row on _conversation_id. _serious_inquiry
     * is not among these values. Exceptions are printed and not rethrown.
     */
    static void syncUpdateSecureTip(String targetLongLoginId, int isInsert) {
        if (TextUtils.isEmpty(targetLongLoginId)) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            values.put("_conversation_id", targetLongLoginId);
            values.put("_secure_tip", isInsert);

            SQLiteOpenManager.getInstance().doSaveDataAction("_table_chat_flag", values, "_conversation_id=?", new String[]{targetLongLoginId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据库，判断会话是否被认定是为一笔严肃的询盘会话
     * @param targetLongLoginId
     * @param queryCallback
     */
    public static void hasRecordSeriousInquiry(final String targetLongLoginId, final QueryCallback queryCallback){
        // Same pattern as hasInsertSecureTip but reads _serious_inquiry: the callback gets 0 when
        // no row exists or the query fails.
        Async.on(new Job<Integer>() {
            int flag = 0;
            @Override
            public Integer doJob(){
                Cursor cursor = null;
                try {
                    cursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT " +
                            "_serious_inquiry" +
                            " FROM " + "_table_chat_flag" +
                            " WHERE _conversation_id =?" +
                            " LIMIT 1", new String[]{targetLongLoginId});

                    while (cursor.moveToNext()) {
                        flag = cursor.getInt(0);
                    }

                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return flag;
            }
        }).success(new Success<Integer>() {
            @Override
            public void result(Integer o) {
                if (queryCallback != null) {
                    queryCallback.callback(o);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * 更新数据库
     * @param targetLongLoginId
     * @param isSerious
     */
    public static void updateSeriousInquiry(final String targetLongLoginId,final int isSerious){
        // Null or empty ids are ignored before anything is queued.
        if (TextUtils.isEmpty(targetLongLoginId)) {
            return;
        }

        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                syncUpdateSeriousInquiry(targetLongLoginId,isSerious);
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Writes only the id and _serious_inquiry for the matched conversation, leaving _secure_tip
     * out of the values; errors are printed and swallowed.
     */
    static void syncUpdateSeriousInquiry(String targetLongLoginId, int isSerious) {
        if (TextUtils.isEmpty(targetLongLoginId)) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            values.put("_conversation_id", targetLongLoginId);
            values.put("_serious_inquiry", isSerious);

            SQLiteOpenManager.getInstance().doSaveDataAction("_table_chat_flag", values, "_conversation_id=?", new String[]{targetLongLoginId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
