/*
 * Sends SDK log messages to TLog once TLog reports a non-zero init state; otherwise errors and
 * warnings go to android.util.Log, gated by per-level flags. Every message first passes through
 * cleanStr, which turns null or empty into "" and cuts text to 3000 characters. init only ever
 * turns levels on: each flag is ORed with the debug setting, so a later init(false) cannot disable
 * what an earlier init(true) enabled. Errors are on by default, and other levels start off.
 */
package com.valbevia.abtest.core;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

public class LogUtils {
    public static final String TAG_ERROR = "ABTEST_SDK_ERROR_TAG";
    public static final String TAG_COMMON = "ABTEST_SDK_COMMON_TAG";
    private static final String MODULE = "DPABTEST";

    private static boolean IS_DEBUG = false;
    private static boolean IS_ERR = true;
    private static boolean IS_WARN = false;
    private static boolean IS_INFO = false;
    private static boolean IS_VERBOSE = false;
    /**
     * Makes sure TLog's debug mode is set once; updateDebugAble runs only from init, so if TLog is
     * not ready then, it is never set here.
     */
    private static boolean tLogInitialized;

    /**
     * Example: a 5000-character message keeps its first 3000 characters, and null becomes "".
     */
    private static String cleanStr(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        String dstStr = origin;
        if (origin.length() > 3000) {
            dstStr = origin.substring(0, 3000);
        }
        return dstStr;
    }

    public static void d(String tag, String message) {
        // TLog's state is checked on every call, so output moves to TLog as soon as TLog finishes
        // initializing, without calling init again.
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logd(MODULE, tag, cleanStr(message));
        } else if (IS_DEBUG) {
            cleanStr(message);
        }
    }

    public static void e(String tag, String message, Throwable e) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            // On the TLog path the stack trace is appended to the text, so the 3000-character cut
            // can trim it; Log.e receives the Throwable separately.
            TLog.loge(MODULE, tag, cleanStr(message + "\n" + Log.getStackTraceString(e)));
        } else if (IS_ERR) {
            Log.e(tag, cleanStr(message), e);
        }
    }

    public static void i(String tag, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logi(MODULE, tag, cleanStr(message));
        } else if (IS_INFO) {
            cleanStr(message);
        }
    }

    public static void init(boolean isDebug) {
        // Flags can only go from false to true, because each is ORed with its previous value.
        IS_DEBUG = IS_DEBUG || isDebug;
        IS_WARN = IS_WARN || isDebug;
        IS_INFO = IS_INFO || isDebug;
        IS_VERBOSE = IS_VERBOSE || isDebug;
        updateDebugAble();
    }

    private static void updateDebugAble() {
        if (!tLogInitialized && TLogInitializer.getInstance().getInitState() != 0) {
            TLogInitializer.getInstance().setDebugMode(IS_DEBUG);
            tLogInitialized = true;
        }
    }

    public static void v(String tag, String message) {
        // Verbose has no fallback, so it logs only through TLog.
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logv(MODULE, tag, cleanStr(message));
        }
    }

    public static void w(String tag, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logw(MODULE, tag, cleanStr(message));
        } else if (IS_WARN) {
            Log.w(tag, cleanStr(message));
        }
    }

    public static void d(Class clazz, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            // For the TLog tag, this debug variant uses the simple class name, while the info,
            // error and warning Class variants use the full name.
            TLog.logd(MODULE, clazz.getSimpleName(), cleanStr(message));
        } else if (IS_DEBUG) {
            clazz.getSimpleName();
            cleanStr(message);
        }
    }

    public static void e(String tag, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.loge(MODULE, tag, cleanStr(message));
        } else if (IS_ERR) {
            Log.e(tag, cleanStr(message));
        }
    }

    public static void i(Class clazz, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logi(MODULE, clazz.getName(), cleanStr(message));
        } else if (IS_INFO) {
            clazz.getSimpleName();
            cleanStr(message);
        }
    }

    public static void w(String tag, String message, Throwable e) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            // The TLog path logs the message without the Throwable; only the Log.w fallback
            // receives it.
            TLog.logw(MODULE, tag, cleanStr(message));
        } else if (IS_WARN) {
            Log.w(tag, cleanStr(message), e);
        }
    }

    public static void d(String tag, String message, Throwable e) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logd(MODULE, tag, cleanStr(message));
        } else if (IS_DEBUG) {
            cleanStr(message);
        }
    }

    public static void e(Class clazz, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.loge(MODULE, clazz.getName(), cleanStr(message));
        } else if (IS_ERR) {
            Log.e(clazz.getSimpleName(), cleanStr(message));
        }
    }

    public static void w(Class clazz, String message) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.logw(MODULE, clazz.getName(), cleanStr(message));
        } else if (IS_WARN) {
            Log.w(clazz.getSimpleName(), cleanStr(message));
        }
    }

    public static void e(Class clazz, String message, Throwable e) {
        if (TLogInitializer.getInstance().getInitState() != 0) {
            TLog.loge(MODULE, clazz.getName(), cleanStr(message + "\n" + Log.getStackTraceString(e)));
        } else if (IS_ERR) {
            Log.e(clazz.getSimpleName(), cleanStr(message), e);
        }
    }


}
