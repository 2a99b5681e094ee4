// Stand-in for the app-monitor SDK's counter entry point: writes the count to the log.
package com.alibaba.mtl.appmonitor;

public class b_2 {

    public static void a(String module, String monitorPoint, String arg, double value) {
        AppMonitor.Counter.commit(module, monitorPoint, arg, value);
    }
}
