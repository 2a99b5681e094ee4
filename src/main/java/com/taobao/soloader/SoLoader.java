/*
 * Public entry point for loading native libraries. init starts ConfigManager once, the update
 * calls pass new config through, and loadLibrary tries a configured SoSource before falling back
 * to System.loadLibrary. findSoPath finds a file path without loading it, checking the configured
 * source first, then the class loader's library search, then a lib directory next to the cache
 * dir. Errors are copied from SoLoaderConstants so their msg can be changed without altering the
 * shared constant.
 */
package com.taobao.soloader;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import dalvik.system.PathClassLoader;

import java.io.File;

public class SoLoader {
    public static final String TAG = "SoLoader";
    public static volatile boolean init = false;

    public interface LoadSoCallBack {
        void onSucceed();

        void onFailed(SoLoaderConstants.SoLoaderError error);
    }


    public static void init(final Application app) {
        if (init) {
            return;
        }

        if (app == null) {
            LogUtils.e("soLoader init failed cause app is null");
            return;
        }

        // Set only after the null check, so a call with a null app can be retried later.
        init = true;
        SoLoaderUtils.calTime(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().init(app);
            }
        }, "soLoader init");
    }


    public static void processUpdateData(JSONObject versions) {
        ConfigManager.getInstance().processUpdateData(versions);
    }

    public static void processUpdateData(String versionData) {
        ConfigManager.getInstance().processUpdateData(versionData);
    }

    public static void loadLibrary(String soName, LoadSoCallBack loadSoCallBack) {
        loadLibrary(soName, true, loadSoCallBack);
    }

    /**
     * Returns null when none of the three lookups finds a file.
     */
    public static String findSoPath(String soName) {
        ConfigManager configManager = ConfigManager.getInstance();
        // soloader
        if (configManager.use_so_loader()
                && configManager.hasSo(soName)) {
            SoSource soSource = configManager.getSoSource(soName);
            if (null != soSource) {
                 return soSource.soPath();
            }
        }

        String soPath = null;
        // system
        try {
            final ClassLoader classLoader = SoLoader.class.getClassLoader();
            if(classLoader instanceof PathClassLoader){
                soPath = ((PathClassLoader) classLoader).findLibrary(soName);
                if(soPath != null && new File(soPath).exists()){
                    return soPath;
                }
            }
            String reSoName = SoLoaderUtils.reBuildSoName(soName);

            String cacheDir = ConfigManager.getInstance().getCacheDir();
            // For example "/data/user/0/pkg/cache" becomes "/data/user/0/pkg/lib/<rebuilt name>".
            // replace swaps every "/cache" in the path, not only the last one.
            if(!TextUtils.isEmpty(cacheDir) && cacheDir.contains("/cache")){
                File file = new File(cacheDir.replace("/cache", "/lib"), reSoName);
                if(file.exists()){
                    soPath = file.getAbsolutePath();
                    return soPath;
                }
            }

        } catch (Throwable e) {
            LogUtils.throwAble(e);
        }
        return soPath;
    }


    /**
     * error starts as a copy of ERROR, so an exception before any branch still reports a code.
     */
    private static void loadLibrary(String soName, boolean allowFallback, LoadSoCallBack loadSoCallBack) {
        SoLoaderConstants.SoLoaderError error = SoLoaderConstants.ERROR.copy();
        try {
            ConfigManager configManager = ConfigManager.getInstance();
            if (configManager.use_so_loader()) {
                SoSource soSource = configManager.getSoSource(soName);

                // 有对应so，并且加载执行
                if (soSource != null) {
                    error = soSource.loadLibrary();
                    // Compared by identity, so only the SUCCESS constant itself counts as success.
                    if (error == SoLoaderConstants.SUCCESS) {
                        Succeed(loadSoCallBack);
                        Monitor.CommitLoadSoSucceed(soName);
                        return;
                    }
                    Monitor.CommitLoadSoFailed(soName, String.valueOf(error.errorCode), error.msg);
                } else {
                    // A listed name with no usable source counts as not prepared and is reported
                    // as a failure. A name that isn't configured at all is not reported.
                    if (configManager.hasSo(soName)) {
                        error = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
                        Monitor.CommitLoadSoFailed(soName, String.valueOf(error.errorCode), error.msg);
                    } else {
                        error = SoLoaderConstants.SO_CONFIG_NOT_EXISTED.copy();
                    }
                    error.msg = soName + " " + error.msg;
                }
            } else {
                error = SoLoaderConstants.OFF.copy();
                LogUtils.e(error.msg);
            }
        } catch (Throwable throwable) {
            error.msg = SoLoaderUtils.getStackTrace(throwable);
            LogUtils.e(error.msg);
        }
        // The public overload always passes true. A successful system load reports success even
        // when the configured load failed, and a failure adds its stack trace to the earlier
        // message.
        if (allowFallback) {
            try {
                System.loadLibrary(soName);
                Succeed(loadSoCallBack);
                return;
            } catch (Throwable e) {
                error.msg = error.msg + SoLoaderUtils.getStackTrace(e);
                LogUtils.e(error.msg);
            }
        }
        Failed(loadSoCallBack, error);

    }

    /**
     * Always writes the message to the Android log, even when there is no callback.
     */
    public static void Failed(LoadSoCallBack loadSoCallBack, SoLoaderConstants.SoLoaderError error) {
        Log.e(TAG, error.msg);
        if (loadSoCallBack != null) {
            loadSoCallBack.onFailed(error);
        }
    }

    public static void Succeed(LoadSoCallBack loadSoCallBack) {
        if (loadSoCallBack != null) {
            loadSoCallBack.onSucceed();
        }
    }

    /**
     * Loads from a full file path, bypasses config and monitoring, and reports only through the
     * callback.
     */
    public static void load(String soPath, LoadSoCallBack loadSoCallBack) {
        SoLoaderConstants.SoLoaderError error;
        try {
            System.load(soPath);
        } catch (Throwable e) {
            error = SoLoaderConstants.ERROR.copy();
            error.msg = SoLoaderUtils.getStackTrace(e);
            Failed(loadSoCallBack, error);
            LogUtils.e(error.msg);
            return;
        }
        Succeed(loadSoCallBack);
    }
}
