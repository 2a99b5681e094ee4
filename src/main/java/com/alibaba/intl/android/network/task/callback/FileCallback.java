package com.alibaba.intl.android.network.task.callback;

import com.alibaba.intl.android.network.task.FileTask;

/**
 * Told how a file task goes: its start, its progress (two byte counts, in the order the task
 * gives them), its result, or the failure that ended it. P is the task's input (a file to
 * upload, an address to download), R its result.
 */
public interface FileCallback<P, R> {

    void onStart(FileTask<P, R> task, P param);

    void onUpdate(FileTask<P, R> task, P param, long total, long current);

    void onSuccess(FileTask<P, R> task, P param, R result);

    void onFailure(FileTask<P, R> task, P param, Throwable error);
}
