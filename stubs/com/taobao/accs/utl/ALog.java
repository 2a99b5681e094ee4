/*
 * Stand-in for the push channel SDK's log (accs): keeps the log switches; the channel stand-in logs through android.util.Log.
 */
package com.taobao.accs.utl;

public class ALog {
    private static volatile boolean printLog = true;
    private static volatile boolean useTlog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
