/*
 * Plan for the isH265 decision, declared against the device level strategy, and parent of the
 * default H264Plan, which repeats the same bucket check.
 */
package android.alibaba.support.video.plan.h265;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@Plan(strategy = AliDeviceStrategy.class)
public class H265Plan extends com.alibaba.android.intl.strategy.Plan {
    public static final String IS_H265 = "isH265";
    private final String[] mH265HDPriority = {"hd_265", "sd_265", "ld_265", "ud_265"};
    private final String[] mH265SDPriority = {"sd_265", "ld_265", "hd_265", "ud_265"};

    public H265Plan() {
    }


    @PlanMethod(planId = IS_H265, condition = "", strategyId = {AliDeviceStrategy.DEVICE_LEVEL})
    public boolean isH265() {
        // The answer comes from the A/B test bucket alone, not from the device level; calling
        // equals on the literal makes a null bucket give false instead of throwing.
        String bucket = ABTestInterface.getInstance().getBucket("AndroidVideo", "PreloadStrategy");
        return "H265StrategyA".equals(bucket);
    }
}
