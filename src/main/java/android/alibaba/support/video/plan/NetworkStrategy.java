/*
 * Reports the current network as an integer under the networkType strategy ID, which plan
 * conditions test directly. For example, networkType==4 means wifi and networkType==3 means 4G.
 */
package android.alibaba.support.video.plan;

import android.alibaba.support.util.NetworkUtil;
import android.nirvana.core.strategy.annotation.Strategy;
import android.nirvana.core.strategy.annotation.StrategyMethod;

import com.alibaba.android.sourcingbase.SourcingBase;

@Strategy
@SuppressWarnings("unused")
public class NetworkStrategy extends com.alibaba.android.intl.strategy.Strategy {
    public static final String NET_WORK_TYPE = "networkType";
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    @StrategyMethod(strategyId = NET_WORK_TYPE)
    public int getNetworkType() {
        String type = NetworkUtil.getNetworkType(SourcingBase.getInstance().getApplicationContext());
        // Matches only these exact lowercase strings; anything else, such as "5g" or "WIFI", maps
        // to NETWORK_UNKNOWN (0).
        switch (type) {
            case "2g":
                return NETWORK_2G;
            case "3g":
                return NETWORK_3G;
            case "4g":
                return NETWORK_4G;
            case "wifi":
                return NETWORK_WIFI;
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
