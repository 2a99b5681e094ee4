/*
 * Gives out one shared event service, made on first use. Adding or removing a listener has an
 * empty body, so no listener list is kept.
 */
package android.taobao.windvane.service;

public class WVEventService {
    private static WVEventService sInstance;
    public static WVEventService getInstance() {
        if (sInstance == null) {
            sInstance = new WVEventService();
        }
        return sInstance;
    }

    public void addEventListener(WVEventListener p0) {
    }

    public void removeEventListener(WVEventListener p0) {
    }
}
