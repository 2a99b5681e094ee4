/*
 * Extends the logcat facade so that each message is also written to a per-app log file through one
 * shared LogToFile instance. Each call appends the page record's token and URL to the message,
 * chooses a file name from the MD5 hash of the page's app id, and then logs the same text to
 * logcat. A debug flag, or a debuggable build, decides whether extra detail reaches the file.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.taobao.weex.WXEnvironment;

public class IWBLogUtilsExt extends IWBLogUtils {

    /**
     * Shared by all static methods, so forceFlush flushes whatever every caller has written.
     */
    private static LogToFile ilog = new LogToFile();

    /**
     * Log the debug info.
     *
     * @param appPageRecord
     * @param displayLog
     * @param logContent
     */
    public static void d(QAPAppPageRecord appPageRecord, String displayLog, String logContent) {
        String displayMsg = displayLog + getEndMsg(appPageRecord);
        String logMsg;
        // logContent reaches only the file, and only in debuggable builds or after
        // setLogDebugInfo2FileState(true). For example, displayLog "load" with a null record and
        // logContent "x" gives "load,x" in the file and "load" in logcat.
        if (WXEnvironment.isApkDebugable() || sEnableDebugInfo) {
            logMsg = displayMsg + "," + logContent;
        } else {
            logMsg = displayMsg;
        }
        ilog.d(getFileName(appPageRecord), QAP_TAG, logMsg);
        log(QAP_TAG, displayMsg, Log.DEBUG);
    }

    public static void d(QAPAppPageRecord appPageRecord, String msg) {
        String s = msg + getEndMsg(appPageRecord);
        ilog.d(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG, s, Log.DEBUG);
    }

    public static void i(QAPAppPageRecord appPageRecord, String msg) {
        String s = msg + getEndMsg(appPageRecord);
        ilog.i(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG, s, Log.INFO);
    }

    public static void v(QAPAppPageRecord appPageRecord, String msg) {
        String s = msg + getEndMsg(appPageRecord);
        // Verbose messages are written to the file at debug level, while logcat still receives
        // them at VERBOSE.
        ilog.d(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG, s, Log.VERBOSE);
    }

    public static void w(QAPAppPageRecord appPageRecord, String msg) {
        String s = msg + getEndMsg(appPageRecord);
        ilog.w(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG,  s, Log.WARN);
    }

    public static void w(QAPAppPageRecord appPageRecord, String msg, Throwable throwable) {
        String s = msg + '\n' + Log.getStackTraceString(throwable) + getEndMsg(appPageRecord);
        ilog.w(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG, s, Log.WARN);
    }

    public static void e(QAPAppPageRecord appPageRecord, String msg) {
        String s = msg + getEndMsg(appPageRecord);
        ilog.e(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG, s, Log.ERROR);
    }

    public static void e(QAPAppPageRecord appPageRecord, String msg, Throwable throwable) {
        String s = msg + '\n' + Log.getStackTraceString(throwable) + getEndMsg(appPageRecord);
        ilog.e(getFileName(appPageRecord), QAP_TAG, s);
        log(QAP_TAG, s, Log.ERROR);
    }

    /**
     * For a null record the suffix is empty. Otherwise it is " pageToken:<token>", followed by "
     * url:<naked value>" when the record has a page.
     */
    private static String getEndMsg(QAPAppPageRecord appPageRecord) {
        StringBuilder logStr = new StringBuilder();
        if (appPageRecord != null) {
            logStr.append(" pageToken:");
            logStr.append(appPageRecord.getToken());
        }
        if (appPageRecord != null && appPageRecord.getQAPAppPage() != null) {
            logStr.append(" url:");
            logStr.append(appPageRecord.getQAPAppPage().getNakedValue());
        }
        return logStr.toString();
    }

    /**
     * Messages for the same app id share one hashed file name. Records without a page or app id
     * fall back to the "QAP" file.
     */
    private static String getFileName(QAPAppPageRecord appPageRecord) {
        if (appPageRecord != null &&
            appPageRecord.getQAPAppPage() != null &&
            !TextUtils.isEmpty(appPageRecord.getQAPAppPage().getAppId())) {
            return MD5Utils.getMD5String(appPageRecord.getQAPAppPage().getAppId());
        }
        return QAP_TAG;
    }



    public static void setLogDebugInfo2FileState(boolean enable) {
        sEnableDebugInfo = enable;
        Log.d("QAP", "setLogDebugInfo2FileState: " + enable);
    }

    public static void forceFlush(){
        ilog.forceFlush();
    }

    public static String getLogPath(){
        return LogToFile.getLogPath().getAbsolutePath();
    }

}
