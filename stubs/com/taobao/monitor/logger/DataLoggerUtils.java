// Stand-in for the APM SDK's data log holder: keeps the sink the app sets.
package com.taobao.monitor.logger;

public class DataLoggerUtils {

    private static volatile IDataLogger dataLogger;

    public static void setDataLogger(IDataLogger logger) {
        dataLogger = logger;
    }
}
