/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

/** The round trip to one relay (TURN) server. */
public class AMRTCDetectRelayInfo {
    public String url;
    public long rtt;
}
