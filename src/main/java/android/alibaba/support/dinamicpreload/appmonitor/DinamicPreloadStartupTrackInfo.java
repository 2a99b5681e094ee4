/*
 * Value holder for one startup tracking event, created through build and read by the monitor's
 * startup report, which sends both fields as measures.
 */
package android.alibaba.support.dinamicpreload.appmonitor;

public class DinamicPreloadStartupTrackInfo {
    /**
     * 是否前台启动
     */
    public boolean isForegroundStartup;

    /**
     * 启动来源
     */
    public int startReason;

    public static DinamicPreloadStartupTrackInfo build(boolean isForegroundStartup, int startReason) {
        DinamicPreloadStartupTrackInfo result = new DinamicPreloadStartupTrackInfo();
        result.isForegroundStartup = isForegroundStartup;
        result.startReason = startReason;
        return result;
    }
}
