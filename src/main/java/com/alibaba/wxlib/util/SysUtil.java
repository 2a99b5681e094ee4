/*
 * Process-wide state lives in static fields filled by the setters. setApplication has to run
 * first: checkNetAvailable, getLogPath, isMainProcess and startServiceSafely all read sApp, and
 * while it is null they fall back to false, null, true or a silent return. Process names come from
 * ActivityManager's running-process list, matched on the current pid. isTired and notTired form a
 * per-key rate limiter over one synchronized timestamp map.
 */
package com.alibaba.wxlib.util;

/**
 * Process-wide state of the IM library: the application, the debug switch, the foreground flag, and
 * small helpers about processes and services.
 */
public class SysUtil {
    /**
     * Holds the application context when one exists, so a passed Activity is not retained.
     */
    public static android.content.Context sApp;
    public static int sAPPID;
    public static int sInetMode;
    public static String sSignature;
    public static String sTTID;
    public static String currentProcessName;
    public static String mainProcessName;
    private static boolean sDebug;
    /**
     * volatile, so a value set on one thread is seen by isForeground and hasForegroundActivity on
     * others; both read this field.
     */
    private static volatile boolean sForeground;
    private static boolean sCanSwitchImEnv;
    private static String sIMVersionCode;
    private static String sAppKey;
    /**
     * Maps each key to the wall-clock millisecond time of its last notTired call. The map is
     * guarded by synchronizing on itself, and entries are never removed.
     */
    private static final java.util.Map<String, Long> sTired = new java.util.HashMap<>();

    public static boolean buyerApp() { return false; }
    public static boolean canSwitchImEnv() { return sCanSwitchImEnv; }
    public static void checkIsMainThread() {
        // The check applies only when debug is on; otherwise a call from another thread simply
        // goes on.
        if (sDebug && android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }
    public static boolean checkNetAvailable() {
        if (sApp == null) return false;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) sApp.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network, or one still connecting (isConnected false), counts as
        // unavailable.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    public static android.content.Context getApplication() { return sApp; }
    /**
     * If no running process matches this pid, or the list is null, this falls back to the package
     * name, which is also the main process name.
     */
    public static String getCurProcessName(android.content.Context context) {
        if (context == null) return null;
        int pid = android.os.Process.myPid();
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return context.getPackageName();
    }
    public static String getIMVersionCode() { return sIMVersionCode; }
    public static android.content.Intent getLauncherIntent(android.content.Context context, String packageName) {
        if (context == null) return null;
        // A null packageName means this app. The result is null when the package has no launcher
        // activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName != null ? packageName : context.getPackageName());
    }
    public static String getLogPath() {
        // Resolves to filesDir/log; the folder is not created here, and LogWriter creates it when
        // writing.
        return sApp == null ? null : new java.io.File(sApp.getFilesDir(), "log").getAbsolutePath();
    }
    /**
     * With a context, this is its package name; with null, it is the name cached by
     * setApplication, which is itself null before that call.
     */
    public static String getMainProcessName(android.content.Context context) { return context == null ? mainProcessName : context.getPackageName(); }
    public static String getPrivateChannelNo() { return null; }
    public static boolean hasForegroundActivity() { return sForeground; }
    public static void invokeVoidStaticMethod(String arg0, String arg1, Class[] arg2, String arg3, android.content.ComponentName arg4, android.app.Notification arg5, int arg6) {}
    /** Calls the static method of the class by reflection; a class or method that isn't there is only logged. */
    public static void invokeVoidStaticMethod(String className, String methodName, Class[] types, Object... args) {
        try {
            // invoke with a null receiver suits static methods only. Any Throwable, including an
            // exception thrown by the target and wrapped in InvocationTargetException, is logged
            // and swallowed. args must match types in count and order.
            Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (Throwable e) {
            android.util.Log.w("SysUtil", "invoke " + className + "." + methodName + " failed: " + e);
        }
    }
    public static boolean isBadNetworkStatus() { return !checkNetAvailable(); }
    public static boolean isCnTaobaoInit() { return false; }
    public static boolean isDebug() { return sDebug; }
    public static boolean isForeground() { return sForeground; }
    public static boolean isMainProcess() {
        // Before setApplication runs, every process counts as main.
        if (sApp == null) return true;
        String cur = getCurProcessName(sApp);
        // Main means the name equals the package name, so "pkg" is main and "pkg:TcmsService" is
        // not.
        return cur == null || cur.equals(sApp.getPackageName());
    }
    public static boolean isTCMSServiceProcess(android.app.Application application) {
        String cur = getCurProcessName(application);
        return cur != null && cur.endsWith(":TcmsService");
    }
    public static boolean isTcmsChannelUsed() { return false; }
    /**
     * True while fewer than the given seconds have passed since notTired(key). For example, after
     * notTired at t=10000 ms, isTired(key, 5) is true until t=15000 ms and false from then on. A
     * key never marked is never tired, and seconds * 1000L keeps the product in long arithmetic.
     */
    public static boolean isTired(String key, long seconds) {
        synchronized (sTired) {
            Long last = sTired.get(key);
            return last != null && System.currentTimeMillis() - last < seconds * 1000L;
        }
    }
    public static boolean notBuyerApp() { return false; }
    public static void notTired(String key) {
        // Overwrites any earlier time for the key, which restarts its window.
        synchronized (sTired) { sTired.put(key, System.currentTimeMillis()); }
    }
    public static void setAppkey(String appKey) { sAppKey = appKey; }
    public static void setApplication(android.app.Application application) {
        setApplication((android.content.Context) application);
    }
    public static void setApplication(android.content.Context context) {
        if (context != null) {
            // A context with no application context is stored as given. A null argument leaves all
            // state unchanged.
            sApp = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mainProcessName = sApp.getPackageName();
            // Both names are recomputed on every setApplication call.
            currentProcessName = getCurProcessName(sApp);
        }
    }
    public static void setCanSwitchImEnv(boolean can) { sCanSwitchImEnv = can; }
    /**
     * Any non-zero value turns debug on, for example 1 or -1; 0 turns it off.
     */
    public static void setDebug(int debug) { sDebug = debug != 0; }
    public static void setForeground(boolean foreground) { sForeground = foreground; }
    public static void setIMVersionCode(String code) { sIMVersionCode = code; }
    public static void setShareChannelDomain(int arg0) {}
    public static void setShouldKeepForeground(boolean arg0) {}
    public static void startServiceSafely(android.content.Intent intent) {
        if (sApp == null || intent == null) return;
        try {
            // startService can throw, for example IllegalStateException when a background start is
            // refused. The error is logged and the call returns normally.
            sApp.startService(intent);
        } catch (RuntimeException e) {
            android.util.Log.w("SysUtil", "startService failed: " + e);
        }
    }
    public static boolean userDozeModel() { return false; }
}
