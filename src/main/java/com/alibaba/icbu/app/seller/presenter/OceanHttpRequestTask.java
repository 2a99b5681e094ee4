/*
 * Wraps an existing AsyncHttpTask as a presenter task with no follow-up. setCallback stores
 * nothing, so results reach only the delivery the wrapped task was built with.
 */
package com.alibaba.icbu.app.seller.presenter;

import com.alibaba.icbu.app.seller.network.AsyncHttpTask;

public class OceanHttpRequestTask implements AsyncPresenterTask {
    private final AsyncHttpTask task;

    public OceanHttpRequestTask(AsyncHttpTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel(false);
        }
    }

    @Override
    public void doAction() {
        if (task != null) {
            task.doAsyncTask();
        }
    }

    @Override
    public void setCallback(TaskCallback callback) {

    }

    @Override
    public AsyncPresenterTask getNextTask() {
        return null;
    }
}
