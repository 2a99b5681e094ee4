/*
 * Base for launcher tasks constructed with mIsInUiThread set to false, leaving the task body to
 * subclasses.
 */
package com.alibaba.icbu.alisupplier.boot.launcher;

/**
 * 异步任务
 */

public abstract class QnLauncherAsyncTask extends Task {

    public QnLauncherAsyncTask(String name, int startPointTask) {
        super(name, startPointTask);
        mIsInUiThread = false;
    }

}
