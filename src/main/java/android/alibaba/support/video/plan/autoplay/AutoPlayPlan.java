/*
 * Default plan for the isAutoPlay decision: its empty condition sets no limit on device level or
 * network type, and it always answers true, while BlueAutoPlayPlan overrides it with a condition
 * that answers false.
 */
package android.alibaba.support.video.plan.autoplay;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@SuppressWarnings("unused")
@Plan(strategy = {AliDeviceStrategy.class, NetworkStrategy.class}, isDefault = true)
public class AutoPlayPlan extends com.alibaba.android.intl.strategy.Plan {
    public static final String IS_AUTO_PLAY = "isAutoPlay";
    @PlanMethod(planId = IS_AUTO_PLAY, condition = "", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public boolean isAutoPlay() {
        return true;
    }
}
