/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.state): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.state;

public class ForegroundStateManager {
    private boolean mInBackground;
    private static ForegroundStateManager sInstance;

    public static ForegroundStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ForegroundStateManager();
        }
        return sInstance;
    }

    public void setInBackground(boolean p0) {
        this.mInBackground = p0;
    }
}
