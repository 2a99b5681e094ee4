/*
 * Receives a task's outcome; BasicRequestPresenter implements it and forwards to its handler.
 */
package com.alibaba.icbu.app.seller.presenter;

public interface TaskCallback {

    void onError(int errCode, String errMsg);

    void onSuccess(Object result);
}
