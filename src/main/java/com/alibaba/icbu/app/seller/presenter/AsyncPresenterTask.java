/*
 * An async unit of work; a non-null getNextTask chains a follow-up.
 */
package com.alibaba.icbu.app.seller.presenter;

public interface AsyncPresenterTask {

    void doAction();

    void cancel();

    void setCallback(TaskCallback callback);

    AsyncPresenterTask getNextTask();
}
