/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

/** A public address found by probing an ICE server. */
public class AMRTCDetectPublicInfo {
    public String ip;
    public String url;
    public long rtt;
}
