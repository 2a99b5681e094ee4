// Stand-in for the speech recognition SDK (com.alibaba.idst): the recogniser engine and its native library are not here.
// Only the members the program calls, written from its callers.
// No recorder runs: start() and stop() only log, and the callback is never called.
package com.alibaba.idst.util;

import android.util.Log;

public class DefaultRecorder {
    private static final String TAG = "AliSpeechSDK";
    private final RecorderCallbackWithStatus callback;

    public DefaultRecorder(RecorderCallbackWithStatus callback) {
        this.callback = callback;
    }

    public void start() {
        Log.w(TAG, "No speech recorder in this build; nothing is recorded.");
    }

    public void stop() {
        Log.d(TAG, "Recorder stop.");
    }
}
