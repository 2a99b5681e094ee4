/*
 * Holds process-wide static Mtop settings: the TTID, the environment mode derived from a style
 * string, and the appkey index constants that AppMtopManager passes to MtopSetting. init must run
 * before getTTID or getEnvModel return anything but null. AppMtopManager.init calls it before it
 * creates the Mtop instance and switches that instance's environment.
 */
package com.taobao.lifeservice.addrsearch.server;

import android.content.Context;

import java.util.Date;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * APP Mtop的统一配置
 * 
 * 调用时请先执行AppMtopConig.init
 * 
 */
public class AppMtopConfig {
    // appkey 的索引
    public static int APP_KEY_INDEX_RELEASE = 0;
    public static int APP_KEY_INDEX_PREPARE = 1;
    public static int APP_KEY_INDEX_TEST = 2;

    /**
     * Null until init or setEnvMode runs; AppMtopManager passes it straight to switchEnvMode.
     */
    private static EnvModeEnum mEnvModel;//环境
    private static String mTTID;

    /**
     * 设置应用的 TTID 和环境模式
     * 
     * @param envStyle
     */
    static void init(Context context, String envStyle, String ttid) {
        // 设置应用的ttid
        setTTID(ttid);

        // 设置环境模式
        if ("VERSION_STYLE_TEST".equals(envStyle)) {
            setEnvMode(EnvModeEnum.TEST);
        } else if ("VERSION_STYLE_PREPARE".equals(envStyle)) {
            setEnvMode(EnvModeEnum.PREPARE);
        } else if ("VERSION_STYLE_RELEASE".equals(envStyle)) {
            setEnvMode(EnvModeEnum.ONLINE);
        } else {
            // Any unrecognised style, including null, falls back to ONLINE, the same as release.
            // Null does not throw because equals is called on the literal.
            setEnvMode(EnvModeEnum.ONLINE);
        }
    }

    public static String getTimeStamp() {
        // Whole seconds since the epoch, truncated by integer division; for example, 1500 ms gives
        // "1".
        long time = (new Date().getTime()) / 1000;// 秒
        return String.valueOf(time);
    }

    /**
     * 设置该应用的TTID
     * 
     * @param ttid
     */
    public static void setTTID(String ttid) {
        mTTID = ttid;
    }

    /**
     * 获取该应用设置的TTID
     * 
     * @return
     */
    public static String getTTID() {
        return mTTID;
    }

    public static EnvModeEnum getEnvModel() {
        return mEnvModel;
    }

    public static void setEnvMode(EnvModeEnum envModel) {
        AppMtopConfig.mEnvModel = envModel;
    }

    public static String getDeviceId() {
        return "72e7566255dce0fa6ec6131fc18f8d61c47e59e9";
    }
}
