/*
 * Gathers process and app facts: process name, device id, locale, version name and code,
 * foreground state, and manifest meta-data. Most of these are cached in static fields so later
 * calls skip the system lookup. Process name and version info can also be injected through
 * setCurrentProcessName and setVersionInfos, which overwrite those caches. Most failures are
 * logged and replaced by fallbacks. enableActivitySecurityGuard and ignoreRuntimeException rethrow
 * instead when the runtime context is in debug or HTTPS-hook mode.
 */
package android.alibaba.support.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.ut.device.UTDevice;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * 获取Application相关信息
 */
public class ApplicationUtil {
    private static String sVersionName;
    /**
     * -1 means not loaded; getVerCode and getVersionCode call initVersionInfos while it holds this
     * value.
     */
    private static int sVersionCode = -1;
    /**
     * Fallback returned by getVersion and getVersionCode when loading the package info throws.
     */
    private final static String UNKNOW_VERSION_CODE = "0";

    /**
     * 当前进程名缓存
     */
    private static String currentProcessName;
    /**
     * 当前设备ID
     */
    private static String sDeviceId;

    /**
     * Null until isForegroundProcess first runs; after that, the cached answer is returned for the
     * life of the process.
     */
    private static Boolean sIsForegroundProcess;

    public static boolean ifMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }
        // The main process is the one named exactly like the package, e.g. "com.x" matches but
        // "com.x:push" does not.
        return packageName.equals(getCurrentProcessName(context));
    }

    /**
     * 为 Activity 窗口添加 FLAG_SECURE
     */
    public static void enableActivitySecurityGuard(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Throwable e) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            // Debug and HTTPS-hook runs rethrow so the failure surfaces; other runs only log it.
            if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前可用内存情况
     */
    public static String getCurrentProcessMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        // MemoryInfo.availMem is the system's available memory in bytes; dividing twice by 1024
        // gives whole megabytes, e.g. 3221225472 becomes "3072MB".
        return info.availMem / 1024 / 1024 + "MB";
    }

    public static String getCurrentProcessName(Context context) {
        // Lookups go from cheapest to costliest: the cache, Application.getProcessName on API 28
        // and above, the hidden ActivityThread method, then a scan of running processes. Each
        // successful lookup is cached.
        if (currentProcessName != null) {
            return currentProcessName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                currentProcessName = processName;
                return currentProcessName;
            }
        }

        // A null or empty result falls through to the process scan below.
        currentProcessName = getCurrentProcessNameByActivityThread();
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        // The package name is stored first so it stands as the answer if the ActivityManager, its
        // list or a pid match is missing.
        currentProcessName = context.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return currentProcessName;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return currentProcessName;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) {
                currentProcessName = info.processName;
                break;
            }
        }
        return currentProcessName;
    }

    private static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        @SuppressLint("PrivateApi")
        Method declaredMethod = null;
        try {
            // Reflective call to the static currentProcessName method; any failure leaves the
            // result null.
            declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        // Only a non-empty id is served from the cache.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }

        String utdid = UTDevice.getUtdid(appContext);

        // 获取deviceId被禁止时返回该值，不缓存直接返回
        if ("ffffffffffffffffffffffff".equals(utdid)) {
            return utdid;
        }

        sDeviceId = utdid;
        return utdid;
    }

    /**
     * 获取系统地区的国家码（小写）
     */
    public static String getLocaleCountryInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The context only gates the null case; the locale itself comes from LanguageInterface.
        // The country is lowercased with English rules, e.g. "US" becomes "us".
        Locale locale = LanguageInterface.getInstance().getSystemLocale();
        if (locale != null) {
            return locale.getCountry().toLowerCase(Locale.ENGLISH);
        }
        return null;
    }

    /**
     * 获取当前应用所使用的设备语言类型
     *
     * @param context 上下文
     * @return 设备语言类型
     */
    public static String getLocaleLanguage(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Falls back to "en" if LanguageInterface throws.
            return LanguageInterface.getInstance().getSystemLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            return "en";
        }
    }

    /**
     * 获取versionCode
     */
    public static int getVerCode(Context context) {
        // Stays -1 if initVersionInfos throws.
        int verCode = -1;
        try {
            if (sVersionCode == -1) {
                initVersionInfos(context);
            }
            verCode = sVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 获取版本名
     */
    public static String getVersion(Context context) {
        String verName = UNKNOW_VERSION_CODE;
        try {
            if (TextUtils.isEmpty(sVersionName)) {
                initVersionInfos(context);
            }
            // Can still be null when the package's versionName is null.
            verName = sVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }


    /**
     * 获取versionCode
     */
    public static String getVersionCode(Context context) {
        String verCode = UNKNOW_VERSION_CODE;
        try {
            if (sVersionCode == -1) {
                initVersionInfos(context);
            }
            // If loading throws, the initial "0" is returned instead.
            verCode = String.valueOf(sVersionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 遇到运行时异常如何处理
     */
    public static void ignoreRuntimeException(RuntimeException e) {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
            throw e;
        } else {
            e.printStackTrace();
        }
    }

    private static void initVersionInfos(Context context) throws PackageManager.NameNotFoundException {
        // Both fields are reloaded when either is missing, so a call from getVerCode also fills
        // the version name.
        if (TextUtils.isEmpty(sVersionName) || sVersionCode == -1) {
            // NameNotFoundException propagates to the getters, which catch it and return their
            // fallback.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = packageInfo.versionName;
            sVersionCode = packageInfo.versionCode;
        }
    }

    /**
     * 是否前台进程
     */
    public static boolean isForegroundProcess(Context context) {
        if (sIsForegroundProcess != null) {
            return sIsForegroundProcess;
        }

        // The false value is cached before the lookup, so a missing ActivityManager, list or pid
        // match stays false on later calls.
        sIsForegroundProcess = false;
        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        if (pids == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : pids) {
            if (appProcessInfo.pid == pid) {
                int importance = appProcessInfo.importance;
                // Importance values at or below 150 count as foreground, e.g. 100 gives true and
                // 200 gives false.
                sIsForegroundProcess = importance <= 150
                        || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                break;
            }
        }
        return sIsForegroundProcess;
    }

    public static String readMetaInfo(Context context, String metaKey) {
        if (TextUtils.isEmpty(metaKey)) {
            return null;
        }
        try {
            // GET_META_DATA is needed to fill metaData. A missing key returns null. An exception,
            // including one from a null metaData bundle, is logged and also yields null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(metaKey);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites the caches, so later getters skip PackageManager entirely.
     */
    public static void setVersionInfos(String newVersionName, int newVersionCode) {
        sVersionName = newVersionName;
        sVersionCode = newVersionCode;
    }

    public static void setCurrentProcessName(String processName) {
        currentProcessName = processName;
    }
}
