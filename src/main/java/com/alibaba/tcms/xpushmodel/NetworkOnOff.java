/*
 * Holds one pair of network off/on timestamps. toString writes them as JSON and the String
 * constructor reads that JSON back, so a record can be stored as text and restored. compareTo
 * orders records by off time only, newest first.
 */
package com.alibaba.tcms.xpushmodel;

import com.alibaba.tcms.utils.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装的网络实体,网络开启和关闭时间
 */
public class NetworkOnOff implements Comparable<NetworkOnOff> {
    private static final String TAG = "NetworkOnOff";

    private long networkOffTime;

    private long networkOnTime;

    /**
     * The first argument is the off time and the second the on time.
     */
    public NetworkOnOff(long networkTime, long networkOnTime) {
        this.networkOffTime = networkTime;
        this.networkOnTime = networkOnTime;
    }

    public NetworkOnOff(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // A missing key leaves its field at 0; if the text is not valid JSON, both fields stay
            // 0 and the error is only logged.
            if (jsonObject.has("NetworkOnTime")) {
                networkOnTime = jsonObject.getLong("NetworkOnTime");
            }

            if (jsonObject.has("NetworkOffTime")) {
                networkOffTime = jsonObject.getLong("NetworkOffTime");
            }
        } catch (JSONException e) {
            PushLog.e(TAG, e);
        }
    }

    public long getNetworkOffTime() {
        return networkOffTime;
    }

    public void setNetworkOffTime(long networkOffTime) {
        this.networkOffTime = networkOffTime;
    }

    public long getNetworkOnTime() {
        return networkOnTime;
    }

    public void setNetworkOnTime(long networkOnTime) {
        this.networkOnTime = networkOnTime;
    }

    @Override
    public int compareTo(NetworkOnOff another) {
        // Descending by off time: for off times 200 and 100, the 200 record returns -1, so sorting
        // places it first; equal off times compare 0 even when the on times differ.
        if (this.networkOffTime > another.networkOffTime) {
            return -1;
        } else if (this.networkOffTime == another.networkOffTime) {
            return 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NetworkOnTime", networkOnTime);
            jsonObject.put("NetworkOffTime", networkOffTime);

            return jsonObject.toString();
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return jsonObject.toString();
    }
}
