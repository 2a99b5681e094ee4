/*
 * Copies contact details from the CONTACTS_CONTACT section of a push payload into the personal
 * contact table. getDataList extracts the typed entries, and saveData upserts them by login id
 * inside one transaction. Each row gets its Ali id, description and note name. The before and
 * after hooks do nothing.
 */
package android.alibaba.businessfriends.processor;

import android.alibaba.businessfriends.accs.AccsDataSyncDatabaseProcessor;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.AccsContactContact;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.content.ContentValues;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import java.util.List;

public class AccsDatabaseContactProcessor extends AccsDataSyncDatabaseProcessor<AccsContactContact>{

    public static final String KEY = "CONTACTS_CONTACT";

    @Override
    public List<AccsContactContact> getDataList(AccsPushData accsPushData) {
        return accsPushData.getDataList(KEY,AccsContactContact.class);
    }

    @Override
    public void saveData(List<AccsContactContact> list) {
        BizBusinessFriends.getInstance();

        // A null list or a missing database manager returns before beginTransaction, so there is
        // nothing to end.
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
            for(AccsContactContact contact : list){
                // Entries without a loginId are skipped, since they could not be matched to a row.
                if(!TextUtils.isEmpty(contact.loginId)){
                    ContentValues values = new ContentValues();
                    values.put("_login_id",contact.loginId);
                    values.put("_ali_id",contact.toAliId);
                    values.put("_description",contact.description);
                    values.put("_note_name",contact.noteName);
                    // isDelete is inverted into the flag: 0 gives _is_biz_contacts 1, and any
                    // other value, such as 1, gives 0. When isDelete is null the column is left
                    // out of the values, so this save does not supply it.
                    if(contact.isDelete != null){
                        int isBizContact = (contact.isDelete == 0)?1:0;
                        values.put("_is_biz_contacts",isBizContact);
                    }

                    sqLiteOpenManagerPersonal.doSaveDataAction("_tb_contact_info",values,
                            "_login_id=?",new String[]{contact.loginId},true);
                }
            }
            sqLiteOpenManagerPersonal.onSetTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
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
