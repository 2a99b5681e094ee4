/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

public class WVCommonConfig {
    public static WVCommonConfigData commonConfig;
    private static WVCommonConfig sInstance;

    public static WVCommonConfig getInstance() {
        if (sInstance == null) {
            sInstance = new WVCommonConfig();
        }
        return sInstance;
    }
}
