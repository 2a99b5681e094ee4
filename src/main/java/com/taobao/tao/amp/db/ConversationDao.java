/*
 * Reads and writes conversation rows in the SQLite table "conversation" through the
 * DatabaseManager singleton, turning Conversation objects into ContentValues on the way in and
 * cursor rows back into objects on the way out. Query and delete SQL is built by string
 * concatenation, with every text value passed through quote, so no selection arguments are ever
 * used. Inserts write every column, updates write only what the record puts into the values, and
 * the three query methods read plain rows, rows joined with contact, or rows joined with im_group.
 * Failures are logged and reported as false, null or 0 instead of thrown, and a query that matches
 * nothing also returns null rather than an empty collection. The last few public methods only
 * forward to the main ones.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactExtra;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ConversationExtra;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableModel;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds no data besides the log tag, and every call reaches the database through
 * DatabaseManager.getInstance(), so any instance behaves the same.
 */
public class ConversationDao {

    /**
     * Passed as the first argument of every AmpLog call in this class, so all log lines from it
     * can be filtered together.
     */
    private String TAG = "amp_sdk:ConversationDao";

    static {
        // Runs once, when the class is loaded, before any method here can be called.
        ReportUtil.reportClassLoad(-1910861815);
    }


    /**
     * Inserts one full row for the record and returns true only when the insert reports a row id.
     * The record needs a non-empty c_code, a non-empty owner_id and a non-zero channel id. Every
     * problem is gathered into one reason string before giving up, so a single log line lists all
     * of them. No id is put into the values, so the table assigns it.
     */
    public boolean add(Conversation record) {
        StringBuffer reason = new StringBuffer();
        if (record == null) {
            AmpLog.logError(TAG, "add error: contact is null");
            return false;
        }

        // Each check only appends to reason, so a record with no c_code and channel id 0 logs
        // "c_code is null;channal_id is null;" in one line.
        if (TextUtils.isEmpty(record.getCcode()))
            reason.append("c_code is null;");
        if (TextUtils.isEmpty(record.getOwnerId()))
            reason.append("owner_id is null;");
        // Only 0 counts as missing here; a negative channel id passes this check and is written as
        // is.
        if (record.getChannelID() == 0)
            reason.append("channal_id is null;");
        // Any text in reason means at least one required field failed, and nothing is written.
        if (reason.length() > 0) {
            AmpLog.logError(TAG, "add error:", reason.toString());
            return false;
        }

        // The values hold one entry per column, named exactly as in the table; a column left out
        // is filled by the table's own default.
        final ContentValues cv = new ContentValues();
        cv.put("create_time", record.getCreateTime());
        cv.put("modify_time", record.getModifyTime());
        cv.put("server_version", record.getServerVersion());
        cv.put("cache_time", record.getCacheTime());
        cv.put("owner_id", record.getOwnerId());
        cv.put("last_contact_time", record.getLastContactTime());
        cv.put("last_contact_code", record.getLastContactCode());
        cv.put("unread_message_num", record.getUnReadMessageNum());
        cv.put("conversation_type", record.getConversationType());
        cv.put("conversation_subtype", record.getConversationSubType());

        cv.put("remind_type", record.getRemindType());
        cv.put("conversation_draft", record.getConversationDraft());
        // The extra object is stored as fastjson text; the three query methods parse it back with
        // ConversationExtra.class, so both sides must keep using the same class. A null extra
        // leaves the column out of the insert.
        if(record.getExtra()!=null){
            cv.put("conversation_extra", JSON.toJSONString(record.getExtra()));
        }
        cv.put("conversation_function", record.getConversationFunction());
        cv.put("conversation_tag", record.getConversationTag());

        cv.put("c_code", record.getCcode());
        cv.put("has_msg", record.getHasMsg());
        // The table column is spelled channal_id, and every SQL string in this class uses that
        // spelling, so new code must use it too.
        cv.put("channal_id", record.getChannelID());
        cv.put("col1", record.getCol1());
        cv.put("col2", record.getCol2());

        try {
            // A null second argument means no null-column hack is given, so the values must not be
            // empty; here they never are, because many columns are always put.
            long result = DatabaseManager.getInstance().insert("conversation", null, cv);
            // An insert result of -1 is treated as failure and logged together with the whole
            // record.
            if (result == -1) {
                AmpLog.logError(TAG, " add fail：", result + "", ":", record.toString());
                return false;
            }

            AmpLog.logDebug(TAG, " add result：", result, ":", record.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.logError(TAG, "add exception", e.getMessage(), ":", record.toString());
            return false;
        }
    }


    /**
     * Deletes every row whose c_code matches, with no owner or channel filter, so the same code
     * under several owners is removed for all of them. Returns false for an empty code, when no
     * row matched, or on an exception.
     */
    public boolean delete(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            AmpLog.logError(TAG, "deleted error: ccode is null");
            return false;
        }

        try {
            // quote doubles embedded single quotes, so a code such as a'b becomes the literal
            // 'a''b' and cannot end the string early.
            String s = "c_code=" + quote(ccode);
            long result = DatabaseManager.getInstance().delete("conversation", s, null);
            // Zero affected rows is reported as a failure even though the database raised no
            // error; a caller cannot tell "not found" from "could not delete".
            if (result == 0) {
                AmpLog.logError(TAG, " deleted fail：", result + "", ":ccode=", ccode);
                return false;
            }

            AmpLog.logDebug(TAG, " deleted success：", result, ":ccode=", ccode);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.logError(TAG, "deleted exception", e.getMessage(), ":ccode=", ccode);
            return false;
        }
    }

    /**
     * Deletes the rows of one owner whose c_code is in the given list, in a single statement. An
     * empty or null list and an empty owner id both return false before any SQL runs, so this
     * method never deletes across owners.
     */
    public boolean deleteByCcodes(List<String> ccodes, String ownerId) {

        StringBuffer reason = new StringBuffer();
        // Null and empty lists are rejected alike, because an empty "in ()" list would not form a
        // usable condition.
        if (ccodes == null || ccodes.size() == 0) {
            reason.append("delete error, ccodes is empty;");
            AmpLog.logError(TAG, reason.toString());
            return false;
        }

        // An empty owner id rejects the call here, so the owner filter below is always present.
        if (TextUtils.isEmpty(ownerId)) {
            reason.append("owner_id is null;");
            return false;
        }
        if (reason.length() > 0) {
            AmpLog.logError(TAG, "delete error:", reason.toString());
            return false;
        }

        try {

            // For codes [a, b] and owner u1 the condition becomes " c_code in ('a', 'b') and
            // owner_id='u1'"; the separator is skipped after the last item.
            StringBuffer s = new StringBuffer();
            s.append(" c_code in (");

            for (int i = 0; i < ccodes.size(); i++) {
                s.append(quote(ccodes.get(i)));
                if (i != ccodes.size() - 1)
                    s.append(", ");
            }
            s.append(")");

            if (!TextUtils.isEmpty(ownerId))
                s.append(" and owner_id=" + quote(ownerId));

            // The delete returns how many rows went; 0 means none of the codes existed for this
            // owner and is reported as false.
            int result = DatabaseManager.getInstance().delete("conversation", s.toString(), null);
            if (result == 0) {
                AmpLog.logError(TAG, " delete fail：", result + "", ":ccodes=",
                        ccodes.size(), ":ownerId=", ownerId);
                return false;
            }

            AmpLog.logDebug(TAG, " delete success：", result, ":ccodes=", ccodes.size(),
                    ":ownerId=", ownerId);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.logError(TAG, "delete exception", e.getMessage(), ":ccodes=", ccodes.size(),
                    ":ownerId=", ownerId);
            return false;
        }
    }


