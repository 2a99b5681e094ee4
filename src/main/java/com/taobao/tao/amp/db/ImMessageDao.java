/*
 * Moves ImMessage models to and from rows of the message table through DatabaseManager, building
 * queries from shared helpers. filter turns the columns set on a model into conditions, cursor
 * adds the send-time paging bound, and select runs the SQL and converts each row with fromCursor.
 * Several public methods, such as insertMessage and countMessages, only delegate to another.
 * Failures are logged and, where a listener is given, reported with a numeric reason; the method
 * then returns false, null or 0 instead of throwing. Loaded messages are reset with asParam, so
 * they start with no recorded changes.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.monitor.ErrorListener;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Storage of private messages (table im_message). A query model filters on the columns set on it
 * (after asParam()); is_deleted "" means any deletion state. Its queryTime (with queryId for equal
 * times) is a cursor: "after" it in send order when the direction is true (oldest first), "before"
 * it otherwise (newest first). All values go to SQLite as parameters.
 */
public class ImMessageDao {
    private static final String TAG = "amp_sdk:ImMessageDao";

    private static final String[] COLUMNS = {"code", "c_code", "type", "content_type", "sub_content_type", "content",
            "direction", "status", "is_deleted", "send_time", "sender_id", "sender_name", "sender_head_url",
            "sender_group_user_identity", "remind_type", "call_user_list", "sync_id", "message_id", "duration",
            "audio_path", "avatar_path", "col1", "col2", "col3", "col4", "owner_id", "create_time", "modify_time"};

    /**
     * Every statement in this class takes its table name from here, so a subclass that overrides
     * it redirects all of them.
     */
    public String getTableName() {
        return "im_message";
    }

    /**
     * Writes every column from toContentValues, not only the changed ones. Listener reasons: 1
     * means a null message, 2 means SQLite returned -1, and 3 means the insert threw; each returns
     * false.
     */
    public boolean addMessage(ImMessage message, ErrorListener errorListener) {
        if (message == null) {
            report(errorListener, 1, "message is null");
            return false;
        }
        try {
            long row = DatabaseManager.getInstance().insert(getTableName(), null, toContentValues(message));
            if (row == -1) {
                report(errorListener, 2, "insert failed;code=" + message.getCode());
                return false;
            }
            // The new row id is kept on the model, so a later updateMessage can find the row by
            // id.
            message.setId(row);
            return true;
        } catch (Exception e) {
            AmpLog.logError(TAG, "addMessage error:", e.getMessage());
            report(errorListener, 3, "insert exception;" + e.getMessage());
            return false;
        }
    }

    /**
     * Delegates to addMessage unchanged.
     */
    public boolean insertMessage(ImMessage message, ErrorListener errorListener) {
        return addMessage(message, errorListener);
    }

