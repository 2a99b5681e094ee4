/*
 * Static logging facade. Each public level method hands its level, optional Throwable, tag, format
 * string and arguments to one private log method. That method applies the global switches and
 * level threshold held by the Config singleton, prefixes the message with includeTag, and writes
 * to logcat through android.util.Log. Config's fluent setters change that shared state for all
 * later calls.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

/**
 * 应用日志记录工具类
 *
 */
@Deprecated
public final class LogUtil {

    public static Config config() {
        return Config.getInstance();
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, null, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, null, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, null, tag, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, null, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, null, tag, msg, args);
    }

    public static void d(String tag, String msg, Throwable tr, Object... args) {
        log(Log.DEBUG, tr, tag, msg, args);
    }

    public static void e(String tag, String msg, Throwable tr, Object... args) {
        log(Log.ERROR, tr, tag, msg, args);
    }

    public static void i(String tag, String msg, Throwable tr, Object... args) {
        log(Log.INFO, tr, tag, msg, args);
    }

    public static void v(String tag, String msg, Throwable tr, Object... args) {
        log(Log.VERBOSE, tr, tag, msg, args);
    }

    public static void w(String tag, String msg, Throwable tr, Object... args) {
        log(Log.WARN, tr, tag, msg, args);
    }

    /**
     * 未实现，始终返回false
     *
     * @param tag
     * @param msg
     * @return
     */
    public static boolean uploadLog2WX(String tag, String msg) {
        return false;
    }

    /**
     * 配置类
     *
     */
    public static class Config {
        /**
         * Eagerly created single instance whose fields are read directly by the outer class on
         * every log call.
         */
        private static final Config INSTANCE = new Config();

        /**
         * Either this flag or isOpenLogFileSwitch being true lets log calls through; logging stops
         * only when both are false.
         */
        private boolean isOpenSwitch;

        private boolean isOpenLogFileSwitch;

        private String includeTag;

        /**
         * Holds an android.util.Log priority (VERBOSE 2 to ERROR 6); calls with a lower priority
         * are dropped unless the app is in debug.
         */
        private int logLevel;

        public static Config getInstance() {
            return INSTANCE;
        }

        /**
         * By default everything is enabled at VERBOSE with no tag; the tag is filled in lazily by
         * log.
         */
        private Config() {
            isOpenSwitch = true;
            isOpenLogFileSwitch = false;
            includeTag = null;
            logLevel = Log.VERBOSE;
        }

        public Config includeTag(String includeTag) {
            this.includeTag = includeTag;
            return this;
        }

        public Config logFileSwitch(boolean logFileSwitch) {
            isOpenLogFileSwitch = logFileSwitch;
            return this;
        }

        public Config logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Config logSwitch(boolean logSwitch) {
            isOpenSwitch = logSwitch;
            return this;
        }
    }

    private static boolean checkLogSwitch() {
        if (Config.getInstance().isOpenSwitch) {
            return true;
        }
        if (Config.getInstance().isOpenLogFileSwitch) {
            return true;
        }
        return false;
    }

    private static void log(int priority, Throwable tr, String tag, String msg, Object... args) {
        if (!checkLogSwitch()) {
            return;
        }
        // In debug builds the threshold is bypassed, so, for example, logLevel(Log.ERROR) still
        // lets WARN through.
        if (!CoreApiImpl.getInstance().isDebug() && priority < Config.getInstance().logLevel) {
            return;
        }
        // A blank includeTag is replaced with "daldafen" once and stored back, so later calls see
        // the stored value.
        if (StringUtils.isBlank(Config.getInstance().includeTag)) {
            Config.getInstance().includeTag = "daldafen";
        }

        String composedTag = Config.getInstance().includeTag;
        boolean isThrowable = (tr != null);

        StringBuilder logMessage = new StringBuilder(composedTag);
        logMessage.append(" : ");
        // String.format runs only when msg is non-empty and there are arguments, so a msg
        // containing % with no arguments is appended literally. For example, tag "daldafen", msg
        // "size %d" and arg 3 give "daldafen : size 3".
        if (StringUtils.isNotEmpty(msg) && args != null && args.length > 0) {
            logMessage.append(String.format(msg, args));
        } else {
            logMessage.append(msg);
        }
        // 只有WARN和ERROR级别输出到logcat
        switch (priority) {
            // The lower priorities still pay for the message formatting above before being dropped
            // here.
            case Log.VERBOSE:
            case Log.DEBUG:
                break;
            case Log.INFO:
                break;
            case Log.WARN:
                if (isThrowable) {
                    android.util.Log.w(tag, logMessage.toString(), tr);
                } else {
                    android.util.Log.w(tag, logMessage.toString());
                }
                break;
            case Log.ERROR:
                if (isThrowable) {
                    android.util.Log.e(tag, logMessage.toString(), tr);
                } else {
                    android.util.Log.e(tag, logMessage.toString());
                }
                break;
        }
    }
}
