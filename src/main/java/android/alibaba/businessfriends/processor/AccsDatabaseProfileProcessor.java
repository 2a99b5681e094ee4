/*
 * Stores profile data from the CONTACTS_PROFILE section of a push payload into the personal
 * contact table. getDataList pulls the typed entries. saveData then upserts one row per entry with
 * a login id inside a single transaction, writing the Ali id, avatar URL, company name and full
 * name. The before and after hooks do nothing.
 */
package android.alibaba.businessfriends.processor;

import android.alibaba.businessfriends.accs.AccsDataSyncDatabaseProcessor;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.AccsContactProfile;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.content.ContentValues;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import java.util.List;

public class AccsDatabaseProfileProcessor extends AccsDataSyncDatabaseProcessor<AccsContactProfile>{

    public static final String KEY = "CONTACTS_PROFILE";

    @Override
    public List<AccsContactProfile> getDataList(AccsPushData accsPushData) {
        return accsPushData.getDataList(KEY,AccsContactProfile.class);
    }

    @Override
    public void saveData(List<AccsContactProfile> list) {
        BizBusinessFriends.getInstance();

        // A null list or a missing database manager returns early, before any transaction is
        // opened.
        if(list == null){
            return;
        }

        SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();
        if(sqLiteOpenManagerPersonal == null){
            return;
        }

        sqLiteOpenManagerPersonal.onBeginTransaction();
        try{
            for(AccsContactProfile contact : list){
                if(!TextUtils.isEmpty(contact.loginId)){
                    ContentValues values = new ContentValues();
                    values.put("_login_id",contact.loginId);
                    values.put("_ali_id",contact.aliId);
                    // Column names differ from the payload fields: profilePic is stored as
                    // _avatar_url and displayName as _full_name.
                    values.put("_avatar_url",contact.profilePic);

                    values.put("_company_name", contact.companyName);
                    values.put("_full_name", contact.displayName);
                    sqLiteOpenManagerPersonal.doSaveDataAction("_tb_contact_info",values,
                            "_login_id=?",new String[]{contact.loginId},true);
                }
            }
            // Reached only if every save succeeded. With no catch block, an exception propagates
            // to the caller after onEndTransaction runs in finally.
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
