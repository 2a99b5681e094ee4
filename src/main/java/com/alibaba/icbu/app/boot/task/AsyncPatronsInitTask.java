/*
 * Starts the Patrons library only when the process is not 64-bit, as reported by the UC WebView
 * utility, with init-result recording off. Any throwable is caught and printed, so it does not
 * leave run.
 */
package com.alibaba.icbu.app.boot.task;

import android.taobao.windvane.extra.uc.WVUCUtils;

import com.alibaba.android.patronus.Patrons;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncPatronsInitTask extends QnLauncherAsyncTask {


    public AsyncPatronsInitTask() {
        super("PatronsInitTask ", 1);
    }

    @Override
    public void run() {
        try {
            boolean is64Bit = WVUCUtils.is64Bit();
            if (!is64Bit) {
                //初屏不做数据收集，只做预加载
                Patrons.PatronsConfig patronsConfig = new Patrons.PatronsConfig();
                patronsConfig.recordInitResult = false;
                Patrons.init(SourcingBase.getInstance().getApplicationContext(), patronsConfig);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
