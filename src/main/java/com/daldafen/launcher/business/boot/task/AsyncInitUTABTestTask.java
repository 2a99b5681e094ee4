/*
 * Starts the A/B testing library with a fixed production configuration, bound to the application
 * context from AppContext.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitUTABTestTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1741447278);
    }

    public AsyncInitUTABTestTask() {
        super("AsyncInitLukeTask", 1);
    }

    @Override
    public void run() {
        initUtAbTest();
    }

    private void initUtAbTest() {
        // Debug is off, the environment is Product and the method is Pull in every build. Unlike
        // the log tasks, nothing here reads AppContext.isDebug.
        UTABTest.initialize(AppContext.getInstance().getContext(), UTABTest.newConfigurationBuilder()
                .setDebugEnable(false)
                .setEnvironment(UTABEnvironment.Product)
                .setMethod(UTABMethod.Pull)
                .create());
    }
}
