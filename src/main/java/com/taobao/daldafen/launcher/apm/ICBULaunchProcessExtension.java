/*
 * Hooks the APM launch processor. onStartProcessor records the processor's creation time and
 * launch type and then delegates to the base class. The launch-interactive callback checks whether
 * a start was recorded. Both return the base class's map unchanged.
 */
package com.taobao.daldafen.launcher.apm;

import android.os.SystemClock;

import com.taobao.monitor.impl.extension.LaunchProcessExtension;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.Map;

public class ICBULaunchProcessExtension extends LaunchProcessExtension {
    /**
     * -1 means onStartProcessor has not yet run.
     */
    private long mCreateProcessorTime = -1;
    private String mLaunchType = null;

    @Override
    public Map<String, String> onProcessLaunchPageInteractive(Page page, long dispatchTime) {
        if (mCreateProcessorTime != -1) {
            SystemClock.uptimeMillis();
        }
        return super.onProcessLaunchPageInteractive(page, dispatchTime);
    }

    @Override
    public Map<String, String> onStartProcessor(long creationTime, String launchType) {
        mCreateProcessorTime = creationTime;
        mLaunchType = launchType;
        return super.onStartProcessor(creationTime, launchType);
    }
}
