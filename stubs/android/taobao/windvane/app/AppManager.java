/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.app): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.app;

public class AppManager {
    private static AppManager sInstance;
    public static AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public AppContainer getAppContainer() {
        return null;
    }
}
