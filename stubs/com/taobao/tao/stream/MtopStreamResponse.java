/*
 * Stand-in for the gateway SDK's stream mode (com.taobao.tao.stream): one data part of a
 * stream-mode call, with the call's API, status, headers and timings; currentId numbers the part.
 */
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopStreamResponse {
    public String api;
    public String v;
    public String retCode;
    public String retMsg;
    public String currentId;
    public byte[] bytedata;
    public Map<String, List<String>> headerFields;
    public MtopStatistics mtopStat;
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
