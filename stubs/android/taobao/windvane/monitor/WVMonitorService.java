/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.monitor): a plain replacement that lets the
 * program's code run; written from what its callers use. No monitor is set unless the app sets one.
 */
package android.taobao.windvane.monitor;

public class WVMonitorService {

    /** Receives the render results of pages. */
    public interface WvMonitorInterface {
        void commitRenderType(String url, String renderType, int real);
    }

    private static volatile WvMonitorInterface sMonitor;

    public static void registerWvMonitorInterface(WvMonitorInterface monitor) {
        sMonitor = monitor;
    }

    public static WvMonitorInterface getWvMonitorInterface() {
        return sMonitor;
    }
}
