// Stand-in for the DingTalk ACCS connection SDK: Logger, written from what the program's callers use.
package com.alibaba.dingtalk.accs;

public class Logger {
    public void d(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public void e(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public void i(String arg0, String arg1) { android.util.Log.i(arg0, String.valueOf(arg1)); }
    public void w(String arg0, String arg1) { android.util.Log.w(arg0, String.valueOf(arg1)); }
}
