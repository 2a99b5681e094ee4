/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

/** Lets the meeting decide what the engine does with a stream. */
public interface AMRTCMediaStreamController {
    boolean shouldDisableVideo(String streamId);

    boolean shouldModifyAddedStream(String streamId, boolean status);
}
