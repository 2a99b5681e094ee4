package com.alibaba.intl.android.network.task;

import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.util.concurrent.Executor;

/**
 * A file transfer (upload or download) that runs on the calling thread (start), or on an
 * executor (asyncStart), can be cancelled, and tells its FileCallback how it goes. P is the
 * task's input, R its result.
 */
public interface FileTask<P, R> extends Runnable {

    void setCallback(FileCallback<P, R> callback);

    void start();

    void asyncStart();

    void asyncStart(Executor executor);

    void cancel();

    boolean isRunning();
}
