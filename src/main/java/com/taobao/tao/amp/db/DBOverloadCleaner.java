/*
 * Keeps the per-owner tables from growing without bound by deleting their oldest rows, ordered by
 * modify_time, once a table passes its row cap. cleanIfDue is the entry point. It keeps the last
 * run time in a long preference and runs the seven table trims only when more than the clean
 * interval has passed since then. Each table method calls trimTable, which counts the owner's rows
 * and works out how many to drop. deleteOldestRows then removes that many rows with a single
 * delete over an id subquery.
 */
package com.taobao.tao.amp.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

public class DBOverloadCleaner {
    
    private static String TAG = "amp_sdk:DBOverloadCleaner";

    static {
        ReportUtil.trackClassLoad(1648955608);
    }
    
    /**
     * 每10天清理一次数据库的条目超标越界多余数目部分
     */
    public static final long CLEAN_INTERVAL_MILLIS = 10 * 24 * 3600 * 1000L;
    
    /**
     * 最多一万个联系人
     */
    public static final long TEN_SECONDS_MILLIS_A = 10000L;
    
    /**
     * 最多一万条消息
     */
    public static final long TEN_SECONDS_MILLIS_B = 10000L;
    
    public static final long TWENTY_SECONDS_MILLIS_A = 20000L;
    
    /**
     * 最多两万条群消息
     */
    public static final long TWENTY_SECONDS_MILLIS_B = 20000L;
    
    /**
     * 最多1000个会话
     */
    public static final long ONE_SECOND_MILLIS_A = 1000L;

    /**
     * 最多1000个群组
     */
    public static final long ONE_SECOND_MILLIS_B = 1000L;

    /**
     * 最多1w个群组跟人的关系
     */
    public static final long TEN_SECONDS_MILLIS_C = 10000L;
    
    /**
     * 最多2w个聊天室跟人的关系
     */
    public static final long TWENTY_SECONDS_MILLIS_C = 20000L;
    
    /**
     * Preference key under which cleanIfDue stores the timestamp of its last run.
     */
    public static final String PREVIOUS_CLEAN_TIME_KEY = "previous_clean_time_in_millis";
    
