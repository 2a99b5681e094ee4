// Stand-in for the OpenIM (mobileim) SDK: IWxCallback, the callback of an asynchronous SDK call.
// The caller gets the results through onSuccess, a failure code and text through onError, and the
// progress (0..100) of a long call through onProgress.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
