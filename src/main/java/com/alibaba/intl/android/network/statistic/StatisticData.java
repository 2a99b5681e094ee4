package com.alibaba.intl.android.network.statistic;

/**
 * Measures of one request, filled by the channel that carried it (times in ms, sizes in bytes)
 * and handed to a StatisticObserver.
 */
public class StatisticData {
    public String requestUrl;
    public boolean isRequestSuccess;
    public boolean isDowngradeRequest;
    public String downgradeReason;
    public Throwable throwable;
    public String abName;
    public String rid;
    public String errorCode;
    public String targetIp;
    public long connectionTime;
    public long transmissionTime;
    public long httpTime;
    public long dnsTime;
    public long speed;
    public long requestSize;
    public long responseSize;

    @Override
    public String toString() {
        return "StatisticData[url=" + requestUrl + ", success=" + isRequestSuccess + ", downgrade=" + isDowngradeRequest
                + ", reason=" + downgradeReason + ", ab=" + abName + ", errorCode=" + errorCode
                + ", connection=" + connectionTime + ", transmission=" + transmissionTime
                + ", request=" + requestSize + ", response=" + responseSize + "]";
    }
}
