/*
 * Logging facade over android.util.Log that writes every message under the QAP_TAG tag, with
 * overloads for each priority. The Throwable overloads append a newline and the stack trace to the
 * message. The appId overloads hash digit-only ids with MD5Utils before logging the message. A
 * static block looks up two optional classes by name when the class is first loaded, and the
 * protected log and sEnableDebugInfo members are shared with IWBLogUtilsExt.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class IWBLogUtils {

    public static final String QAP_FILE_KEY = "com.taobao.daldafen.qap.QAPLogUtils";

    public static final String QAP_TAG = "QAP";

    public static final String CLAZZ_NAME_DEBUG_TOOL = "com.taobao.weex.WXDebugTool";
    public static final String CLAZZ_NAME_LOG_UTIL = "com.taobao.weex.devtools.common.LogUtil";

    /**
     * Maps each class name to its loaded Class, or to null when the class is absent from the
     * classpath.
     */
    private static HashMap<String, Class> clazzMaps = new HashMap<>(2);

    /**
     * Switched by IWBLogUtilsExt.setLogDebugInfo2FileState. When true, the detailed debug content
     * is also written to the log file in release builds.
     */
    protected static boolean sEnableDebugInfo = false;

    static {
        clazzMaps.put(CLAZZ_NAME_DEBUG_TOOL, loadClass(CLAZZ_NAME_DEBUG_TOOL));
        clazzMaps.put(CLAZZ_NAME_LOG_UTIL, loadClass(CLAZZ_NAME_LOG_UTIL));
    }

    /**
     * ClassNotFoundException is swallowed, so a missing class yields null instead of failing
     * static initialization.
     */
    private static Class loadClass(String clazzName) {
        Class clazz = null;
        try {
            clazz = Class.forName(clazzName);
            if (null != clazz) {
                clazzMaps.put(clazzName, clazz);
            }
        } catch (ClassNotFoundException ignore) {

        }

        return clazz;
    }

    /**
     * Every public overload in this class and its subclass ends up here, so changing the output
     * target only needs this method.
     */
    protected static void log(String tag, String msg, int priority) {
        Log.println(priority, tag, msg);
    }

    public static void d(String msg) {
        log(QAP_TAG, msg, Log.DEBUG);
    }

    public static void i(String msg){
        log(QAP_TAG, msg, Log.INFO);
    }

    public static void info(String msg){
        log(QAP_TAG, msg, Log.INFO);
    }

    public static void v(String msg) {
        log(QAP_TAG, msg, Log.VERBOSE);
    }

    public static void w(String msg) {
        log(QAP_TAG, msg, Log.WARN);
    }

    public static void w(String msg, Throwable throwable) {
        // Log.getStackTraceString returns an empty string for a null throwable, so a null leaves
        // just the message followed by a newline.
        log(QAP_TAG, msg + '\n' + Log.getStackTraceString(throwable), Log.WARN);
    }

    public static void e(String msg) {
        log(QAP_TAG, msg, Log.ERROR);
    }

    public static void e(String msg, Throwable throwable) {
        log(QAP_TAG, msg + '\n' + Log.getStackTraceString(throwable), Log.ERROR);
    }

    public static void d(String appId, byte[] input) {
        // An id made only of digits is replaced by its MD5 string.
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, new String(input), Log.DEBUG);
    }

    public static void d(String appId, String msg) {
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, msg, Log.DEBUG);
    }


    public static void d(String appId, String tag, String msg) {
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, msg, Log.DEBUG);
    }

    public static void i(String appId, String msg) {
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, msg, Log.INFO);
    }

    public static void v(String appId, String msg) {
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, msg, Log.VERBOSE);
    }

    public static void w(String appId, String msg) {
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, msg, Log.WARN);
    }

    public static void w(String appId, String msg, Throwable throwable) {
        String tmp = msg + '\n' + Log.getStackTraceString(throwable);
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, tmp, Log.WARN);
    }

    public static void e(String appId, String msg) {
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, msg, Log.ERROR);
    }

    public static void e(String appId, String msg, Throwable throwable) {
        String tmp = msg + '\n' + Log.getStackTraceString(throwable);
        if(!TextUtils.isEmpty(appId) && TextUtils.isDigitsOnly(appId)) {
            appId = MD5Utils.getMD5String(appId);
        }
        log(QAP_TAG, tmp, Log.ERROR);
    }
}
