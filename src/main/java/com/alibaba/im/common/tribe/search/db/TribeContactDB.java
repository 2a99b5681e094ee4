/*
 * Maps TribeContact models to rows of the member table, keyed by the signed-in user's id, the
 * conversation id and the member's id. It writes or deletes them one model at a time on the
 * caller's thread, and the inherited async methods loop over these. It also holds the SQL text
 * that finds members by name, which TribeInfoDB embeds as a subquery.
 */
package com.alibaba.im.common.tribe.search.db;

import android.content.ContentValues;

import androidx.annotation.VisibleForTesting;

import android.alibaba.im.common.cache.DbCacheInterface;
import com.alibaba.im.common.tribe.search.db.manager.ImTribeDatabaseManager;
import com.alibaba.openatm.model.TribeContact;

/**
 * 群成员表
 *
 * @see ImTribeDatabaseManager
 */
public class TribeContactDB extends ImTribeDatabaseManager.Database<TribeContact> {
    public static final String CONTACT_TABLE = "_table_tribe_contact";
    public static final String CONTACT_SELF_ALI_ID = "_self_ali_Id";
    public static final String CONTACT_CID = "_conversation_id";
    public static final String CONTACT_ALI_ID = "_contact_ali_Id";
    public static final String CONTACT_NAME = "_contact_name";

    // 表名
    public static final String searchContactNameResultTableName = "contacts";

    /**
     * The three placeholders are bound in order to mSelfAliId, the conversation id and the contact
     * id, so each call only reaches the row for that triple under the current self id.
     */
    @VisibleForTesting
    static final String whereClause = CONTACT_SELF_ALI_ID + "=? AND " + CONTACT_CID + "=? AND " + CONTACT_ALI_ID + "=?";
    // SQL的缓存
    public static final String searchContactNameSql = "SELECT " + CONTACT_CID + ", " + CONTACT_NAME + ", " + CONTACT_ALI_ID + " FROM " +
        CONTACT_TABLE + " WHERE " + TribeContactDB.CONTACT_SELF_ALI_ID + "=?" + " AND " + TribeContactDB.CONTACT_NAME + " LIKE ?";

    public TribeContactDB(String selfAliId) {
        super(selfAliId);
    }

    @Override
    public void deleteSync(TribeContact model) {
        // Models rejected by TribeContact.valid are skipped silently, and database exceptions are
        // only printed, so the caller gets no signal either way.
        if (!TribeContact.valid(model)) {
            return;
        }
        // 参数生成
        final String cid = model.getConversationId();
        final String aliId = model.getContactAliId();
        try {
            // 删除
            DbCacheInterface.getInstance().delete(CONTACT_TABLE, whereClause, new String[]{mSelfAliId,
                cid, aliId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSync(TribeContact model) {
        if (!TribeContact.valid(model)) {
            return;
        }
        final String cid = model.getConversationId();
        final String aliId = model.getContactAliId();
        final ContentValues values = new ContentValues();
        try {
            values.put(CONTACT_SELF_ALI_ID, mSelfAliId);
            values.put(CONTACT_CID, cid);
            values.put(CONTACT_ALI_ID, aliId);
            values.put(CONTACT_NAME, model.getContactName());
            // 执行数据库覆盖插入
            DbCacheInterface.getInstance().save(
                    CONTACT_TABLE, values, whereClause, new String[]{mSelfAliId, cid, aliId},
                    true
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
