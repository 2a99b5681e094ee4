/*
 * Foreground launcher task that registers the AppOrangeUtils listener and then tries to switch the
 * app domain.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.AppOrangeUtils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherForegroundTask;

public class AsyncSwitchDomainTask extends QnLauncherForegroundTask {
    public AsyncSwitchDomainTask() {
        super("AsyncSwitchDomainTask", 1);
    }

    @Override
    public void run() {
        // The listener is registered before the switch attempt, so it is already in place when the
        // switch runs.
        AppOrangeUtils.registeListener();
        AppOrangeUtils.try2SwitchAppDomain();
    }
}
