// Stand-in for the message kit SDK: ConfigManager, written from what the program's callers use.
package com.taobao.message.kit;

public class ConfigManager {
    /** Orange namespaces the default config center reads. */
    static final String DATA_NAMESPACE = "mpm_data_switch";
    static final String BUSINESS_NAMESPACE = "mpm_business_switch";

    private volatile com.taobao.message.kit.provider.ConfigCenterProvider configCenter =
            new com.taobao.message.kit.provider.ConfigCenterProvider() {
                @Override
                public String getDataConfig(String key, String defaultValue) {
                    return com.taobao.orange.OrangeConfig.getInstance().getConfig(DATA_NAMESPACE, key, defaultValue);
                }

                @Override
                public String getBusinessConfig(String key, String defaultValue) {
                    return com.taobao.orange.OrangeConfig.getInstance().getConfig(BUSINESS_NAMESPACE, key, defaultValue);
                }
            };

    public com.taobao.message.kit.provider.ConfigCenterProvider getConfigCenter() { return configCenter; }
    /** No IM app id is configured in this build. */
    private final com.taobao.message.kit.provider.EnvParamsProvider envParamsProvider = () -> "";
    private final com.taobao.message.kit.provider.TimeProvider timeProvider = System::currentTimeMillis;

    public com.taobao.message.kit.provider.EnvParamsProvider getEnvParamsProvider() { return envParamsProvider; }
    public static com.taobao.message.kit.ConfigManager getInstance() { return ConfigManagerHolder.INSTANCE; }
    private final com.taobao.message.kit.provider.MonitorProvider monitorAdapter = new com.taobao.message.kit.provider.MonitorProvider();
    public com.taobao.message.kit.provider.MonitorProvider getMonitorAdapter() { return monitorAdapter; }
    public com.taobao.message.kit.provider.TimeProvider getTimeProvider() { return timeProvider; }

    private static final class ConfigManagerHolder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }
}
