/*
 * Initializes UT A/B testing with the app context and a configuration that turns debug off,
 * targets the Product environment and uses the Pull method.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;

public class AsyncInitUTABTestTask extends QnLauncherAsyncTask {

    public AsyncInitUTABTestTask() {
        super("AsyncInitLukeTask", 1);
    }

    @Override
    public void run() {
        initABTest();
    }

    private void initABTest() {
        UTABTest.initialize(AppContext.getInstance().getContext(), UTABTest.newConfigurationBuilder()
                .setDebugEnable(false)
                .setEnvironment(UTABEnvironment.Product)
                .setMethod(UTABMethod.Pull)
                .create());
    }

}
