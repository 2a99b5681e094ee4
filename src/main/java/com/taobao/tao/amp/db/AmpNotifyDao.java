/*
 * Moves notice rows between AmpNotifyDBModel and the table through the shared DatabaseManager
 * instance. insertNotify maps each field to its column and turns additional info into JSON, and
 * queryNotifies maps rows back by parsing that JSON. Queries and deletes are always scoped to one
 * owner and can be narrowed to one class type, where NONE or null means any type. Errors are
 * logged through AmpLog and returned as false or null rather than thrown.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.db.model.AmpNotifyDBModel;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage of notices (table amp_notify). All values go to SQLite as parameters.
 */
public class AmpNotifyDao {
    private static final String TAG = "amp_sdk:AmpNotifyDao";
    private static final String TABLE = "amp_notify";

    /**
     * Stores the notice, replacing a stored one of the same owner and code.
     */
    public boolean insertNotify(AmpNotifyDBModel notify) {
        // A notice without a code is refused before any database work.
        if (notify == null || TextUtils.isEmpty(notify.getCode())) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("code", notify.getCode());
        cv.put("owner_id", notify.getOwnerId());
        cv.put("biz_id", notify.getBizId());
        cv.put("biz_sub_type", notify.getBizSubType());
        cv.put("class_type", notify.getClassType().name());
        cv.put("offline", notify.isOffline() ? 1 : 0);
        cv.put("priority", notify.getPriority());
        cv.put("send_time", notify.getSendTime());
        cv.put("exp_time", notify.getExpTime());
        // Additional info is stored as a JSON string, and null stays SQL NULL. queryNotifies
        // parses it back into AmpPushNotifyModel.
        cv.put("additional_info", notify.getAdditionalInfo() == null ? null : JSON.toJSONString(notify.getAdditionalInfo()));
        cv.put("create_time", notify.getCreateTime());
        cv.put("modify_time", notify.getModifyTime());
        try {
            // SQLite's replace returns -1 on failure and the new row id otherwise.
            return DatabaseManager.getInstance().replace(TABLE, null, cv) != -1;
        } catch (Exception e) {
            AmpLog.logError(TAG, "insertNotify error:", e.getMessage());
            return false;
        }
    }

    /**
     * The owner's notices of the model's class type (all types for NONE), newest first; up to
     * number of them (all with 0 or less). Null on an error.
     */
    public List<AmpNotifyDBModel> queryNotifies(AmpNotifyDBModel param, int number) {
        StringBuilder where = new StringBuilder("owner_id=?");
        List<String> args = new ArrayList<String>();
        // A null param still filters on owner, using "" as the owner id, so it matches only rows
        // with an empty owner.
        args.add(param == null ? "" : param.getOwnerId());
        if (param != null && param.getClassType() != AmpNotifyDBModel.NotifyClassType.NONE) {
            where.append(" AND class_type=?");
            args.add(param.getClassType().name());
        }
        // The count is appended as an int and only when positive. For example, number 5 gives "...
        // ORDER BY send_time DESC LIMIT 5", and 0 gives no LIMIT.
        String sql = "SELECT * FROM " + TABLE + " WHERE " + where + " ORDER BY send_time DESC" + (number > 0 ? " LIMIT " + number : "");
        Cursor c = null;
        try {
            c = DatabaseManager.getInstance().rawQuery(sql, args.toArray(new String[0]));
            if (c == null) {
                return null;
            }
            List<AmpNotifyDBModel> result = new ArrayList<AmpNotifyDBModel>();
            while (c.moveToNext()) {
                AmpNotifyDBModel m = new AmpNotifyDBModel();
                m.setId(c.getLong(c.getColumnIndex("id")));
                m.setCode(c.getString(c.getColumnIndex("code")));
                m.setOwnerId(c.getString(c.getColumnIndex("owner_id")));
                int bizId = c.getColumnIndex("biz_id");
                // A NULL biz_id stays null instead of becoming 0.
                m.setBizId(c.isNull(bizId) ? null : c.getLong(bizId));
                m.setBizSubType(c.getString(c.getColumnIndex("biz_sub_type")));
                String classType = c.getString(c.getColumnIndex("class_type"));
                // A NULL class type reads as NONE. An unknown name makes valueOf throw, and the
                // catch below then returns null for the whole query.
                m.setClassType(classType == null ? AmpNotifyDBModel.NotifyClassType.NONE : AmpNotifyDBModel.NotifyClassType.valueOf(classType));
                m.setOffline(c.getInt(c.getColumnIndex("offline")) != 0);
                m.setPriority(c.getInt(c.getColumnIndex("priority")));
                m.setSendTime(c.getLong(c.getColumnIndex("send_time")));
                m.setExpTime(c.getLong(c.getColumnIndex("exp_time")));
                String info = c.getString(c.getColumnIndex("additional_info"));
                if (!TextUtils.isEmpty(info)) {
                    m.setAdditionalInfo(JSON.parseObject(info, AmpNotifyDBModel.AmpPushNotifyModel.class));
                }
                m.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
                m.setModifyTime(c.getLong(c.getColumnIndex("modify_time")));
                result.add(m);
            }
            return result;
        } catch (Exception e) {
            AmpLog.logError(TAG, "queryNotifies error:", e.getMessage());
            return null;
        } finally {
            // The cursor is closed on every path, including a return or an exception.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Removes the owner's notices of those codes (of the class type, or any type for NONE).
     */
    public boolean deleteNotifies(AmpNotifyDBModel.NotifyClassType classType, List<String> codes, String ownerId) {
        // With no codes nothing is deleted and the database is not touched.
        if (codes == null || codes.isEmpty()) {
            return false;
        }
        StringBuilder where = new StringBuilder("owner_id=?");
        List<String> args = new ArrayList<String>();
        args.add(ownerId == null ? "" : ownerId);
        if (classType != null && classType != AmpNotifyDBModel.NotifyClassType.NONE) {
            where.append(" AND class_type=?");
            args.add(classType.name());
        }
        where.append(" AND code IN (");
        // One placeholder per code, so codes [a, b, c] give "code IN (?,?,?)", with a, b and c
        // appended to args after the owner and type.
        for (int i = 0; i < codes.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(codes.get(i));
        }
        where.append(')');
        try {
            // True only when at least one row was removed.
            return DatabaseManager.getInstance().delete(TABLE, where.toString(), args.toArray(new String[0])) > 0;
        } catch (Exception e) {
            AmpLog.logError(TAG, "deleteNotifies error:", e.getMessage());
            return false;
        }
    }
}
