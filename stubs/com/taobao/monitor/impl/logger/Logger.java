// Stand-in for the APM SDK's internal logger switch.
package com.taobao.monitor.impl.logger;

public class Logger {

    static volatile boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }
}
