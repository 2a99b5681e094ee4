package com.alibaba.intl.android.gtr;

/**
 * What one ping command gave: its whole output, the round-trip time it printed, the address
 * pinged and the address that answered, and how long the command took (ms).
 */
public class PingResponse {
    public String response;
    public String pingTime;
    public String ipToPing;
    public String ipFromPing;
    public long elapsedTime;

    @Override
    public String toString() {
        return "PingResponse{pingTime=" + pingTime + ", ipToPing=" + ipToPing + ", ipFromPing=" + ipFromPing
                + ", elapsedTime=" + elapsedTime + "}";
    }
}
