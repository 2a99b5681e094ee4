/*
 * Picks the "sd"-first order for device level 2 on wifi (4), or for level 0 or 1 on 4G (3). For
 * example, level 1 on 4G matches through the second clause, and neither case overlaps the Blue or
 * Green conditions.
 */
package android.alibaba.support.video.plan.url;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@SuppressWarnings("unused")
@Plan(strategy = AliDeviceStrategy.class)
public class YellowVideoPlan extends VideoPlan {
    private final String[] mWifiPriority = {"sd", "ld", "hd", "ud"};

    @Override
    @PlanMethod(planId = PICK_URL, condition = "deviceLevel==2&&networkType==4||deviceLevel<=1&&networkType==3", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public String[] pickUrl() {
        return mWifiPriority;
    }
}