    /**
     * 
     * <p>如果满足触发条件，就真的去清理
     */
    public static boolean cleanIfDue(String ownerId) {
        boolean result = false;
        long previousTimeMillis = AmpSdkUtil.getLongPreference(PREVIOUS_CLEAN_TIME_KEY);
        // The first call (no saved time, read as 0 or less) only records the current time and
        // returns false, so the first trim runs on a call more than 10 days later.
        if (previousTimeMillis <= 0) {// 如果是第一次运行，记录校准，然后等待下次进来再清理
            previousTimeMillis = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
            AmpSdkUtil.saveLongPreference(PREVIOUS_CLEAN_TIME_KEY, previousTimeMillis);
            return false;
        }
        long delta = AmpTimeStampManager.getInstance().getCurrentTimeStamp() - previousTimeMillis;
        if (delta > CLEAN_INTERVAL_MILLIS) {
            // This timestamp, taken before any trim, is both the start of the elapsed-time log and
            // the value saved as the new last-run time.
            long currentTimeStamp = AmpTimeStampManager.getInstance().getCurrentTimeStamp();
            
            boolean resultContact = cleanContactTable(ownerId);
            AmpLog.logDebug(TAG, "clean contact DB result: ", resultContact);
            
            boolean resultIMMessage = cleanImMessageTable(ownerId);
            AmpLog.logDebug(TAG, "clean imMessage DB result: ", resultIMMessage);

            boolean resultGroupMessage = cleanGroupMessageTable(ownerId);
            AmpLog.logDebug(TAG, "clean groupMessage DB result: ", resultGroupMessage);
            
            boolean resultConversation = cleanConversationTable(ownerId);
            AmpLog.logDebug(TAG, "clean conversation DB result: ", resultConversation);

            boolean resultGroup = cleanImGroupTable(ownerId);
            AmpLog.logDebug(TAG, "clean group DB result: ", resultGroup);

            boolean resultContactInGroup = cleanContactInGroupTable(ownerId);
            AmpLog.logDebug(TAG, "clean contactInGroup DB result: ", resultContactInGroup);
            
            boolean resultContactInChatroom = cleanContactInChatroomTable(ownerId);
            AmpLog.logDebug(TAG, "clean contactInChatroom DB result: ", resultContactInChatroom);

            long delta2 = AmpTimeStampManager.getInstance().getCurrentTimeStamp() - currentTimeStamp;
            AmpLog.logDebug(TAG, "clean time elipse: ", delta2);
            // The time is saved even when some trims fail, so a failed run is not repeated until
            // the next interval has passed.
            AmpSdkUtil.saveLongPreference(PREVIOUS_CLEAN_TIME_KEY, currentTimeStamp);
            
            // result is true when the contact, im_message, group_message, conversation, im_group
            // and contactInGroup trims each report true. A table under its cap reports false,
            // because nothing is deleted from it.
            if (resultContact && resultIMMessage && resultConversation && resultGroup && resultContactInGroup && resultGroupMessage) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 清理联系人表
     */
    public static boolean cleanContactTable(String ownerId) {
        return trimTable("contact", "id", "modify_time", "owner_id", ownerId, TEN_SECONDS_MILLIS_A);
    }
    
    
    /**
     * 清理消息表
     */
    public static boolean cleanImMessageTable(String ownerId) {
        return trimTable("im_message", "id", "modify_time", "owner_id", ownerId, TEN_SECONDS_MILLIS_B);
    }
    
    /**
     * 清理群的消息表
     */
    public static boolean cleanGroupMessageTable(String ownerId) {
    	return trimTable("group_message", "id", "modify_time", "owner_id", ownerId, TWENTY_SECONDS_MILLIS_B);
	}
    
    /**
     * 清理会话表
     */
    public static boolean cleanConversationTable(String ownerId) {
        return trimTable("conversation", "id", "modify_time", "owner_id", ownerId, ONE_SECOND_MILLIS_A);
    }

    /**
     * 清理imGroup表
     */
    public static boolean cleanImGroupTable(String ownerId) {
        return trimTable("im_group", "id", "modify_time", "owner_id", ownerId, ONE_SECOND_MILLIS_B);
    }
    
    public static boolean cleanContactInGroupTable(String ownerId) {
    	return trimTable("contactInGroup", "id", "modify_time", "owner_id", ownerId, TEN_SECONDS_MILLIS_C);
	}
    
    public static boolean cleanContactInChatroomTable(String ownerId) {
    	return trimTable("contactInChatroom", "id", "modify_time", "owner_id", ownerId, TWENTY_SECONDS_MILLIS_C);
	}

    
    /**
     * The delete count is the row count minus hwm, doubled when that excess is below hwm. With hwm
     * 10000: 12000 rows give 2000, doubled to 4000, leaving 8000 rows; 25000 rows give 15000, kept
     * as is, leaving 10000; 5000 rows give -5000, doubled to -10000, so nothing is deleted. A
     * failed count of -1 also ends up negative.
     */
    private static boolean trimTable(String tableName, String joinRow, String orderRow, String ownerColName, String ownerIdValue, long hwm) {
        boolean result = false;
        long count = countRows(tableName, ownerColName, ownerIdValue);
        count -= hwm;
        if (count < hwm) {
            count = count * 2;
        }
        result = deleteOldestRows(count, tableName, joinRow, orderRow, ownerColName, ownerIdValue);
        return result;
    }
    
    /**
     * Returns -1 when the table name is empty or the count query fails. The owner filter is added
     * only when both the column name and the value are non-empty; otherwise the whole table is
     * counted.
     */
    private static long countRows(String tableName, String ownerColName, String ownerIdValue) {
        long result = -1;
        
        if (TextUtils.isEmpty(tableName)) {
            AmpLog.logError(TAG, "count tableName is null");
            return result;
        }
        
        StringBuffer queryStr = new StringBuffer();
        queryStr.append("select count(*) from ");
        queryStr.append(tableName);
        if (!TextUtils.isEmpty(ownerColName) && !TextUtils.isEmpty(ownerIdValue)) {
            queryStr.append(" where ");
            queryStr.append(ownerColName);
            queryStr.append("=");
            queryStr.append(DatabaseUtils.sqlEscapeString(ownerIdValue));
        }
        String countStr = queryStr.toString();
        AmpLog.logDebug(TAG, "count countStr:", countStr);
        
        SQLiteStatement statement = null;
        
        try
        {
            statement = DatabaseManager.getInstance().compileStatement(countStr);
            
            if (statement != null) {
                result = statement.simpleQueryForLong();
            }
        }
        catch(Exception e)
        {
            AmpLog.logError(TAG, "count error:", e.getMessage());
        }
        finally
        {
            if(statement != null)
            {
                // Closing in finally releases the compiled statement even when simpleQueryForLong
                // throws.
                statement.close();
            }
        }
        AmpLog.logDebug(TAG, "count = ", result);
        return result;
    }
    
    /**
     * 
     * <p>如果有多余的，就清理
     * @param needDeleteCount 需要删除的行数
     * @param orderRow 表字段按照这个字段由小到大排序
     */
    private static boolean deleteOldestRows(long needDeleteCount, String tableName, String joinRow, String orderRow, String ownerColName, String ownerIdValue) {
        boolean result = false;
        AmpLog.logDebug(TAG, "deleteByModifyTime tableName=", tableName, " | joinRow=", joinRow, " | orderRow=", orderRow);
        // A zero or negative count returns false without touching the table.
        if (needDeleteCount <= 0) {
            AmpLog.logDebug(TAG, "deleteByModifyTime deleteCount is 0");
            return result;
        }
        
        
        if (TextUtils.isEmpty(tableName)) {
            AmpLog.logError(TAG, "deleteByModifyTime tableName is null");
            return result;
        }
        
        // Builds "joinRow in (select joinRow from table [where owner=...] order by orderRow limit
        // n)". Ascending order puts the oldest modify_time first, so the owner's n oldest rows are
        // removed. For example, contact with owner 'u' and n 4000 gives "id in (select id from
        // contact where owner_id='u' order by modify_time limit 4000)".
        StringBuffer whereStrBuffer = new StringBuffer();
        whereStrBuffer.append(joinRow);
        whereStrBuffer.append(" in (");
        whereStrBuffer.append("select ");
        whereStrBuffer.append(joinRow);
        whereStrBuffer.append(" from ");
        whereStrBuffer.append(tableName);
        if (!TextUtils.isEmpty(ownerColName) && !TextUtils.isEmpty(ownerIdValue)) {
            whereStrBuffer.append(" where ");
            whereStrBuffer.append(ownerColName);
            whereStrBuffer.append("=");
            whereStrBuffer.append(DatabaseUtils.sqlEscapeString(ownerIdValue));
        }
        whereStrBuffer.append(" order by ");
        whereStrBuffer.append(orderRow);
        
        whereStrBuffer.append(" limit ");
        whereStrBuffer.append(needDeleteCount);
        whereStrBuffer.append(")");
        String whereStr = whereStrBuffer.toString();
        AmpLog.logDebug(TAG, "deleteByModifyTime whereStr:", whereStr);
        try
        {
            // delete returns the number of rows removed; 0 is reported as false.
            long deletedId= DatabaseManager.getInstance().delete(tableName, whereStr, null);
            if (deletedId==0)
            {
                AmpLog.logError(TAG, "deleteByModifyTime deleted fail：");
                result = false;
            }
            else
            {
                AmpLog.logDebug(TAG, "deleteByModifyTime deleted success：", deletedId);
                result = true;
            }

        }catch(Exception e)
        {
            e.printStackTrace();
            AmpLog.logError(TAG,"deleteByModifyTime deleted exception",e.getMessage());
            result = false;
        }
        return result;
    }
    
}
