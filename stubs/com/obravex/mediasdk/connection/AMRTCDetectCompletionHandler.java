/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

import java.util.List;

public interface AMRTCDetectCompletionHandler {
    /** @return true when the handler is done and wants no further results */
    boolean onDetectComplete(List<AMRTCDetectPublicInfo> publicInfos, List<AMRTCDetectRelayInfo> relayInfos, String localIp);
}
