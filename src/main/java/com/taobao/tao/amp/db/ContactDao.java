/*
 * Reads and writes rows of the contact table through the shared DatabaseManager singleton, mapping
 * between Contact objects and columns. Each write method first checks the key fields. It logs and
 * returns false on bad input, on a zero or -1 result, or on any exception, so callers only ever
 * see a boolean. queryContacts builds a select scoped to the owner id and narrows it by whichever
 * identifiers are set. It turns each row back into a Contact and returns null rather than an empty
 * list when nothing matches. updateContact writes the columns gathered through
 * putContentValuesForUpdate and keeps the spells column in step with display_name.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactExtra;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableModel;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {

    private String TAG ="amp_sdk:ContactDao";

    static {
        ReportUtil.trackClassLoad(1180863256);
    }

    /**
     * Requires a non-empty account, a non-empty owner id and a non-zero channel id. Every missing
     * field is appended to one buffer before returning, so a single log line names all the
     * problems at once.
     */
    public boolean addContact(Contact contact)
    {
        StringBuffer sb = new StringBuffer();

        if (contact == null)
        {
            AmpLog.logError(TAG, "add error: contact is null");
            return false;
        }
        if(TextUtils.isEmpty(contact.getAccount()))
        {
            sb.append("account is null;");
        }

        if(TextUtils.isEmpty(contact.getOwnerId()))
        {
            sb.append("owner_id is null;");
        }
        if(contact.getChannelID()==0){
            sb.append("channal_id is null;");
        }

        if(sb.length()>0)
        {
            AmpLog.logError(TAG, "add error:", sb.toString());
            return false;
        }
        try
        {
            // The insert result is the new row id; -1 is treated as failure and any other value as
            // success.
            long id= DatabaseManager.getInstance().insert("contact", null, contact.toContentValues());
            if (id==-1)
            {
                AmpLog.logError(TAG, " add fail：", id+"", ":", contact.toString());
                return false;
            }
            else
            {
                AmpLog.logDebug(TAG, " add result：", id, ":", contact.toString());
                return true;
            }

        }catch(Exception e)
        {
            e.printStackTrace();
            AmpLog.logError(TAG,"add exception",e.getMessage(), ":", contact.toString());
            return false;
        }
    }

    /**
     * Uses the same checks as addContact, but the row goes through DatabaseManager.replace instead
     * of insert, again with -1 meaning failure.
     */
    public boolean replaceContact(Contact contact)
    {
        StringBuffer sb = new StringBuffer();

        if (contact == null)
        {
            AmpLog.logError(TAG, "replace error: contact is null");
            return false;
        }
        if(TextUtils.isEmpty(contact.getAccount()))
        {
            sb.append("account is null;");
        }

        if(TextUtils.isEmpty(contact.getOwnerId()))
        {
            sb.append("owner_id is null;");
        }
        if(contact.getChannelID()==0){
            sb.append("channal_id is null;");
        }

        if(sb.length()>0)
        {
            AmpLog.logError(TAG, "add error:", sb.toString());
            return false;
        }
        try
        {

            long id= DatabaseManager.getInstance().replace("contact", null, contact.toContentValues());
            if (id==-1)
            {
                AmpLog.logError(TAG, " replace fail：", id+"", ":", contact.toString());
                return false;
            }
            else
            {
                AmpLog.logDebug(TAG, " replace result：", id, ":", contact.toString());
                return true;
            }

        }catch(Exception e)
        {
            e.printStackTrace();
            AmpLog.logError(TAG,"replace exception",e.getMessage(), ":", contact.toString());
            return false;
        }
    }

    public boolean deleteContact(long id)
    {

        // Deletes by primary id only; an id of 0 is rejected before any database call.
        if (id==0)
        {
            AmpLog.logError(TAG, "deleted error: id is null");
            return false;
        }

        try
        {
            String whereStr ="id="+id;
            // The result is the number of rows removed, so 0 (no row with that id) gives false and
            // 1 gives true.
            long deletedId= DatabaseManager.getInstance().delete("contact", whereStr, null);
            if (deletedId==0)
            {
                AmpLog.logError(TAG, " deleted fail：", deletedId+"", ":id=", id+"");
                return false;
            }
            else
            {
                AmpLog.logDebug(TAG, " deleted success：", deletedId, ":id=", id);
                return true;
            }

        }catch(Exception e)
        {
            e.printStackTrace();
            AmpLog.logError(TAG,"deleted exception",e.getMessage(), ":id=",id+"");
            return false;
        }
    }

    /**
     * Returns null, not an empty list, when the contact or its owner id is missing, when the
     * cursor is null or has no rows, or on any exception; otherwise it returns one Contact per
     * row.
     */
    public List<Contact>queryContacts(Contact contact, int limit,List<String> accountArr,List<Long> userIdArr)
    {
        List<Contact> contacts=new ArrayList<Contact>();

        StringBuffer sb = new StringBuffer();

        if (contact == null)
        {
            AmpLog.logError(TAG, "query error: contact is null");
            return null;
        }

        if(TextUtils.isEmpty(contact.getOwnerId()))
        {
            sb.append("owner_id is null;");
        }

        if(sb.length()>0)
        {
            AmpLog.logError(TAG, "query error:", sb.toString());
            return null;
        }

        StringBuffer queryStr = new StringBuffer();
        queryStr.append("select * from ");

        queryStr.append("contact");
        queryStr.append(" where ");

        // The owner id is known to be non-empty at this point, so this clause always follows "
        // where " and every later clause can start with " and ".
        if(!TextUtils.isEmpty(contact.getOwnerId()))
        {
            queryStr.append("owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId()));
        }
        if(!TextUtils.isEmpty(contact.getCcode()))
        {
            queryStr.append(" and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode()));
        }
        // A single account or a positive user id takes precedence: when either is set, accountArr
        // and userIdArr are ignored. When both single values are set, both must match.
        if(!TextUtils.isEmpty(contact.getAccount())||contact.getUserId()>0)
        {
            if(!TextUtils.isEmpty(contact.getAccount())){
                queryStr.append(" and account=" + DatabaseUtils.sqlEscapeString(contact.getAccount()));
            }
            if(contact.getUserId()>0){
                queryStr.append(" and user_id=" + contact.getUserId());
            }
        }
        else if(accountArr!=null&&accountArr.size()>0||userIdArr!=null&&userIdArr.size()>0){
            if(accountArr!=null && accountArr.size()>0){
                queryStr.append(" and account in (");
                for(int i=0;i<accountArr.size();i++){
                    queryStr.append(DatabaseUtils.sqlEscapeString(String.valueOf(accountArr.get(i))));
                    if(i!=accountArr.size()-1){
                        queryStr.append(", ");
                    }
                }
                queryStr.append(")");
            }
            if(userIdArr!=null && userIdArr.size()>0){
                queryStr.append(" and user_id in (");
                for(int i=0;i<userIdArr.size();i++){
                    // List user ids are written as quoted literals, e.g. user_id in ('5', '7'),
                    // while the single user id above is written unquoted.
                    queryStr.append("'"+String.valueOf(userIdArr.get(i))+"'");
                    if(i!=userIdArr.size()-1){
                        queryStr.append(", ");
                    }
                }
                queryStr.append(")");
            }
        }
        if(contact.getChannelID()>0){
            queryStr.append(" and channal_id=" + contact.getChannelID());
        }
        // A limit of 0 means the default of 100, a positive limit is used as given, and a negative
        // limit adds no limit clause, so every match is returned.
        if(limit==0)
        {
            limit=100;
        }
        if(limit>0)
        {
            queryStr.append(" limit "+limit);
        }
        AmpLog.logDebug(TAG,"query: ", queryStr.toString());

        Cursor cursor = null;
        try
        {
            cursor = DatabaseManager.getInstance().rawQuery(queryStr.toString(), null);
            if(cursor!=null)
            {
                AmpLog.logDebug(TAG, "query cursor num is ", cursor.getCount());
                if(cursor.moveToFirst())
                {
                    do
                    {
                        // Columns are looked up by name, so the column order that select * returns
                        // does not matter.
                        long id = cursor.getLong(cursor.getColumnIndex("id"));
                        String account = cursor.getString(cursor.getColumnIndex("account"));
                        String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));

                        int account_type = cursor.getInt(cursor.getColumnIndex("account_type"));
                        long create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                        long modify_time = cursor.getLong(cursor.getColumnIndex("modify_time"));
                        long server_version = cursor.getLong(cursor.getColumnIndex("server_version"));
                        String display_name = cursor.getString(cursor.getColumnIndex("display_name"));
                        String head_img = cursor.getString(cursor.getColumnIndex("head_img"));
                        long user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
                        String c_code = cursor.getString(cursor.getColumnIndex("c_code"));
                        long cache_time = cursor.getLong(cursor.getColumnIndex("cache_time"));
                        int channal_id = cursor.getInt(cursor.getColumnIndex("channal_id"));
                        int friend = cursor.getInt(cursor.getColumnIndex("friend"));
                        String phone_num = cursor.getString(cursor.getColumnIndex("phone_num"));
                        String spells = cursor.getString(cursor.getColumnIndex("spells"));
                        String col1 = cursor.getString(cursor.getColumnIndex("col1"));
                        String col2 = cursor.getString(cursor.getColumnIndex("col2"));

                        Contact item = new Contact();
                        item.setAccount(account);
                        item.setAccountType(account_type);
                        item.setId(id);
                        item.setCreateTime(create_time);
                        item.setModifyTime(modify_time);
                        item.setServerVersion(server_version);
                        item.setDisplayName(display_name);
                        item.setHeadImg(head_img);
                        item.setCacheTime(cache_time);
                        item.setUserId(user_id);
                        item.setCcode(c_code);
                        item.setFriend(friend);
                        item.setPhoneNum(phone_num);
                        item.setSpells(spells);
                        // col1 holds the ContactExtra as JSON and is parsed only when non-empty;
                        // otherwise contactExtra stays unset. A parse error lands in the catch,
                        // and the whole query then returns null.
                        if(!TextUtils.isEmpty(col1)){
                            item.setContactExtra(JSONObject.parseObject(col1,ContactExtra.class));
                        }
                        item.setCol2(col2);
                        item.setOwnerId(owner_id);
                        item.setChannelID(channal_id);
                        contacts.add(item);
                        AmpLog.logDebug(TAG, "query info: ", item.toString());
                    }
                    while (cursor.moveToNext());
                }
                else
                {
                    // A cursor with no rows yields null rather than the empty list.
                    return null;
                }
            }
            else
            {
                return null;
            }
            return contacts;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AmpLog.logError(TAG, "query error: ",e.getMessage(),":",contact.toString());
            return null;
        }
        finally
        {
            // The finally block closes the cursor on every exit, including the null returns inside
            // the try.
            if (cursor!=null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Matches rows by owner id plus the account and/or user id, and by c_code and a positive
     * channel id when set. Requires a non-empty owner id and either an account or a positive user
     * id. Returns false when no row was updated or on any exception.
     */
    public  boolean  updateContact(Contact contact)
    {
        StringBuffer sb = new StringBuffer();

        if (contact == null)
        {
            AmpLog.logError(TAG, "update error: contact is null");
            return false;
        }
        // Either an account or a positive user id is enough to identify the row; the error is
        // recorded only when both are missing.
        if(TextUtils.isEmpty(contact.getAccount())&&contact.getUserId() <= 0)
        {
            sb.append("account is null;");
        }

        if(TextUtils.isEmpty(contact.getOwnerId()))
        {
            sb.append("owner_id is null;");
        }

        if(sb.length()>0)
        {
            AmpLog.logError(TAG, "update error:", sb.toString());
            return false;
        }

        ContentValues values = new ContentValues();

        // Each putContentValuesForUpdate call returns the contact, so the calls chain, each one
        // handling the named column for values.
        contact
        .putContentValuesForUpdate(values, "modify_time")
        .putContentValuesForUpdate(values, "account_type")
        .putContentValuesForUpdate(values, "head_img")
        .putContentValuesForUpdate(values, "cache_time")
        .putContentValuesForUpdate(values, "server_version")
        .putContentValuesForUpdate(values, "col1", new ChangeSenseableModel.IValueConvertor() {
            // col1 passes through this convertor: a non-null value becomes its fastjson string,
            // the form queryContacts parses back into ContactExtra, and null passes through
            // unchanged.
            @Override
            public Object convert(Object value) {
                if (value != null) {
                    return JSON.toJSONString(value);
                }
                return value;
            }

        })
        .putContentValuesForUpdate(values, "col2")
        .putContentValuesForUpdate(values, "phone_num")
        .putContentValuesForUpdate(values, "friend");

        // spells is derived from the display name with toPinyin, so it is rewritten only together
        // with display_name and the two columns stay consistent.
        if(contact.isChanged("display_name"))
        {
            contact.putContentValuesForUpdate(values, "display_name");
            values.put("spells", AmpSdkUtil.toPinyin(contact.getDisplayName()));
        }

        try
        {
            String whereStr = "";
            // The checks above guarantee a non-empty owner id, so the clause starts with it and
            // the rest are appended with " and ". When both account and user id are set, both
            // narrow the match.
            if(!TextUtils.isEmpty(contact.getOwnerId()))
            {
                whereStr+= "owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId());
            }
            if(!TextUtils.isEmpty(contact.getAccount()))
            {
                whereStr+= " and account=" + DatabaseUtils.sqlEscapeString(contact.getAccount()) + " ";
            }
            if(contact.getUserId()>0)
            {
                whereStr+= " and user_id=" + contact.getUserId();
            }
            if(!TextUtils.isEmpty(contact.getCcode()))
            {
                whereStr+= " and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode());
            }
            if(contact.getChannelID()>0){
                // Unlike the query, this compares the channel id against a quoted literal.
                whereStr+= " and channal_id='" + contact.getChannelID()+"' ";
            }

            AmpLog.logDebug(TAG,"update string: ", whereStr.toString());

            // update returns the number of affected rows; 0 means no row matched and is reported
            // as failure.
            long updatedId= DatabaseManager.getInstance().update("contact", values, whereStr, null);

            if (updatedId==0)
            {
                AmpLog.logError(TAG, " update fail：", updatedId+"", ":", contact.toString());
                return false;
            }
            else
            {
                AmpLog.logDebug(TAG, " update success：", updatedId, ":", contact.toString());
                return true;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            AmpLog.logError(TAG, "update exception", e.getMessage(), ":", contact.toString());
            return false;
        }
    }
}
