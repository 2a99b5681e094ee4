/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.page): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.page;

public class PageLoadTracker {
    private boolean mLoaded;
    private static PageLoadTracker sInstance;

    public static PageLoadTracker getInstance() {
        if (sInstance == null) {
            sInstance = new PageLoadTracker();
        }
        return sInstance;
    }

    public void setLoaded(boolean p0) {
        this.mLoaded = p0;
    }
}
