package com.alibaba.intl.usergrowth.uga.logger;

/**
 * Holds the logger of the user-growth client: a {@link SimpleLoggerImpl} unless one is set.
 */
public class LoggerFactory {

    private static volatile Logger sLogger = new SimpleLoggerImpl();

    public static Logger getLogger() {
        return sLogger;
    }

    public static void setLogger(Logger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }
}
