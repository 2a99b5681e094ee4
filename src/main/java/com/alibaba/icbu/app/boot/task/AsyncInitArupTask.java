/*
 * Sets up the uploader's global state at launch: the application context, one or two environment
 * elements, and a dependency bundle made of environment, log and statistics implementations. Each
 * environment element holds an app key and may also hold a host and an address. run takes the
 * application and the mtop app key from SourcingBase and calls initArupEnv with isOdpArup false,
 * so the environment index stays 0. Any throwable from that call is printed and swallowed, so run
 * still returns normally. A separate initOrange path reads and listens for the enableGlobalArup
 * switch, caches it in shared preferences and updates the field that initArupEnv checks.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.IPHelper;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.taobao.orange.OrangeConfig;
import com.brinoro.export.EnvironmentElement;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;
import com.brinoro.portal.UploaderEnvironmentImpl2;
import com.brinoro.portal.UploaderLogImpl;
import com.brinoro.portal.UploaderStatisticsImpl;

import java.util.Map;

public class AsyncInitArupTask extends QnLauncherAsyncTask {

    private static final String TAG            = "AsyncInitArupTask";

    /**
     * Host and address used for environment element 1. The address string is built at class load
     * by IPHelper.longToIP from a long value.
     */
    private static final String DEFAULT_ARUP_PREPARED_HOST = "arup-wapa.example";
    private static final String[] DEFAULT_ARUP_PREPARED_VIP_LIST = {
            IPHelper.longToIP(804678203L)
    };

    /**
     * Host and address used for environment element 0.
     */
    private static final String DEFAULT_ARUP_ONLINE_HOST   = "arup-m.example";

    private static final String[] DEFAULT_ARUP_ONLINE_VIP_LIST   = {
            IPHelper.longToIP(804679232L)
    };

    public static final String AUS_MIGRATE_CONTROL_NS = "aus_migrate_control";
    /**
     * Serves both as the key inside the Orange config map and as the shared-preference key for the
     * cached switch string.
     */
    private static final String KEY_ARUP_MIGRATE_ENABLE  = "enableGlobalArup";

    /**
     * Starts as true, so initArupEnv takes the two-element branch unless initOrange has set the
     * field to false first.
     */
    private boolean              enableGlobalArup        = true;

    private boolean              TEST_MODE               = false;

    public AsyncInitArupTask() {
        super("AsyncInitArupTask", 1);
    }

    private void initArupEnv(final Application context, final String appKey, boolean isOdpArup) {
        UploaderGlobal.setContext(context);

        // A single element for index 0, built from the app key alone, is registered only when the
        // switch is off and TEST_MODE is false. In every other case explicit hosts are registered
        // for both index 1 and index 0.
        if (!enableGlobalArup && !TEST_MODE) {
            UploaderGlobal.putElement(0, appKey);
        } else {
            // Early
            EnvironmentElement preEnv = new EnvironmentElement(1,
                    appKey,
                    DEFAULT_ARUP_PREPARED_HOST, DEFAULT_ARUP_PREPARED_VIP_LIST[0]);
            UploaderGlobal.putElement(preEnv);

            // Online environment
            EnvironmentElement onlineEnv = new EnvironmentElement(0,
                    appKey,
                    DEFAULT_ARUP_ONLINE_HOST, DEFAULT_ARUP_ONLINE_VIP_LIST[0]);
            UploaderGlobal.putElement(onlineEnv);
        }

        // Defaults to environment 0 unless a valid cached value is requested
        int arupEnv = 0;

        if (isOdpArup){
            // For ODP, a cached index read from shared preferences replaces the default. A
            // negative cached value falls back to 0.
            arupEnv = AppCacheSharedPreferences.getCacheInteger(context, "KEY_ARUP_ENV");

            if (arupEnv < 0) {
                Log.e(TAG, "=====arupEnv from sp <0 ,is: " + 0 + "!!===");
                Log.e(TAG, "=====arupEnv is invalid, use default prepared env!!!!!====");
                arupEnv = 0;
            } else {
                Log.e(TAG, "=====arupEnv is read form Sp and value is ====" + arupEnv);
            }

        }

        // The chosen index goes to the environment implementation, which is then bundled into the
        // dependency registered below.
        final UploaderEnvironmentImpl2 env = new UploaderEnvironmentImpl2(context);
        env.setEnvironment(arupEnv);

        final UploaderLogImpl log = new UploaderLogImpl();
        log.setEnableTLog(true);
        log.enable(24);

        final UploaderStatisticsImpl statistics = new UploaderStatisticsImpl();

        final UploaderDependencyImpl dependency = new UploaderDependencyImpl(
                context, env, log, statistics);
        // The dependency is registered last, so the environment, log and statistics objects are
        // fully configured before they are stored globally.
        UploaderGlobal.putDependency(dependency);
    }

    private void initOrange(final Application context) {

        // The string cached in an earlier session seeds the switch before any Orange update
        // arrives.
        String armUpControlCache = AppCacheSharedPreferences.getCacheString(context, KEY_ARUP_MIGRATE_ENABLE);
        enableGlobalArup = isEnableGlobalArup(armUpControlCache);

        // On every update the whole namespace is read again. A null or empty map caches "false";
        // otherwise the raw value is cached and then parsed, so the next launch starts from the
        // latest value.
        OrangePlatform.registerListener(AUS_MIGRATE_CONTROL_NS, (s, s1) -> {
            final Map<String, String> configs = OrangeConfig.getInstance()
                    .getConfigs(AUS_MIGRATE_CONTROL_NS);
            if (configs == null || configs.isEmpty()) {
                AppCacheSharedPreferences.putCacheString(context, KEY_ARUP_MIGRATE_ENABLE, "false");
                return;
            }
            AppCacheSharedPreferences.putCacheString(context, KEY_ARUP_MIGRATE_ENABLE, configs.get(KEY_ARUP_MIGRATE_ENABLE));
            enableGlobalArup = isEnableGlobalArup(configs.get(KEY_ARUP_MIGRATE_ENABLE));
        });
    }

    private boolean isEnableGlobalArup(String switchValue) {
        // TextUtils.equals is null-safe and case-sensitive. For example, null or "True" both yield
        // false, and only "true" yields true.
        return TextUtils.equals("true", switchValue);
    }

    @Override
    public void run() {
        Application context = SourcingBase.getInstance().getApplicationContext();
        String appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        try {
            // isOdpArup is false here, so the cached environment index is never read and index 0
            // is used.
            initArupEnv(context, appKey, false);
        } catch (Throwable e) {
            // The throwable is printed and not rethrown, so a failure in uploader setup does not
            // propagate out of run.
            e.printStackTrace();
        }
    }
}