    /**
     * Returns the conversations of m's owner that match the filters taken from m and the three
     * lists, newest contact first. For each filter the single value on m wins over the list: a
     * non-empty c_code replaces ccodes, a channel id above 0 replaces channelID, and a changed
     * subtype replaces subtypes. A limit of 0 means 100 rows and a negative limit means no limit.
     * Returns null when m or its owner is missing, when nothing matches, or on an exception.
     */
    public List<Conversation> query(Conversation m, int limit, List<String> ccodes,
            List<String> channelID, List<String> subtypes) {
        // Filled row by row below; it is only returned when at least one row was read.
        List<Conversation> l = new ArrayList<Conversation>();
        StringBuffer reason = new StringBuffer();
        // A null model gives null, not an empty list, so callers must check for null.
        if (m == null) {
            AmpLog.logError(TAG, "query error: contact is null");
            return null;
        }

        if (TextUtils.isEmpty(m.getOwnerId()))
            reason.append("owner_id is null;");

        if (reason.length() > 0) {
            AmpLog.logError(TAG, "query error:", reason.toString());
            return null;
        }

        // Example: owner u1, c_code c9, no other fields set and limit 0 give "select * from
        // conversation where owner_id='u1' and c_code='c9' order by last_contact_time desc,id desc
        // limit 100".
        StringBuffer sb = new StringBuffer();

        sb.append("select ");
        sb.append("* from ");
        sb.append("conversation");
        sb.append(" where ");
        // The owner is non-empty at this point, so the first condition after "where" is always
        // owner_id, and every later filter can start with " and ".
        if (!TextUtils.isEmpty(m.getOwnerId()))
            sb.append("owner_id=" + quote(m.getOwnerId()));

        // has_msg only filters when the model marks it changed, so a value the caller never set
        // does not narrow the result.
        if (!TextUtils.isEmpty(m.getHasMsg()) && m.isChanged("has_msg"))
            sb.append(" and has_msg=" + quote(m.getHasMsg()));

        // A single code on the model takes priority; the ccodes list is only used when the model
        // has no code.
        if (!TextUtils.isEmpty(m.getCcode())) {
            sb.append(" and c_code=" + quote(m.getCcode()));
        } else if (ccodes != null && ccodes.size() > 0) {

            sb.append(" and c_code in (");


            for (int i = 0; i < ccodes.size(); i++) {
                sb.append(quote(ccodes.get(i)));
                if (i != ccodes.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // A single channel id is appended as a bare number, while list entries below are quoted
        // like text, so both forms reach the SQL differently.
        if (m.getChannelID() > 0) {
            sb.append(" and channal_id=" + m.getChannelID());
        } else if (channelID != null && channelID.size() > 0) {
            sb.append(" and channal_id in (");

            for (int i = 0; i < channelID.size(); i++) {
                sb.append(quote(channelID.get(i)));
                if (i != channelID.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // The subtype, remind type and conversation type filters all need isChanged as well as a
        // value, just like has_msg.
        if (!TextUtils.isEmpty(m.getConversationSubType()) &&
                m.isChanged("conversation_subtype"))
            sb.append(" and conversation_subtype=" + quote(m
                    .getConversationSubType()));
        else if (subtypes != null && subtypes.size() > 0) {
            sb.append(" and conversation_subtype in (");

            for (int i = 0; i < subtypes.size(); i++) {
                sb.append(quote(subtypes.get(i)));
                if (i != subtypes.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // A positive count keeps only rows with at least that many unread messages; 0 or less adds
        // no filter.
        if (m.getUnReadMessageNum() > 0)
            sb.append(" and unread_message_num>=" + m.getUnReadMessageNum());
        // Only the lowest bit of remind_type is compared. For example, a model value of 3 gives 3
        // % 2 = 1 and the filter "remind_type&1=1", while 2 gives "remind_type&1=0", so the other
        // bits never affect the match.
        if (m.getRemindType() != null && m.isChanged("remind_type")) {
            boolean isOpen = false;

            if (m.getRemindType() % 2 == 1)
                isOpen = true;

            sb.append(" and remind_type&1=" + (isOpen ? "1" : "0"));
        }

        if (!TextUtils.isEmpty(m.getConversationType()) &&
                m.isChanged("conversation_type"))
            sb.append(" and conversation_type=" + quote(m.getConversationType()));


            // Rows with equal last_contact_time are ordered by id, highest first, so paging with a
            // limit is stable.
            sb.append(" order by last_contact_time desc,id desc");

            // default page size
            if (limit == 0) {
                // 0 is the "not given" value and becomes a page of 100 rows.
                limit = 100;
            }
            // A negative limit skips this branch and adds no limit clause, so every matching row
            // is read.
            if (limit > 0) {
                sb.append(" limit " + limit);
            }

        AmpLog.logDebug(TAG, "query: ", sb.toString());
        Cursor cursor = null;


        try {
            // The SQL already holds every value, so no selection arguments are passed.
            cursor = DatabaseManager.getInstance().rawQuery(sb.toString(), null);
            if (cursor != null) {
                AmpLog.logDebug(TAG, "query cursor num is ", cursor.getCount());
                // moveToFirst is false for an empty result, which leads to the null return below
                // instead of an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        // Every column is looked up by name on each row, so the code depends on
                        // the column names and not on their order in the table.
                        long id = cursor.getLong(cursor.getColumnIndex("id"));

                        String ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
                        long createTime = cursor
                                .getLong(cursor.getColumnIndex("create_time"));
                        long modifyTime = cursor
                                .getLong(cursor.getColumnIndex("modify_time"));
                        long serverVersion = cursor
                                .getLong(cursor.getColumnIndex("server_version"));
                        long cacheTime = cursor
                                .getLong(cursor.getColumnIndex("cache_time"));

                        String lastContactCode = cursor
                                .getString(cursor.getColumnIndex("last_contact_code"));
                        long lastContactTime = cursor
                                .getLong(cursor.getColumnIndex("last_contact_time"));
                        int unReadMessageNum = cursor
                                .getInt(cursor.getColumnIndex("unread_message_num"));
                        int remindType = cursor
                                .getInt(cursor.getColumnIndex("remind_type"));
                        String conversationType = cursor
                                .getString(cursor.getColumnIndex("conversation_type"));
                        String conversationSubType = cursor
                                .getString(cursor
                                        .getColumnIndex("conversation_subtype"));

                        String c_code = cursor.getString(cursor.getColumnIndex("c_code"));

                        String hasmsg = cursor.getString(cursor.getColumnIndex("has_msg"));
                        int channalId = cursor.getInt(cursor.getColumnIndex("channal_id"));
                        int conversationFunction = cursor
                                .getInt(cursor.getColumnIndex("conversation_function"));
                        String conversationTag = cursor
                                .getString(cursor.getColumnIndex("conversation_tag"));

                        String extraStr = cursor.getString(cursor.getColumnIndex("conversation_extra"));
                        String conversationDraft = cursor
                                .getString(cursor.getColumnIndex("conversation_draft"));

                        String col1 = cursor.getString(cursor.getColumnIndex("col1"));
                        String col2 = cursor.getString(cursor.getColumnIndex("col2"));

                        Conversation info = new Conversation();
                        info.setId(id);
                        info.setOwnerId(ownerId);
                        info.setCreateTime(createTime);
                        info.setModifyTime(modifyTime);
                        info.setServerVersion(serverVersion);
                        info.setCacheTime(cacheTime);

                        info.setLastContactTime(lastContactTime);
                        info.setUnReadMessageNum(unReadMessageNum);
                        info.setRemindType(remindType);
                        info.setCcode(c_code);
                        info.setHasMsg(hasmsg);
                        info.setLastContactCode(lastContactCode);
                        info.setChannelID(channalId);
                        info.setConversationType(conversationType);
                        info.setConversationDraft(conversationDraft);
                        info.setConversationFunction(conversationFunction);
                        info.setConversationTag(conversationTag);
                        info.setConversationSubType(conversationSubType);
                        // An empty or null conversation_extra leaves the extra unset, so a row
                        // inserted without extra reads back with none.
                        if(!TextUtils.isEmpty(extraStr)) {
                            info.setExtra(JSON.parseObject(extraStr, ConversationExtra.class));
                        }
                        info.setCol1(col1);
                        info.setCol2(col2);
                        // Rows keep the cursor's order, which is the order by clause above.
                        l.add(info);
                        AmpLog.logDebug(TAG, "query info: ", info.toString());

                    } while (cursor.moveToNext());
                } else {
                    // Returning here still runs the finally block, so the cursor is closed on this
                    // path too.
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            // Any exception, including one from parsing conversation_extra, drops the whole result
            // and returns null, not the rows read so far.
            e.printStackTrace();
            AmpLog.logError(TAG, "query error: ", e.getMessage(), ":", m.toString());
            return null;
        } finally {
            // Runs on every path, including the early returns inside the try.
            if (cursor != null)
                cursor.close();
        }

        // Reached only when the cursor held at least one row, so the list returned is never empty.
        return l;
    }

    /**
     * Like query, but only for conversations whose type is MessageType.user's code, each paired
     * with its contact row through a left join on c_code, owner_id and channal_id. Each result row
     * becomes a Contact key mapped to its Conversation, put in cursor order. The model's subtype
     * is ignored here; only the subtypes list filters on it. Empty, failed or invalid queries
     * return null.
     */
    public IndexedLinkedHashMap<Contact, Conversation> queryContacts(Conversation m, int limit, List<String> ccodes,
                                                     List<String> channelID, List<String> subtypes) {
        // Each row adds one entry, with the Contact as key and the Conversation as value.
        IndexedLinkedHashMap<Contact, Conversation> l = new IndexedLinkedHashMap<Contact, Conversation>();
        StringBuffer reason = new StringBuffer();
        if (m == null) {
            AmpLog.logError(TAG, "query error: conversation is null");
            return null;
        }

        if (TextUtils.isEmpty(m.getOwnerId()))
            reason.append("owner_id is null;");

        if (reason.length() > 0) {
            AmpLog.logError(TAG, "query error:", reason.toString());
            return null;
        }

        // Example: owner u1, channel 2 and limit 0 give a statement ending in "where
        // conversation.conversation_type='<user code>' and conversation.owner_id='u1' and
        // conversation.channal_id=2 and contact.channal_id=2 order by last_contact_time desc,id
        // desc limit 100".
        StringBuffer sb = new StringBuffer();

        sb.append("select ");

        // Both tables have id, times, version, cache time, col1 and col2, so each of these is
        // aliased with its table name before "*"; the reader below uses these aliases to tell the
        // two copies apart.
        sb.append("conversation.id as conversationid,");
        sb.append("contact.id as contactid,");
        sb.append("conversation.create_time as conversationcreate_time,");
        sb.append("contact.create_time as contactcreate_time,");
        sb.append("conversation.modify_time as conversationmodify_time,");
        sb.append("contact.modify_time as contactmodify_time,");
        sb.append("conversation.server_version as conversationserver_version,");
        sb.append("contact.server_version as contactserver_version,");
        sb.append("conversation.cache_time as conversationcache_time,");
        sb.append("contact.cache_time as contactcache_time,");
        sb.append("conversation.col1 as conversationcol1,");
        sb.append("contact.col1 as contactcol1,");
        sb.append("conversation.col2 as conversationcol2,");
        sb.append("contact.col2 as contactcol2,");
        // c_code and channel id are aliased from the conversation side, so they have values even
        // when no contact row matched.
        sb.append("conversation.c_code as conversationc_code,");
        sb.append("conversation.channal_id as conversationchannal_id,");

        // "*" still brings in every column of both tables; columns that only one table has are
        // read below under their plain names.
        sb.append("* from ");
        sb.append("conversation");

        // A left join keeps conversations that have no contact row; the contact columns of such a
        // row come back as SQL NULL.
        sb.append(" left join ");
        sb.append("contact");

        sb.append(" on ");
        // All three columns must match, so a contact of another owner or channel with the same
        // code is never joined.
        sb.append("conversation.c_code=contact.c_code");
        sb.append(" and conversation.owner_id=contact.owner_id");
        sb.append(" and conversation.channal_id=contact.channal_id");


        sb.append(" where ");

        // The type code is wrapped in single quotes directly instead of going through quote.
        sb.append("conversation.conversation_type=" + "'"
                + MessageType.user.code() + "'");

        // Qualified with the table name because both tables have owner_id.
        if (!TextUtils.isEmpty(m.getOwnerId())) {
            sb.append(" and conversation.owner_id=" + quote(m
                    .getOwnerId()));
        }

        if (!TextUtils.isEmpty(m.getHasMsg()) && m.isChanged("has_msg"))
            sb.append(" and has_msg=" + quote(m.getHasMsg()));

        // The single code on the model takes priority over the ccodes list, as in query.
        if (!TextUtils.isEmpty(m.getCcode())) {
            sb.append(" and conversation.c_code=" + quote(m.getCcode()));
        } else if (ccodes != null && ccodes.size() > 0) {

            sb.append(" and conversation.c_code in (");


            for (int i = 0; i < ccodes.size(); i++) {
                sb.append(quote(ccodes.get(i)));
                if (i != ccodes.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // With one channel id, the contact side is filtered as well. As this condition sits in
        // WHERE, a conversation without a contact row has a NULL there and is left out, while the
        // list branch below keeps such conversations.
        if (m.getChannelID() > 0) {
            sb.append(
                    " and conversation.channal_id=" + m
                            .getChannelID());
            sb.append(
                    " and contact.channal_id=" + m
                            .getChannelID());
        } else if (channelID != null && channelID.size() > 0) {
            sb.append(" and conversation.channal_id in (");

            for (int i = 0; i < channelID.size(); i++) {
                sb.append(quote(channelID.get(i)));
                if (i != channelID.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // Unlike query, the model's own subtype is not consulted; only this list filters on
        // subtype.
        if (subtypes != null && subtypes.size() > 0) {
            sb.append(" and conversation.conversation_subtype in (");

            for (int i = 0; i < subtypes.size(); i++) {
                sb.append(quote(subtypes.get(i)));
                if (i != subtypes.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        sb.append(" order by last_contact_time desc,id desc");

            // default page size
            if (limit == 0) {
                limit = 100;
            }
            if (limit > 0) {
                sb.append(" limit " + limit);
            }

        AmpLog.logDebug(TAG, "query: ", sb.toString());
        Cursor cursor = null;


        try {
            cursor = DatabaseManager.getInstance().rawQuery(sb.toString(), null);
            if (cursor != null) {
                AmpLog.logDebug(TAG, "query cursor num is ", cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        // The aliased names give the conversation and contact copies of each
                        // shared column; reading "id" directly would not say which table it came
                        // from.
                        long conversationId = cursor.getLong(cursor.getColumnIndex("conversationid"));
                        long contactId = cursor.getLong(cursor.getColumnIndex("contactid"));
                        long conversationCreateTime = cursor.getLong(
                                cursor.getColumnIndex("conversationcreate_time"));
                        long contactCreateTime = cursor.getLong(
                                cursor.getColumnIndex("contactcreate_time"));

                        long conversationModifyTime = cursor.getLong(
                                cursor.getColumnIndex("conversationmodify_time"));
                        long contactModifyTime = cursor.getLong(
                                cursor.getColumnIndex("contactmodify_time"));

                        long conversationServerVersion = cursor.getLong(
                                cursor.getColumnIndex("conversationserver_version"));
                        long contactServerVersion = cursor.getLong(
                                cursor.getColumnIndex("contactserver_version"));

                        long conversationCacheTime = cursor.getLong(
                                cursor.getColumnIndex("conversationcache_time"));
                        long contactCacheTime = cursor.getLong(
                                cursor.getColumnIndex("contactcache_time"));

                        // owner_id is read by its plain name; the join condition makes both
                        // tables' values equal when a contact matched.
                        String ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));

                        long lastContactTime = cursor
                                .getLong(cursor.getColumnIndex("last_contact_time"));
                        int unReadMessageNum = cursor
                                .getInt(cursor.getColumnIndex("unread_message_num"));
                        int remindType = cursor
                                .getInt(cursor.getColumnIndex("remind_type"));
                        String conversationType = cursor
                                .getString(cursor.getColumnIndex("conversation_type"));
                        String conversationSubType = cursor
                                .getString(cursor
                                        .getColumnIndex("conversation_subtype"));

                        String conversationCcode = cursor.getString(cursor.getColumnIndex("conversationc_code"));

                        String hasmsg = cursor.getString(cursor.getColumnIndex("has_msg"));
                        // The channel id comes from the conversation alias, so it is set even
                        // without a contact.
                        int channalId = cursor.getInt(cursor.getColumnIndex("conversationchannal_id"));
                        String lastContactCode = cursor.getString(cursor.getColumnIndex("last_contact_code"));
                        String col1 = cursor.getString(cursor.getColumnIndex("conversationcol1"));
                        String col2 = cursor.getString(cursor.getColumnIndex("conversationcol2"));

                        int conversationFunction = cursor.getInt(cursor.getColumnIndex("conversation_function"));
                        String conversationDraft = cursor.getString(cursor.getColumnIndex("conversation_draft"));
                        String conversationTag = cursor.getString(cursor.getColumnIndex("conversation_tag"));
                        String extraStr = cursor.getString(cursor.getColumnIndex("conversation_extra"));

                        Conversation info = new Conversation();
                        info.setId(conversationId);
                        info.setOwnerId(ownerId);
                        info.setCreateTime(conversationCreateTime);
                        info.setModifyTime(conversationModifyTime);
                        info.setServerVersion(conversationServerVersion);
                        info.setCacheTime(conversationCacheTime);
                        info.setConversationTag(conversationTag);

                        info.setLastContactTime(lastContactTime);
                        info.setUnReadMessageNum(unReadMessageNum);
                        info.setRemindType(remindType);
                        info.setCcode(conversationCcode);
                        info.setHasMsg(hasmsg);
                        info.setChannelID(channalId);
                        info.setConversationType(conversationType);
                        info.setLastContactCode(lastContactCode);
                        info.setConversationSubType(conversationSubType);
                        if(!TextUtils.isEmpty(extraStr)) {
                            info.setExtra(JSON.parseObject(extraStr, ConversationExtra.class));
                        }
                        info.setConversationDraft(conversationDraft);
                        info.setConversationFunction(conversationFunction);

                        info.setCol1(col1);
                        info.setCol2(col2);


                        AmpLog.logDebug(TAG, "query conversation info: ", info.toString());

                        // Contact-only columns come through "*"; for a conversation with no
                        // contact row they hold SQL NULL.
                        String account = cursor.getString(cursor.getColumnIndex("account"));
                        int account_type = cursor.getInt(cursor
                                .getColumnIndex("account_type"));
                        String displayName = cursor.getString(cursor
                                .getColumnIndex("display_name"));
                        String headImg = cursor.getString(cursor
                                .getColumnIndex("head_img"));
                        int friend = cursor.getInt(cursor
                                .getColumnIndex("friend"));
                        String phoneNum = cursor.getString(cursor
                                .getColumnIndex("phone_num"));
                        String spells = cursor.getString(cursor
                                .getColumnIndex("spells"));
                        long user_id = cursor.getLong(cursor
                                .getColumnIndex("user_id"));
                        String cont1 = cursor.getString(cursor
                                .getColumnIndex("contactcol1"));
                        String cont2 = cursor.getString(cursor
                                .getColumnIndex("contactcol2"));

                        Contact contact = new Contact();
                        contact.setAccount(account);
                        contact.setAccountType(account_type);
                        contact.setId(contactId);
                        contact.setCreateTime(contactCreateTime);
                        contact.setModifyTime(contactModifyTime);
                        contact.setServerVersion(contactServerVersion);
                        contact.setDisplayName(displayName);
                        contact.setHeadImg(headImg);
                        contact.setCacheTime(contactCacheTime);
                        contact.setUserId(user_id);
                        // The contact takes the conversation's code, owner and channel, so the key
                        // carries them even when no contact row was joined.
                        contact.setCcode(conversationCcode);

                        contact.setFriend(friend);
                        contact.setPhoneNum(phoneNum);
                        contact.setSpells(spells);

                        // contact col1 holds the contact extra as JSON and is parsed into
                        // ContactExtra only when not empty; contact col2 is copied as plain text.
                        if(!TextUtils.isEmpty(cont1)){
                            contact.setContactExtra(JSONObject.parseObject(cont1,ContactExtra.class));
                        }
                        contact.setCol2(cont2);
                        contact.setOwnerId(ownerId);
                        contact.setChannelID(channalId);
                        AmpLog.logDebug(TAG, "query contact info: ", contact.toString());

                        // Each row is put with its contact as the key, so the map holds
                        // contact-to-conversation pairs in the order of the SQL.
                        l.put(contact,info);

                    } while (cursor.moveToNext());
                } else {
                    // No matching row gives null here, not an empty map.
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            // Any exception, including a JSON parse failure, makes the whole result null.
            e.printStackTrace();
            AmpLog.logError(TAG, "query error: ", e.getMessage(), ":", m.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return l;
    }


    /**
     * Like queryContacts, but for conversations of type group or chatroom, joined with im_group on
     * c_code and owner_id only, not on the channel. Each row becomes a Group key mapped to its
     * Conversation. A limit of 0 means 100 rows and a negative one means no limit. Empty, failed
     * or invalid queries return null.
     */
    public IndexedLinkedHashMap<Group, Conversation> queryGroups(Conversation m, int limit,
                                                                     List<String> ccodes,
                                                                     List<String> channelID, List<String> subtypes) {
        IndexedLinkedHashMap<Group, Conversation> l = new IndexedLinkedHashMap<Group, Conversation>();
        StringBuffer reason = new StringBuffer();
        if (m == null) {
            AmpLog.logError(TAG, "query error: conversation is null");
            return null;
        }

        if (TextUtils.isEmpty(m.getOwnerId()))
            reason.append("owner_id is null;");

        if (reason.length() > 0) {
            AmpLog.logError(TAG, "query error:", reason.toString());
            return null;
        }

        StringBuffer sb = new StringBuffer();

        sb.append("select ");

        // Shared column names are aliased with their table, as in queryContacts, with the group
        // side prefixed "im_group".
        sb.append("conversation.id as conversationid,");
        sb.append("im_group.id as im_groupid,");
        sb.append("conversation.create_time as conversationcreate_time,");
        sb.append("im_group.create_time as im_groupcreate_time,");
        sb.append("conversation.modify_time as conversationmodify_time,");
        sb.append("im_group.modify_time as im_groupmodify_time,");
        sb.append("conversation.server_version as conversationserver_version,");
        sb.append("im_group.server_version as im_groupserver_version,");
        sb.append("conversation.cache_time as conversationcache_time,");
        sb.append("im_group.cache_time as im_groupcache_time,");
        sb.append("conversation.col1 as conversationcol1,");
        sb.append("im_group.col1 as im_groupcol1,");
        sb.append("conversation.col2 as conversationcol2,");
        sb.append("im_group.col2 as im_groupcol2,");
        sb.append("conversation.c_code as conversationc_code,");
        sb.append("conversation.channal_id as conversationchannal_id,");

        sb.append("* from ");
        sb.append("conversation");

        sb.append(" left join ");
        sb.append("im_group");

        sb.append(" on ");
        // The channel is not part of the join, so a group row matches by code and owner alone.
        sb.append("conversation.c_code=im_group.c_code");
        sb.append(" and conversation.owner_id=im_group.owner_id");


        sb.append(" where ");

        // The parentheses keep the two type tests together, so the "and" filters that follow apply
        // to both group and chatroom rows.
        sb.append("(conversation.conversation_type=" + "'"
                + MessageType.group.code() + "'");
        sb.append(" or conversation.conversation_type="
                + "'"
                + MessageType.chatroom.code() + "'" + ")");

        if (!TextUtils.isEmpty(m.getOwnerId())) {
            sb.append(" and conversation.owner_id=" + quote(m
                    .getOwnerId()));
        }

        if (!TextUtils.isEmpty(m.getHasMsg()) && m.isChanged("has_msg"))
            sb.append(" and has_msg=" + quote(m.getHasMsg()));

        if (!TextUtils.isEmpty(m.getCcode())) {
            sb.append(" and conversation.c_code=" + quote(m.getCcode()));
        } else if (ccodes != null && ccodes.size() > 0) {

            sb.append(" and conversation.c_code in (");


            for (int i = 0; i < ccodes.size(); i++) {
                sb.append(quote(ccodes.get(i)));
                if (i != ccodes.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // Only the conversation's channel is filtered; im_group has no channel condition here.
        if (m.getChannelID() > 0) {
            sb.append(
                    " and conversation.channal_id=" + m
                            .getChannelID());
        } else if (channelID != null && channelID.size() > 0) {
            sb.append(" and conversation.channal_id in (");

            for (int i = 0; i < channelID.size(); i++) {
                sb.append(quote(channelID.get(i)));
                if (i != channelID.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // As in queryContacts, the model's own subtype is not used; only this list filters on it.
        if (subtypes != null && subtypes.size() > 0) {
            sb.append(" and conversation.conversation_subtype in (");

            for (int i = 0; i < subtypes.size(); i++) {
                sb.append(quote(subtypes.get(i)));
                if (i != subtypes.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        // Here the id in the order clause is qualified with the conversation table.
        sb.append(" order by last_contact_time desc,conversation.id desc");

        // default page size
        if (limit == 0) {
            limit = 100;
        }
        if (limit > 0) {
            sb.append(" limit " + limit);
        }

        AmpLog.logDebug(TAG, "query: ", sb.toString());
        Cursor cursor = null;


        try {
            cursor = DatabaseManager.getInstance().rawQuery(sb.toString(), null);
            if (cursor != null) {
                AmpLog.logDebug(TAG, "query cursor num is ", cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        long conversationId = cursor.getLong(
                                cursor.getColumnIndex("conversationid"));
                        // im_group.id is the row id and becomes the group's id; the group_id
                        // column read below is a separate code stored with setGroupId.
                        long groupId = cursor.getLong(cursor.getColumnIndex("im_groupid"));
                        long conversationCreateTime = cursor.getLong(
                                cursor.getColumnIndex("conversationcreate_time"));
                        long groupCreateTime = cursor.getLong(
                                cursor.getColumnIndex("im_groupcreate_time"));

                        long conversationModifyTime = cursor.getLong(
                                cursor.getColumnIndex(
                                        "conversationmodify_time"));
                        long groupModifyTime = cursor.getLong(
                                cursor.getColumnIndex("im_groupmodify_time"));

                        long conversationServerVersion = cursor.getLong(
                                cursor.getColumnIndex(
                                        "conversationserver_version"));
                        long groupServerVersion = cursor.getLong(
                                cursor.getColumnIndex("im_groupserver_version"));

                        long conversationCacheTime = cursor.getLong(
                                cursor.getColumnIndex("conversationcache_time"));
                        long groupCacheTime = cursor.getLong(
                                cursor.getColumnIndex("im_groupcache_time"));

                        String ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));

                        long lastContactTime = cursor
                                .getLong(
                                        cursor.getColumnIndex("last_contact_time"));
                        int unReadMessageNum = cursor
                                .getInt(cursor.getColumnIndex("unread_message_num"));
                        int remindType = cursor
                                .getInt(cursor.getColumnIndex("remind_type"));
                        String conversationType = cursor
                                .getString(
                                        cursor.getColumnIndex("conversation_type"));
                        String conversationSubType = cursor
                                .getString(
                                        cursor.getColumnIndex(
                                                "conversation_subtype"));


                        String c_code = cursor.getString(
                                cursor.getColumnIndex("conversationc_code"));

                        String hasmsg = cursor.getString(cursor.getColumnIndex("has_msg"));
                        int channalId = cursor.getInt(
                                cursor.getColumnIndex("conversationchannal_id"));

                        String col1 = cursor.getString(
                                cursor.getColumnIndex("conversationcol1"));
                        String col2 = cursor.getString(
                                cursor.getColumnIndex("conversationcol2"));
                        String lastContactCode = cursor
                                .getString(cursor.getColumnIndex("last_contact_code"));
                        int conversationFunction = cursor.getInt(cursor.getColumnIndex("conversation_function"));
                        String conversationDraft = cursor.getString(cursor.getColumnIndex("conversation_draft"));
                        String extraStr = cursor.getString(cursor.getColumnIndex("conversation_extra"));
                        String conversationTag = cursor.getString(cursor.getColumnIndex("conversation_tag"));

                        Conversation info = new Conversation();
                        info.setId(conversationId);
                        info.setOwnerId(ownerId);
                        info.setCreateTime(conversationCreateTime);
                        info.setModifyTime(conversationModifyTime);
                        info.setServerVersion(conversationServerVersion);
                        info.setCacheTime(conversationCacheTime);

                        info.setLastContactTime(lastContactTime);
                        info.setUnReadMessageNum(unReadMessageNum);
                        info.setRemindType(remindType);
                        info.setCcode(c_code);
                        info.setHasMsg(hasmsg);
                        info.setChannelID(channalId);
                        info.setConversationType(conversationType);
                        info.setLastContactCode(lastContactCode);
                        info.setConversationDraft(conversationDraft);
                        info.setConversationFunction(conversationFunction);
                        info.setConversationSubType(conversationSubType);
                        info.setConversationTag(conversationTag);
                        if(!TextUtils.isEmpty(extraStr)) {
                            info.setExtra(JSON.parseObject(extraStr, ConversationExtra.class));
                        }
                        info.setCol1(col1);
                        info.setCol2(col2);


                        AmpLog.logDebug(TAG, "query conversation info: ", info.toString());

                        // Group-only columns come through "*" under their plain names; for a
                        // conversation with no group row they are SQL NULL.
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String notice = cursor.getString(cursor.getColumnIndex("notice"));
                        String checkinTypeList = cursor.getString(cursor.getColumnIndex("checkin_type_list"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String groupCode = cursor.getString(cursor.getColumnIndex("group_id"));
                        String groupLink = cursor.getString(cursor.getColumnIndex("group_link"));
                        String userIdList = cursor.getString(cursor.getColumnIndex("user_id_list"));
                        String dynamicName = cursor.getString(cursor.getColumnIndex("dynamic_name"));
                        String headUrl = cursor.getString(cursor.getColumnIndex("head_url"));
                        String tag = cursor.getString(cursor.getColumnIndex("group_tag"));
                        String bizType = cursor.getString(cursor.getColumnIndex("group_biz_type"));
                        String summary = cursor.getString(cursor.getColumnIndex("group_summary"));
                        long groupCount = cursor.getLong(cursor.getColumnIndex("group_count"));
                        String groupCol1 = cursor.getString(cursor.getColumnIndex("im_groupcol1"));
                        String groupCol2 = cursor.getString(cursor.getColumnIndex("im_groupcol2"));
                        String groupExt = cursor.getString(cursor.getColumnIndex("group_ext"));
                        String groupAttribute = cursor.getString(cursor.getColumnIndex("group_attribute"));
                        String groupBizSubType = cursor.getString(cursor.getColumnIndex("group_biz_subtype"));

                        Group group = new Group();
                        group.setName(name);
                        group.setDynamicName(dynamicName);
                        group.setHeadUrl(headUrl);
                        group.setNotice(notice);
                        group.setId(groupId);
                        group.setCreateTime(groupCreateTime);
                        group.setModifyTime(groupModifyTime);
                        group.setGroupId(groupCode);
                        group.setServerVersion(groupServerVersion);
                        group.setSummary(summary);
                        group.setGroupCount(groupCount);
                        group.setGroupAttribute(groupAttribute);
                        group.setBizSubType(groupBizSubType);

                        // The check-in list is stored as comma-separated text; "a,b" becomes [a,
                        // b]. Arrays.asList returns a fixed-size list, so adding to or removing
                        // from it later throws.
                        if (!TextUtils.isEmpty(checkinTypeList)) {
                            group.setCheckinTypeList(Arrays.asList(checkinTypeList.split(",")));
                        }

                        if (!TextUtils.isEmpty(groupLink)) {
                            // group_link holds a JSON array of strings and is parsed only when not
                            // empty.
                            group.setLinkGroups(JSONObject.parseArray(groupLink, String.class));
                        }
                        group.setType(type);
                        // user_id_list is handed to AmpSdkUtil.splitToLongList with "," as the
                        // separator, with no empty check in this method.
                        group.setUserIdList(AmpSdkUtil.splitToLongList(userIdList, ","));
                        group.setCacheTime(groupCacheTime);
                        // The group takes the conversation's code and owner, so both are filled
                        // even without a joined group row.
                        group.setCcode(c_code);
                        group.setCol1(groupCol1);
                        group.setCol2(groupCol2);
                        group.setOwnerId(ownerId);
                        group.setTag(tag);
                        // group_ext is parsed as JSON and cast to a raw Map; any exception here or
                        // in the other parsing ends the whole query with null.
                        group.setExt((Map) JSONObject.parse(groupExt));
                        group.setBizType(bizType);
                        AmpLog.logDebug(TAG, "query group info: ", group.toString());
                        // Each row adds its Group as the key and its Conversation as the value, in
                        // the order of the SQL.
                        l.put(group,info);

                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.logError(TAG, "query error: ", e.getMessage(), ":", m.toString());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return l;
    }


    /**
     * Updates the rows chosen by the record's owner, its channel id when above 0 and its c_code
     * when not empty, and returns true only if at least one row changed. Without a c_code every
     * conversation of that owner, or of that owner and channel, is updated. For example, owner u1
     * with channel 3 and no code gives "owner_id='u1' and channal_id='3' " and touches every u1
     * conversation on channel 3.
     */
    public boolean update(Conversation records) {
        StringBuffer reason = new StringBuffer();
        // A null record or an empty owner id returns false before any SQL, so an update is always
        // limited to one owner.
        if (records == null) {
            AmpLog.logError(TAG, "update error: contact is null");
            return false;
        }

        if (TextUtils.isEmpty(records.getOwnerId()))
            reason.append("owner_id is null;");
        if (reason.length() > 0) {
            AmpLog.logError(TAG, "update error:", reason.toString());
            return false;
        }

        // Each chained call gets cv and a column name and returns the record, so the calls can be
        // chained. What, if anything, goes into cv for a column is decided inside the record's
        // class, not here. create_time, owner_id, c_code, channal_id and conversation_type are not
        // named, so this method never asks for them.
        final ContentValues cv = new ContentValues();
        records.putContentValuesForUpdate(cv, "modify_time")
                .putContentValuesForUpdate(cv, "server_version")
                .putContentValuesForUpdate(cv, "cache_time")
                .putContentValuesForUpdate(cv, "last_contact_time")
                .putContentValuesForUpdate(cv, "last_contact_code")
                .putContentValuesForUpdate(cv, "unread_message_num")
                .putContentValuesForUpdate(cv, "remind_type")
                .putContentValuesForUpdate(cv, "has_msg")
                .putContentValuesForUpdate(cv, "conversation_draft")
                .putContentValuesForUpdate(cv, "conversation_function")
                .putContentValuesForUpdate(cv, "conversation_tag")
                .putContentValuesForUpdate(cv, "conversation_subtype")
                .putContentValuesForUpdate(cv, "conversation_extra",
                        new ChangeSenseableModel.IValueConvertor() {
                            @Override
                            public Object convert(Object in) {
                                if (in != null) {
                                    return JSON.toJSONString(in);
                                } else {
                                    return in;
                                }
                            }
                        })
                .putContentValuesForUpdate(cv, "col1")
                .putContentValuesForUpdate(cv, "col2");


        try {
            String s = "";
            // The owner was checked above, so the condition always starts with owner_id and later
            // parts can start with " and ".
            if (!TextUtils.isEmpty(records.getOwnerId())) {
                s = "owner_id=" + quote(records.getOwnerId());
            }

            if (records.getChannelID() > 0) {
                // The channel id is written as a quoted literal with a trailing space, unlike
                // query, which writes it as a bare number.
                s = s + " and channal_id="
                        + "'" + records.getChannelID() + "' ";
            }

            // Without a code this method updates many rows at once; set the c_code to change a
            // single conversation.
            if (!TextUtils.isEmpty(records.getCcode())) {
                s = s + " and c_code=" + quote(records.getCcode());
            }

            AmpLog.logDebug(TAG, "update string: ", s.toString());

            // The update returns how many rows changed; 0, which includes no row matching, is
            // reported as false.
            long result = DatabaseManager.getInstance().update("conversation", cv, s, null);
            if (result == 0) {
                AmpLog.logError(TAG, " update fail：", result + "", ":", records.toString());
                return false;
            }

            AmpLog.logDebug(TAG, " update success：", result, ":", records.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AmpLog.logError(TAG, "update exception", e.getMessage(), ":", records.toString());
            return false;
        }
    }


    /**
     * Sums unread_message_num over the owner's conversations that have has_msg '1' and pass the
     * channel, type, subtype and code filters. The inner select orders by recency and keeps at
     * most conNum rows; the outer select then filters on the remind bit and sums. So the limit
     * picks the newest rows before the remind filter: with conNum 10 and isOpen true, only the odd
     * remind_type rows among the 10 newest are counted. Exceptions return 0.
     */
    public int countUnread(int conNum, String ownerId, String ccode, List<String> channalIds, List<String> typeList, List<String> subTypeList,
            boolean remindTypeInverse, Boolean isOpen) {

        StringBuffer sb = new StringBuffer();
        sb.append("select sum(unread_message_num) nums from (");

        sb.append("select ");
        sb.append("* from ");
        sb.append("conversation");
        sb.append(" where ");

        // ownerId is not checked; quote turns a null owner into the literal 'null', which is then
        // matched as text.
        sb.append("owner_id=" + quote(ownerId));
        // Only rows with has_msg equal to the text '1' are counted.
        sb.append(" and has_msg=" + "'" + 1 + "'");

        if (channalIds != null && channalIds.size() > 0) {
            sb.append(" and channal_id in (");

            for (int i = 0; i < channalIds.size(); i++) {
                sb.append(quote(channalIds.get(i)));
                if (i != channalIds.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }

        if (typeList != null && typeList.size() > 0) {
            sb.append(" and conversation_type in (");

            for (int i = 0; i < typeList.size(); i++) {
                sb.append(quote(typeList.get(i)));
                if (i != typeList.size() - 1)
                    sb.append(", ");
            }
            sb.append(")");
        }
        if (subTypeList != null && subTypeList.size() > 0) {
            // With remindTypeInverse, the subtype list excludes instead of includes. In SQL a NULL
            // subtype is neither in nor not in a list, so "isnull" is added to keep rows with no
            // subtype; for ['a'] the filter is "(conversation_subtype isnull or
            // conversation_subtype not in ('a'))".
            if (remindTypeInverse) {
                sb.append(" and (conversation_subtype isnull "
                        + "or conversation_subtype not in (");
            } else {
                sb.append(" and (conversation_subtype in (");
            }

            for (int i = 0; i < subTypeList.size(); i++) {
                sb.append(quote(subTypeList.get(i)));
                if (i != subTypeList.size() - 1)
                    sb.append(", ");
            }
            // Two closing parentheses, one for the list and one for the outer group opened above.
            sb.append("))");
        }

        // An empty code means no code filter, so all conversations left by the filters above are
        // summed.
        if (!TextUtils.isEmpty(ccode)) {
            sb.append(" and c_code=" + quote(ccode));
        }

        // The order matters only with the limit below, where it picks the most recent
        // conversations.
        sb.append(" order by last_contact_time desc,id desc");

        // 0 or less adds no limit here, unlike the query methods, which use 100 for 0.
        if (conNum > 0) {
            sb.append(" limit " + conNum);
        }

        // Closes the subquery; the remind filter below is applied to its rows only.
        sb.append(" ) ");

        // A null isOpen adds no remind filter and sums all inner rows; true keeps odd remind_type
        // values and false keeps even ones.
        if (isOpen != null) {
            sb.append("where ");
            if (isOpen) {
                sb.append("remind_type&1=1"); //且运算，与000001
            } else {
                sb.append("remind_type&1=0");
            }
        }

        AmpLog.logDebug(TAG, "count:", sb.toString());
        Cursor cursor = null;
        int num = 0;
        try {
            cursor = DatabaseManager.getInstance().rawQuery(sb.toString(), null);

            if (cursor != null) {
                // A sum query always yields one row, so moving to the first row is expected to
                // succeed.
                cursor.moveToFirst();
                AmpLog.logDebug(TAG, "count result ", cursor.getColumnIndex("nums"));
                // The sum is read from the nums alias given in the outer select.
                num = cursor.getInt(cursor.getColumnIndex("nums"));
                return num;
            } else {
                AmpLog.logDebug(TAG, "count not found record ");
            }
        } catch (Exception e) {
            // An error also returns 0, so callers cannot tell it apart from "no unread messages".
            AmpLog.logError(TAG, "count error: ", e.getMessage());
            return 0;
        } finally {
            // Runs on all paths, including the return inside the try.
            if (cursor != null)
                cursor.close();
        }

        return 0;
    }


    /**
     * Writes many rows through DatabaseManager.insertBatch and returns its result directly. Unlike
     * add, no record is checked for c_code, owner or channel. A null or empty list is a successful
     * no-op and returns true.
     */
    public boolean addBatch(List<Conversation> list) {
        AmpLog.logDebug(TAG, " addBatch begin：");

        // Nothing to write counts as success, so callers need not check for an empty list first.
        if (list == null || list.size() <= 0)
            return true;

        List<ContentValues> cvlist = new ArrayList<ContentValues>();
        // The values are built outside the try, so an exception here, for example from a null
        // element, reaches the caller instead of becoming false.
        for (Conversation record : list) {
            // The same columns as add are put, including the extra only when it is not null, so
            // single and batch inserts store rows the same way.
            final ContentValues cv = new ContentValues();
            cv.put("create_time", record.getCreateTime());
            cv.put("modify_time", record.getModifyTime());
            cv.put("server_version", record.getServerVersion());
            cv.put("cache_time", record.getCacheTime());
            cv.put("owner_id", record.getOwnerId());
            cv.put("last_contact_time", record.getLastContactTime());
            cv.put("last_contact_code", record.getLastContactCode());
            cv.put("unread_message_num", record.getUnReadMessageNum());
            cv.put("conversation_type", record.getConversationType());
            cv.put("conversation_subtype", record.getConversationSubType());
            cv.put("remind_type", record.getRemindType());
            cv.put("c_code", record.getCcode());
            cv.put("has_msg", record.getHasMsg());
            cv.put("channal_id", record.getChannelID());
            cv.put("conversation_draft", record.getConversationDraft());
            if (record.getExtra() != null) {
                cv.put("conversation_extra", JSON.toJSONString(record.getExtra()));
            }
            cv.put("conversation_function", record.getConversationFunction());
            cv.put("conversation_tag", record.getConversationTag());
            cv.put("col1", record.getCol1());
            cv.put("col2", record.getCol2());
            cvlist.add(cv);
        }

        try {
            AmpLog.logDebug(TAG, " addBatch over：");
            // Only exceptions thrown by the batch insert are caught and turned into false.
            return  DatabaseManager.getInstance().insertBatch("conversation", null, cvlist);

        } catch (Exception e) {
            AmpLog.logError(TAG, "addbatch exception", e.getMessage());
            return  false;
        }
    }

    // Wraps a value in single quotes as an SQL literal, doubling any embedded quote.
    private static String quote(Object value) {
        // String.valueOf lets any object be quoted: O'Brien becomes 'O''Brien', 5 becomes '5' and
        // null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Same as {@link #query(Conversation, int, List, List, List)}.
     */
    public List<Conversation> queryConversations(Conversation m, int limit, List<String> ccodes,
            List<String> channelID, List<String> subtypes) {
        // All arguments are passed on unchanged, so the default limit of 100 and the null result
        // for no rows apply here too.
        return query(m, limit, ccodes, channelID, subtypes);
    }

    /**
     * Same as {@link #queryContacts(Conversation, int, List, List, List)}.
     */
    public IndexedLinkedHashMap<Contact, Conversation> queryContactConversations(Conversation m, int limit, List<String> ccodes,
            List<String> channelID, List<String> subtypes) {
        // All arguments are passed on unchanged, including the null result when no row matches.
        return queryContacts(m, limit, ccodes, channelID, subtypes);
    }

    /**
     * Same as {@link #queryGroups(Conversation, int, List, List, List)}.
     */
    public IndexedLinkedHashMap<Group, Conversation> queryGroupConversations(Conversation m, int limit, List<String> ccodes,
            List<String> channelID, List<String> subtypes) {
        // All arguments are passed on unchanged, including the null result when no row matches.
        return queryGroups(m, limit, ccodes, channelID, subtypes);
    }

    /**
     * Same as {@link #add(Conversation)}.
     */
    public boolean insertConversation(Conversation record) {
        // The checks of add apply, so an empty c_code or owner or a channel id of 0 still gives
        // false.
        return add(record);
    }

    /**
     * Same as {@link #countUnread}, with the conversation count first and the ccode before the
     * owner.
     */
    public int countConversations(int conNum, String ccode, String ownerId, List<String> channalIds, List<String> typeList,
            List<String> subTypeList, boolean remindTypeInverse, Boolean isOpen) {
        // The two strings are swapped back into countUnread's (ownerId, ccode) order. Both are
        // Strings, so passing them in the wrong order compiles but filters on the wrong columns.
        return countUnread(conNum, ownerId, ccode, channalIds, typeList, subTypeList, remindTypeInverse, isOpen);
    }
}
