package com.alibaba.openatm.openim;

import com.alibaba.openatm.openim.provider.MonitorProvider;

/**
 * Process-wide settings of the IM engine: the provider its measurements go to.
 */
public class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    private volatile MonitorProvider mMonitorProvider;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public void setMonitorProvider(MonitorProvider monitorProvider) {
        mMonitorProvider = monitorProvider;
    }

    /**
     * Null until ImEngine.initDT has set one.
     */
    public MonitorProvider getMonitorProvider() {
        return mMonitorProvider;
    }
}
