/*
 * Reads and writes group-member rows in the contactInGroup table through DatabaseManager. Rows are
 * identified by owner_id, c_code and user_id. Each write first checks those key fields and then
 * copies the contact's fields into ContentValues. Each read builds a SELECT string in
 * buildQuerySql or buildOwnerQuerySql and passes it to queryList or queryMapBySql, which turn
 * cursor rows back into ContactInGroup objects. Exceptions from the database calls are caught,
 * logged and turned into false or an empty collection. Apart from the log tag no state is kept
 * between calls, so methods can be called in any order.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every statement targets the table from getTableName, so a subclass that overrides it sends all
 * of these methods to another table with the same columns.
 */
public class ContactInGroupDao {
    /**
     * Passed as the first argument of every log call, so all messages from this class can be
     * filtered together.
     */
    private String TAG = "amp_sdk:ContactInGroupDao";

    static {
        // Runs once when the class is loaded, before any method here is used.
        ReportUtil.by(-1943657838);
    }

    /**
     * Requires a non-empty c_code, a non-empty owner_id and a positive user_id. Every missing
     * field is appended to one buffer so a single log line names all of them; for example an empty
     * ccode with user_id 0 logs "c_code is null;user_id is null;". All fourteen data columns are
     * written with whatever the getters return, and the id column is left for the database to
     * assign.
     */
    public boolean insert2(ContactInGroup contact) {
        StringBuffer sb = new StringBuffer();

        if (contact == null) {
            AmpLog.error(TAG, "add error: contactInGroup is null");
            return false;
        }

        if (TextUtils.isEmpty(contact.getCcode())) {
            sb.append("c_code is null;");
        }

        if (TextUtils.isEmpty(contact.getOwnerId())) {
            sb.append("owner_id is null;");
        }

        if (contact.getUserId() <= 0) {
            sb.append("user_id is null;");
        }

        if (sb.length() > 0) {
            AmpLog.error(TAG, "add error:", sb.toString());
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("create_time", contact.getCreateTime());
        cv.put("modify_time", contact.getModifyTime());
        cv.put("server_version", contact.getServerVersion());
        cv.put("owner_id", contact.getOwnerId());
        cv.put("col1", contact.getCol1());
        cv.put("col2", contact.getCol2());
        cv.put("c_code", contact.getCcode());
        cv.put("user_id", contact.getUserId());
        cv.put("identity", contact.getIdentity());
        cv.put("group_user_name", contact.getGroupUserName());
        cv.put("cache_time", contact.getCacheTime());
        cv.put("head_url", contact.getHeadUrl());
        cv.put("group_user_nick", contact.getGroupUserNick());
        cv.put("nick", contact.getNick());
        try {
            long id = DatabaseManager.getInstance().insert(this.getTableName(), null, cv);

            // An id of -1 is treated as a failed insert. Any other value is the new row id, which
            // the contact takes, as a contact read back from the table has it.
            if (id == -1) {
                AmpLog.error(TAG, " add fail：", id + "", ":", contact.toString());
                return false;
            }
            contact.setId(id);
            AmpLog.debug(TAG, " add result：", id, ":", contact);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "add exception", e.getMessage(), ":", contact.toString());
        }
        return false;
    }

    /**
     * Uses the same validation and the same fourteen columns as insert2 but calls replace instead
     * of insert. Unlike insert2, the returned row id is not copied into the contact, so the
     * contact's id field keeps its previous value.
     */
    public boolean replace2(ContactInGroup contact) {
        StringBuffer sb = new StringBuffer();

        if (contact == null) {
            AmpLog.error(TAG, "replace error: contactInGroup is null");
            return false;
        }

        if (TextUtils.isEmpty(contact.getCcode())) {
            sb.append("c_code is null;");
        }

        if (TextUtils.isEmpty(contact.getOwnerId())) {
            sb.append("owner_id is null;");
        }

        if (contact.getUserId() <= 0) {
            sb.append("user_id is null;");
        }

        if (sb.length() > 0) {
            AmpLog.error(TAG, "add error:", sb.toString());
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put("create_time", contact.getCreateTime());
        cv.put("modify_time", contact.getModifyTime());
        cv.put("server_version", contact.getServerVersion());
        cv.put("owner_id", contact.getOwnerId());
        cv.put("col1", contact.getCol1());
        cv.put("col2", contact.getCol2());
        cv.put("c_code", contact.getCcode());
        cv.put("user_id", contact.getUserId());
        cv.put("identity", contact.getIdentity());
        cv.put("group_user_name", contact.getGroupUserName());
        cv.put("cache_time", contact.getCacheTime());
        cv.put("head_url", contact.getHeadUrl());
        cv.put("group_user_nick", contact.getGroupUserNick());
        cv.put("nick", contact.getNick());
        try {
            long id = DatabaseManager.getInstance().replace(this.getTableName(), null, cv);

            if (id == -1) {
                AmpLog.error(TAG, " replace fail：", id + "", ":", contact.toString());
                return false;
            }
            AmpLog.debug(TAG, " replace result：", id, ":", contact);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "replace exception", e.getMessage(), ":", contact.toString());
        }
        return false;
    }

