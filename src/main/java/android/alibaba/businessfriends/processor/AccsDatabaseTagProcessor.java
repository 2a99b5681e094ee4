/*
 * Rebuilds each contact's tag links from the CONTACTS_TAG section of a push payload. For each
 * entry with a login id, saveData deletes that contact's rows in _tb_contact_tag_relationship. It
 * then upserts every tag into _tb_tag by tag key and writes one relationship row per tag. All of
 * this happens inside one transaction. The before and after hooks do nothing.
 */
package android.alibaba.businessfriends.processor;

import android.alibaba.businessfriends.accs.AccsDataSyncDatabaseProcessor;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.AccsContactTag;
import android.alibaba.businessfriends.sdk.pojo.AccsContactTag.AccsContactTagItem;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.content.ContentValues;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import java.util.List;

public class AccsDatabaseTagProcessor extends AccsDataSyncDatabaseProcessor<AccsContactTag>{

    public static final String KEY = "CONTACTS_TAG";

    @Override
    public List<AccsContactTag> getDataList(AccsPushData accsPushData) {
        return accsPushData.getDataList(KEY,AccsContactTag.class);
    }

    @Override
    public void saveData(List<AccsContactTag> list) {
        BizBusinessFriends.getInstance();

        // A null list or a missing database manager returns before the transaction begins.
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
            for(AccsContactTag contactTag : list){
                if(!TextUtils.isEmpty(contactTag.loginId)){

                    // Old links are removed first, so the rows written below become the contact's
                    // complete tag set. A tag that is no longer in tagList loses its link, but its
                    // _tb_tag row stays.
                    sqLiteOpenManagerPersonal.doDeleteDataAction("_tb_contact_tag_relationship",
                            "_login_id=?",new String[]{contactTag.loginId});
                    // tagList is iterated without a null check. A null list throws inside the try
                    // block, which the catch below swallows, and the success mark is then skipped.
                    for(AccsContactTagItem item : contactTag.tagList){
                        ContentValues values = new ContentValues();
                        values.put("_tag_key",item.tagKey);
                        values.put("_type",item.type);
                        values.put("_order",item.weight);
                        sqLiteOpenManagerPersonal.doSaveDataAction("_tb_tag",values,
                                "_tag_key=?",new String[]{item.tagKey},true);

                        // The same ContentValues is reused. After the _tb_tag save it gains
                        // _login_id and _ali_id, so the relationship row holds _tag_key, _type and
                        // _order plus both ids, matched on login id and tag key together.
                        values.put("_login_id",contactTag.loginId);
                        values.put("_ali_id",contactTag.toAliId);
                        sqLiteOpenManagerPersonal.doSaveDataAction("_tb_contact_tag_relationship",values,
                                "_login_id=?"+" and "+"_tag_key=?",
                                new String[]{contactTag.loginId,item.tagKey},true);
                    }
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
