package com.alibaba.intl.usergrowth.uga.logger;

/**
 * Log of the user-growth client; messages are String.format patterns with their arguments.
 */
public interface Logger {

    void setLogable(boolean logable);

    /**
     * The lowest android.util.Log priority written.
     */
    void setLevel(int level);

    void verbose(String format, Object... params);

    void debug(String format, Object... params);

    void info(String format, Object... params);

    void warn(String format, Object... params);

    void error(String format, Object... params);

    void Assert(String format, Object... params);
}
