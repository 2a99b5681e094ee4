/*
 * Stores a user's quick reply texts in the local _tb_fast_reply table and reads them back as
 * FastReplyModel objects. When the singleton is created it registers itself with DatabaseCache,
 * and getTableClazzDeclare then supplies the column class for the table. Reads and writes go
 * through SQLiteOpenManager, with rows keyed by _id and grouped by _user_id.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.ImDatabaseConstants;
import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import java.util.ArrayList;
import java.util.List;

public class BizFastReply implements ApiTableClazzDeclare {


    private BizFastReply() {
        // Registers this object as a table declarer; getTableClazzDeclare supplies the
        // FastReplyColumns class.
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    public static BizFastReply getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BizFastReply INSTANCE = new BizFastReply();
    }

    /**
     * Returns every row for the given user in the order the query yields them; the returned list
     * is never null.
     */
    public List<FastReplyModel> loadFastReplyList(String userId) {

        String sql = "SELECT " + "_id" + ", " + "_content" + ", " + "_type"
                + " FROM " + "_tb_fast_reply"
                + " WHERE " + "_user_id" + " = ?";

        Cursor cursor = null;
        List<FastReplyModel> resultList;
        try {
            resultList = new ArrayList<FastReplyModel>();
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, new String[]{userId});
            while (cursor.moveToNext()) {
                FastReplyModel model = new FastReplyModel();
                // Column indexes follow the SELECT order: 0 is _id, 1 is _content and 2 is _type.
                // The id is read as text.
                model.setId(cursor.getString(0));
                model.setFastReplyContent(cursor.getString(1));
                model.setType(cursor.getInt(2));
                model.setUserId(userId);
                resultList.add(model);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            resultList = new ArrayList<FastReplyModel>(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultList;
    }

    public void saveFastReply(String userId, int type, List<String> fastReplyContentList) {

        // A null user or a null or empty list writes nothing; otherwise each string becomes one
        // row with the same type and user.
        if (userId == null || fastReplyContentList == null || fastReplyContentList.isEmpty()) {
            return;
        }

        SQLiteOpenManager dbInstance = SQLiteOpenManager.getInstance();
        // The batch shares one transaction, so it is marked successful only if every insert
        // returns without throwing.
        dbInstance.onBeginTransaction();
        try {
            ContentValues values;
            for (String replyContent : fastReplyContentList) {
                values = new ContentValues();
                values.put("_content", replyContent);
                values.put("_type", type);
                values.put("_user_id", userId);
                dbInstance.doSaveDataAction("_tb_fast_reply", values, null, null);
            }
            // 若无异常，则设置事务成功提交
            dbInstance.onSetTransactionSuccessful();
        } finally {
            // 在finally块中结束事务
            dbInstance.onEndTransaction();
        }
    }

    public void saveFastReply(FastReplyModel model) {
        if (model == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("_content", model.getFastReplyContent());
        values.put("_type", model.getType());
        values.put("_user_id", model.getUserId());
        // The model's id is not written and no where clause is passed.
        SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", values, null, null);
    }

    public void editFastReply(FastReplyModel model) {
        if (model == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("_content", model.getFastReplyContent());
        values.put("_type", model.getType());
        values.put("_user_id", model.getUserId());
        // The where clause selects the row by model.getId(), and its content, type and user are
        // overwritten.
        SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", values, "_id" + "=?", new String[]{model.getId()});
    }

    public void removeFastReply(FastReplyModel model) {
        if (model == null) {
            return;
        }

        // Deletes by id alone; the user id is not checked.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_fast_reply", "_id" + "=?", new String[]{model.getId()});
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> list = new ArrayList<Class<?>>();
        list.add(ImDatabaseConstants.FastReplyColumns.class);
        return list;
    }

}