    /**
     * Entries that are null, have an empty c_code or owner_id, or have a user_id of zero or less
     * are skipped and do not fail the batch. The result therefore reflects only the rows that
     * passed. A null or empty list returns true without touching the database. If every entry is
     * skipped, an empty values list is still handed to DatabaseManager.insertBatch and its result
     * is returned.
     */
    public boolean insertBatch(List<ContactInGroup> list){

        AmpLog.debug(TAG, " addBatch begin：");

        if(list!=null&& list.size()>0){
            List<ContentValues> cvs = new ArrayList<ContentValues>();
            ContentValues cv = null;
            for(ContactInGroup contact : list){
                if(contact == null || TextUtils.isEmpty(contact.getCcode()) ||
                        contact.getUserId() <= 0 || TextUtils.isEmpty(contact.getOwnerId())){
                    continue;
                }

                // A fresh ContentValues is needed for each contact because cvs keeps a reference
                // to every object added. Reusing one object would leave every entry pointing at
                // the last contact's values.
                cv = new ContentValues();
                cv.put("create_time", contact.getCreateTime());
                cv.put("modify_time", contact.getModifyTime());
                cv.put("server_version", contact.getServerVersion());
                cv.put("owner_id", contact.getOwnerId());
                cv.put("col1", contact.getCol1());
                cv.put("col2", contact.getCol2());
                cv.put("c_code", contact.getCcode());
                cv.put("user_id", contact.getUserId());
                cv.put("identity", contact.getIdentity());
                cv.put("group_user_name", contact.getGroupUserName());
                cv.put("cache_time", contact.getCacheTime());
                cv.put("head_url", contact.getHeadUrl());
                cv.put("group_user_nick", contact.getGroupUserNick());
                cv.put("nick", contact.getNick());
                cvs.add(cv);
            }

            try {
                AmpLog.debug(TAG, " addBatch over：");
                return DatabaseManager.getInstance().insertBatch(this.getTableName(), null, cvs);
            }catch (Exception e){
                AmpLog.error(TAG, "addbatch exception", e.getMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Id 0 is rejected as unset. Any other value, negative ones included, goes into the where
     * clause as a literal number. The method returns true only when at least one row was removed,
     * so deleting an id that is already gone returns false.
     */
    public boolean deleteById(long id) {
        if (id == 0) {
            AmpLog.error(TAG, "deleted error: id is null");
            return false;
        }
        try {
            String where = "id=" + id;
            long did = DatabaseManager.getInstance().delete(this.getTableName(), where, null);
            if (did == 0) {
                AmpLog.error(TAG, " deleted fail：", did + "", ":id=", id + "");
                return false;
            } else {
                AmpLog.debug(TAG, " deleted success：", did, ":id=", id);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "deleted exception", e.getMessage(), ":id=", id + "");
        }
        return false;
    }

    /**
     * Deletes the rows of one group (c_code) for one owner, optionally narrowed to the users in
     * userList. With a null or empty userList there is no user filter, so every member row of that
     * group for that owner is removed. Returns true only if at least one row was deleted.
     */
    public boolean deleteBatch(String ccode, List<Long> userList, String ownerId) {
        StringBuffer sb = new StringBuffer();

        if (TextUtils.isEmpty(ccode)) {
            sb.append("deleteBatch error, ccode is empty;");
            AmpLog.error(TAG, sb.toString());
            return false;
        }

        if (TextUtils.isEmpty(ownerId)) {
            sb.append("owner_id is null;");
            return false;
        }

        if (sb.length() > 0) {
            AmpLog.error(TAG, "deleteBatch error:", sb.toString());
            return false;
        }

        try {
            StringBuffer where = new StringBuffer();
            where.append("c_code=" + DatabaseUtils.sqlEscapeString(ccode));

            if (!TextUtils.isEmpty(ownerId)) {
                where.append(" and owner_id=" + DatabaseUtils.sqlEscapeString(ownerId));
            }

            // User ids are joined as bare numbers; for example a list of 5 and 7 adds " and
            // user_id in (5, 7)".
            if (userList != null && userList.size() > 0) {
                where.append(" and user_id in ");
                where.append(String.format("(%s)", TextUtils.join(", ", userList)));
            }

            // A count of zero is reported as failure. Deleting a group or user list that has no
            // stored rows therefore returns false even though nothing went wrong in the database.
            int did = DatabaseManager.getInstance().delete(this.getTableName(), where.toString(), null);
            if (did == 0) {
                AmpLog.error(TAG, " deleteBatch fail：", did + "", ":ccode=", ccode, ":ownerId=", ownerId);
                return false;
            } else {
                AmpLog.debug(TAG, " deleteBatch success：", did, ":ccode=", ccode, ":ownerId=", ownerId);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "deleteBatch exception", e.getMessage(), ":ccode=", ccode, ":ownerId=", ownerId);
        }
        return false;
    }

    /**
     * Returns null when the key fields fail validation. Otherwise it returns the list from
     * queryList, which is empty rather than null when nothing matches or the query throws.
     */
    public List<ContactInGroup> query(ContactInGroup contact, int limit, List<GroupUserIdentity> userIdentities) {
        String sql = buildQuerySql(contact, limit, userIdentities);
        if (TextUtils.isEmpty(sql)) {
            return null;
        } else {
            return queryList(sql);
        }
    }

    /**
     * Needs owner_id, c_code and a positive user_id, and returns null otherwise; callers take null
     * as "do not query". Because all three are required, the clause always starts with the
     * owner_id term, which is why every later term can begin with " and ". Example: owner a, user
     * 9, ccode g, no identities and limit 0 give: select * from contactInGroup where owner_id='a'
     * and user_id='9' and c_code='g' limit 100.
     */
    private String buildQuerySql(ContactInGroup contact, int limit, List<GroupUserIdentity> userIdentities) {
        StringBuffer sb = new StringBuffer();

        if (contact == null) {
            AmpLog.error(TAG, "query error: contactInGroup is null");
            return null;
        }

        if (TextUtils.isEmpty(contact.getOwnerId())) {
            sb.append("owner_id is null;");
        }

        if (TextUtils.isEmpty(contact.getCcode())) {
            sb.append("c_code is null;");
        }

        if (contact.getUserId() <= 0) {
            sb.append("user_id is null;");
        }

        if (sb.length() > 0) {
            AmpLog.error(TAG, "query error:", sb.toString());
            return null;
        }

        StringBuffer s = new StringBuffer();
        s.append("select * from ");
        s.append(this.getTableName());
        s.append(" where ");

        if (!TextUtils.isEmpty(contact.getOwnerId())) {
            s.append("owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId()));
        }

        if (contact.getUserId() > 0) {
            // The numeric user id is written inside quotes here, while the batch methods join user
            // ids as bare numbers.
            s.append(" and user_id='" + contact.getUserId() + "'");
        }

        if (!TextUtils.isEmpty(contact.getCcode())) {
            s.append(" and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode()));
        }

        // The caller's list is copied before nulls are removed, so the caller's list is not
        // modified. Without removing the nulls, identity.code() below would throw on a null entry.
        if (userIdentities != null) {
            userIdentities = new ArrayList<GroupUserIdentity>(userIdentities);
            userIdentities.removeAll(Collections.singleton(null));
        }
        // Several identities are joined with or inside parentheses so the or cannot escape the
        // preceding and terms. A single identity needs no parentheses. For two identities A and B
        // this adds " and ( identity='A' or identity='B' )", with the values produced by code(). A
        // list that is empty after removing nulls adds no identity filter at all.
        if (userIdentities != null && userIdentities.size() > 0) {
            s.append(" and ");
            if (userIdentities.size() > 1) {
                s.append("( ");
            }
            for (int i = 0; i < userIdentities.size(); ++i) {
                GroupUserIdentity identity = userIdentities.get(i);
                s.append("identity='"+ identity.code() +"'");
                if (i < userIdentities.size() - 1) {
                    s.append(" or ");
                }
            }
            if (userIdentities.size() > 1) {
                s.append(" )");
            }
        }

        // a limit of 0 means the default of 100, a negative one means no limit
        if (limit == 0) {
            limit = 100;
        }
        // Any limit left below zero here adds no limit clause, so every matching row is returned.
        if (limit > 0) {
            s.append(" limit " + limit);
        }

        return s.toString();
    }


    /**
     * Uses the same validation and SQL as query, but returns rows keyed by user_id through
     * queryMapBySql. Returns null on invalid input and an empty map on no match or error.
     */
    public Map<Long, ContactInGroup> queryMap(ContactInGroup contact, int limit, List<GroupUserIdentity> userIdentities) {
        String sql = buildQuerySql(contact, limit, userIdentities);

        if (TextUtils.isEmpty(sql)) {
            return null;
        } else {
            return queryMapBySql(sql);
        }
    }

    /**
     * Fetches the members of one group for an owner, restricted to a list of user ids and
     * optionally to identities. Unlike query there is no limit clause, so every matching row is
     * returned. Returns null when validation fails.
     */
    public List<ContactInGroup> queryByOwnerAndCodes(String ccode, String ownerId, List<Long> userIds, List<GroupUserIdentity> userIdentities){
        String sql = buildOwnerQuerySql(ccode, ownerId, userIds, userIdentities);
        if (TextUtils.isEmpty(sql)) {
            return null;
        } else {
            return queryList(sql);
        }
    }

    /**
     * Requires a non-empty owner_id, a non-empty c_code and a non-empty userIds list, and returns
     * null otherwise. Example: owner o, ccode g and user ids 3 and 4 give: select * from
     * contactInGroup where owner_id='o' and user_id in (3, 4) and c_code='g'.
     */
    private String buildOwnerQuerySql(String ccode, String ownerId, List<Long> userIds, List<GroupUserIdentity> userIdentities){
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(ownerId)) {
            sb.append("owner_id is null;");
        }

        if (TextUtils.isEmpty(ccode)) {
            sb.append("c_code is null;");
        }

        if (userIds == null || userIds.size() <= 0) {
            sb.append("user_id list is null;");
        }

        if (sb.length() > 0) {
            AmpLog.error(TAG, "query error:", sb.toString());
            return null;
        }

        StringBuffer s = new StringBuffer();
        s.append("select * from ");
        s.append(this.getTableName());
        s.append(" where ");

        if (!TextUtils.isEmpty(ownerId)) {
            s.append("owner_id=" + DatabaseUtils.sqlEscapeString(ownerId));
        }

        if(userIds != null && userIds.size() > 0) {
            s.append(" and user_id in ");
            s.append(String.format("(%s)", TextUtils.join(", ", userIds)));
        }

        if (!TextUtils.isEmpty(ccode)) {
            s.append(" and c_code=" + DatabaseUtils.sqlEscapeString(ccode));
        }

        // This is the same identity filter as in buildQuerySql: the caller's list is copied, null
        // entries are dropped, and several identities are grouped in parentheses with or.
        if (userIdentities != null) {
            userIdentities = new ArrayList<GroupUserIdentity>(userIdentities);
            userIdentities.removeAll(Collections.singleton(null));
        }
        if (userIdentities != null && userIdentities.size() > 0) {
            s.append(" and ");
            if (userIdentities.size() > 1) {
                s.append("( ");
            }
            for (int i = 0; i < userIdentities.size(); ++i) {
                GroupUserIdentity identity = userIdentities.get(i);
                s.append("identity='"+ identity.code() +"'");
                if (i < userIdentities.size() - 1) {
                    s.append(" or ");
                }
            }
            if (userIdentities.size() > 1) {
                s.append(" )");
            }
        }

        return s.toString();
    }

    /**
     * The cursor is closed in finally whether the conversion succeeds or throws. When rawQuery or
     * cursorToList throws, the empty list created first is returned, so an error and an empty
     * result look the same to the caller apart from the log.
     */
    private List<ContactInGroup> queryList(String sql) {
        AmpLog.debug(TAG, "query: ", sql.toString());

        List<ContactInGroup> contactsList = new ArrayList<ContactInGroup>();
        Cursor c = null;
        try {
            c = DatabaseManager.getInstance().rawQuery(sql.toString(), null);
            contactsList = cursorToList(c);
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "query error: ", e.getMessage() + ":" + sql);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactsList;
    }

    /**
     * Runs the same query as queryByOwnerAndCodes but returns rows keyed by user_id. Returns null
     * when validation fails.
     */
    public Map<Long, ContactInGroup> queryMapByOwner(String ccode, String ownerId, List<Long> userIds, List<GroupUserIdentity> userIdentities){
        String sql = buildOwnerQuerySql(ccode, ownerId, userIds, userIdentities);
        if (TextUtils.isEmpty(sql)) {
            return null;
        }
        return queryMapBySql(sql.toString());
    }

    /**
     * Works like queryList, closing the cursor in finally and returning the initially empty map if
     * anything throws, but builds the result with cursorToMap.
     */
    private Map<Long, ContactInGroup> queryMapBySql(String sql){
        AmpLog.debug(TAG, "query: ", sql.toString());
        Map<Long, ContactInGroup> contactsMap = new HashMap<Long, ContactInGroup>();
        Cursor c = null;
        try {
            c = DatabaseManager.getInstance().rawQuery(sql.toString(), null);
            contactsMap = cursorToMap(c);
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "query error: ", e.getMessage(), ":", sql);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactsMap;
    }

    /**
     * Column indexes are looked up once before the loop instead of once per row. Rows are added in
     * cursor order. A null cursor gives an empty list.
     */
    private List<ContactInGroup> cursorToList(Cursor c) {
        List<ContactInGroup> contacts = new ArrayList<ContactInGroup>();
        if (c != null) {
            AmpLog.debug(TAG, "query cursor num is ", c.getCount());
            int idIndex = c.getColumnIndex("id");
            int userIdIndex = c.getColumnIndex("user_id");
            int ccodeIndex = c.getColumnIndex("c_code");
            int ownerIdIndex = c.getColumnIndex("owner_id");
            int createTimeIndex = c.getColumnIndex("create_time");
            int modifyTimeIndex = c.getColumnIndex("modify_time");
            int serverVersionIndex = c.getColumnIndex("server_version");
            int col1Index = c.getColumnIndex("col1");
            int col2Index = c.getColumnIndex("col2");
            int identityIndex = c.getColumnIndex("identity");
            int nameIndex = c.getColumnIndex("group_user_name");
            int cacheTimeIndex = c.getColumnIndex("cache_time");
            int headUrlIndex =  c.getColumnIndex("head_url");
            int nickIndex = c.getColumnIndex("group_user_nick");
            int userNickIndex = c.getColumnIndex("nick");

            // moveToFirst returns false on an empty cursor, so no rows are read and the empty list
            // is returned.
            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(idIndex);
                    // In this loop userId holds the owner_id column and deltapk_displayname holds
                    // the user_id column. The setters below receive them accordingly:
                    // setOwnerId(userId) and setUserId(deltapk_displayname).
                    String userId = c.getString(ownerIdIndex);
                    long create = c.getLong(createTimeIndex);
                    long modify = c.getLong(modifyTimeIndex);
                    long serverVersion = c.getLong(serverVersionIndex);
                    String col1 = c.getString(col1Index);
                    String col2 = c.getString(col2Index);
                    String ccode = c.getString(ccodeIndex);
                    long deltapk_displayname = c.getLong(userIdIndex);
                    String identity = c.getString(identityIndex);
                    String nickName = c.getString(nameIndex);
                    long cacheTime = c.getLong(cacheTimeIndex);
                    String headUrl = c.getString(headUrlIndex);
                    String nick = c.getString(nickIndex);
                    String userNick = c.getString(userNickIndex);

                    ContactInGroup d = new ContactInGroup();
                    d.setId(id);
                    d.setOwnerId(userId);
                    d.setCreateTime(create);
                    d.setModifyTime(modify);
                    d.setServerVersion(serverVersion);
                    d.setCol1(col1);
                    d.setCol2(col2);
                    d.setCcode(ccode);
                    d.setUserId(deltapk_displayname);
                    d.setIdentity(identity);
                    d.setGroupUserName(nickName);
                    d.setCacheTime(cacheTime);
                    d.setHeadUrl(headUrl);
                    d.setGroupUserNick(nick);
                    d.setNick(userNick);

                    contacts.add(d);
                    AmpLog.debug(TAG, "query info: ", d.toString());
                } while (c.moveToNext());
            }
        }
        return contacts;
    }

    /**
     * Reads the cursor exactly as cursorToList does but keys each contact by its user_id. The
     * HashMap keeps no row order, and a null or empty cursor gives an empty map.
     */
    private Map<Long, ContactInGroup> cursorToMap(Cursor c) {
        Map<Long, ContactInGroup> contactsMap = new HashMap<Long, ContactInGroup>();
        if (c != null) {
            AmpLog.debug(TAG, "query cursor num is ", c.getCount());
            int idIndex = c.getColumnIndex("id");
            int userIdIndex = c.getColumnIndex("user_id");
            int ccodeIndex = c.getColumnIndex("c_code");
            int ownerIdIndex = c.getColumnIndex("owner_id");
            int createTimeIndex = c.getColumnIndex("create_time");
            int modifyTimeIndex = c.getColumnIndex("modify_time");
            int serverVersionIndex = c.getColumnIndex("server_version");
            int col1Index = c.getColumnIndex("col1");
            int col2Index = c.getColumnIndex("col2");
            int identityIndex = c.getColumnIndex("identity");
            int nameIndex = c.getColumnIndex("group_user_name");
            int cacheTimeIndex = c.getColumnIndex("cache_time");
            int headUrlIndex = c.getColumnIndex("head_url");
            int nickIndex = c.getColumnIndex("group_user_nick");
            int userNickIndex = c.getColumnIndex("nick");

            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(idIndex);
                    String userId = c.getString(ownerIdIndex);
                    long create = c.getLong(createTimeIndex);
                    long modify = c.getLong(modifyTimeIndex);
                    long serverVersion = c.getLong(serverVersionIndex);
                    String col1 = c.getString(col1Index);
                    String col2 = c.getString(col2Index);
                    String ccode = c.getString(ccodeIndex);
                    long deltapk_displayname = c.getLong(userIdIndex);
                    String identity = c.getString(identityIndex);
                    String nickName = c.getString(nameIndex);
                    long cacheTime = c.getLong(cacheTimeIndex);
                    String headUrl = c.getString(headUrlIndex);
                    String nick = c.getString(nickIndex);
                    String userNick = c.getString(userNickIndex);

                    ContactInGroup d = new ContactInGroup();
                    d.setId(id);
                    d.setOwnerId(userId);
                    d.setCreateTime(create);
                    d.setModifyTime(modify);
                    d.setServerVersion(serverVersion);
                    d.setCol1(col1);
                    d.setCol2(col2);
                    d.setCcode(ccode);
                    d.setUserId(deltapk_displayname);
                    d.setIdentity(identity);
                    d.setGroupUserName(nickName);
                    d.setCacheTime(cacheTime);
                    d.setHeadUrl(headUrl);
                    d.setGroupUserNick(nick);
                    d.setNick(userNick);

                    // When two rows share a user_id, the later row replaces the earlier one, so
                    // the map can hold fewer entries than the cursor count logged above.
                    contactsMap.put(d.getUserId(), d);
                    AmpLog.debug(TAG, "query info: ", d.toString());
                } while (c.moveToNext());
            }
        }
        return contactsMap;
    }

    /**
     * Always requires c_code, so the where clause limits the update to that single group.
     */
    public boolean update2(ContactInGroup contact) {
        return updateInternal(contact, true);
    }

    /**
     * When needCcode is false, a contact without a c_code passes validation. The where clause then
     * has no c_code term and matches the user's rows for that owner in every group. user_id is not
     * validated either: with a user_id of zero or less the clause holds only owner_id and possibly
     * c_code, so every matching member row is updated.
     */
    public boolean updateInternal(ContactInGroup contact, boolean needCcode) {
        StringBuffer sb = new StringBuffer();

        if (contact == null) {
            AmpLog.error(TAG, "update error: contactInGroup is null");
            return false;
        }

        if (TextUtils.isEmpty(contact.getCcode()) && needCcode) {
            sb.append("c_code is null;");
        }

        if (TextUtils.isEmpty(contact.getOwnerId())) {
            sb.append("owner_id is null;");
        }

        if (sb.length() > 0) {
            AmpLog.error(TAG, "update error:", sb.toString());
            return false;
        }

        ContentValues cv = new ContentValues();
        // Only these eight columns are offered for update. owner_id, c_code, user_id, create_time,
        // col1 and col2 are never changed here. Which of the eight end up in cv is decided by
        // ContactInGroup.putContentValuesForUpdate.
        contact.putContentValuesForUpdate(cv, "modify_time")
                .putContentValuesForUpdate(cv, "server_version")
                .putContentValuesForUpdate(cv, "identity")
                .putContentValuesForUpdate(cv, "group_user_name")
                .putContentValuesForUpdate(cv, "group_user_nick")
                .putContentValuesForUpdate(cv, "nick")
                .putContentValuesForUpdate(cv, "cache_time")
                .putContentValuesForUpdate(cv, "head_url");


        try {
            StringBuffer sb2 = new StringBuffer();
            if (!TextUtils.isEmpty(contact.getOwnerId())) {
                sb2.append("owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId()));
            }

            if (contact.getUserId() > 0) {
                sb2.append(" and user_id='" + contact.getUserId() + "' ");
            }

            if (!TextUtils.isEmpty(contact.getCcode())) {
                sb2.append(" and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode()));
            }

            AmpLog.debug(TAG, "update string: ", sb2.toString());

            // A count of zero rows is treated as failure. Updating a member that has no stored row
            // yet therefore returns false instead of creating the row.
            long id = DatabaseManager.getInstance().update(this.getTableName(), cv, sb2.toString(), null);
            if (id == 0) {
                AmpLog.error(TAG, " update fail：", id + "", ":", contact.toString());
                return false;
            }
            AmpLog.debug(TAG, " update success：", id, ":", contact.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.error(TAG, "update exception", e.getMessage(), ":", contact.toString());
        }
        return false;
    }

    /**
     * Builds one ContentValues and one where clause for each valid contact, at the same position
     * in cvs and whereArr, so DatabaseManager.updateBatch can pair them by index. Skipping an
     * invalid contact drops both entries together, which keeps the two lists aligned. Unlike
     * updateInternal, c_code is always required here. A null list returns true without any
     * database call.
     */
    public boolean updateBatch(List<ContactInGroup> list){

        if(list!=null){

            List<ContentValues> cvs = new ArrayList<ContentValues>();
            List<String> whereArr = new ArrayList<String>();

            for(ContactInGroup contact : list){

                if(contact == null || TextUtils.isEmpty(contact.getCcode()) || TextUtils.isEmpty(contact.getOwnerId())){
                    continue;
                }

                ContentValues cv = new ContentValues();
                contact.putContentValuesForUpdate(cv, "modify_time")
                        .putContentValuesForUpdate(cv, "server_version")
                        .putContentValuesForUpdate(cv, "identity")
                        .putContentValuesForUpdate(cv, "group_user_name")
                        .putContentValuesForUpdate(cv, "group_user_nick")
                        .putContentValuesForUpdate(cv, "nick")
                        .putContentValuesForUpdate(cv, "cache_time")
                        .putContentValuesForUpdate(cv, "head_url");
                cvs.add(cv);

                StringBuffer sb2 = new StringBuffer();
                if (!TextUtils.isEmpty(contact.getOwnerId())) {
                    sb2.append("owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId()));
                }

                // As in updateInternal, a user_id of zero or less leaves out the user filter. That
                // contact's values are then applied to every row of its group for that owner.
                if (contact.getUserId() > 0) {
                    sb2.append(" and user_id='" + contact.getUserId() + "' ");
                }

                if (!TextUtils.isEmpty(contact.getCcode())) {
                    sb2.append(" and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode()));
                }

                whereArr.add(sb2.toString());
                AmpLog.debug(TAG, "update string: ", sb2.toString());
            }

            try {
                boolean suc = DatabaseManager.getInstance().updateBatch(this.getTableName(), cvs, whereArr);
                AmpLog.error(TAG, suc?" updateBatch success":"updateBatch failed");
                return suc;
            } catch (Exception e) {
                e.printStackTrace();
                AmpLog.error(TAG, "updateBatch exception", e.getMessage());
            }
            // This line is reached only after the batch call throws, and it returns false.
            return false;
        }
        return true;
    }
    /**
     * Supplies the table name used by every insert, replace, delete, update and select in this
     * class.
     */
    protected String getTableName() {
        return "contactInGroup";
    }
}
