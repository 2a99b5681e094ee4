/*
 * Holds one pair of connection-status on/off timestamps, stored as JSON by toString and restored
 * by the String constructor. The JSON keys TcmsConnectStatusOnTime and TcmsConnectStatusOffTime
 * differ from the field names, so the writer and reader must change together. compareTo sorts by
 * off time in ascending order.
 */
package com.alibaba.tcms.xpushmodel;

import com.alibaba.tcms.utils.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tcms状态连接信息实体类
 */
public class TcmsConnectStatusOnOff implements Comparable<TcmsConnectStatusOnOff> {
    private static final String TAG = "TcmsConnectStatusOnOff";

    private long tcmsStatusOffTime;

    private long tcmsStatusOnTime;

    /**
     * The argument order is on time, then off time.
     */
    public TcmsConnectStatusOnOff(long tcmsStatusOnTime, long tcmsStatusOffTime) {
        this.tcmsStatusOnTime = tcmsStatusOnTime;
        this.tcmsStatusOffTime = tcmsStatusOffTime;
    }

    public TcmsConnectStatusOnOff(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // A key missing from the JSON leaves its field at 0; invalid text leaves both fields
            // at 0 and is only logged.
            if (jsonObject.has("TcmsConnectStatusOnTime")) {
                tcmsStatusOnTime = jsonObject.getLong("TcmsConnectStatusOnTime");
            }

            if (jsonObject.has("TcmsConnectStatusOffTime")) {
                tcmsStatusOffTime = jsonObject.getLong("TcmsConnectStatusOffTime");
            }
        } catch (JSONException e) {
            PushLog.e(TAG, e);
        }
    }

    public long getTcmsStatusOnTime() {
        return tcmsStatusOnTime;
    }

    public void setTcmsStatusOnTime(long tcmsStatusOnTime) {
        this.tcmsStatusOnTime = tcmsStatusOnTime;
    }

    public long getTcmsStatusOffTime() {
        return tcmsStatusOffTime;
    }

    public void setTcmsStatusOffTime(long tcmsStatusOffTime) {
        this.tcmsStatusOffTime = tcmsStatusOffTime;
    }

    @Override
    public int compareTo(TcmsConnectStatusOnOff another) {
        // Example: for off times 300 and 100, the 300 record returns 1, so it sorts after the 100
        // record; equal off times compare 0.
        if (this.tcmsStatusOffTime > another.tcmsStatusOffTime) {
            return 1;
        } else if (this.tcmsStatusOffTime == another.tcmsStatusOffTime) {
            return 0;
        }
        return -1;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TcmsConnectStatusOnTime", tcmsStatusOnTime);
            jsonObject.put("TcmsConnectStatusOffTime", tcmsStatusOffTime);

            return jsonObject.toString();
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return jsonObject.toString();
    }
}
