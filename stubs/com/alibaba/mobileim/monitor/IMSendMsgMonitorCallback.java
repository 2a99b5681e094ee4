// Stand-in for the OpenIM (mobileim) SDK: IMSendMsgMonitorCallback, the callback of a message send
// that also reports how the send went. Subclasses extend the calls and hand on to super; here the
// outcome goes to the log.
package com.alibaba.mobileim.monitor;

import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class IMSendMsgMonitorCallback implements IWxCallback {
    private static final String TAG = "IMSendMsgMonitor";

    @Override
    public void onSuccess(Object... result) {
        Log.d(TAG, "send success");
    }

    @Override
    public void onError(int code, String info) {
        Log.w(TAG, "send failed: " + code + " " + info);
    }

    @Override
    public void onProgress(int progress) {
    }

    /** Upload progress (0..100) of the message being sent. */
    public void onSendProgress(Object message, int percent) {
    }
}
