/*
 * Stores one user-behaviour record per instance in the dc_userBehavior_node table and reads
 * records back. A new node is inserted with save(), which goes through WADataCollector and keeps
 * the generated row id in seqId. update() then rewrites that same row directly in the collector's
 * database, so it works only after a successful save or after loading a node from the table. The
 * upload methods send the node's fields as JSON in a tracking event: uploadSave uses the map kept
 * by the last save(), and uploadUpdate uses a fresh snapshot. The static readers build nodes from
 * cursor rows by column position.
 */
package com.taobao.android.behavix.node;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

/**
 * Field order matches the column positions read in getUserActionNodeWithCursor, from seqId at 0 to
 * toScene at 14.
 */
public class UserActionNode {
    private static final String TAG = "UserActionNode";

    /**
     * -1 means the node is not yet stored; save() sets it to the inserted row id, and update()
     * refuses to run while it is negative.
     */
    public long seqId = -1;
    public String sessionId = "";
    public String bizId = "";
    public String scene = "";
    public long createTime = 0;
    public long updateTime = 0;

    public String userId = "";

    public String actionType = "";

    public String actionName = "";

    public long actionDuration = 0;

    public String fromScene = "";

    public String toScene = "";

    /**
     * Unlike the other strings these start as null, so a node built without them carries null
     * until they are set.
     */
    public String actionArgs;

    public String bizArgs;



    public boolean isFirstEnter = false;


    /**
     * Snapshot of the columns from the latest save() call, with seqId added only when the insert
     * succeeded. uploadSave sends it and getSaveMap exposes it; both see null before any save().
     */
    private HashMap<String, Object> saveMap;



    /**
     * Returns the new row id, or -1 when the collector reports no positive Long under insertedId.
     * On failure seqId keeps its previous value and the map stays without seqId.
     */
    public long save() {
        this.saveMap = new HashMap<>();
        this.saveMap.put("sessionId", UserActionUtils.stringNotNull(this.sessionId));
        this.saveMap.put("bizId", UserActionUtils.stringNotNull(this.bizId));
        this.saveMap.put("scene", UserActionUtils.stringNotNull(this.scene));
        this.saveMap.put("createTime", this.createTime);
        this.saveMap.put("updateTime", this.updateTime);
        this.saveMap.put("userId", UserActionUtils.stringNotNull(this.userId));
        this.saveMap.put("actionType", UserActionUtils.stringNotNull(this.actionType));
        this.saveMap.put("actionName", UserActionUtils.stringNotNull(this.actionName));
        this.saveMap.put("actionDuration", this.actionDuration);
        this.saveMap.put("actionArgs", UserActionUtils.stringNotNull(this.actionArgs));
        this.saveMap.put("bizArgs", UserActionUtils.stringNotNull(this.bizArgs));
        // The boolean is stored as 1 or 0, which getUserActionNodeWithCursor turns back into a
        // boolean by testing == 1.
        this.saveMap.put("isFirstEnter", this.isFirstEnter?1:0);
        this.saveMap.put("fromScene", UserActionUtils.stringNotNull(this.fromScene));
        this.saveMap.put("toScene", UserActionUtils.stringNotNull(this.toScene));
        // createTime, converted to text, is passed as the third commit argument; for example,
        // createTime 1700 gives "1700".
        Object returnInfo = WADataCollector.getInstance().commit("userBehavior", "node", this.createTime + "", this.saveMap).get("insertedId");
        // Any non-Long result, null included, or a value of 0 or less counts as a failed insert.
        if (returnInfo instanceof Long && (long) returnInfo > 0) {
            this.seqId = (long) returnInfo;
            this.saveMap.put("seqId", returnInfo);
            return this.seqId;
        } else {
            BehaviXMonitor.recordError(this.scene, this.actionType, this.actionName, null, "write_database_error", "save node error");
            TLog.loge("behavix_track", TAG, "save fail");
            return -1;
        }
    }

    public HashMap<String, Object> getSaveMap() {
        return this.saveMap;
    }