    /**
     * Inserts the list in one transaction; an empty list succeeds at once.
     */
    public boolean addMessages(List<ImMessage> messages) {
        // Null fails, but an empty list counts as success without opening the database.
        if (messages == null) {
            return false;
        }
        if (messages.isEmpty()) {
            return true;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        // Null entries are skipped silently, and the rest are still inserted.
        for (ImMessage message : messages) {
            if (message != null) {
                values.add(toContentValues(message));
            }
        }
        try {
            return DatabaseManager.getInstance().insertBatch(getTableName(), null, values);
        } catch (Exception e) {
            AmpLog.logError(TAG, "addMessages error:", e.getMessage());
            return false;
        }
    }

    /**
     * Delegates to addMessages unchanged.
     */
    public boolean insertMessages(List<ImMessage> messages) {
        return addMessages(messages);
    }

    /**
     * Writes the columns set on the model. The row is the one of its id when it has one, else the
     * rows of its owner, code and ccode (those that are set).
     */
    public boolean updateMessage(ImMessage message) {
        if (message == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        // Only the columns recorded as changed are written. id is skipped because it picks the row
        // in the WHERE clause rather than being set.
        for (Map.Entry<String, Object> change : message.getStoreSenseableMap().entrySet()) {
            if (!"id".equals(change.getKey())) {
                message.putContentValuesForUpdate(values, change.getKey());
            }
        }
        // With nothing changed, no statement is run and the result is false.
        if (values.size() == 0) {
            return false;
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // A positive id wins. Otherwise the changed key columns pick the rows; they are also
        // written, with the same values. Example: id 0 with owner_id "u1" and code "m9" changed
        // gives "owner_id=? AND code=?" with args ["u1", "m9"].
        if (message.getId() > 0) {
            where.append("id=?");
            args.add(String.valueOf(message.getId()));
        } else {
            if (message.isChanged("owner_id")) {
                and(where, args, "owner_id=?", message.getOwnerId());
            }
            if (message.isChanged("code")) {
                and(where, args, "code=?", message.getCode());
            }
            if (message.isChanged("c_code")) {
                and(where, args, "c_code=?", message.getCcode());
            }
            // Without this check, an empty WHERE clause would make SQLite update every row of the
            // table.
            if (where.length() == 0) {
                AmpLog.logError(TAG, "updateMessage without row filter");
                return false;
            }
        }
        try {
            // True only when at least one row changed.
            return DatabaseManager.getInstance().update(getTableName(), values, where.toString(), args.toArray(new String[0])) > 0;
        } catch (Exception e) {
            AmpLog.logError(TAG, "updateMessage error:", e.getMessage());
            return false;
        }
    }

    /**
     * No listener is passed, so failures are only logged.
     */
    public List<ImMessage> queryMessages(ImMessage param, int count, boolean direction) {
        return queryMessages(param, count, direction, null);
    }

    /**
     * Up to count rows (all with count 0 or less) in the direction's order, null on an error.
     */
    public List<ImMessage> queryMessages(ImMessage param, int count, boolean direction, ErrorListener errorListener) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // filter must come before cursor because args are appended in the same order as their
        // placeholders in the WHERE text.
        filter(param, where, args);
        cursor(param, direction, where, args);
        // id breaks ties among equal send times and matches cursor's (send_time, id) comparison,
        // so paging by the last row's time and id neither repeats nor skips rows.
        String order = direction ? "send_time ASC, id ASC" : "send_time DESC, id DESC";
        // A count of 0 or less adds no LIMIT, so every matching row comes back.
        String limit = count > 0 ? " LIMIT " + count : "";
        return select(where, args, order, limit, errorListener);
    }

    /**
     * Delegates with the listener unchanged.
     */
    public List<ImMessage> queryMessagesOrReport(ImMessage param, int count, boolean direction, ErrorListener errorListener) {
        return queryMessages(param, count, direction, errorListener);
    }

    /**
     * The rows of offsetAndLimit (offset, number) or of timeRange (start, end, both included),
     * oldest first when asc, newest first otherwise.
     */
    public List<ImMessage> queryMessagesByRange(ImMessage param, Pair<Integer, Integer> offsetAndLimit, Pair<Long, Long> timeRange,
            boolean asc) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        filter(param, where, args);
        // Either end may be null to leave that side open; both bounds are inclusive.
        if (timeRange != null) {
            if (timeRange.first != null) {
                and(where, args, "send_time>=?", String.valueOf(timeRange.first));
            }
            if (timeRange.second != null) {
                and(where, args, "send_time<=?", String.valueOf(timeRange.second));
            }
        }
        String order = asc ? "send_time ASC, id ASC" : "send_time DESC, id DESC";
        String limit = "";
        if (offsetAndLimit != null) {
            // SQLite needs LIMIT before OFFSET, and LIMIT -1 means no limit. So (20, 10) gives "
            // LIMIT 10 OFFSET 20", (5, null) gives " LIMIT -1 OFFSET 5", and a negative offset
            // becomes 0.
            int offset = offsetAndLimit.first == null ? 0 : Math.max(0, offsetAndLimit.first);
            int number = offsetAndLimit.second == null ? -1 : offsetAndLimit.second;
            limit = " LIMIT " + (number > 0 ? number : -1) + " OFFSET " + offset;
        }
        return select(where, args, order, limit, null);
    }

    public List<ImMessage> queryMessagesInRange(ImMessage param, Pair<Integer, Integer> offsetAndLimit, Pair<Long, Long> timeRange,
            boolean asc) {
        return queryMessagesByRange(param, offsetAndLimit, timeRange, asc);
    }

    /**
     * Up to count newest rows whose (content type, sub content type) is one of types; a null sub
     * type matches any.
     */
    public List<ImMessage> queryMessagesByTypes(ImMessage param, int count, List<Pair<String, String>> types) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        filter(param, where, args);
        // The pairs are joined with OR and wrapped in one pair of parentheses, so the OR cannot
        // escape the filter's ANDs. [("text", null), ("image", "gif")] gives "((content_type=?) OR
        // (content_type=? AND sub_content_type=?))" with args text, image, gif.
        if (types != null && !types.isEmpty()) {
            StringBuilder any = new StringBuilder();
            for (Pair<String, String> type : types) {
                // Null pairs are skipped. If types is null, empty or all null, no type condition
                // is added and every type matches.
                if (type == null) {
                    continue;
                }
                if (any.length() > 0) {
                    any.append(" OR ");
                }
                if (type.second == null) {
                    any.append("(content_type=?)");
                    args.add(type.first);
                } else {
                    any.append("(content_type=? AND sub_content_type=?)");
                    args.add(type.first);
                    args.add(type.second);
                }
            }
            if (any.length() > 0) {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                where.append('(').append(any).append(')');
            }
        }
        String limit = count > 0 ? " LIMIT " + count : "";
        // The order here is always newest first, whatever the caller wants.
        return select(where, args, "send_time DESC, id DESC", limit, null);
    }

