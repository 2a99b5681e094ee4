/*
 * Records one health-data entry of type ProgressStart for the foreground account's long nick. It
 * tags the entry with the current process's simple name and the wall-clock time in milliseconds,
 * stored as a decimal string, then hands it to HealthKit to save.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.bizbase.base.healthkit.HealthData;
import com.alibaba.icbu.alisupplier.bizbase.base.healthkit.HealthKit;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class AsyncHealthDataTask extends QnLauncherAsyncTask {


    public AsyncHealthDataTask() {
        super("AsyncHealthDataTask", 1);
    }

    @Override
    public void run() {
        HealthData healthData = new HealthData();
        healthData.setLongNick(AccountManager.getInstance().getForeAccountLongNick());
        healthData.setDataType("ProgressStart");
        healthData.putValue("progress_name", AppContext.getInstance().getProcessSimpleName());
        healthData.putValue("start_time", String.valueOf(System.currentTimeMillis()));
        HealthKit.getInstance().saveData(healthData);
    }
}