    /**
     * Rewrites every column of the row whose seqId matches this node and returns the number of
     * rows changed. It returns -1 when the node has no seqId, the database is unavailable or no
     * row matched.
     */
    public int update() {
        int updateCount;
        if (seqId < 0) {
            TLog.loge("behavix_track", TAG, "no save so update fail");
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("sessionId", UserActionUtils.stringNotNull(this.sessionId));
        values.put("bizId", UserActionUtils.stringNotNull(this.bizId));
        values.put("scene", UserActionUtils.stringNotNull(this.scene));
        values.put("createTime", this.createTime);
        values.put("updateTime", this.updateTime);
        values.put("userId", UserActionUtils.stringNotNull(this.userId));
        values.put("actionType", UserActionUtils.stringNotNull(this.actionType));
        values.put("actionName", UserActionUtils.stringNotNull(this.actionName));
        values.put("actionDuration", this.actionDuration);
        values.put("actionArgs", UserActionUtils.stringNotNull(this.actionArgs));
        values.put("bizArgs", UserActionUtils.stringNotNull(this.bizArgs));
        values.put("isFirstEnter", this.isFirstEnter?1:0);
        values.put("fromScene", UserActionUtils.stringNotNull(this.fromScene));
        values.put("toScene", UserActionUtils.stringNotNull(this.toScene));

        // seqId is a long, so the where clause is a plain number such as seqId=42 and needs no
        // selection arguments.
        String whereStr = "seqId=" + this.seqId;
        SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();
        if (sqLiteDatabase != null && (updateCount = sqLiteDatabase.updateWithOnConflict(
                "dc_userBehavior_node", values, whereStr, null, 0)) > 0) {
            values.put("seqId", this.seqId);
            return updateCount;
        } else {
            BehaviXMonitor.recordError(this.scene, this.actionType, this.actionName, null, "write_database_error", "update node error");
            TLog.loge("behavix_track", TAG, "update fail");
            return -1;
        }
    }

    /**
     * Builds the same column map as save(), but from the current fields and always with seqId. An
     * upload after update() therefore reflects changed values rather than the saveMap taken at
     * save time.
     */
    private HashMap<String, Object> makeUpdateCurrentMap() {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("sessionId", UserActionUtils.stringNotNull(this.sessionId));
        updateMap.put("bizId", UserActionUtils.stringNotNull(this.bizId));
        updateMap.put("scene", UserActionUtils.stringNotNull(this.scene));
        updateMap.put("createTime", this.createTime);
        updateMap.put("updateTime", this.updateTime);
        updateMap.put("userId", UserActionUtils.stringNotNull(this.userId));
        updateMap.put("actionType", UserActionUtils.stringNotNull(this.actionType));
        updateMap.put("actionName", UserActionUtils.stringNotNull(this.actionName));
        updateMap.put("actionDuration", this.actionDuration);
        updateMap.put("actionArgs", UserActionUtils.stringNotNull(this.actionArgs));
        updateMap.put("bizArgs", UserActionUtils.stringNotNull(this.bizArgs));
        updateMap.put("isFirstEnter", this.isFirstEnter?1:0);
        updateMap.put("fromScene", UserActionUtils.stringNotNull(this.fromScene));
        updateMap.put("toScene", UserActionUtils.stringNotNull(this.toScene));

        updateMap.put("seqId", this.seqId);

        return updateMap;
    }

    /**
     * Uploads only when the upload switch is on; the JSON of the current snapshot is sent as one
     * user_action_args= entry.
     */
    public void uploadUpdate() {
        HashMap<String, Object> saveMap = makeUpdateCurrentMap();
        if (BehaviXSwitch.isEnableUserActionUpload() && saveMap != null) {
            TBS.Ext.commitEvent("User_Action", 19999, "upload_node_update", null, null, new String[]{"user_action_args=" + JSON.toJSONString(saveMap)});
        }
    }

    /**
     * Sends nothing until save() has run at least once, since saveMap is created there.
     */
    public void uploadSave() {
        if (BehaviXSwitch.isEnableUserActionUpload() && this.saveMap != null) {
            TBS.Ext.commitEvent("User_Action", 19999, "upload_node_save", null, null, new String[]{"user_action_args=" + JSON.toJSONString(this.saveMap)});
        }
    }

    /**
     * Asks getLatestNodes for one row ordered by seqId descending, so the result is the matching
     * node with the highest seqId. It returns null when nothing matches or the query fails.
     */
    public static UserActionNode getLatestNode(Map<String, String> queripyParamsMap) {
        ArrayList<UserActionNode> sessions = getLatestNodes(queripyParamsMap, 1);
        if (sessions != null && sessions.size() >= 1) {
            return sessions.get(0);
        }
        return null;
    }

    /**
     * Looks up one row by seqId, passed as a bound argument, and returns it as a node. It returns
     * null when the database is unavailable or no row has that id.
     */
    public static UserActionNode getNodeBySeqId(String seqId) {
        String sql = "select * from dc_userBehavior_node where seqId=?";
        String[] selectionArgs = new String[]{seqId};
        SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();
        if (sqLiteDatabase == null) {
            TLog.loge("behavix_track", TAG, "getNodeBySeqId sqLiteDatabase null");
            return null;
        }
        Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
        if (cursor.getCount() != 0) {
            // The cursor starts before the first row, so it must be moved once before reading.
            cursor.moveToNext();
            UserActionNode node = getUserActionNodeWithCursor(cursor);
            cursor.close();
            return node;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Passes -1, so no ordering or limit is added and every matching row is returned in the
     * database's own order.
     */
    public static ArrayList<UserActionNode> getLatestNodes(Map<String, String> queripyParamsMap) {
        return getLatestNodes(queripyParamsMap, -1);
    }

    /**
     * Returns null rather than an empty list when the database is unavailable, nothing matches or
     * the query throws, so callers must check for null.
     */
    public static ArrayList<UserActionNode> getLatestNodes(Map<String, String> queryParamsMap, int limitNumbers) {
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select * from dc_userBehavior_node ");
            stringBuilder.append(UserActionUtils.getWhereAndString(queryParamsMap, true));
            // A limit of 0 or less adds no clause; for example, limitNumbers 3 appends order by
            // seqId DESC limit 0,3, which gives the three rows with the highest seqId.
            if (limitNumbers > 0) {
                stringBuilder.append(" order by seqId DESC limit 0,");
                stringBuilder.append(limitNumbers);
            }
            String sql = stringBuilder.toString();
            SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();
            if (sqLiteDatabase == null) {
                TLog.loge("behavix_track", TAG, "getLatestNodes sqLiteDatabase null");
                return null;
            }
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }
            ArrayList<UserActionNode> nodeList = new ArrayList<>();
            while (cursor.moveToNext()) {
                nodeList.add(getUserActionNodeWithCursor(cursor));
            }
            cursor.close();
            return nodeList;
        } catch (Exception e) {
            TLog.loge("behavix_track", TAG, "getLatestNodes Exception" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the cursor's current row by column index, so the query must select all columns in
     * table order, as select * does here. The cursor is neither moved nor closed.
     */
    public static UserActionNode getUserActionNodeWithCursor(Cursor cursor) {
        UserActionNode node = new UserActionNode();
        node.seqId = cursor.getLong(0);
        node.sessionId = cursor.getString(1);
        node.bizId = cursor.getString(2);
        node.scene = cursor.getString(3);
        try {
            // Both times are read as text and then parsed. A bad createTime also leaves updateTime
            // at 0, since the exception skips the second parse.
            String createTimeStr = cursor.getString(4);
            String updateTimeStr = cursor.getString(5);
            if (!TextUtils.isEmpty(createTimeStr)) {
                node.createTime = Long.parseLong(createTimeStr);
            }
            if (!TextUtils.isEmpty(updateTimeStr)) {
                node.updateTime = Long.parseLong(updateTimeStr);
            }
        } catch (Exception e) {
            // unparsable times keep their defaults
        }
        node.userId = cursor.getString(6);
        node.actionType = cursor.getString(7);
        node.actionName = cursor.getString(8);
        node.actionDuration = cursor.getLong(9);
        node.actionArgs = cursor.getString(10);
        node.bizArgs = cursor.getString(11);
        // Any stored value other than 1 reads as false.
        node.isFirstEnter = cursor.getInt(12) == 1;
        node.fromScene = cursor.getString(13);
        node.toScene = cursor.getString(14);

        return node;
    }

    /**
     * Logs the node as JSON only in debug builds: at debug level when seqId is positive, and at
     * error level otherwise, such as the -1 from a failed save.
     */
    public static void outPutLog(String action, UserActionNode node, long seqId) {
        if (Debuggable.isDebug()) {
            if (node == null) {
                return;
            }
            if (seqId > 0) {
                TLog.logd("UserActionOutPut", "node action=" + action + "----" + JSON.toJSONString(node));
            } else {
                TLog.loge("UserActionOutPut", "node action=" + action + "----" + JSON.toJSONString(node));
            }
        }
    }
}
