/*
 * Sets up the pop layer lazily, driven by remote config. run only registers a listener on the
 * android_poplayer namespace. Each time the listener fires, it reads and logs poplayerInit and
 * initializes the pop layer if that value equals "true", ignoring case. The ready callback points
 * the pop layer at the top visible activity and notifies the broadcast controller. It also adds a
 * home scan-result interceptor that routes results through the pop layer's scan helper.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.poplayer.ASPopLayer;
import com.alibaba.icbu.alisupplier.poplayer.util.ASPopBroadcastController;
import com.alibaba.icbu.alisupplier.poplayer.util.ASPopLayerScanHelper;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.poplayer.PopLayerSetupImpl;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.util.Map;

public class AsyncPopLayerInitTask extends QnLauncherAsyncTask {

    private static final String TAG = "Poplayer";

    public AsyncPopLayerInitTask() {
        super("AsyncPopLayerInitTask", 1);
    }

    @Override
    public void run() {
        // Because the listener may fire more than once, initialization can be requested again on
        // each update; the trailing true is passed to the registration unchanged.
        OrangeConfig.getInstance().registerListener(new String[]{"android_poplayer"}, (namespace, rawConfigs) -> {
            try {
                String popSwitch = OrangeConfig.getInstance().getConfig("android_poplayer", "poplayerInit", "");
                new StringBuilder().append("POP_SWITCH: ").append(popSwitch);
                TLog.logi(TAG, "init_config", "popLayerSwitch: " + popSwitch);
                if ("true".equalsIgnoreCase(popSwitch)) {
                    ASPopLayer.initializeAndSetup(AppContext.getInstance().getContext(), new PopLayerSetupImpl(), popLayer -> {
                        Activity act = AppVisibleManager.getInstance().getTopVisibleActivity();
                        popLayer.updateResumedActivityIfNeed(act, true);
                        ASPopBroadcastController.instance().onPopInit(AppContext.getInstance().getContext());
                        HomeController.addScanResultInterceptor((activity, rawResult) -> {
                            return ASPopLayerScanHelper.handlePopLayerScanResult(activity, rawResult);
                        });
                    });
                }
            } catch (Throwable throwable) {
                // Errors inside the callback are logged as warnings and are not rethrown.
                TLog.logw(TAG, "init_config_err", throwable);
            }
        }, true);
    }
}
