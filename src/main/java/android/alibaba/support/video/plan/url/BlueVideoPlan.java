/*
 * Picks the "ud"-first URL priority order when the device level is 0 and the network type is 4
 * (wifi). This condition does not overlap with those of GreenVideoPlan or YellowVideoPlan.
 */
package android.alibaba.support.video.plan.url;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@SuppressWarnings("unused")
@Plan(strategy = {AliDeviceStrategy.class, NetworkStrategy.class})
public class BlueVideoPlan extends VideoPlan {
    private final String[] mWifiPriority = {"ud", "hd", "sd", "ld"};

    @Override
    @PlanMethod(planId = PICK_URL, condition = "deviceLevel==0&&networkType==4", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public String[] pickUrl() {
        return mWifiPriority;
    }
}
