/*
 * Caches chat contacts in the _chat_object_history table, one row per login id holding the ali id,
 * account, name, portrait and company fields plus an _update_time stamp. saveChatObjectHistory
 * writes rows from a ContactSupplementInfoList, getAliIdByLoginId looks up the ali id for a login
 * id, and updateUpdateTimeByLoginId refreshes a row's stamp. removeOldHistory uses that stamp to
 * prune stale rows once the table grows past 400. Every call runs synchronously on the caller's
 * thread; caught failures are printed only in debug builds.
 */
package android.alibaba.hermes.im.db;

import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Iterator;

public class ChatObjectDbManager {
    /**
     * 3,888,000,000 ms is 45 days (45 × 86,400,000); removeOldHistory uses the same literal as its
     * age cutoff.
     */
    private static final long EXPIRE_TIME = 3888000000L;

    private ChatObjectDbManager() {
    }

    public static ChatObjectDbManager getInstance() {
        return ChatObjectDbManager.SingletonHolder.INSTANCE;
    }

    /**
     * Returns null for an empty id, when no row matches, or when the query throws; otherwise
     * returns the _ali_id of the single matched row.
     */
    public String getAliIdByLoginId(String loginString) {
        if (TextUtils.isEmpty(loginString)) {
            return null;
        } else {
            Cursor cursor = null;
            String aliId = null;

            try {
                cursor = SQLiteOpenManager.getInstance().doQueryDataAction(("SELECT " + "_ali_id") + " FROM " + "_chat_object_history" + " WHERE _login_id =?" + " LIMIT 1", new String[]{loginString});

                while (cursor.moveToNext()) {
                    aliId = cursor.getString(0);
                }
            } catch (Exception ex) {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                    ex.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return aliId;
        }
    }

    /**
     * Writes only _update_time, set to now, for the row matched by login id. This keeps that row
     * clear of removeOldHistory's age cutoff for another 45 days.
     */
    public void updateUpdateTimeByLoginId(String loginId) {
        try {
            ContentValues values = new ContentValues();
            values.put("_update_time", System.currentTimeMillis());
            SQLiteOpenManager.getInstance().doSaveDataAction("_chat_object_history", values, "_login_id=?", new String[]{loginId});
        } catch (Exception ex) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Null lists and null or empty lstAccount are ignored. Each account with both a non-empty
     * loginId and a non-empty aliId is saved with all its fields and the current time; entries
     * missing either id are skipped. An exception ends the loop, so accounts after the failing one
     * are not saved.
     */
    public void saveChatObjectHistory(ContactSupplementInfoList contactSupplementInfoList) {
        if (contactSupplementInfoList != null && contactSupplementInfoList.lstAccount != null && contactSupplementInfoList.lstAccount.size() != 0) {
            try {
                ContentValues values = new ContentValues();
                boolean hasSave = false;
                Iterator iterator = contactSupplementInfoList.lstAccount.iterator();

                while (true) {
                    ContactSupplementInfoList.ContactSupplementInfo info;
                    do {
                        do {
                            // The nested do-while loops step past entries with an empty loginId,
                            // then past those with an empty aliId; running out of entries returns
                            // from the method.
                            if (!iterator.hasNext()) {
                                return;
                            }

                            info = (ContactSupplementInfoList.ContactSupplementInfo) iterator.next();
                        } while (TextUtils.isEmpty(info.loginId));
                    } while (TextUtils.isEmpty(info.aliId));

                    // One ContentValues object is reused across accounts and emptied before every
                    // save after the first.
                    if (hasSave) {
                        values.clear();
                    }

                    values.put("_login_id", info.loginId);
                    values.put("_ali_id", info.aliId);
                    values.put("_account_id", info.accountId);
                    values.put("_first_name", info.firstName);
                    values.put("_last_name", info.lastName);
                    values.put("_full_name", info.fullName);
                    values.put("_portrait_path", info.portraitPath);
                    values.put("_company_id", info.companyId);
                    values.put("_company_name", info.companyName);
                    values.put("_update_time", System.currentTimeMillis());
                    SQLiteOpenManager.getInstance().doSaveDataAction("_chat_object_history", values, "_login_id=?", new String[]{info.loginId});
                    hasSave = true;
                }
            } catch (Exception ex) {
                if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public void removeOldHistory() {
        StringBuilder sb = (new StringBuilder()).append("SELECT COUNT (").append("_login_id").append(")").append(" FROM ").append("_chat_object_history");
        Cursor cursor = null;
        long count = 0L;

        try {
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sb.toString(), null);

            while (cursor.moveToNext()) {
                // COUNT yields a single row; its int result is widened into the long count.
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // Pruning only happens above 400 rows, and it then deletes every row stamped 45 days ago
        // or earlier. With 450 rows of which 30 are older than 45 days, 30 are deleted and 420
        // remain. If the count query failed, count stays 0 and nothing is deleted.
        if (count > 400L) {
            SQLiteOpenManager.getInstance().doDeleteDataAction("_chat_object_history", "_update_time<= ?", new String[]{String.valueOf(System.currentTimeMillis() - 3888000000L)});
        }

    }

    private static class SingletonHolder {
        private static final ChatObjectDbManager INSTANCE = new ChatObjectDbManager();

        private SingletonHolder() {
        }
    }
}
