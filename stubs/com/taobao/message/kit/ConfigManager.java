// Stand-in for the message kit SDK: ConfigManager, written from what the program's callers use.
package com.taobao.message.kit;

public class ConfigManager {
    public Object getEnvParamsProvider() { return null; }
    public static com.taobao.message.kit.ConfigManager getInstance() { return ConfigManagerHolder.INSTANCE; }
    public com.taobao.message.kit.provider.MonitorProvider getMonitorAdapter() { return null; }
    public Object getTimeProvider() { return null; }

    private static final class ConfigManagerHolder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }
}
