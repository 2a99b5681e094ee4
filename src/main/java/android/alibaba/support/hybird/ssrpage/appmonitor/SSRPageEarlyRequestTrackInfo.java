/*
 * Records timing for an early SSR page request: build stamps only the early start time, and
 * callers fill the real start, end time and hit flag before SSRPageMonitor.sendEarlyRequestTrack
 * reports it.
 */
package android.alibaba.support.hybird.ssrpage.appmonitor;

import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;
import android.os.SystemClock;

public class SSRPageEarlyRequestTrackInfo {
        public String url;
        public long earlyRequestStartTime;
        public long realRequestStartTime;
        public long requestEndTime;
        public boolean isHit;

    public static SSRPageEarlyRequestTrackInfo build(String url){
        SSRPageEarlyRequestTrackInfo trackInfo = new SSRPageEarlyRequestTrackInfo();
        trackInfo.url = SSRPageUtil.getRealKey(url);
        // elapsedRealtime counts milliseconds since boot, so the other timestamps must come from
        // the same clock for differences to mean anything.
        trackInfo.earlyRequestStartTime = SystemClock.elapsedRealtime();
        return trackInfo;
    }
}
