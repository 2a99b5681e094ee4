/*
 * Builds and caches the SQL for loading one contact and its tag by login id, and turns a contact
 * cursor row into a ContactModel. Column positions are looked up once, on the first row parsed,
 * and kept in a shared static Index, so every later cursor passed in is read with those same
 * positions. Callers run getSelectContactSQL, place the cursor on a row, then parse it. The tag is
 * loaded the same way with getSelectContactTagSql and setTagValue.
 */
package android.alibaba.businessfriends.sdk.biz.internal;

import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.database.Cursor;
import androidx.annotation.NonNull;
import android.text.TextUtils;

public class ContactModelCursorIndex {

    /**
     * Built on first request and then reused; the login id is bound through the placeholder, so
     * the text never changes between calls.
     */
    private static String sSql = null;

    private static String sTagSql = null;

    /**
     * Shared by all calls; its _LONG_ID field also marks whether the column positions have been
     * resolved yet.
     */
    private static Index sIndexInstance = null;

    private ContactModelCursorIndex(){

    }

    public static final String getSelectContactSQL(){
        if(sSql == null){
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT cs.* FROM ");
            sb.append("_tb_contact_info").append(" as cs ");
            sb.append(" WHERE cs.").append("_login_id").append(" = ?");
            sSql = sb.append(" LIMIT 0, 1").toString();
        }
        return sSql;
    }

    public static final ContactModel parseContactModelFromCursor(@NonNull Cursor cursor){
        ContactModel contactModel = null;

        if(sIndexInstance == null){
            sIndexInstance = new Index();
        }

        // Positions are resolved only while _LONG_ID is -1, so after a successful lookup they stay
        // fixed. If the cursor has no _login_id column, getColumnIndex returns -1 and the lookup
        // repeats on the next call.
        if(sIndexInstance._LONG_ID == -1){
            try{
                sIndexInstance._LONG_ID = cursor.getColumnIndex("_login_id");
                sIndexInstance._APP_KEY = cursor.getColumnIndex("_app_key");
                sIndexInstance._GROUP_ID = cursor.getColumnIndex("_group_id");
                sIndexInstance._AVATAR_URL = cursor.getColumnIndex("_avatar_url");
                sIndexInstance._FIRST_NAME = cursor.getColumnIndex("_first_name");
                sIndexInstance._LAST_NAME = cursor.getColumnIndex("_last_name");
                sIndexInstance._FULL_NAME = cursor.getColumnIndex("_full_name");
                sIndexInstance._NOTE_NAME = cursor.getColumnIndex("_note_name");
                sIndexInstance._NOTE_NAME_ATM = cursor.getColumnIndex("_note_name_atm");
                sIndexInstance._COMPANY_NAME = cursor.getColumnIndex("_company_name");
                sIndexInstance._MEMBER_SEQ = cursor.getColumnIndex("_member_seq");
                sIndexInstance._TAG_KEY = cursor.getColumnIndex("_tag_key");
                sIndexInstance._EXPIRE_TIME = cursor.getColumnIndex("_expire_time");
                sIndexInstance._IS_OPEN_IM_FRIENDS = cursor.getColumnIndex("_is_open_im_friends");
                sIndexInstance._IS_BIZ_CONTACTS = cursor.getColumnIndex("_is_biz_contacts");
                sIndexInstance._IS_BIZ_CONNECTIONS = cursor.getColumnIndex("_is_biz_connections");
                sIndexInstance._ALI_ID = cursor.getColumnIndex("_ali_id");
                sIndexInstance._DESCRIPTION = cursor.getColumnIndex("_description");
            }catch (Throwable e){
                // Any failure marks the positions as unresolved, so this row is not parsed and the
                // next call tries again.
                sIndexInstance._LONG_ID = -1;
            }
        }

        // Without a login id position no model is built and null is returned.
        if(sIndexInstance._LONG_ID != -1){
            contactModel = new ContactModel();
            contactModel.setLongId(cursor.getString(sIndexInstance._LONG_ID));
            contactModel.setAppKey(cursor.getString(sIndexInstance._APP_KEY));
            contactModel.setGroupId(cursor.getString(sIndexInstance._GROUP_ID));
            contactModel.setAvatar(cursor.getString(sIndexInstance._AVATAR_URL));
            contactModel.setFirstName(cursor.getString(sIndexInstance._FIRST_NAME));
            contactModel.setLastName(cursor.getString(sIndexInstance._LAST_NAME));
            contactModel.setFullName(cursor.getString(sIndexInstance._FULL_NAME));
            String oldNoteName = cursor.getString(sIndexInstance._NOTE_NAME);
            String noteNameAtm = cursor.getString(sIndexInstance._NOTE_NAME_ATM);
            // The remark prefers the _note_name_atm value and falls back to _note_name when that
            // is null or empty. For example, atm "" and note "n1" give "n1".
            contactModel.setRemark(!TextUtils.isEmpty(noteNameAtm) ? noteNameAtm : oldNoteName);
            contactModel.setCompanyName(cursor.getString(sIndexInstance._COMPANY_NAME));
            contactModel.setMemSeq(cursor.getString(sIndexInstance._MEMBER_SEQ));
            int expireTimeIndex = sIndexInstance._EXPIRE_TIME;
            // Optional columns are read only when the column exists and holds a value; otherwise
            // the model keeps its own default.
            if(-1 != expireTimeIndex && !cursor.isNull(expireTimeIndex)){
                contactModel.setExpireTime(cursor.getLong(expireTimeIndex));
            }
            int isOpenIndex = sIndexInstance._IS_OPEN_IM_FRIENDS;
            if(-1 != isOpenIndex && !cursor.isNull(isOpenIndex)){
                // Stored as an integer; any value above 0 means true, while 0 or a negative value
                // means false.
                contactModel.setOpenImFriends(cursor.getInt(isOpenIndex) > 0);
            }
            int isMergeToContactIndex = sIndexInstance._IS_BIZ_CONTACTS;
            if(-1 != isMergeToContactIndex && !cursor.isNull(isMergeToContactIndex)){
                contactModel.setMergedToContact(cursor.getInt(isMergeToContactIndex) > 0);
            }
            int isConnectionsIndex = sIndexInstance._IS_BIZ_CONNECTIONS;
            if(-1 != isConnectionsIndex && !cursor.isNull(isConnectionsIndex)){
                contactModel.setConnections(cursor.getInt(isConnectionsIndex) > 0);
            }
            contactModel.setAliId(cursor.getString(sIndexInstance._ALI_ID));
            contactModel.setDescription(cursor.getString(sIndexInstance._DESCRIPTION));
        }

        return contactModel;
    }

