/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

public class WVCommonConfig {
    /** The container's settings; no remote config is read, so each holds its default. */
    public static WVCommonConfigData commonConfig = new WVCommonConfigData();
    private static WVCommonConfig sInstance;

    public static WVCommonConfig getInstance() {
        if (sInstance == null) {
            sInstance = new WVCommonConfig();
        }
        return sInstance;
    }
}
