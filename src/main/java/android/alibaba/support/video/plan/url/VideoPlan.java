/*
 * Default plan for the pickUrl decision: its empty condition sets no device or network limit and
 * it returns an order starting with "ld", which the Blue, Green and Yellow subclasses override
 * with conditioned orders.
 */
package android.alibaba.support.video.plan.url;

import android.alibaba.support.video.plan.AliDeviceStrategy;
import android.alibaba.support.video.plan.NetworkStrategy;
import android.nirvana.core.strategy.annotation.Plan;
import android.nirvana.core.strategy.annotation.PlanMethod;

@SuppressWarnings("unused")
@Plan(strategy = {AliDeviceStrategy.class, NetworkStrategy.class}, isDefault = true)
public class VideoPlan extends com.alibaba.android.intl.strategy.Plan {
    public static final String PICK_URL = "pickUrl";
    private final String[] mDefaultPriority = {"ld", "sd", "hd", "ud"};

    @PlanMethod(planId = PICK_URL, condition = "", strategyId = {AliDeviceStrategy.DEVICE_LEVEL, NetworkStrategy.NET_WORK_TYPE})
    public String[] pickUrl() {
        // Returns the field itself rather than a copy, so a caller that edits the array changes
        // every later result from this instance.
        return mDefaultPriority;
    }
}
