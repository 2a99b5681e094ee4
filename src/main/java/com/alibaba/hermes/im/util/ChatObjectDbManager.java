/*
 * Trims the chat-object history table when it grows too large. It counts the rows, and above a
 * per-app limit it deletes rows whose update time is older than a per-app age.
 */
package com.alibaba.hermes.im.util;

import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.util.ImLog;

public class ChatObjectDbManager {
    private ChatObjectDbManager() {

    }

    /**
     * 清除过期的聊天历史记录
     *
     */
    public static void removeOldHistory() {
        String sql = "SELECT COUNT (" + "_login_id" + ")"
                + " FROM " + "_chat_object_history";
        int tokenCount = 0;
        Cursor cursor = null;
        try {
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, null);
            // The count query yields one row; if the query throws, tokenCount stays 0 and nothing
            // is deleted.
            while (cursor.moveToNext()) {
                tokenCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            if (ImLog.debug()) {
                e.printStackTrace();
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        //记录数超过阈值时，删除过期数据（买家180天，卖家360天）
        if (tokenCount > (ImEngine.buyerApp() ? 1000 : 2000)) {
            long days = ImEngine.buyerApp() ? 180 : 360;
            // Because days is a long, the product is computed in long: for 180 days it is
            // 15,552,000,000 ms, which would overflow an int.
            long time = days * 24 * 60 * 60 * 1000;
            SQLiteOpenManager.getInstance().doDeleteDataAction("_chat_object_history",
                    "_update_time" + "<= ?",
                    new String[]{String.valueOf(System.currentTimeMillis() - time)});
        }
    }
}
