/*
 * Holds one eagerly created, process-wide set of ACCS settings: the environment type read from a
 * stored preference, the log switches and the mtop appkey. The initializer and the utility class
 * read these settings through getAccsEnvironment.
 */
package com.alibaba.icbu.app.seller.accs;

import com.alibaba.icbu.alisupplier.preference.PriviVel;

/**
 * accs 环境配置
 */
public class AccsEnvironment {
    public static final int RELEASE = 0;    // 线上环境
    public static final int PREVIEW = 1;    // 预发环境
    public static final int DEBUG = 2;      // 开发（测试环境）

    public int environmentType;

    public static final String HOST_INAPP = "msgacs.m.alibaba.com";
    public static final String HOST_CHANNEL = "jmacs.m.alibaba.com";

    // 是否允许 tlog 上报
    public boolean ennableTLog = false;

    // 是否开启 log 打印
    public boolean ennablePrintLog = false;

    public String mtopAppkey = null;

    private static final AccsEnvironment sInstance = new AccsEnvironment();

    private AccsEnvironment() {
        // An unset preference reads as 2 and stores RELEASE. A stored 1 gives PREVIEW, a stored 0
        // gives DEBUG, and any other value falls back to RELEASE.
        int env = PriviVel.global().getInt("switch_evn_key", DEBUG);
        if (env == DEBUG) {
            this.environmentType = RELEASE;
        } else if (env == PREVIEW) {
            this.environmentType = PREVIEW;
        } else if (env == RELEASE) {
            this.environmentType = DEBUG;
        } else {
            this.environmentType = RELEASE;
        }
    }

    public static AccsEnvironment getAccsEnvironment() {
        return sInstance;
    }
}
