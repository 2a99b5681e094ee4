/*
 * Turns auto play off when the device level is at most 1 and the network type is 4 (wifi); for
 * example, level 0 on wifi matches, but level 1 on 4G (3) does not.
 */
package android.alibaba.support.video.plan.autoplay;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@SuppressWarnings("unused")
@Plan(strategy = {AliDeviceStrategy.class, NetworkStrategy.class})
public class BlueAutoPlayPlan extends AutoPlayPlan {
    @Override
    @PlanMethod(planId = IS_AUTO_PLAY, condition = "deviceLevel<=1&&networkType==4", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public boolean isAutoPlay() {
        return false;
    }
}
