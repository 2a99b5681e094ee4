package com.alibaba.intl.android.mtop.statistic;

/**
 * Timings and outcome of one gateway call, handed to the response monitor. Times are in
 * milliseconds.
 */
public class MtopStatisticData {
    public String apiName;
    public String apiVersion;
    public String domain;
    public String eagleId;
    public String serverRT;
    public String retCode;
    public String retMsg;
    public boolean success;

    public long requestTime;
    public long requestBuildTime;
    public long responseParseTime;
    public long totalTime;
    public long netTotalTime;
    public long waitExecuteTime;
    public long waitCallbackTime;
    public long buildParamsTime;
    public long computeSignTime;

    public MtopStatisticData(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }
}
