/*
 * Sets up crash reporting: initCrash builds a reporter configuration and enables the reporter with
 * it, and setMotuCrashUserNick attaches a login id to the reporter.
 */
package android.alibaba.support.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

/**
 * Motu平台崩溃上报的包装工具类
 */

public class AliMotuUtil {

    public static void initAnalytics(Context context, String configAppkey, String appVersion,
                                     String channel) {
    }

    public static void initCrash(Context context, boolean isDebugMode, String appkey,
                                 String appversion, String channel, boolean isEnableANRMain,
                                 IUTCrashCaughtListener listener) {
        // Log dumps, ANR catching and all-thread dumps are always on; only debug mode and
        // main-thread-only ANR capture follow the arguments.
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDebug(isDebugMode);
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(isEnableANRMain);
        config.setEnableDumpAllThread(true);
        config.enableDeduplication = true;
        // The same appkey fills both of the first two id arguments, and every option is set before
        // this call because enable receives the finished config.
        MotuCrashReporter.getInstance().enable(context, appkey, appkey, appversion, channel, null, config);

        if (listener != null) {
            MotuCrashReporter.getInstance().setCrashCaughtListener(listener);
        }
    }

    public static void setMotuCrashUserNick(String loginId) {
        // Null or empty login ids leave the reporter untouched.
        if(!TextUtils.isEmpty(loginId)){
            MotuCrashReporter.getInstance().setUserNick(loginId);
        }
    }

}
