package com.alibaba.intl.android.network;

/**
 * Receives the profile of one API request for tracking; every measure comes as text.
 */
public interface NetworkTrackListener {

    void networkProfile(String api, String connectionTime, String transmissionTime, String httpTime,
                        String isDowngrade, String downgradeError, String speed, String requestSize,
                        String responseSize, String dnsTime, String abName, String rid, String errorCode,
                        String isHttps, String targetIp);
}
