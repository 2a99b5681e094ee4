/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

/** One group of media statistics. */
public class AMRTCStatsReport {
    public static class AMRTCValue {
        public final String name;
        public final String value;

        public AMRTCValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final AMRTCValue[] values;

    public AMRTCStatsReport(String id, String type, double timestamp, AMRTCValue[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }
}
