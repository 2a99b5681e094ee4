/*
 * Picks the "hd"-first URL priority order when the device level is 1 and the network type is 4
 * (wifi), one level above BlueVideoPlan's condition on the same network.
 */
package android.alibaba.support.video.plan.url;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@SuppressWarnings("unused")
@Plan(strategy = AliDeviceStrategy.class)
public class GreenVideoPlan extends VideoPlan {
    private final String[] mWifiPriority = {"hd", "sd", "ld", "ud"};

    @Override
    @PlanMethod(planId = PICK_URL, condition = "deviceLevel==1&&networkType==4", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public String[] pickUrl() {
        return mWifiPriority;
    }
}