    public final static String getSelectContactTagSql(){
        // Selects only _tag_key from the relationship table for one login id, first row only.
        if(sTagSql == null){
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ").append("_tag_key").append(" FROM ");
            sb.append("_tb_contact_tag_relationship");
            sb.append(" WHERE ").append("_login_id").append(" = ?");
            sTagSql = sb.append(" LIMIT 0, 1").toString();
        }

        return sTagSql;
    }

    public static final void setTagValue(@NonNull ContactModel contactModel, @NonNull Cursor cursor){
        if(contactModel != null && cursor != null){
            // Reads column 0, which is _tag_key when the cursor comes from getSelectContactTagSql;
            // the cursor must already sit on a row.
            String tagKey = cursor.getString(0);
            contactModel.setTagKey(tagKey);
        }
    }

    /**
     * Holds column positions for the contact table, each -1 until resolved; _LONG_ID at -1 means
     * the whole set counts as unresolved.
     */
    static class Index {
        int _LONG_ID = -1;
        int _APP_KEY = -1;
        int _GROUP_ID = -1;
        int _AVATAR_URL = -1;
        int _FIRST_NAME = -1;
        int _LAST_NAME = -1;
        int _FULL_NAME = -1;
        int _NOTE_NAME = -1;
        int _NOTE_NAME_ATM = -1;
        int _COMPANY_NAME = -1;
        int _MEMBER_SEQ = -1;
        int _TAG_KEY = -1;
        int _EXPIRE_TIME = -1;
        int _IS_OPEN_IM_FRIENDS = -1;
        int _IS_BIZ_CONTACTS = -1;
        int _IS_BIZ_CONNECTIONS = -1;
        int _ALI_ID = -1;
        int _DESCRIPTION = -1;

        private Index(){

        }
    }
}
