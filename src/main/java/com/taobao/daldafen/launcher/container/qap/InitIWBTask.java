/*
 * Builds and starts the container stack on a worker thread or from a caller: crash-report
 * adapters, then the IWB core, extension and strengthen layers, each fed a config assembled from
 * ConfigManager values, then Weex components and modules, JS API plugins and WindVane plugins, and
 * finally a reflective init of an optional bundle class. `run` performs these three phases in
 * order, times them and reports the cost as a custom tracking event. `initIWB` is also public so
 * it can be called alone. Failures escaping the phases skip the tracking event and may schedule a
 * log upload instead.
 */
package com.taobao.daldafen.launcher.container.qap;

import android.app.Application;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.util.Log;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPAppPushAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPAppUpdateAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPInternationalization;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPWeexUserTrackAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QNEventModuleAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QNQAPSecInputComponent;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QNQAPSecTextareaComponent;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QNRefreshControl;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QnQAPImageLoadAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.qap.richedit.QNRichEditor;
import com.alibaba.icbu.alisupplier.coreplugin.ui.QNISVTrackPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.QNNavigatorApi;
import com.alibaba.icbu.alisupplier.coreplugin.ui.QnWVApiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPCustomActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNResourceAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNWebViewApiAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.IpcJSBridgeService;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.ut.IpcWVTBUserTack;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi.QNUserInfoPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.weex.QNActionSheetModule;
import com.alibaba.icbu.alisupplier.coreplugin.ui.weex.QNUserTrackModule;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.MtopWVPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.QNProtocolPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.QNWVBase;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.WVWebAppInterface;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.iwb.element.module.IWBEventModule;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.IWBExtensionInit;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebResourceAdapter;
import com.alibaba.icbu.iwb.extension.adapter.IQAPWebViewAdapter;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.IWBApi;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPWeexTrackApi;
import com.alibaba.icbu.iwb.extension.bridge.we.CustomWebSocketModule;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.strengthen.IWBSt;
import com.alibaba.intl.android.container.weex.WeexDispatchModule;
import com.alibaba.motu.crashreportadapterLoader.AdapterLoader;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class InitIWBTask implements Runnable {

    /**
     * Resolved once, when the task is constructed, so AppContext must already hold a context by
     * then.
     */
    private Application application = AppContext.getInstance().getContext();

    @Override
    public void run() {
        // `initIWB` swallows its own throwables, so an exception reaching the catch below comes
        // mostly from `initRuntime` (its plugin registrations sit outside any try) or from the
        // tracking call.
        try {
            long startTime = System.currentTimeMillis();
            QAPDebugger.setLogLevel(Log.DEBUG);
            initIWB();
            initRuntime();
            initTango();

            // costTime is wall-clock milliseconds across all three phases, for example start 1000
            // and end 1450 gives "450"; the event is only sent when no phase threw.
            HashMap<String, String> arg = new HashMap<String, String>();
            arg.put("businessName", "IWBInit");
            arg.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, arg);
        } catch (Exception e) {
            // on init failure, upload the qap logs after a delay when the network type is 1
            if (NetworkUtils.getNetworkType(AppContext.getInstance().getContext()) == 1) {
                // The delay argument evaluates to 60000 (30 * 1000 * 2); the upload runs on
                // LogHelper's async path rather than on this thread.
                LogHelper.asyncRun(new Runnable() {

                    @Override
                    public void run() {
                        LogUpload.uploadLogFileWithCmd("qap");
                    }
                }, 30 * 1000 * 2);
            }
        }
    }

    /**
     * Uses reflection so the class is resolved only at runtime; if it is absent, the
     * ClassNotFoundException is printed and startup continues. `getInstance` is invoked with a
     * null receiver, so it must be static, and `init` is then called on the returned object.
     */
    private void initTango() {
        try {
            Class tangoClass = Class.forName("com.alibaba.icbu.tango.BundleTango");
            Object object = tangoClass.getDeclaredMethod("getInstance").invoke(null);
            tangoClass.getDeclaredMethod("init").invoke(object);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two separate try blocks let IWB initialization proceed even when the crash adapter loader
     * throws. Inside the second block, a throw from `IWB.initialize` skips both later steps.
     * `createIWBConfig` is called twice, so the core and strengthen layers each get their own
     * config object, and `AliWeex.init` runs once per call.
     */
    public void initIWB() {
        try {
            AdapterLoader.getInstance().loaderStart(application);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            IWB.initialize(application, createIWBConfig());
            IWBExtensionInit.initialize();
            IWBSt.initialize(application, createIWBConfig());
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * `IWBApi.setup` runs before any registration. All Weex registrations share one try block, so
     * a WXException stops the remaining ones in that block while the plugin registrations below
     * still run.
     */
    public void initRuntime() {
        IWBApi.setup();

        try {
            WXSDKEngine.registerComponent("refresh", QNRefreshControl.class);
            WXSDKEngine.registerComponent("qnrichtext", QNRichEditor.class);
            WXSDKEngine.registerModule("qapactionsheet", QNActionSheetModule.class);
            WXSDKEngine.registerModule("user", QNUserInfoPlugin.class);
            WXSDKEngine.registerModule("userTrack", QNUserTrackModule.class);
            WXSDKEngine.registerModule("webSocket", CustomWebSocketModule.class);
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class);
            WXSDKEngine.registerModule("dispatcher", WeexDispatchModule.class);
            WXSDKEngine.registerComponent("input", QNQAPSecInputComponent.class);
            WXSDKEngine.registerComponent("textarea", QNQAPSecTextareaComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // This registry is separate from WVPluginManager below, which is why "DaldaFen" can map to
        // a different class in each.
        ApiPluginManager.registerApiPlugin("DaldaFen", QnWVApiPlugin.class);
        ApiPluginManager.registerApiPlugin("QAPUserTrack", QNISVTrackPlugin.class);
        ApiPluginManager.registerApiPlugin("QAPI18N", QAPInternationalization.class);
        ApiPluginManager.registerApiPlugin("navigator", QNNavigatorApi.class);
        ApiPluginManager.registerApiPlugin("LaunchTracker", QAPWeexTrackApi.class);

        WVPluginManager.registerPlugin("Base", QNWVBase.class);
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WVWebAppInterface.class);
        WVPluginManager.registerPlugin("DaldaFen", QNProtocolPlugin.class);
        WVPluginManager.registerPlugin("aluWVJSBridge", IpcJSBridgeService.class);
        WVPluginManager.registerPlugin("WVTBUserTrack", IpcWVTBUserTack.class, true);

        // 注册图片上传服务
        WVCamera.registerUploadService(TBUploadService.class);
        // The upload service is registered before WVMonitor starts and before the subclass hook
        // runs.
        WVMonitor.init();
        // Empty here; because it is protected, a subclass can override it to add its own
        // registration at the end of `initRuntime`.
        registerPluginPackageWormholeReceiver();
    }

    /**
     * Each call reads identifiers from ConfigManager and returns a new config. Environment
     * mapping: DAILY becomes DAILY, PRERELEASE becomes PREPUB, and every other value, including
     * any new enum constant, becomes PRODUCT.
     */
    protected IWBConfigExt createIWBConfig() {
        IWBConfigExt.Builder builder = IWBConfigExt.newBuilder(application);
        builder.setContainerActivityClass(QAPCustomActivity.class);
        IWBConfigExt.EnvironmentInfo envInfo = new IWBConfigExt.EnvironmentInfo();
        envInfo.setImei(ConfigManager.getInstance().getString("IMEI"));
        envInfo.setImsi(ConfigManager.getInstance().getString("IMSI"));
        envInfo.setAppKey(ConfigManager.getInstance().getString("ALISUPPLIER_MTOP_KEY"));
        envInfo.setTtid(ConfigManager.getInstance().getString("APP_TTID"));
        envInfo.setAppName("QN");
        envInfo.setAppGroup("AliApp");
        envInfo.setDebug(AppContext.getInstance().isDebug());
        envInfo.setAppVersion(ConfigManager.getInstance().getString("VERSION_NAME"));
        if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY) {
            envInfo.setEnv(IWBConfigExt.Env.DAILY);
        } else if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.PRERELEASE) {
            envInfo.setEnv(IWBConfigExt.Env.PREPUB);
        } else {
            envInfo.setEnv(IWBConfigExt.Env.PRODUCT);
        }

        builder.setEnvironmentInfo(envInfo);
        // Side effect inside config creation: AliWeex is initialized before the adapters are
        // attached, and again on every call to this method.
        AliWeex.getInstance().init(application);
        builder.setImageLoaderAdapter(new QnQAPImageLoadAdapter());
        builder.setEventModuleAdapter(new QNEventModuleAdapter());
        builder.setUserTrackAdapter(new QAPWeexUserTrackAdapter());
        builder.setAppPushAdapter(new QAPAppPushAdapter());
        builder.setAppUpdateAdapter(new QAPAppUpdateAdapter());
        // Both getters create a new adapter instance on each call instead of caching one.
        builder.setWebviewInitAdapter(new IWBConfigExt.WebviewAdapter() {
            @Override
            public IQAPWebViewAdapter getWebviewAdapater() {
                return new QNWebViewApiAdapter();
            }

            @Override
            public IQAPWebResourceAdapter getWebResourceAdapter() {
                // Reads the context from AppContext at call time rather than using the
                // `application` field.
                return new QNResourceAdapter(AppContext.getInstance().getContext());
            }
        });
        builder.setContainerFragmentClass(QAPContainerFragment.class);
        String appKeySecArr[] = {"Vwa0mdfhbhQFhTv//ZRJ2IMAWopbvZs6Bn//RCyjihm90j7t9YY0pz5CNrtSSp/2kqlm04PBW77R1x2dsAsAEa==",
                "eKDbyyvSeIiD8pnoX2Tn94nXrL9A0K+s/FY/Zh+zO5Ah7TWR+aEGUcZ/oCNUWAbRfcGUACBDy6W4SiUf4f9txw=="};
        builder.setUcsdkappkeySec(appKeySecArr);
        return builder.build();
    }

    protected void registerPluginPackageWormholeReceiver() {
    }

}
