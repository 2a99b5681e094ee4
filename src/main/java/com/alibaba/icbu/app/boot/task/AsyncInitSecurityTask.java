/*
 * Starts the device security SDK as a background launcher task. In a non-main process it first
 * initializes the security guard with the app context. It then maps the configured environment to
 * an integer. Only when a security guard instance can be obtained does it begin asynchronous
 * device security setup with that integer and a result listener.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class AsyncInitSecurityTask extends QnLauncherAsyncTask {


    public AsyncInitSecurityTask() {
        super("InitSecurityTask", 1);
    }

    @Override
    public void run() {

        // Only non-main processes run the explicit security guard initializer here.
        if (!AppContext.getInstance().isMainProcess()) {
            SecurityGuardManager.getInitializer().initialize(AppContext.getInstance().getContext());
        }

        // DAILY maps to 2, PRERELEASE maps to 1, and any other environment maps to 0.
        int environment;
        if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY) {
            environment = 2;
        } else if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.PRERELEASE) {
            environment = 1;
        } else {
            environment = 0;
        }

        // The null check keeps the device SDK from starting when no security guard instance is
        // available.
        if (SecurityGuardManager.getInstance(AppContext.getInstance().getContext()) != null) {
            DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).initAsync("YOUR_SECURITY_APP_KEY",
                    environment, null, new IInitResultListener() {
                        @Override
                        public void onInitFinished(String s, int i) {
                            new StringBuilder().append("getUmidSync result code : ").append(i);
                        }
                    });
        }
    }
}
