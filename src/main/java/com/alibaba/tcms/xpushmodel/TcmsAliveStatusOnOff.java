/*
 * Holds one pair of alive-status on/off timestamps. toString writes them as JSON and the String
 * constructor reads them back, using the keys TcmsAliveStatusOnTime and TcmsAliveStatusOffTime.
 * Unlike NetworkOnOff and PowerOnOff, compareTo sorts by off time in ascending order, oldest
 * first.
 */
package com.alibaba.tcms.xpushmodel;

import com.alibaba.tcms.utils.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tcms alive 时间 封装的实体类
 */
public class TcmsAliveStatusOnOff implements Comparable<TcmsAliveStatusOnOff> {
    private static final String TAG = "TcmsAliveStatusOnOff";

    private long tcmsAliveStatusOffTime;

    private long tcmsAliveStatusOnTime;

    /**
     * The argument order is on time, then off time, the reverse of NetworkOnOff and PowerOnOff.
     */
    public TcmsAliveStatusOnOff(long tcmsStatusOnTime, long tcmsAliveStatusOffTime) {
        this.tcmsAliveStatusOnTime = tcmsStatusOnTime;
        this.tcmsAliveStatusOffTime = tcmsAliveStatusOffTime;
    }

    public TcmsAliveStatusOnOff(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Absent keys leave their field at 0; malformed text leaves both fields at 0 and the
            // exception is logged through PushLog.e.
            if (jsonObject.has("TcmsAliveStatusOnTime")) {
                tcmsAliveStatusOnTime = jsonObject.getLong("TcmsAliveStatusOnTime");
            }

            if (jsonObject.has("TcmsAliveStatusOffTime")) {
                tcmsAliveStatusOffTime = jsonObject.getLong("TcmsAliveStatusOffTime");
            }
        } catch (JSONException e) {
            PushLog.e(TAG, e);
        }
    }

    public long getTcmsAliveStatusOnTime() {
        return tcmsAliveStatusOnTime;
    }

    public void setTcmsAliveStatusOnTime(long tcmsAliveStatusOnTime) {
        this.tcmsAliveStatusOnTime = tcmsAliveStatusOnTime;
    }

    public long getTcmsAliveStatusOffTime() {
        return tcmsAliveStatusOffTime;
    }

    public void setTcmsAliveStatusOffTime(long tcmsAliveStatusOffTime) {
        this.tcmsAliveStatusOffTime = tcmsAliveStatusOffTime;
    }

    @Override
    public int compareTo(TcmsAliveStatusOnOff another) {
        // Ascending by off time: off times 100 and 200 sort with 100 first; records with the same
        // off time compare 0 regardless of on time.
        if (this.tcmsAliveStatusOffTime > another.tcmsAliveStatusOffTime) {
            return 1;
        } else if (this.tcmsAliveStatusOffTime == another.tcmsAliveStatusOffTime) {
            return 0;
        }
        return -1;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TcmsAliveStatusOnTime", tcmsAliveStatusOnTime);
            jsonObject.put("TcmsAliveStatusOffTime", tcmsAliveStatusOffTime);

            return jsonObject.toString();
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return jsonObject.toString();
    }
}
