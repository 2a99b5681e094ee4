/*
 * Creates Trace instances through newTrace, and its main method shows their use. main records
 * nodes "2" to "6", sleeps one second, records "7" to "9", and prints the intervals. The "[6-7]"
 * line therefore shows about 1000 ms.
 */
package com.taobao.msg.messagekit.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class TraceMonitor {
    static {
        ReportUtil.by(-1448165879);
    }

    public static final String PREFIX_0000 = "0000";

    public static final String PREFIX_1000 = "1000";

    public static final String PREFIX_2000 = "2000";

    public static final String PREFIX_3000 = "3000";

    public static final String PREFIX_4000 = "4000";

    private static AtomicInteger sequence = new AtomicInteger();

    public static Trace newTrace(Trace.TraceListener listener) {
        // Each call advances the shared atomic sequence by one; the Trace returned carries no
        // value from it.
        String.valueOf(sequence.getAndAdd(1));
        return new Trace(listener);
    }

    public static void main(String[] arg) {
        // With a null listener, success or fail on this trace would notify nobody.
        Trace trace1 = TraceMonitor.newTrace(null);
        trace1.record("2");
        trace1.record("3");
        trace1.record("4");
        trace1.record("5");
        trace1.record("6");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        trace1.record("7");
        trace1.record("8");
        trace1.record("9");
        System.out.println(trace1.formatTime());
    }

}
