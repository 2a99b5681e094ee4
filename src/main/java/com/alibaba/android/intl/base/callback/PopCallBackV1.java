package com.alibaba.android.intl.base.callback;

/**
 * Outcome of a touch (marketing pop-up) request: the block's data once loaded, then whether the
 * pop-up was shown, closed or failed.
 */
public interface PopCallBackV1 {

    void onLoadDataSuccess(String data);

    void onSuccess();

    void close();

    void onFail(String errorCode, String errorMsg);
}
