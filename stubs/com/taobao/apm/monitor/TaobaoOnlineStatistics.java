// Stand-in for the APM SDK's online statistics switches: plain flags that the application sets.
package com.taobao.apm.monitor;

public class TaobaoOnlineStatistics {

    /** Whether the crash watch of the statistics is used. */
    public static boolean sUseMotuWatch = true;

    private TaobaoOnlineStatistics() {
    }
}
