/*
 * Launcher task that, only in debug builds, applies the environment switch to ConfigManager. It
 * then brings the SSE client's pre-environment and HTTPS-validation flags in line with values
 * cached in shared preferences. In release builds run returns before doing anything.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Application;

import com.alibaba.android.intl.sse.EventSources;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.taobao.daldafen.module.login.utils.SwitchEnvUtil;

public class AsyncInitEviromantTask extends QnLauncherAsyncTask {
    private static final String SSE_SWITCH_ENV_KEY = "sse_switch_evn_key";
    private static final String SSE_IS_CLOSE_HTTPS_VALIDATE = "switch_httpsValidate_evn_key";
    private static final String SP_NAME_DEBUG_TOOLS = "mock_shared_pref";

    public AsyncInitEviromantTask() {
        super("InitEviromantTask", 1);
    }

    @Override
    public void run() {

        final ConfigManager config = ConfigManager.getInstance();
        if (!ConfigManager.isDebug(AppContext.getInstance().getContext())) {
            // Environment switching is only available in debug builds
            return;
        }
        //Update Environment Configuration
        SwitchEnvUtil.switchEnv(AppContext.getInstance().getContext(), config);
        switchSsePreEnv();
    }

    /**
     * Each flag is compared with its cached value and toggled only when they differ. For example,
     * if the live pre-environment flag is false and the cached value is true, switchPreEnv is
     * called once and the resulting live value is then stored.
     */
    public void switchSsePreEnv(){


        Application context = SourcingBase.getInstance().getApplicationContext();
        final boolean isPreEnv = EventSources.isPreEnv();
        // Sync the SSE pre environment with the cached debug setting
        if (isPreEnv != AppCacheSharedPreferences.getCacheBoolean(
            context,
                SSE_SWITCH_ENV_KEY, false)) {
            EventSources.switchPreEnv();
            AppCacheSharedPreferences.putCacheBoolean(context, SP_NAME_DEBUG_TOOLS, SSE_SWITCH_ENV_KEY, EventSources.isPreEnv());
        }
        // A missing cache entry reads as false, so a live flag that is true gets switched off.
        final boolean isCloseHttpsValidate = EventSources.isCloseHttpsValidate();
        if (isCloseHttpsValidate != AppCacheSharedPreferences.getCacheBoolean(
                context,
                SSE_IS_CLOSE_HTTPS_VALIDATE, false)) {
            EventSources.switchHttpsValidate();
            AppCacheSharedPreferences.putCacheBoolean(context, SP_NAME_DEBUG_TOOLS, SSE_IS_CLOSE_HTTPS_VALIDATE, EventSources.isCloseHttpsValidate());
        }
    }
}
