// Stand-in for the full-trace SDK's stage: a named step of a span, written to the log when it
// starts and finishes.
package com.taobao.analysis.v3;

import android.util.Log;

public class FalcoStage {

    private final FalcoSpan span;
    private final String name;
    private long startTime;

    FalcoStage(FalcoSpan span, String name) {
        this.span = span;
        this.name = name;
    }

    public void start(long timestamp) {
        startTime = timestamp;
        Log.i(FalcoSpan.TAG, span + " stage " + name + " start " + timestamp);
    }

    public void finish(long timestamp) {
        finish(timestamp, null);
    }

    public void finish(long timestamp, String errorCode) {
        Log.i(FalcoSpan.TAG, span + " stage " + name + " finish " + timestamp
                + (startTime > 0 ? " (" + (timestamp - startTime) + " ms)" : "")
                + (errorCode == null ? "" : " error " + errorCode));
    }
}
