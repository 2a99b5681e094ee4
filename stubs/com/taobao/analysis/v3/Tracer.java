// Stand-in for the full-trace SDK's entry: init is written to the log.
package com.taobao.analysis.v3;

import android.util.Log;

public class Tracer {

    private static final Tracer INSTANCE = new Tracer();

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.i(FalcoSpan.TAG, "init");
    }
}
