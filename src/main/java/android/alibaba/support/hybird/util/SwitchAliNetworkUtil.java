/*
 * Temporarily forces WVCommonConfig's ucsdk_alinetwork_rate to 1.0 and restores the saved value;
 * the value is captured at class load and again on each enable, so calling enable twice saves 1.0.
 */
package android.alibaba.support.hybird.util;

import android.taobao.windvane.config.WVCommonConfig;

public class SwitchAliNetworkUtil {

    private static double oldUcSdkAliNetworkRate = WVCommonConfig.commonConfig.ucsdk_alinetwork_rate;

    public static void enableAliNetwork() {
        oldUcSdkAliNetworkRate = WVCommonConfig.commonConfig.ucsdk_alinetwork_rate;
        WVCommonConfig.commonConfig.ucsdk_alinetwork_rate = 1.0;
    }

    public static void resetAliNetworkRate() {
        WVCommonConfig.commonConfig.ucsdk_alinetwork_rate = oldUcSdkAliNetworkRate;
    }

}
