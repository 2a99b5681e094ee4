/*
 * Writes business-connection flags from a push payload into the personal contact table.
 * getDataList takes the entries stored under KEY in an AccsPushData, and saveData upserts one row
 * per entry inside a single transaction. Each saved row sets _is_biz_connections to 1 for its
 * login id. The before and after hooks do nothing.
 */
package android.alibaba.businessfriends.processor;

import android.alibaba.businessfriends.accs.AccsDataSyncDatabaseProcessor;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.AccsContactConnection;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.content.ContentValues;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import java.util.List;

public class AccsDatabaseConnectionProcessor extends AccsDataSyncDatabaseProcessor<AccsContactConnection>{

    /**
     * Section name looked up in AccsPushData; each sibling processor reads its own section, such
     * as CONTACTS_CONTACT.
     */
    public static final String KEY = "CONTACTS_CONNECTION";

    @Override
    public List<AccsContactConnection> getDataList(AccsPushData accsPushData) {
        return accsPushData.getDataList(KEY,AccsContactConnection.class);
    }

    @Override
    public void saveData(List<AccsContactConnection> list) {
        BizBusinessFriends.getInstance();

        // A null list or a missing database manager ends the call before any transaction is
        // opened, so no begin/end pair is left unbalanced.
        if(list == null){
           return;
        }

        SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();
        if(sqLiteOpenManagerPersonal == null){
            return;
        }

        BizBusinessFriends.getInstance();
        sqLiteOpenManagerPersonal.onBeginTransaction();
        try{
            for(AccsContactConnection connection : list){
                // Entries with a null or empty loginId are skipped, because the row is matched on
                // _login_id.
                if(!TextUtils.isEmpty(connection.loginId)){
                    ContentValues values = new ContentValues();
                    values.put("_login_id",connection.loginId);
                    values.put("_is_biz_connections",1);
                    sqLiteOpenManagerPersonal.doSaveDataAction("_tb_contact_info",values,
                            "_login_id=?",new String[]{connection.loginId},true);
                }
            }
            // There is no catch here, so an exception skips this mark and reaches the caller,
            // while onEndTransaction still runs in finally.
            sqLiteOpenManagerPersonal.onSetTransactionSuccessful();
        }finally {
            sqLiteOpenManagerPersonal.onEndTransaction();
        }
    }

    @Override
    public void beforeProcessor() {

    }

    @Override
    public void afterProcessor() {
    }
}
