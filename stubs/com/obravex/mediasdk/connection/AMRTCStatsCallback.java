/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

/** Hears a statistics query; implement one of the two forms. */
public interface AMRTCStatsCallback {
    default void onComplete(AMRTCStatsReport[] reports) {
        onCompleted(reports != null && reports.length > 0, reports);
    }

    default void onCompleted(boolean success, AMRTCStatsReport[] reports) {
    }
}
