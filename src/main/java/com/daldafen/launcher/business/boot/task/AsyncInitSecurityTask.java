/*
 * Initializes security: the SecurityGuard initializer runs only outside the main process, then the
 * device security SDK is started asynchronously with the configured APP_KEY and an environment
 * code, its result only logged.
 */
package com.daldafen.launcher.business.boot.task;

import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * 初始化安全
 */
public class AsyncInitSecurityTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(955487516);
    }

    public AsyncInitSecurityTask() {
        super("InitSecurityTask", 1);
    }

    @Override
    public void run() {
        if (!AppContext.getInstance().isMainProcess()) {
            SecurityGuardManager.getInitializer().initialize(AppContext.getInstance().getContext());
        }

        // Environment code: DAILY gives 2, PRERELEASE gives 1, any other environment 0.
        int env = 0;
        if(ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY){
            env = 2;
        }else if(ConfigManager.getInstance().getEnvironment()== ConfigManager.Environment.PRERELEASE){
            env = 1;
        }
        // The device SDK starts only when SecurityGuardManager returns an instance for the
        // context; otherwise the step is skipped without a log.
        if(SecurityGuardManager.getInstance(AppContext.getInstance().getContext()) != null){
            DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).initAsync(ConfigManager.getInstance().getString("APP_KEY"), env, null, new IInitResultListener() {
                @Override
                public void onInitFinished(final String umid, final int resultCode) {
                    // Only the result code is logged; the umid is not used.
                    Log.d(mName,"getUmidSync result code : "+resultCode);
                }
            });
        }
    }
}
