/*
 * Reads and writes rows of the im_group table through the shared DatabaseManager instance, mapping
 * each column to and from a Group model. addGroup builds a full row and inserts it, updateGroup
 * writes a chosen set of columns to the row matching the group's owner id and c_code,
 * deleteGroupById removes a row by its numeric id, and queryGroups rebuilds Group objects from
 * matching rows. List-valued fields are stored as comma-joined text and the link and ext fields as
 * JSON, and queryGroups splits and parses them back. Each method logs a failure and reports it as
 * false or null instead of throwing.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableModel;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupDao {

    /**
     * Log tag passed to every AmpLog call in this class.
     */
    private String TAG = "amp_sdk:GroupDao";

    static {
        ReportUtil.trackClass(-605429287);
    }

    /**
     * Inserts one full row; dynamic name, owner id and c_code must all be non-empty, and every
     * missing one is appended to the same buffer, so a single log line names all of them, e.g.
     * "owner_id is null;c_code is null;".
     */
    public boolean addGroup(Group group) {
        StringBuffer e = new StringBuffer();
        if (group == null) {
            AmpLog.error(TAG, "add error: group is null");
            return false;
        }
        if (TextUtils.isEmpty(group.getDynamicName())) {
            e.append("dynamic_name is null;");
        }
        if (TextUtils.isEmpty(group.getOwnerId())) {
            e.append("owner_id is null;");
        }
        if (TextUtils.isEmpty(group.getCcode())) {
            e.append("c_code is null;");
        }
        if (e.length() > 0) {
            AmpLog.error(TAG, "add error:", e.toString());
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("create_time", group.getCreateTime());
        cv.put("modify_time", group.getModifyTime());
        cv.put("server_version", group.getServerVersion());
        cv.put("owner_id", group.getOwnerId());
        cv.put("group_summary", group.getSummary());
        cv.put("group_count", group.getGroupCount());
        cv.put("col1", group.getCol1());
        cv.put("col2", group.getCol2());
        cv.put("c_code", group.getCcode());
        cv.put("name", group.getName());
        cv.put("group_tag", group.getTag());
        cv.put("group_biz_type", group.getBizType());
        cv.put("dynamic_name", group.getDynamicName());
        cv.put("head_url", group.getHeadUrl());
        cv.put("notice", group.getNotice());
        cv.put("group_attribute", group.getGroupAttribute());
        // An absent or empty check-in list is stored as "0" rather than left empty, so queryGroups
        // reads it back as the one-item list ["0"], not as null.
        if (group.getCheckinTypeList() == null || group.getCheckinTypeList().size() <= 0) {
            cv.put("checkin_type_list", "0");
        } else {
            cv.put("checkin_type_list",
                TextUtils.join(",", group.getCheckinTypeList()));
        }
        cv.put("type", group.getType());
        cv.put("group_id", group.getGroupId());
        // group_link is put only for a non-empty list, so otherwise the column is left to the
        // table's default; it is stored as a JSON array that queryGroups parses back as strings.
        if (group.getLinkGroups() != null && group.getLinkGroups().size() > 0) {
            cv.put("group_link", JSONObject.toJSONString(group.getLinkGroups()));
        }
        // User ids are stored as one comma-joined string, e.g. [11, 22] becomes "11,22", and are
        // split back into longs on read.
        cv.put("user_id_list", AmpSdkUtil.joinLongList(group.getUserIdList(), ","));
        cv.put("cache_time", group.getCacheTime());
        cv.put("group_biz_subtype", group.getBizSubType());
        cv.put("group_biz_suid", group.getBizSubId());
        cv.put("group_ext", JSON.toJSONString(group.getExt()));
        cv.put("group_checktype", group.getCheckType());
        cv.put("group_function", group.getGroupFunction());
        try {
            // Insert returns the new row id, and -1 is treated as failure; any exception is also
            // logged and turned into false.
            long l = DatabaseManager.getInstance().insert("im_group", null, cv);
            // 失败
            if (l == -1) {
                AmpLog.error(TAG, " add fail：", l + "", ":", group.toString());
                return false;
            }
            AmpLog.debug(TAG, " add result：", l, ":", group.toString());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            AmpLog.error(TAG, "add exception", ex.getMessage(), ":", group.toString());
            return false;
        }
    }

    /**
     * Deletes by the table's numeric id column, with 0 treated as no id. The id is a long, so it
     * is written straight into the where clause. A delete that matches no row, such as a second
     * delete of the same id, returns false.
     */
    public boolean deleteGroupById(long id) {
        if (id == 0) {
            AmpLog.error(TAG, "deleted error: id is null");
            return false;
        }
        try {
            String remark = "id=" + id;
            long l = DatabaseManager.getInstance().delete("im_group", remark, null);
            // 失败
            if (l == 0) {
                AmpLog.error(TAG, " deleted fail：", l + "", ":id=", id + "");
                return false;
            }
            AmpLog.debug(TAG, " deleted success：", l, ":id=", id);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            AmpLog.error(TAG, "deleted exception", ex.getMessage(), ":id=", id + "");
            return false;
        }
    }

    /**
     * The owner's groups of the c_code, else of the given ccodes, else all of them. Returns null
     * on a null group, a missing owner id, a null cursor, no matching rows, or an exception. A
     * returned list always holds at least one group.
     */
    public List<Group> queryGroups(Group group, int limit, List<String> conversationids) {
        List<Group> conversations = new ArrayList<Group>();
        StringBuffer e = new StringBuffer();
        if (group == null) {
            AmpLog.error(TAG, "query error: group is null");
            return null;
        }
        if (TextUtils.isEmpty(group.getOwnerId())) {
            e.append("owner_id is null;");
        }
        if (e.length() > 0) {
            AmpLog.error(TAG, "query error:", e.toString());
            return null;
        }
        // The where clause always starts with owner_id, which the check above guarantees is
        // non-empty, so each later condition can begin with " and".
        StringBuffer query = new StringBuffer();
        // values are bound as selection arguments
        List<String> args = new ArrayList<String>();
        query.append("select * from ");
        query.append("im_group");
        query.append(" where ");
        if (!TextUtils.isEmpty(group.getOwnerId())) {
            query.append("owner_id=?");
            args.add(group.getOwnerId());
        }
        // A non-empty c_code wins and the conversation id list is ignored; otherwise the list
        // becomes one placeholder per entry, e.g. ["a","b"] gives " and c_code in (?, ?)" with
        // both values bound in order.
        if (!TextUtils.isEmpty(group.getCcode())) {
            query.append(" and c_code=?");
            args.add(group.getCcode());
        } else if (conversationids != null && conversationids.size() > 0) {
            query.append(" and c_code in (");
            for (int i = 0; i < conversationids.size(); i++) {
                query.append("?");
                args.add(conversationids.get(i));
                if (i != conversationids.size() - 1) {
                    query.append(", ");
                }
            }
            query.append(")");
        }
        //默认查询100条
        if (limit == 0) {
            limit = 100;
        }
        if (limit > 0) {
            query.append(" limit " + limit);
        }
        AmpLog.debug(TAG, "query: ", query.toString());
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().rawQuery(query.toString(), args.toArray(new String[args.size()]));

            if (cursor != null) {

                AmpLog.debug(TAG, "query cursor num is ", cursor.getCount());
                // Column indexes are looked up by name on every row, so the reads do not depend on
                // the table's column order.
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex("id"));
                        String owner_id = cursor.getString(cursor
                            .getColumnIndex("owner_id"));
                        long create_time = cursor.getLong(cursor
                            .getColumnIndex("create_time"));
                        long modify_time = cursor.getLong(cursor
                            .getColumnIndex("modify_time"));
                        long server_version = cursor.getLong(cursor
                            .getColumnIndex("server_version"));
                        String col1 = cursor.getString(cursor.getColumnIndex("col1"));
                        String col2 = cursor.getString(cursor.getColumnIndex("col2"));
                        String summary = cursor.getString(cursor
                            .getColumnIndex("group_summary"));
                        long count = cursor.getLong(cursor.getColumnIndex("group_count"));

                        String ccode = cursor.getString(cursor.getColumnIndex("c_code"));

                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String dynamicName = cursor.getString(cursor
                            .getColumnIndex("dynamic_name"));
                        String headUrl = cursor
                            .getString(cursor.getColumnIndex("head_url"));
                        String notice = cursor.getString(cursor.getColumnIndex("notice"));
                        String checkinTypes = cursor.getString(cursor
                            .getColumnIndex("checkin_type_list"));

                        String type = cursor.getString(cursor.getColumnIndex("type"));

                        String gid = cursor.getString(cursor.getColumnIndex("group_id"));
                        String links = cursor
                            .getString(cursor.getColumnIndex("group_link"));
                        String biztype = cursor.getString(cursor
                            .getColumnIndex("group_biz_type"));
                        String userIds = cursor.getString(cursor
                            .getColumnIndex("user_id_list"));
                        long cacheTime = cursor.getLong(cursor
                            .getColumnIndex("cache_time"));
                        String tag = cursor.getString(cursor.getColumnIndex("group_tag"));
                        String bizsubtype = cursor.getString(cursor
                                .getColumnIndex("group_biz_subtype"));

                        String strExt = cursor.getString(cursor.getColumnIndex("group_ext"));
                        int groupFunction = cursor.getInt(cursor.getColumnIndex("group_function"));
                        long bizsuid = cursor
                                .getLong(cursor.getColumnIndex("group_biz_suid"));
                        String checktype = cursor
                                .getString(cursor.getColumnIndex("group_checktype"));

                        String groupAttribute = cursor
                                .getString(cursor.getColumnIndex("group_attribute"));
                        Group result = new Group();
                        result.setId(id);
                        result.setOwnerId(owner_id);
                        result.setCreateTime(create_time);
                        result.setModifyTime(modify_time);
                        result.setServerVersion(server_version);
                        result.setCol1(col1);
                        result.setCol2(col2);
                        result.setSummary(summary);
                        result.setGroupCount(count);

                        result.setCcode(ccode);
                        result.setName(name);
                        result.setGroupId(gid);
                        result.setDynamicName(dynamicName);
                        result.setHeadUrl(headUrl);
                        result.setNotice(notice);
                        result.setGroupAttribute(groupAttribute);
                        result.setType(type);
                        // Empty text leaves the check-in list unset; otherwise it is split on
                        // commas into a fixed-size list backed by the split array.
                        if (!TextUtils.isEmpty(checkinTypes)) {
                            result.setCheckinTypeList(Arrays.asList(checkinTypes.split(",")));
                        }
                        if (!TextUtils.isEmpty(links)) {
                            // The link column holds the JSON array written by addGroup and is
                            // parsed back into a list of strings.
                            result.setLinkGroups(JSONObject.parseArray(links, String.class));
                        }
                        result.setUserIdList(AmpSdkUtil.splitToLongList(userIds, ","));
                        result.setCacheTime(cacheTime);
                        result.setTag(tag);
                        result.setBizType(biztype);
                        result.setBizSubType(bizsubtype);
                        // The ext column holds the JSON text written by addGroup or updateGroup
                        // and is parsed back into a map.
                        result.setExt((Map) JSONObject.parse(strExt));
                        result.setBizSubId(bizsuid);
                        result.setCheckType(checktype);
                        result.setGroupFunction(groupFunction);
                        conversations.add(result);
                        AmpLog.debug(TAG, "query info: ", result.toString());
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AmpLog.error(TAG, "query error: ", ex.getMessage(), ":", group.toString());
            return null;
        } finally {
            // The cursor is closed on every path, including the early null returns inside the try
            // block.
            if (cursor != null) {
                cursor.close();
            }
        }

        return conversations;
    }

    /**
     * Updates the row whose owner_id and c_code match the group, so both must be non-empty; it
     * does not insert when no row matches and returns false then. Unlike addGroup, a missing
     * dynamic name is not rejected here.
     */
    public boolean updateGroup(Group group) {
        StringBuffer e = new StringBuffer();
        if (group == null) {
            AmpLog.error(TAG, "update error: group is null");
            return false;
        }
        if (TextUtils.isEmpty(group.getCcode())) {
            e.append("c_code is null;");
        }
        if (TextUtils.isEmpty(group.getOwnerId())) {
            e.append("owner_id is null;");
        }
        if (e.length() > 0) {
            AmpLog.error(TAG, "update error:", e.toString());
            return false;
        }
        ContentValues cv = new ContentValues();
        // Each chained call hands the group a column name, and for list or map columns a converter
        // that turns the field into its stored text form; group_id, owner_id, c_code and
        // create_time are not named in the chain.
        group.putContentValuesForUpdate(cv, "modify_time")
            .putContentValuesForUpdate(cv, "server_version")
            .putContentValuesForUpdate(cv, "name")
            .putContentValuesForUpdate(cv, "group_tag")
            .putContentValuesForUpdate(cv, "group_biz_type")
            .putContentValuesForUpdate(cv, "head_url")
            .putContentValuesForUpdate(cv, "dynamic_name")
            .putContentValuesForUpdate(cv, "notice")
            .putContentValuesForUpdate(cv, "group_attribute")
            .putContentValuesForUpdate(cv, "type")
            .putContentValuesForUpdate(cv, "group_biz_subtype")
            .putContentValuesForUpdate(cv, "group_biz_suid")
            .putContentValuesForUpdate(cv, "group_checktype")
            .putContentValuesForUpdate(cv, "group_summary")
            .putContentValuesForUpdate(cv, "user_id_list",
                new ChangeSenseableModel.IValueConvertor() {
                    @Override
                    public Object convert(Object value) {
                        // Only a List is joined into the comma string format that addGroup also
                        // uses; any other value becomes null.
                        if (value instanceof List) {
                            return AmpSdkUtil.joinLongList(
                                (List)value, ",");
                        }
                        return null;
                    }
                }).putContentValuesForUpdate(cv, "cache_time")
            .putContentValuesForUpdate(cv, "group_count")
            .putContentValuesForUpdate(cv, "group_function")
            .putContentValuesForUpdate(cv, "group_ext", new ChangeSenseableModel.IValueConvertor() {
                @Override
                public Object convert(Object value) {
                    // A null ext passes through as null, and anything else is serialized to JSON
                    // text.
                    if (value == null) {
                        return value;
                    }
                    return JSONObject.toJSONString(value);
                }
            });

        // The check-in list is handed over only when non-empty, so an empty or null list keeps the
        // stored value instead of writing the "0" that addGroup stores.
        if (group.getCheckinTypeList() != null && group.getCheckinTypeList().size() > 0) {
            group.putContentValuesForUpdate(cv, "checkin_type_list",
                new ChangeSenseableModel.IValueConvertor() {
                    @Override
                    public Object convert(Object value) {
                        if (value instanceof List) {
                            return TextUtils.join(",", (List) value);
                        }
                        return null;
                    }
                });
        }
        try {
            String remark = "";
            // values are bound as where arguments
            List<String> args = new ArrayList<String>();
            // The clause becomes "owner_id=? and c_code=? " with the two values bound in that
            // order; both conditions are present because the checks above reject an empty owner id
            // or c_code.
            if (!TextUtils.isEmpty(group.getOwnerId())) {
                remark += "owner_id=?";
                args.add(group.getOwnerId());
            }
            if (!TextUtils.isEmpty(group.getCcode())) {
                remark += " and c_code=? ";
                args.add(group.getCcode());
            }
            AmpLog.debug(TAG, "update string: ", remark.toString());
            // Update returns the number of rows changed, and 0 is treated as failure.
            long l = DatabaseManager.getInstance().update("im_group", cv, remark, args.toArray(new String[args.size()]));
            // 失败
            if (l == 0) {
                AmpLog.error(TAG, " update fail：", l + "", ":", group.toString());
                return false;
            }
            AmpLog.debug(TAG, " update success：", l, ":", group.toString());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            AmpLog.error(TAG, "update exception", ex.getMessage(), ":", group.toString());
            return false;
        }
    }
}
