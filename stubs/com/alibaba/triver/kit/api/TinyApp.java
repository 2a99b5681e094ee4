/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api;

public class TinyApp {
    public Object isEmbedApp() {
        return null;
    }

    private String appId;
    private String appName;
    private String appLogo;
    private String appVersion;
    private String startUrl;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getStartUrl() {
        return startUrl;
    }
}
