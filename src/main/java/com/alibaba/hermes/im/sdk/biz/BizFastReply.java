/*
 * Stores, edits, deletes and loads a user's quick-reply texts in the local table _tb_fast_reply
 * through the shared SQLiteOpenManager. The single instance is created lazily by a holder class.
 * Its constructor registers the column declaration from getTableClazzDeclare with DatabaseCache.
 * Each row holds content, type and user id. Saves pass no selection, edits and deletes match on
 * _id, and loads filter on _user_id.
 */
package com.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import android.alibaba.hermes.im.ImDatabaseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复词表
 */
public class BizFastReply implements ApiTableClazzDeclare {

    private BizFastReply() {
        // Registering here ties column declaration to the first getInstance call. Only the holder
        // calls this constructor, so registration happens once.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    public static BizFastReply getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which gives lazy,
     * thread-safe creation without locking.
     */
    public static class SingletonHolder {
        private static final BizFastReply INSTANCE = new BizFastReply();

        private SingletonHolder() {
        }
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> classes = new ArrayList<>();
        classes.add(ImDatabaseConstants.FastReplyColumns.class);
        return classes;
    }

    /**
     * 保存快捷回复
     */
    public void saveFastReply(final FastReplyModel fastReplyModel) {
        // A null model is ignored silently rather than reported.
        if (fastReplyModel == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("_content", fastReplyModel.getFastReplyContent());
        contentValues.put("_type", fastReplyModel.getType());
        contentValues.put("_user_id", fastReplyModel.getUserId());
        // The null selection and arguments are what separate this save from editFastReply, which
        // passes an _id match.
        SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", contentValues, null, null);
    }

    /**
     * 批量保存快捷回复
     */
    public void saveFastReply(String userId, int type, List<String> fastReplyList) {
        // Writes nothing if userId is null or the list is empty. Null entries inside the list are
        // not filtered out.
        if (userId == null || fastReplyList == null || fastReplyList.isEmpty()) {
            return;
        }
        SQLiteOpenManager DB = SQLiteOpenManager.getInstance();
        // All rows share one transaction. Success is marked only after every save returns; if one
        // throws, onEndTransaction still runs in finally without success being marked.
        DB.onBeginTransaction();
        try {
            for (String fastReplyContent : fastReplyList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_content", fastReplyContent);
                contentValues.put("_type", type);
                contentValues.put("_user_id", userId);
                DB.doSaveDataAction("_tb_fast_reply", contentValues, null, null);
            }
            DB.onSetTransactionSuccessful();
        } finally {
            DB.onEndTransaction();
        }
    }

    /**
     * 编辑快捷回复
     */
    public void editFastReply(final FastReplyModel fastReplyModel) {
        if (fastReplyModel == null) {
            return;
        }
        // Matches the row by the model's id and rewrites content, type and user id together, so
        // every field must be filled in, not just the changed one.
        String selClause = "_id=?";
        String[] selArgs = new String[]{
                fastReplyModel.getId(),
        };
        ContentValues contentValues = new ContentValues();
        contentValues.put("_content", fastReplyModel.getFastReplyContent());
        contentValues.put("_type", fastReplyModel.getType());
        contentValues.put("_user_id", fastReplyModel.getUserId());
        SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", contentValues, selClause, selArgs);
    }

    /**
     * 移除快捷回复
     */
    public void removeFastReply(final FastReplyModel fastReplyModel) {
        if (fastReplyModel == null) {
            return;
        }
        String clause = "_id=?";
        String[] args = new String[]{fastReplyModel.getId()};
        SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_fast_reply", clause, args);
    }

    /**
     * 加载所有快捷回复
     */
    public List<FastReplyModel> loadFastReplyList(String userId) {
        // Reads only _id, _content and _type. The user id on each loaded model is copied from the
        // argument instead of the row.
        StringBuilder selection = new StringBuilder();
        selection.append("SELECT ").append("_id").append(", ")
                .append("_content").append(", ")
                .append("_type")
                .append(" FROM ").append("_tb_fast_reply")
                .append(" WHERE ").append("_user_id").append(" = ?");
        Cursor cursor = null;
        try {
            List<FastReplyModel> fastReplyList = new ArrayList<>();
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(selection.toString(), new String[]{userId});
            while (cursor.moveToNext()) {
                FastReplyModel fastReplyModel = new FastReplyModel();
                // Column indexes 0, 1 and 2 follow the SELECT order above, so both must change
                // together.
                fastReplyModel.setId(cursor.getString(0));
                fastReplyModel.setFastReplyContent(cursor.getString(1));
                fastReplyModel.setType(cursor.getInt(2));
                fastReplyModel.setUserId(userId);
                fastReplyList.add(fastReplyModel);
            }
            return fastReplyList;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new ArrayList<>(0);
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released on both the success and the failure
                // path.
                cursor.close();
            }
        }
    }
}
