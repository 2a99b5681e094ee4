// Stand-in for the OpenIM (mobileim) SDK: PeerSettingCallback, written from what the program's callers use.
// It hands the answer to a peer's message-receive setting on to the caller's callback.
package com.alibaba.mobileim.callback;

public class PeerSettingCallback implements com.alibaba.mobileim.channel.event.IWxCallback {
    private com.alibaba.mobileim.channel.event.IWxCallback mCallback;

    public PeerSettingCallback() {}
    public PeerSettingCallback(Object arg0, String arg1, int arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {
        mCallback = arg3;
    }

    @Override
    public void onSuccess(Object... result) {
        if (mCallback != null) mCallback.onSuccess(result);
    }

    @Override
    public void onError(int code, String info) {
        if (mCallback != null) mCallback.onError(code, info);
    }

    @Override
    public void onProgress(int progress) {
        if (mCallback != null) mCallback.onProgress(progress);
    }
}
