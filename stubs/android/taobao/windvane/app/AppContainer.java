/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.app): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.app;

public class AppContainer {
    public String getStartUrl() {
        return null;
    }

    public String getStartLocalPath() {
        return null;
    }

    public String getLocalPath(String p0) {
        return null;
    }
}