    /**
     * The number of rows the same filter and cursor as queryMessages select.
     */
    public long queryMessageCount(ImMessage param, boolean direction) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        filter(param, where, args);
        cursor(param, direction, where, args);
        // With nothing set there is no WHERE, and all rows are counted.
        String sql = "SELECT COUNT(*) FROM " + getTableName() + (where.length() > 0 ? " WHERE " + where : "");
        Cursor c = null;
        try {
            c = DatabaseManager.getInstance().rawQuery(sql, args.toArray(new String[0]));
            // An empty result and an error both give 0, so 0 does not tell them apart.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            AmpLog.logError(TAG, "queryMessageCount error:", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    public long countMessages(ImMessage param, boolean direction) {
        return queryMessageCount(param, direction);
    }

    /**
     * Whether the owner has a message of that code in the conversation, deleted or not.
     */
    public boolean existsMessage(String ownerId, String ccode, String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        ImMessage param = new ImMessage();
        param.asParam();
        param.setOwnerId(ownerId);
        param.setCode(code);
        // An empty ccode is left unset, so the search spans all conversations of the owner.
        if (!TextUtils.isEmpty(ccode)) {
            param.setCcode(ccode);
        }
        // One row is enough. With no queryTime set, the direction only changes the order.
        List<ImMessage> found = queryMessages(param, 1, true);
        return found != null && !found.isEmpty();
    }

    /**
     * Takes its arguments as (code, ccode, ownerId), a different order from existsMessage, and
     * passes them through reordered.
     */
    public boolean containsMessage(String code, String ccode, String ownerId) {
        return existsMessage(ownerId, ccode, code);
    }

    private List<ImMessage> select(StringBuilder where, List<String> args, String order, String limit, ErrorListener errorListener) {
        // limit is appended directly, so it must be empty or begin with a space, as every caller
        // builds it.
        String sql = "SELECT * FROM " + getTableName() + (where.length() > 0 ? " WHERE " + where : "") + " ORDER BY " + order + limit;
        Cursor c = null;
        try {
            c = DatabaseManager.getInstance().rawQuery(sql, args.toArray(new String[0]));
            // A null cursor reports reason 1 and an exception reports reason 2; these meanings
            // differ from addMessage's codes.
            if (c == null) {
                report(errorListener, 1, "no database");
                return null;
            }
            List<ImMessage> result = new ArrayList<ImMessage>();
            while (c.moveToNext()) {
                result.add(fromCursor(c));
            }
            return result;
        } catch (Exception e) {
            AmpLog.logError(TAG, "query error:", e.getMessage());
            report(errorListener, 2, "query exception;" + e.getMessage());
            return null;
        } finally {
            // The cursor is closed on every path.
            if (c != null) {
                c.close();
            }
        }
    }

    /** One equality condition per column set on the model. */
    private static void filter(ImMessage param, StringBuilder where, List<String> args) {
        if (param == null) {
            return;
        }
        for (Map.Entry<String, Object> change : param.getStoreSenseableMap().entrySet()) {
            String column = change.getKey();
            Object value = change.getValue();
            // Timestamps never filter, even when set on the model.
            if ("create_time".equals(column) || "modify_time".equals(column)) {
                continue;
            }
            // A null or empty deletion state adds no condition.
            if ("is_deleted".equals(column) && (value == null || "".equals(value))) {
                continue;
            }
            // In SQL, column = NULL is never true, so a null value becomes IS NULL, which takes no
            // argument.
            if (value == null) {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                where.append(column).append(" IS NULL");
            } else {
                and(where, args, column + "=?", String.valueOf(value));
            }
        }
        // id filters only on a model that is not a param and has a positive id.
        if (!param.isParam() && param.getId() > 0) {
            and(where, args, "id=?", String.valueOf(param.getId()));
        }
    }

