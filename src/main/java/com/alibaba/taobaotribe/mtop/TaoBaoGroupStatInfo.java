/*
 * Holds three statistic values for a group as strings, read from a single JSON object by
 * parseData.
 */
package com.alibaba.taobaotribe.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class TaoBaoGroupStatInfo {
    private String activeMbrCnt1d;
    private String sendMsg1d;
    private String ipvUv;

    static {
        ReportUtil.by(1125932156);
    }

    public void parseData(JSONObject jsonObject) {
        // A null object returns early and leaves all three fields as they were.
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string, not null, for a missing key, so after parsing a
        // non-null object no field is null.
        activeMbrCnt1d = jsonObject.optString("activeMbrCnt1d");
        sendMsg1d = jsonObject.optString("sendMsg1d");
        ipvUv = jsonObject.optString("ipvUv");
    }

    public String getActiveMbrCnt1d() {
        return activeMbrCnt1d;
    }

    public void setActiveMbrCnt1d(String activeMbrCnt1d) {
        this.activeMbrCnt1d = activeMbrCnt1d;
    }

    public String getSendMsg1d() {
        return sendMsg1d;
    }

    public void setSendMsg1d(String sendMsg1d) {
        this.sendMsg1d = sendMsg1d;
    }

    public String getIpvUv() {
        return ipvUv;
    }

    public void setIpvUv(String ipvUv) {
        this.ipvUv = ipvUv;
    }
}
