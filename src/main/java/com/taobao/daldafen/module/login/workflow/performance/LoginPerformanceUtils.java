/*
 * Collects login and startup timings in static state and sends them to the monitor via
 * AppMonitorInit.commit. init() resets the counters and enables reporting. startLogin,
 * markResumeTime, the pattern and pause marks and onLoginSuccess record
 * SystemClock.elapsedRealtime() stamps, and the waiting, pattern and pause spans are added to
 * excludedTime so that reported periods from startTime leave them out. reportMainActivityOnReady
 * sends a final period and disables reporting until init() runs again, and invalidate() disables
 * it at once. The state is plain statics with no synchronisation.
 */
package com.taobao.daldafen.module.login.workflow.performance;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.monitor.AppMonitorInit;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录性能相关计时类
 */
public class LoginPerformanceUtils {
    static {
        ReportUtil.by(-439810153);
    }

    static String sTAG = "LoginPerformanceUtils";

    static boolean coolStart = false;
    static boolean recover = true;
    protected static long startTime = -1;
    static long resumeTime = -1;
    static long loginStartTime = -1;
    static long loginSuccessTime = -1;
    static long loginCount = 0;
    static long patternStartTime = -1;
    static long patternEndTime = -1;
    static long pauseStartTime=-1;
    static long excludedTime = 0;

    /**
     * Gate for both report methods. It is false until init(), and it is cleared by invalidate() or
     * after the OnReady report.
     */
    static boolean isValid = false;

    public static void invalidate() {
        isValid = false;
    }

    public static void init() {
        coolStart = false;
        recover = true;
        startTime = -1;
        resumeTime = -1;
        loginStartTime = -1;
        loginSuccessTime = -1;
        loginCount = 0;
        patternStartTime = -1;
        patternEndTime = -1;
        excludedTime=0;
        isValid = true;
    }

    public static boolean isCoolStart() {
        return coolStart;
    }

    public static void setCoolStart(boolean coolStart) {
        LoginPerformanceUtils.coolStart = coolStart;
    }

    public static long getStartTime() {
        return startTime;
    }
    public static void setStartTime(long st) {
        startTime = st;
    }

    public static boolean isRecover() {
        return recover;
    }

    public static void setRecover(boolean recover) {
        LoginPerformanceUtils.recover = recover;
    }

    /**
     * Reports endTime minus startTime minus excludedTime. For example, startTime 1000,
     * excludedTime 300 and endTime 2500 give 1200 ms. A non-positive result or an unset startTime
     * (-1) is logged as an error and then handled like any other value. Results above
     * timeoutThreshold (30000 ms) are dropped silently.
     */
    public static void reportPeriod(String type, long endTime) {

        if (!isValid) {
            return;
        }

        if (endTime - startTime - excludedTime <= 0 || startTime < 0) {
            Log.e(sTAG, "error: " + type);
        }

        if(endTime-startTime-excludedTime>timeoutThreshold){
            return;
        }
        // The debug line appends the excluded time to a localized hint string; logTime prints only
        // when the app is in debug mode.
        logTime(type, endTime - startTime - excludedTime, AppContext.getInstance().getContext().getString(R.string.login_performance_user_operation_time) + excludedTime + ")");
        Map<String, Double> meassages = new HashMap<>();
        meassages.put("time", (double) (endTime - startTime - excludedTime));
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("period", type);
        dimensions.put("api", String.valueOf(Build.VERSION.SDK_INT));
        AppMonitorInit.commit(dimensions, meassages);
    }

    /**
     * Unlike reportPeriod, the count is sent as given, with no timeout check.
     */
    public static void reportCount(String type, long count) {
        if (!isValid) {
            return;
        }
        logTime(type, count, "");

        Map<String, Double> meassages = new HashMap<>();
        meassages.put("time", (double) count);
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("period", type);
        dimensions.put("api", String.valueOf(Build.VERSION.SDK_INT));
        AppMonitorInit.commit(dimensions, meassages);
    }

    static void logTime(String type, long time, String hint) {
        if (AppContext.getInstance().isDebug()) {
            Log.e(sTAG, type + " : " + time + hint);
        }
    }

    public static long getLoginStartTime() {
        return loginStartTime;
    }
    /**
     * loginCount counts every login start since init(), so the count reported on success includes
     * earlier tries.
     */
    public static void startLogin(LoginType type) {
        loginType = type;
        loginCount++;
        loginStartTime = SystemClock.elapsedRealtime();
    }

    public static long getResumeTime() {
        return resumeTime;
    }
    /**
     * Keeps only the first resume stamp after init(); later resumes are ignored because resumeTime
     * is already positive.
     */
    public static void markResumeTime() {
        if (resumeTime <= 0) {
            resumeTime = SystemClock.elapsedRealtime();
        }
    }

    public static long getLoginSuccessTime() {
        return loginSuccessTime;
    }

    /**
     * Example: resumeTime 5000 and loginStartTime 8000 add 3000 ms of pre-login time to
     * excludedTime. The success period is then reported, followed by the attempt count and the
     * success-minus-start cost. That cost goes under a password or history metric, chosen by the
     * type passed to startLogin.
     */
    public static void onLoginSuccess() {
        loginSuccessTime = SystemClock.elapsedRealtime();
        excludedTime += (loginStartTime - resumeTime);
        reportPeriod("TaobaoLoginSuccess", SystemClock.elapsedRealtime());
        reportCount("TaobaoLoginCount", loginCount);
        reportCount(loginType == LoginType.PW ? "TaobaoLoginCostPassword" : "TaobaoLoginCostHistory", loginSuccessTime - loginStartTime);
    }

    public static long getLoginCount() {
        return loginCount;
    }

    public static void markPatternStart() {
        patternStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Must follow markPatternStart. The pattern duration is added to excludedTime before
     * PatternCost is reported, so that period ends at patternEndTime with the pattern time already
     * taken out.
     */
    public static void markPatternEnd() {
        patternEndTime = SystemClock.elapsedRealtime();
        excludedTime += (patternEndTime - patternStartTime);
        reportPeriod("PatternCost", patternEndTime);
    }

    public static void markPauseStart() {
        pauseStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the time since markPauseStart to excludedTime, but only when the clock has moved past
     * pauseStartTime.
     */
    public static void markPauseEnd() {
        if(SystemClock.elapsedRealtime()>pauseStartTime) {
            excludedTime += (SystemClock.elapsedRealtime() - pauseStartTime);
        }
    }

    /**
     * The period name combines the cold/hot start flag and the recover flag, for example
     * "MainActivityOnResume-CoolStart-NonRecover".
     */
    public static void reportMainActivityOnResume() {
        if (isValid) {
            reportPeriod("MainActivityOnResume" + (isCoolStart() ? "-CoolStart" : "-HotStart") + (isRecover() ? "-Recover" : "-NonRecover"), SystemClock.elapsedRealtime());
        }
    }

    public static void reportMainActivityOnReady() {
        if (isValid) {
            reportPeriod("MainActivityOnReady" + (isCoolStart() ? "-CoolStart" : "-HotStart") + (isRecover() ? "-Recover" : "-NonRecover"), SystemClock.elapsedRealtime());
            // Ends the measurement window, so any later report is dropped until init().
            isValid = false;
        }
    }

    public enum LoginType {
        HISTORY,
        PW
    }
    /**
     * Periods longer than this many milliseconds (30 s) are not reported.
     */
    static long timeoutThreshold=30000L;
    static LoginType loginType=LoginType.PW;
}
