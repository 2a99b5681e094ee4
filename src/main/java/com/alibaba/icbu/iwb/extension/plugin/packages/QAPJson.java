package com.alibaba.icbu.iwb.extension.plugin.packages;

/**
 * The parts of a plugin's qap.json that are read when a plugin is started for debugging: its app
 * key, its version and the JS SDK version it depends on.
 */
public class QAPJson {
    private String appKey;
    private String version;
    private String jssdk;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getJssdk() {
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }
}
