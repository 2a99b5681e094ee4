/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

public enum AMRTCMediaStreamEvent {
    AMRTCMediaConnectionEventRemoteStreamAdded,
    AMRTCMediaConnectionEventRemoteStreamSubscribed,
    AMRTCMediaConnectionEventRemoteStreamUnSubscribed,
    AMRTCMediaConnectionEventRemoteStreamNotReceive,
    AMRTCMediaConnectionEventRemoteStreamReceive,
    AMRTCMediaConnectionEventRemoteStreamRemoved,
    AMRTCMediaConnectionEventNetWeak,
    AMRTCMediaConnectionEventNetGrade
}
