/*
 * Carries the url key and snapshot status that SSRPageMonitor.sendSnapshotRequestTrack reports.
 */
package android.alibaba.support.hybird.ssrpage.appmonitor;

import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshotStatus;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;

public class SSRPageSnapshotRequestTrackInfo {

    public String url;
    /**
     * Instances made with new keep NONE; only build sets HAVE_SSR_PAGE_INDEX, and callers may
     * overwrite the public field afterwards.
     */
    public SSRPageSnapshotStatus status = SSRPageSnapshotStatus.NONE;

    public static SSRPageSnapshotRequestTrackInfo build(String url){
        SSRPageSnapshotRequestTrackInfo trackInfo = new SSRPageSnapshotRequestTrackInfo();
        trackInfo.url = SSRPageUtil.getRealKey(url);
        trackInfo.status = SSRPageSnapshotStatus.HAVE_SSR_PAGE_INDEX;
        return trackInfo;
    }
}
