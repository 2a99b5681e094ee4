// Stand-in for the APM SDK's logger switch.
package com.taobao.monitor.logger;

public class Logger {

    static volatile boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }
}
