/*
 * Describes the running app: build role flags such as tester or debug, version name and code, the
 * Android Application, the current process name and which known process it is, and start, end and
 * main-activity creation times.
 */
package com.alibaba.icbu.alisupplier.coreapi.config;

import android.app.Application;

public interface IAppContext {
    boolean isTester();

    boolean isDeveloper();

    boolean isDebug();

    boolean isISV();

    boolean isCoder();

    String getAppVersionName();

    int getAppVersionCode();

    Application getContext();

    long getMainActivityCreateTime();

    String getEnvParam(String key);

    boolean isMainProcess();

    boolean isMessageCenterProcess();

    boolean isMiniappProcess();

    boolean isPhotoDealProcess();

    boolean isPluginProcess();

    boolean isTCmsProcess();

    boolean isChannelProcess();

    String getProcessName();

    String getProcessSimpleName();

    boolean getIsInitTimeUploaded();

    long getStartTime();

    long getEndTime();
}
