package com.alibaba.icbu.alisupplier.api.system;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

/**
 * Checks of whether messages can reach the user (notification settings, push channel, background
 * limits), and the guide that helps to put them right.
 */
public interface IHealthService extends IService {
    void diagnoseAsync(boolean interrupt);

    void markDiagnoseSilent();

    boolean isAutoDiagnose();

    int getLastDiagnoseResultSize(boolean fullSize);

    void loadMobileConfigGuide(String nick);

    void diagnoseNotification();
}
