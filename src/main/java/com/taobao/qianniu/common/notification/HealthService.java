/*
 * Implements the health service interface by forwarding each call unchanged: diagnosis calls go to
 * the DiagnoseHelperMN singleton, guide loading to GuidePageHelperMN, and notification diagnosis
 * to the NotificationMonitorMC singleton.
 */
package com.taobao.qianniu.common.notification;

import com.taobao.daldafen.common.notification.NotificationMonitorMC;

import com.alibaba.icbu.alisupplier.api.system.IHealthService;

public class HealthService implements IHealthService {

    @Override
    public void diagnoseAsync(boolean interrupt) {
        DiagnoseHelperMN.getInstance().diagnoseAsync(interrupt);
    }

    @Override
    public void markDiagnoseSilent() {
        DiagnoseHelperMN.getInstance().markSilent();
    }

    @Override
    public boolean isAutoDiagnose() {
        return DiagnoseHelperMN.getInstance().isAutoDiagnose();
    }

    @Override
    public int getLastDiagnoseResultSize(boolean fullSize) {
        return DiagnoseHelperMN.getInstance().getLastDiagnoseResultSize(fullSize);
    }

    @Override
    public void loadMobileConfigGuide(String nick) {
        // Returns at once; the load runs on a background thread and reports its result as an
        // EventLoadGuidePage on the EventBus.
        GuidePageHelperMN.loadMobileConfigGuide(nick);
    }

    @Override
    public void diagnoseNotification() {
        NotificationMonitorMC.getInstance().diagnose();
    }
}
