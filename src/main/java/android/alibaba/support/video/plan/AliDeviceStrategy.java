/*
 * Exposes the device range level, unchanged, as the value of the deviceLevel strategy ID that plan
 * conditions in this package test, such as deviceLevel<=1.
 */
package android.alibaba.support.video.plan;

import android.nirvana.core.strategy.annotation.Strategy;
import android.nirvana.core.strategy.annotation.StrategyMethod;

import com.alibaba.android.intl.device.NirvanaDevice;

@Strategy
@SuppressWarnings("unused")
public class AliDeviceStrategy extends com.alibaba.android.intl.strategy.Strategy {
    public static final String DEVICE_LEVEL = "deviceLevel";

    @StrategyMethod(strategyId = DEVICE_LEVEL)
    public int getDeviceRangeLevel() {
        return NirvanaDevice.getDeviceRangeLevel();
    }
}
