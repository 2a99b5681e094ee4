/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

public class GlobalConfig {
    public static boolean isBackground;
    private String mUc7ZPath;
    private static GlobalConfig sInstance;

    public static GlobalConfig getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalConfig();
        }
        return sInstance;
    }

    public void setUc7ZPath(String p0) {
        this.mUc7ZPath = p0;
    }

    public String getAppTag() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getTtid() {
        return null;
    }

    public String getAppName() {
        return null;
    }
}
