package com.alibaba.im.common.utils.ping;

import androidx.annotation.NonNull;

/**
 * The outcome of one ping run, read from the output of the system ping tool. Values the output
 * did not give stay empty or 0.
 */
public class PingResult {

    /** The host name the tool resolved. */
    public String cname = "";
    /** The address that answered. */
    public String ip = "";
    /** Bytes per echo request, as the tool printed it. */
    public String packetSize = "";
    /** Packet loss, e.g. "0%". */
    public String packetLossRate = "";
    public float minRtt;
    public float avgRtt;
    public float maxRtt;
    public float mdevRtt;
    /** Wall time of the run in milliseconds. */
    public long elapsedTime;

    @NonNull
    @Override
    public String toString() {
        return "PingResult{cname=" + cname + ", ip=" + ip + ", packetSize=" + packetSize
                + ", packetLossRate=" + packetLossRate + ", rtt=" + minRtt + "/" + avgRtt + "/" + maxRtt
                + "/" + mdevRtt + ", elapsedTime=" + elapsedTime + "}";
    }
}
