/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

import android.content.Context;

import java.util.List;

/**
 * Probes ICE servers for the best route. Probing needs the engine's ICE stack, so the handler hears
 * at once that nothing was found.
 */
public class AMRTCMediaLocalTurnDetect {
    private final AMRTCDetectCompletionHandler handler;

    public AMRTCMediaLocalTurnDetect(Context context, AMRTCDetectCompletionHandler handler) {
        this.handler = handler;
    }

    public void detectLocalTurnServerWithIceServices(List<AMRTCIceServer> iceServers) {
        if (handler != null) {
            handler.onDetectComplete(null, null, null);
        }
    }
}
