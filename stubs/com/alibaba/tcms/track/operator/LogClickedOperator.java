// Stand-in for the TCMS push-channel SDK: LogClickedOperator, written from what the program's callers use.
package com.alibaba.tcms.track.operator;

public class LogClickedOperator {
    public static com.alibaba.tcms.track.operator.LogClickedOperator getInstance() { return LogClickedOperatorHolder.INSTANCE; }
    public void init(android.content.Context arg0) {}
    public void writeLog(String arg0, int arg1) {}

    private static final class LogClickedOperatorHolder {
        static final LogClickedOperator INSTANCE = new LogClickedOperator();
    }
}
