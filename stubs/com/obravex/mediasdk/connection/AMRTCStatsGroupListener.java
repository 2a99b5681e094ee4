/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.connection;

import java.util.List;
import java.util.Map;

public interface AMRTCStatsGroupListener {
    void onGetStatsGroup(String mediaStats);

    void onGetStatsReceiveGroup(Map<String, Map<String, Map<String, List<Object>>>> mediaStats, boolean isVideo);
}
