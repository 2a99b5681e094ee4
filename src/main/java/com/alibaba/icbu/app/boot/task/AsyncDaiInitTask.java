/*
 * Initializes the on-device AI SDK during launch and wires up its callbacks. After DAI init
 * finishes, a common data provider is built and updated. After the next init stage, model
 * registrations are refreshed on the main thread. Routing requests from models are opened in the
 * top visible activity. In debug builds a scan-result interceptor is registered before init. The
 * main-thread handler is shared: each accepted route clears its pending posts before navigating,
 * which includes a registration refresh that is queued but has not yet run.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.config.GlobalConfig;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.dai.AliSupplierAISDK;
import com.alibaba.icbu.alisupplier.dai.IDaiActionHandler;
import com.alibaba.icbu.alisupplier.dai.IDaiInitInitCallback;
import com.alibaba.icbu.alisupplier.dai.data.provider.DaiCommonDataProvider;
import com.alibaba.icbu.alisupplier.dai.helper.DaiScanInterceptor;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.dai.DaiConfigManager;
import com.alibaba.intl.android.container.ContainerRouter;
import com.daldafen.workbench.controller.HomeController;

public class AsyncDaiInitTask extends QnLauncherAsyncTask {

    private static final String TAG = "AsyncDaiInitTask";

    /**
     * Main-looper handler created in the constructor. It carries the registration refresh, and
     * each accepted route empties it.
     */
    private Handler daiHandler;

    public AsyncDaiInitTask() {
        super(TAG, 1);
        daiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Navigates only when a top visible activity exists and is not finishing. It returns false
     * otherwise, so the caller can retry.
     */
    private boolean tryRouter(String url) {
        Activity topVisibleActivity = AppVisibleManager.getInstance().getTopVisibleActivity();
        if (topVisibleActivity != null && !topVisibleActivity.isFinishing()) {
            ContainerRouter.getsInstance().router(topVisibleActivity, url);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // 非生产环境，需要点击扫码的接口
        if (AppContext.getInstance().isDebug()) {
            // In debug builds only, scan results are offered to the SQL scan handler.
            HomeController
                    .addScanResultInterceptor(
                            (Activity activity, String scanResult)
                                    -> DaiScanInterceptor.handleDaiSqlScanResult(activity,
                                    scanResult));
        }
        // DAI 初始化
        Application application = SourcingBase.getInstance().getApplicationContext();
        // Init receives the debug flag, the current account id, the ttid, and both callback
        // objects.
        AliSupplierAISDK.getInstance()
                .init(application, AppContext.getInstance().isDebug(),
                        MemberInterface.getInstance().getCurrentAccountAlid(),
                        GlobalConfig.getInstance().getTtid(), new IDaiInitInitCallback() {
                            @Override
                            public void onDAIInitFinish() {
                                DaiCommonDataProvider provider =
                                        new DaiCommonDataProvider(() -> {
                                            JSONObject data = new JSONObject();
                                            data.put("timeZone", LocaleUtil.getTimeZone());
                                            data.put("language", CoreApiImpl.getInstance().getLanguageImpl().getAccountLang(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount()));
                                            data.put("localeCode", LocaleUtil.getSystemLocaleCode());
                                            String countryCode = ApplicationUtil.getLocaleCountryInfo(application);
                                            if (TextUtils.isEmpty(countryCode)) {
                                                countryCode = "cn";
                                            }
                                            data.put("countryCode", countryCode);
                                            return data;
                                        });
                                provider.updateValue();
                            }

                            @Override
                            public void onJarvisInitFinish() {
                                try {
                                    // The registration refresh is posted to the main thread, and
                                    // any exception from posting is ignored.
                                    daiHandler.post(() -> DaiConfigManager
                                            .getInstance()
                                            .updateRegisterDaiModels());
                                } catch (Exception ignore) {
                                }
                            }
                        }, new IDaiActionHandler() {
                            @Override
                            public void onRouter(String modelName, String schema,
                                                 boolean highPriority) {
                                // A model route with an empty schema is ignored.
                                if (TextUtils.isEmpty(schema)) {
                                    return;
                                }
                                boolean isModelValid = DaiConfigManager.getInstance()
                                        .isModelValid(modelName);
                                // A route proceeds when it is high priority or its model is valid.
                                // For example, an invalid model with highPriority false is only
                                // tracked as "invalidate".
                                if (highPriority || isModelValid) {
                                    daiHandler.removeCallbacksAndMessages(null);
                                    // If no usable activity exists now, the route is retried once
                                    // after 1000 ms on a separate handler. If that attempt also
                                    // fails, the route is dropped.
                                    if (!tryRouter(schema)) {
                                        new Handler(Looper.getMainLooper())
                                                .postDelayed(
                                                        () -> tryRouter(schema),
                                                        1000);
                                    }
                                } else {
                                    TrackMap trackMap = new TrackMap();
                                    trackMap.put("walle_model", modelName);
                                    BusinessTrackInterface.getInstance()
                                            .onResponseEvent(new UTPageTrackInfo("page_jarvis"),
                                                    "invalidate", modelName, trackMap);
                                }
                            }

                            // Mission broadcasts from the SDK are ignored.
                            @Override
                            public void onMissionBroadcast(Context context, Intent intent) {

                            }
                        });
    }
}
