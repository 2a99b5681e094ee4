/*
 * Foreground launch task that sets the remote-config environment from the app's configured
 * environment and initializes the config platform. It then loads the dynamic business-card config
 * and tracks process start.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.AppCacheSharedPreferences;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.AppOrangeUtils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherForegroundTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.orange.OConstant;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class AsyncFirstTask extends QnLauncherForegroundTask {
    public AsyncFirstTask() {
        super("AsyncFirstTask", 1);
    }

    @Override
    public void run() {
        /**
         * 初始化orange获取配置文件
         */
        int appKeyIndex = OConstant.ENV.ONLINE.getEnvMode();
        ConfigManager.Environment env = ConfigManager.getInstance().getEnvironment();
        if (ConfigManager.Environment.DAILY == env) {
            appKeyIndex = OConstant.ENV.TEST.getEnvMode();
        } else if (ConfigManager.Environment.PRERELEASE == env){
            appKeyIndex = OConstant.ENV.PREPARE.getEnvMode();
        }
        OrangePlatform.ORANGE_ENV = appKeyIndex;
        // Testing builds replace the mapped value with the integer cached under
        // "alibaba_orange_env".
        if (SourcingBase.getInstance().getRuntimeContext().isTestingApp()) {
            OrangePlatform.ORANGE_ENV = AppCacheSharedPreferences.getCacheInteger(AppContext.getInstance().getContext(), "alibaba_orange_env");
        }
        // ORANGE_ENV is set above, before doInit runs.
        OrangePlatform.doInit(AppContext.getInstance().getContext(), AppContext.getInstance().getAppVersionName(),
                "YOUR_ORANGE_APP_KEY", true);

        // Orange动态数据获取
        AppOrangeUtils.getDynamicBizCardConfig();

        // The process-start click carries the current process's simple name as "process".
        QnTrackUtil.ctrlClickWithParamMap("Page_Alisupplier", "a271x.11427699", "button-process-start", "process", AppContext.getInstance().getProcessSimpleName());
    }


    public static void enableAsyncTaskDebug() {
    }
}
