/*
 * Value holder for one SSR page download measurement, filled in a single call by build and read by
 * SSRPageMonitor.sendSSRDownloadRequestTrack.
 */
package android.alibaba.support.hybird.ssrpage.appmonitor;

import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;

public class SSRPageDownloadRequestTrackInfo {

    public String url;
    public long totalTime;
    public double size;
    public boolean isSuccess;
    public int status;
    public String scene;

    public static SSRPageDownloadRequestTrackInfo build(String url, boolean isSuccess, long totalTime, double size, String scene, int status){
        SSRPageDownloadRequestTrackInfo trackInfo = new SSRPageDownloadRequestTrackInfo();
        // The stored url is what SSRPageUtil.getRealKey returns for the input, not the raw url,
        // and it becomes the url dimension of the report.
        trackInfo.url = SSRPageUtil.getRealKey(url);
        trackInfo.isSuccess = isSuccess;
        trackInfo.totalTime = totalTime;
        trackInfo.size = size;
        trackInfo.scene = scene;
        trackInfo.status = status;
        return trackInfo;
    }
}
