/*
 * Default plan for the isH265 decision, declared against the device strategy. Like its parent, it
 * answers true only when the A/B bucket for AndroidVideo/PreloadStrategy is H265StrategyA, but its
 * method lists both the deviceLevel and networkType IDs.
 */
package android.alibaba.support.video.plan.h265;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@Plan(strategy = AliDeviceStrategy.class, isDefault = true)
public class H264Plan extends H265Plan {

    public H264Plan() {
    }

    @Override
    @PlanMethod(planId = IS_H265, condition = "", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public boolean isH265() {
        String bucket = ABTestInterface.getInstance().getBucket("AndroidVideo", "PreloadStrategy");
        return "H265StrategyA".equals(bucket);
    }
}
