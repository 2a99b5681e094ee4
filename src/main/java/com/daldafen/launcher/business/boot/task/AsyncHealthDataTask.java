/*
 * Async startup task that builds one HealthData record of type ProgressStart for the foreground
 * account's long nick, holding the simple process name and the current time, and saves it through
 * HealthKit.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.bizbase.base.healthkit.HealthData;
import com.alibaba.icbu.alisupplier.bizbase.base.healthkit.HealthKit;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class AsyncHealthDataTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-1733261422);
    }

    public AsyncHealthDataTask() {
        super("AsyncHealthDataTask", 1);
    }

    @Override
    public void run() {
        HealthData healthData = new HealthData();
        healthData.setLongNick(AccountManager.getInstance().getForeAccountLongNick());
        healthData.setDataType("ProgressStart");
        healthData.putValue("progress_name", AppContext.getInstance().getProcessSimpleName());
        // Stored as a string of System.currentTimeMillis(), milliseconds since the Unix epoch,
        // taken when this task runs.
        healthData.putValue("start_time", String.valueOf(System.currentTimeMillis()));
        HealthKit.getInstance().saveData(healthData);
    }
}
