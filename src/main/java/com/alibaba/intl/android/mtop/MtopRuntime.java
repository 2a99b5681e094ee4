package com.alibaba.intl.android.mtop;

/**
 * Settings of the gateway client, filled by the application before {@link MtopClient#init}.
 * envMode: 0 online, 1 preview, 2 test.
 */
public class MtopRuntime {

    public static final String HOST_ONLINE = "acs.m.alibaba.com";
    public static final String HOST_PREVIEW = "pre-acs.m.alibaba.com";
    public static final String HOST_DAILY = "acs.waptest.taobao.com";

    public boolean enablePrintLog;
    public boolean enableUploadStats;
    public boolean enableTrafficHeader = true;
    public String appVersion;
    public int envMode;
    public String ttid;
    public String currentProcessName;

    /**
     * The gateway host of the current environment.
     */
    public String getHost() {
        switch (envMode) {
            case 1:
                return HOST_PREVIEW;
            case 2:
                return HOST_DAILY;
            default:
                return HOST_ONLINE;
        }
    }
}
