/*
 * Background launcher task whose run just hands off to the shared time manager's init method.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.time.TimeManager;

public class AsyncInitServerTimeTask extends QnLauncherAsyncTask{

    public AsyncInitServerTimeTask() {
        super("InitServerTimeTask", 1);
    }

    @Override
    public void run() {
        TimeManager.getInstance().init();
    }
}
