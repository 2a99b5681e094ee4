/*
 * Holds one pair of power off/on timestamps, round-tripped through JSON by toString and the String
 * constructor using the keys PowerOnTime and PowerOffTime. compareTo sorts records by off time,
 * newest first.
 */
package com.alibaba.tcms.xpushmodel;

import com.alibaba.tcms.utils.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机、关机时间封装的实体类
 */
public class PowerOnOff implements Comparable<PowerOnOff> {
    private static final String TAG = "PowerOnOff";

    private long powerOffTime;

    private long powerOnTime;

    /**
     * The argument order is off time, then on time.
     */
    public PowerOnOff(long powerOffTime, long powerOnTime) {
        this.powerOffTime = powerOffTime;
        this.powerOnTime = powerOnTime;
    }

    public PowerOnOff(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // Keys absent from the JSON leave their field at 0; unparsable text leaves both fields
            // at 0, and the exception is passed to PushLog.e.
            if (jsonObject.has("PowerOnTime")) {
                powerOnTime = jsonObject.getLong("PowerOnTime");
            }

            if (jsonObject.has("PowerOffTime")) {
                powerOffTime = jsonObject.getLong("PowerOffTime");
            }
        } catch (JSONException e) {
            PushLog.e(TAG, e);
        }
    }

    public long getPowerOffTime() {
        return powerOffTime;
    }

    public void setPowerOffTime(long powerOffTime) {
        this.powerOffTime = powerOffTime;
    }

    public long getPowerOnTime() {
        return powerOnTime;
    }

    public void setPowerOnTime(long powerOnTime) {
        this.powerOnTime = powerOnTime;
    }

    @Override
    public int compareTo(PowerOnOff another) {
        // The larger off time sorts first, so 500 comes before 300; the on time is ignored, so
        // records sharing an off time compare equal.
        if (this.powerOffTime > another.powerOffTime) {
            return -1;
        } else if (this.powerOffTime == another.powerOffTime) {
            return 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PowerOnTime", powerOnTime);
            jsonObject.put("PowerOffTime", powerOffTime);

            return jsonObject.toString();
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return jsonObject.toString();
    }
}
