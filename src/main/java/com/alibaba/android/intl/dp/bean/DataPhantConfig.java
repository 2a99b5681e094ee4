package com.alibaba.android.intl.dp.bean;

/**
 * Settings of the experiment service: app id and version, the names of the configurations it
 * reads (experiments, white list, launch), and a callback that tells it who the user is.
 */
public class DataPhantConfig {

    /**
     * Asked each time the service needs the user; answers reflect the state at that moment.
     */
    public interface ConfigCallback {

        String getAccountId();

        String getAliId();

        String getCountry();

        String getLanguage();
    }

    private String version;
    private String appId;
    private String configName;
    private String whiteListConfigName;
    private String launchConfigName;
    private ConfigCallback configCallback;

    public String getVersion() {
        return version;
    }

    public DataPhantConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public DataPhantConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getConfigName() {
        return configName;
    }

    public DataPhantConfig setConfigName(String configName) {
        this.configName = configName;
        return this;
    }

    public String getWhiteListConfigName() {
        return whiteListConfigName;
    }

    public DataPhantConfig setWhiteListConfigName(String whiteListConfigName) {
        this.whiteListConfigName = whiteListConfigName;
        return this;
    }

    public String getLaunchConfigName() {
        return launchConfigName;
    }

    public DataPhantConfig setLaunchConfigName(String launchConfigName) {
        this.launchConfigName = launchConfigName;
        return this;
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    public DataPhantConfig setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
        return this;
    }
}
