/*
 * Maps TribeInfo models to rows of the group profile table, keyed by the signed-in user's id and
 * the conversation id, with synchronous save and delete that the inherited async methods call for
 * each element. It also builds the SQL used by ImTribeDatabaseManager. One query lists every
 * profile of the user, one matches titles with LIKE, and one joins the member-name subquery from
 * TribeContactDB onto this table so groups can be found by a member's name.
 */
package com.alibaba.im.common.tribe.search.db;

import android.content.ContentValues;

import android.alibaba.im.common.cache.DbCacheInterface;
import com.alibaba.im.common.tribe.search.db.manager.ImTribeDatabaseManager;
import com.alibaba.openatm.model.TribeInfo;

/**
 * 群属性表
 *
 * @see ImTribeDatabaseManager
 */
public class TribeInfoDB extends ImTribeDatabaseManager.Database<TribeInfo> {
    public static final String PROFILE_TABLE = "_table_tribe_info";
    public static final String PROFILE_SELF_ALI_ID = "_ali_Id";
    public static final String PROFILE_CID = "_conversation_id";
    public static final String PROFILE_MODIFY_TIME = "_modify_time";
    public static final String PROFILE_TITLE = "_tribe_title";
    public static final String PROFILE_ICON = "_tribe_icon";

    /**
     * Bound as {mSelfAliId, cid}, so save and delete for the same cid under the same user address
     * the same row.
     */
    private static final String whereClause = PROFILE_SELF_ALI_ID + "=? AND " + PROFILE_CID + "=?";

    // SQL的缓存
    public static final String listTribeInfoSql = "SELECT " + PROFILE_CID + ", " + PROFILE_TITLE + ", " + PROFILE_ICON + ", "
        + PROFILE_MODIFY_TIME + " FROM " + PROFILE_TABLE + " WHERE " + PROFILE_SELF_ALI_ID + "=?";
    /**
     * The column order differs from listTribeInfoSql: modify time is second here, matching the
     * indexes read in searchTribeInfos. Arguments are the self id and a LIKE pattern.
     */
    public static final String searchTribeTitleSql = "SELECT " + PROFILE_CID + ", " + PROFILE_MODIFY_TIME + ", " + PROFILE_TITLE + ", " + PROFILE_ICON + " FROM " + PROFILE_TABLE + " WHERE " + PROFILE_SELF_ALI_ID + "=?" + " AND " + PROFILE_TITLE + " LIKE ?";
    /**
     * Both tables name the conversation column "_conversation_id", so shared columns are
     * table-qualified to avoid ambiguity. Its only bound arguments are the two in the contact
     * subquery: self id, then name pattern; the info table's self id filter reuses the first one
     * as ?1. Result columns are cid, modify time, title, icon,
     * contact name, contact ali id.
     */
    public static final String joinTribeInfoOnTribeContactSql =
        "SELECT " + getColumnOfTable(PROFILE_TABLE, PROFILE_CID) + ", " + PROFILE_MODIFY_TIME + ", " + PROFILE_TITLE + ", " + PROFILE_ICON + ", " + getColumnOfTable(TribeContactDB.searchContactNameResultTableName, TribeContactDB.CONTACT_NAME) + ", " + getColumnOfTable(TribeContactDB.searchContactNameResultTableName, TribeContactDB.CONTACT_ALI_ID) +
            " FROM (" +
            TribeContactDB.searchContactNameSql +
            ") as " + TribeContactDB.searchContactNameResultTableName + " INNER JOIN " + PROFILE_TABLE + " ON " + getColumnOfTable(TribeInfoDB.PROFILE_TABLE, TribeInfoDB.PROFILE_CID) + "=" + getColumnOfTable(TribeContactDB.searchContactNameResultTableName, TribeInfoDB.PROFILE_CID) +
            " WHERE " + getColumnOfTable(PROFILE_TABLE, PROFILE_SELF_ALI_ID) + "=?1";

    // 需要注意，new ImTribeDatabaseManager() 文件内会从外部获得SelfAliId并向本身注入。
    public TribeInfoDB(String selfAliId) {
        // Stores the self id in the base-class field mSelfAliId, which every where clause and row
        // built here binds as the user key.
        super(selfAliId);
    }

    /**
     * Qualifies a column with its table or alias, e.g. ("contacts", "_contact_name") gives
     * "contacts._contact_name". The join needs this because both sides carry _conversation_id.
     */
    private static String getColumnOfTable(String tableName, String columnName) {
        return tableName + "." + columnName;
    }

    @Override
    public void deleteSync(TribeInfo model) {
        // Invalid models are ignored, and a failing delete is printed and swallowed.
        if (!TribeInfo.valid(model)) {
            return;
        }
        // 参数生成
        final String cid = model.getConversationId();
        try {
            // 删除
            DbCacheInterface.getInstance().delete(PROFILE_TABLE, whereClause, new String[]{mSelfAliId, cid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSync(TribeInfo model) {
        if (!TribeInfo.valid(model)) {
            return;
        }
        final String cid = model.getConversationId();
        final ContentValues values = new ContentValues();
        try {
            values.put(PROFILE_SELF_ALI_ID, mSelfAliId);
            values.put(PROFILE_CID, cid);
            // The stored modify time comes back as the fourth column of listTribeInfoSql, where
            // listAllTribeInfos passes it on as the last message time.
            values.put(PROFILE_MODIFY_TIME, model.getModifyTime());
            values.put(PROFILE_TITLE, model.getTitle());
            values.put(PROFILE_ICON, model.getIcon());
            // 执行数据库覆盖插入
            DbCacheInterface.getInstance().save(
                    PROFILE_TABLE, values, whereClause, new String[]{mSelfAliId, cid},
                    true
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
