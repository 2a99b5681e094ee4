/*
 * Sets up the IWB container stack when run: it starts crash collection and the IWB SDKs with a
 * config built from ConfigManager values, then registers Weex components and modules plus API and
 * WindVane bridge plugins under their script-side names. After that it starts BundleTango by
 * reflection and records how long all of this took. The Application comes from AppContext when the
 * task is constructed and buildIwbConfig reads it, so AppContext must already hold a context.
 * Subclasses can hook in through initExtension and buildIwbConfig.
 */
package com.daldafen.launcher.container.qap;

import android.app.Application;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;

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
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.QNWVVideoManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.TBSharedModule;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.TBWVPhotoManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.WVDeviceInfo;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.WVInteractsdkCamera;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.WVNative;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.WVScan;
import com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp.WVWeakNetStatus;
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
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class InitIWBTask implements Runnable {

    /**
     * Read once at construction; initIwbSdks and buildIwbConfig pass this same instance to the
     * SDKs they start.
     */
    private Application application = AppContext.getInstance().getContext();

    static {
        ReportUtil.by(-284161851);
        ReportUtil.by(-1390502639);
    }

    @Override
    public void run() {
        // An exception escaping any of the three setup steps lands in the catch below, so the
        // steps after the failing one are skipped and no timing event is sent for that run.
        try {
            long start = System.currentTimeMillis();
            QAPDebugger.setLogLevel(3);
            initIwbSdks();
            registerWeexAndPlugins();

            initBundleTango();

            HashMap<String, String> map = new HashMap<>();
            map.put("businessName", "IWBInit");
            // costTime covers all three steps in milliseconds: a start of 1000 and an end of 1350
            // give the string 350.
            long costTime = System.currentTimeMillis() - start;
            map.put("costTime", String.valueOf(costTime));
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);
        } catch (Exception e) {
            // Errors are not rethrown; the only reaction is the optional log upload, so the caller
            // sees the task complete normally.
            int networkType = NetworkUtils.getNetworkType(AppContext.getInstance().getContext());
            // upload the qap log after a delay, only for network type 1
            if (networkType == 1) {
                // 60000 is the delay passed to LogHelper.asyncRun, and the upload is handed off to
                // that helper, so this catch returns without waiting for it.
                LogHelper.asyncRun(new Runnable() {
                    @Override
                    public void run() {
                        LogUpload.uploadLogFileWithCmd("qap");
                    }
                }, 60000);
            }
        }
    }

    /**
     * Loads BundleTango by name, so this class has no compile-time dependency on it and a missing
     * class is just printed and skipped. getInstance is static, hence the null receiver, and init
     * is then called on the instance it returns. An exception thrown inside getInstance or init
     * arrives wrapped as InvocationTargetException, while other unchecked exceptions reach the
     * catch in run.
     */
    private void initBundleTango() {
        try {
            Class<?> clazz = Class.forName("com.alibaba.icbu.tango.BundleTango");
            Object tango = clazz.getDeclaredMethod("getInstance").invoke(null);
            clazz.getDeclaredMethod("init").invoke(tango);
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
     * The two try blocks are independent, so a failing crash SDK start does not stop IWB setup,
     * and Throwable is caught so Errors are swallowed as well as exceptions. Inside the second
     * block the three calls run in order, and a throw from one skips the ones after it.
     * buildIwbConfig runs twice, giving IWB and IWBSt separate config objects, and each of those
     * calls also runs AliWeex init.
     */
    public void initIwbSdks() {
        try {
            // 初始化Crash收集SDK
            AdapterLoader.getInstance().loaderStart(application);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            IWB.initialize(application, buildIwbConfig());
            IWBExtensionInit.initialize();
            IWBSt.initialize(application, buildIwbConfig());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The names registered here are the ones pages use: Weex tag and module names for script
     * pages, and API and WindVane plugin names for the two bridges.
     */
    public void registerWeexAndPlugins() {
        // Runs outside any try, so an exception here skips every registration below and propagates
        // to the caller.
        IWBApi.setup();

        //all weex component and module
        try {
            // A single try covers the whole Weex block, so a WXException from any registration
            // skips every registration after it, including the input and textarea components at
            // the end.
            WXSDKEngine.registerComponent("refresh", QNRefreshControl.class);
            WXSDKEngine.registerComponent("qnrichtext", QNRichEditor.class);
            WXSDKEngine.registerModule("qapactionsheet", QNActionSheetModule.class);
            WXSDKEngine.registerModule("user", QNUserInfoPlugin.class);
            WXSDKEngine.registerModule("userTrack", QNUserTrackModule.class);
            WXSDKEngine.registerModule("webSocket", CustomWebSocketModule.class);
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class);
            // QapContainerManager registers the same dispatcher module, so both startup paths
            // expose it.
            WXSDKEngine.registerModule("dispatcher", WeexDispatchModule.class);
            // secinput 组件
            WXSDKEngine.registerComponent("input", QNQAPSecInputComponent.class);
            WXSDKEngine.registerComponent("textarea", QNQAPSecTextareaComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // "DaldaFen" is registered in two separate registries. ApiPluginManager gets QnWVApiPlugin
        // here, and WVPluginManager gets QNProtocolPlugin below.
        ApiPluginManager.registerApiPlugin("DaldaFen", QnWVApiPlugin.class);
        ApiPluginManager.registerApiPlugin("QAPUserTrack", QNISVTrackPlugin.class);
        ApiPluginManager.registerApiPlugin("QAPI18N", QAPInternationalization.class);
        ApiPluginManager.registerApiPlugin("navigator", QNNavigatorApi.class);
        ApiPluginManager.registerApiPlugin("LaunchTracker", QAPWeexTrackApi.class);

        // The WindVane plugin registrations are not wrapped in a try, so any exception here
        // propagates to the caller and leaves WVMonitor and initExtension unrun.
        WVPluginManager.registerPlugin("Base", QNWVBase.class);
        WVPluginManager.registerPlugin("Scancode", WVScan.class);
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
        WVPluginManager.registerPlugin("WebAppInterface", WVWebAppInterface.class);
        WVPluginManager.registerPlugin("TBDeviceInfo", WVDeviceInfo.class);
        WVPluginManager.registerPlugin("TBWeakNetStatus", WVWeakNetStatus.class);
        WVPluginManager.registerPlugin("TBWVVideoManager", QNWVVideoManager.class);
        WVPluginManager.registerPlugin("WVNative", WVNative.class);
        WVPluginManager.registerPlugin("WVInteractsdkCamera", WVInteractsdkCamera.class);
        WVPluginManager.registerPlugin("TBWVPhotoManager", TBWVPhotoManager.class);
        WVPluginManager.registerPlugin("TBSharedModule", TBSharedModule.class);
        WVPluginManager.registerPlugin("DaldaFen", QNProtocolPlugin.class);
        WVPluginManager.registerPlugin("aluWVJSBridge", IpcJSBridgeService.class);
        WVPluginManager.registerPlugin("WVTBUserTrack", IpcWVTBUserTack.class, true);

        WVCamera.registerUploadService(TBUploadService.class);
        //WV初始化
        WVMonitor.init();
        // Called last, so an override runs with every registration above and WVMonitor.init
        // already done; the base version is empty.
        initExtension();
    }

    protected void initExtension() {

    }

    /**
     * Builds a fresh IWBConfigExt on each call from ConfigManager strings and the AppContext debug
     * flag. AliWeex is initialized partway through building, before the adapters are created. The
     * webview adapter hands out a new QNWebViewApiAdapter and QNResourceAdapter on every request.
     */
    protected IWBConfigExt buildIwbConfig() {
        IWBConfigExt.Builder builder = IWBConfigExt.newBuilder(application);
        builder.setContainerActivityClass(QAPCustomActivity.class);
        IWBConfigExt.EnvironmentInfo environmentInfo = new IWBConfigExt.EnvironmentInfo();
        // Values are read by key from ConfigManager and passed on without checks.
        environmentInfo.setImei(ConfigManager.getInstance().getString("IMEI"));
        environmentInfo.setImsi(ConfigManager.getInstance().getString("IMSI"));
        environmentInfo.setAppKey(ConfigManager.getInstance().getString("ALISUPPLIER_MTOP_KEY"));
        environmentInfo.setTtid(ConfigManager.getInstance().getString("APP_TTID"));
        environmentInfo.setAppName("QN");
        environmentInfo.setAppGroup("AliApp");
        environmentInfo.setDebug(AppContext.getInstance().isDebug());
        environmentInfo.setAppVersion(ConfigManager.getInstance().getString("VERSION_NAME"));

        // Maps the app environment onto the IWB one: DAILY stays DAILY, PRERELEASE becomes PREPUB,
        // and every other value falls through to PRODUCT.
        if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY) {
            environmentInfo.setEnv(IWBConfigExt.Env.DAILY);
        } else if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.PRERELEASE) {
            environmentInfo.setEnv(IWBConfigExt.Env.PREPUB);
        } else {
            environmentInfo.setEnv(IWBConfigExt.Env.PRODUCT);
        }
        builder.setEnvironmentInfo(environmentInfo);

        AliWeex.getInstance().init(application);

        builder.setImageLoaderAdapter(new QnQAPImageLoadAdapter());
        builder.setEventModuleAdapter(new QNEventModuleAdapter());
        builder.setUserTrackAdapter(new QAPWeexUserTrackAdapter());
        builder.setAppPushAdapter(new QAPAppPushAdapter());
        builder.setAppUpdateAdapter(new QAPAppUpdateAdapter());
        builder.setWebviewInitAdapter(new IWBConfigExt.WebviewAdapter() {
            @Override
            public IQAPWebViewAdapter getWebviewAdapater() {
                return new QNWebViewApiAdapter();
            }

            @Override
            public IQAPWebResourceAdapter getWebResourceAdapter() {
                // Built per request with the application context from AppContext rather than any
                // activity.
                return new QNResourceAdapter(AppContext.getInstance().getContext());
            }
        });
        builder.setContainerFragmentClass(QAPContainerFragment.class);
        builder.setUcsdkappkeySec(new String[]{"YOUR_UCSDK_APPKEY_SEC_1",
                "YOUR_UCSDK_APPKEY_SEC_2"});
        return builder.build();
    }
}