    private static void cursor(ImMessage param, boolean direction, StringBuilder where, List<String> args) {
        // Without queryTime there is no paging bound.
        if (param == null || param.getQueryTime() == null) {
            return;
        }
        String time = String.valueOf(param.getQueryTime());
        // ">" reads forward in oldest-first order, and "<" reads backward in newest-first order.
        String op = direction ? ">" : "<";
        if (param.getQueryId() != null) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(send_time").append(op).append("? OR (send_time=? AND id").append(op).append("?))");
            args.add(time);
            args.add(time);
            args.add(String.valueOf(param.getQueryId()));
        } else {
            // Without queryId the comparison is strict, so every other row with exactly that time
            // is left out.
            and(where, args, "send_time" + op + "?", time);
        }
    }

    /**
     * Each condition must hold exactly one placeholder, because exactly one argument is added for
     * it.
     */
    private static void and(StringBuilder where, List<String> args, String condition, String value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(condition);
        args.add(value);
    }

    /**
     * With a null listener the report is dropped.
     */
    private static void report(ErrorListener errorListener, int reason, String message) {
        if (errorListener != null) {
            errorListener.error(reason, message);
        }
    }

    private static ContentValues toContentValues(ImMessage m) {
        ContentValues cv = new ContentValues();
        cv.put("code", m.getCode());
        cv.put("c_code", m.getCcode());
        cv.put("type", m.getType());
        cv.put("content_type", m.getContentType());
        cv.put("sub_content_type", m.getSubContentType());
        cv.put("content", m.getContent());
        cv.put("direction", m.getDirection());
        cv.put("status", m.getStatus());
        // A null or empty deletion state is stored as "0", so rows inserted here always carry one.
        cv.put("is_deleted", TextUtils.isEmpty(m.getIsDeleted()) ? "0" : m.getIsDeleted());
        cv.put("send_time", m.getSendTime());
        cv.put("sender_id", m.getSenderId());
        cv.put("sender_name", m.getSenderName());
        cv.put("sender_head_url", m.getSenderHeadUrl());
        cv.put("sender_group_user_identity", m.getSenderGroupUserIdentity());
        cv.put("remind_type", m.getRemindType());
        cv.put("call_user_list", m.getCallUserList());
        cv.put("sync_id", m.getSyncId());
        cv.put("message_id", m.getMessageId());
        cv.put("duration", m.getDuration());
        cv.put("audio_path", m.getAudioPath());
        cv.put("avatar_path", m.getAvatarPath());
        cv.put("col1", m.getCol1());
        cv.put("col2", m.getCol2());
        cv.put("col3", m.getCol3());
        cv.put("col4", m.getCol4());
        cv.put("owner_id", m.getOwnerId());
        cv.put("create_time", m.getCreateTime());
        cv.put("modify_time", m.getModifyTime());
        return cv;
    }

    /**
     * Reads through the null-safe helpers, so a missing column or a NULL cell gives null instead
     * of throwing.
     */
    private static ImMessage fromCursor(Cursor c) {
        ImMessage m = new ImMessage();
        m.setId(getLong(c, "id"));
        m.setCode(getString(c, "code"));
        m.setCcode(getString(c, "c_code"));
        m.setType(getString(c, "type"));
        m.setContentType(getString(c, "content_type"));
        m.setSubContentType(getString(c, "sub_content_type"));
        m.setContent(getString(c, "content"));
        m.setDirection(getString(c, "direction"));
        m.setStatus(getString(c, "status"));
        m.setIsDeleted(getString(c, "is_deleted"));
        m.setSendTime(getLong(c, "send_time"));
        m.setSenderId(getLong(c, "sender_id"));
        m.setSenderName(getString(c, "sender_name"));
        m.setSenderHeadUrl(getString(c, "sender_head_url"));
        m.setSenderGroupUserIdentity(getString(c, "sender_group_user_identity"));
        m.setRemindType(getString(c, "remind_type"));
        m.setCallUserList(getString(c, "call_user_list"));
        m.setSyncId(getLong(c, "sync_id"));
        m.setMessageId(getLong(c, "message_id"));
        m.setDuration(getLong(c, "duration"));
        m.setAudioPath(getString(c, "audio_path"));
        m.setAvatarPath(getString(c, "avatar_path"));
        m.setCol1(getString(c, "col1"));
        m.setCol2(getString(c, "col2"));
        m.setCol3(getString(c, "col3"));
        m.setCol4(getString(c, "col4"));
        m.setOwnerId(getString(c, "owner_id"));
        // Null timestamps are set as 0.
        Long createTime = getLong(c, "create_time");
        m.setCreateTime(createTime == null ? 0L : createTime);
        Long modifyTime = getLong(c, "modify_time");
        m.setModifyTime(modifyTime == null ? 0L : modifyTime);
        // A loaded row is no update record: start its change record afresh.
        m.asParam();
        return m;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // getColumnIndex returns -1 for a column that is not in the result, and that case reads as
        // null.
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static Long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getLong(index);
    }
}
