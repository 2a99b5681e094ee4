/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.page): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.page;

public class WebViewResourceManager {
    private static WebViewResourceManager sInstance;
    public static WebViewResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewResourceManager();
        }
        return sInstance;
    }

    public void release() {
    }
}
