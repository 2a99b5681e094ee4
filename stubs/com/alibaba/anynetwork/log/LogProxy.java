// Stand-in for the network library's logger (com.alibaba.anynetwork.log): writes to the Android log.
// Only the members the program calls, written from its callers.
package com.alibaba.anynetwork.log;

import android.util.Log;

public class LogProxy {
    private static final LogProxy INSTANCE = new LogProxy();

    public static LogProxy getInstance() {
        return INSTANCE;
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }
}
