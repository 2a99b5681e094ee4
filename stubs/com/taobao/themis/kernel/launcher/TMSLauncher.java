/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.launcher): the launcher of a
 * solution, written from what its callers use. No mini-program engine runs in this build, so a launch
 * never gets under way and the listener is not called.
 */
package com.taobao.themis.kernel.launcher;

public class TMSLauncher {
    private ITMSLaunchListener mListener;

    public void start(ITMSLaunchListener listener) {
        mListener = listener;
        android.util.Log.w("TMSLauncher", "no mini-program engine in this build; launch not started");
    }
}
