/*
 * Stores download task records per user in the local database through the DBProvider obtained from
 * DBManager. Where clauses come from SqlUtils.buildAnd, with argument values passed in the same
 * order as the column names. Every method catches any exception and prints it instead of throwing.
 * So getTasksDb returns null, saveTaskDb and updateTaskDb return false, and removeTaskDb simply
 * returns.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.DownloadTaskEntity;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.taobao.steelorm.dao.DBProvider;

import java.util.List;

public class DownloadManager extends BaseManager {

    private DBProvider daldafenDAO;

    public DownloadManager() {
        daldafenDAO = DBManager.getDBProvider();
    }

    /**
     * Returns every task stored for the user, or null when the query throws.
     */
    public List<DownloadTaskEntity> getTasksDb(long userId) {
        List<DownloadTaskEntity> result;
        try {
            String where = SqlUtils.buildAnd("USER_ID");
            String[] selectionArgs = new String[]{String.valueOf(userId)};
            result = daldafenDAO.queryForList(DownloadTaskEntity.class, where, selectionArgs, null);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public void removeTaskDb(long userId, String taskId) {
        try {
            // Column order must match selectionArgs: userId first, then taskId.
            String where = SqlUtils.buildAnd("USER_ID", "TASK_ID");
            String[] selectionArgs = new String[]{String.valueOf(userId), taskId};
            daldafenDAO.delete(DownloadTaskEntity.class, where, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveTaskDb(DownloadTaskEntity downloadTaskEntity) {

        boolean result = false;
        try {
            // A null return from replace leaves result false; any value of 0 or more counts as
            // success.
            Integer replace = daldafenDAO.replace(downloadTaskEntity);
            if (replace != null) {
                result = replace >= 0 ? true : false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public boolean updateTaskDb(DownloadTaskEntity downloadTaskEntity) {
        boolean result = false;
        try {

            // Matches the row by the entity's own user id and task id, in that order.
            String whereClause = SqlUtils
                    .buildAnd("USER_ID", "TASK_ID");
            String[] whereArgs = new String[]{
                    String.valueOf(downloadTaskEntity.getUserId()),
                    downloadTaskEntity.getTaskId()};

            int updateRow = daldafenDAO
                    .updateByEntity(downloadTaskEntity, whereClause,
                            whereArgs);
            // Zero updated rows still yields true, so true does not prove that a row matched.
            result = (updateRow >= 0) ? true : false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
