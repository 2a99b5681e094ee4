/*
 * Starts up the app's IWB container, its Weex and WindVane bridges, and a class that is loaded by
 * reflection. run() times three steps in a fixed order: initIWB loads the crash adapter and starts
 * IWB, its extension and IWBSt using configs from createIWBConfig; initRuntime registers Weex
 * components and modules, API plugins and WindVane plugins by bridge name; initTango calls
 * getInstance and init on a class found by its name. On success the time spent is sent as a custom
 * tracking event. If an exception reaches run(), the event is skipped and a log upload may be
 * scheduled instead.
 */
package com.taobao.daldafen.launcher.iwbloader;

import android.app.Application;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.qap.IWBJSExceptionAdapter;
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
import com.alibaba.motu.crashreportadapterLoader.AdapterLoader;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.top.android.TrackConstants;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InitIWBTask implements Runnable {

    /**
     * This is read from AppContext when the task is built, so AppContext must already hold the
     * context at that point, not only when run() is called.
     */
    private Application application;

    public InitIWBTask() {
        this.application = AppContext.getInstance().getContext();
    }

    @Override
    public void run() {
        try {
            // initIWB and initTango catch their own errors, so this catch mostly sees exceptions
            // from initRuntime outside its WXException block, from setLogLevel, or from the
            // tracking code.
            long time = System.currentTimeMillis();
            QAPDebugger.setLogLevel(3);
            initIWB();
            initRuntime();
            initTango();
            Map<String, String> map = new HashMap<>();
            map.put("businessName", "IWBInit");
            // costTime covers all three steps in milliseconds; for example, a start of 1000 and an
            // end of 1450 gives "450".
            map.put("costTime", String.valueOf(System.currentTimeMillis() - time));
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0, map);
        } catch (Exception e) {
            // The log upload is scheduled only when NetworkUtils reports type 1; for any other
            // type the exception is dropped with no trace.
            if (NetworkUtils.getNetworkType(AppContext.getInstance().getContext()) == 1) {
                //上传日志
                LogHelper.asyncRun(new Runnable() {
                    // 60000 is passed to asyncRun along with this upload, which sends the "qap"
                    // log command.
                    @Override
                    public void run() {
                        LogUpload.uploadLogFileWithCmd("qap");
                    }
                }, 60000);

            }
        }


    }

    /**
     * Reflection lets this class call the target without a compile-time reference to it. If the
     * class or its methods are missing, the trace is printed and startup goes on without them. A
     * RuntimeException such as SecurityException is not caught here and propagates to run().
     */
    private void initTango() {
        try {
            Class<?> clazz = Class.forName("com.alibaba.icbu.tango.BundleTango");
            Method method1 = clazz.getDeclaredMethod("getInstance");
            Object tango = method1.invoke(null);
            Method method2 = clazz.getDeclaredMethod("init");
            method2.invoke(tango);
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
     * The two try blocks are kept apart so that a failed crash-adapter load does not stop IWB
     * startup. The second block is all or nothing: if IWB.initialize throws, the extension, IWBSt
     * and the JS exception adapter are all skipped.
     */
    public void initIWB() {
        try {
            AdapterLoader.getInstance().loaderStart(this.application);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            IWB.initialize(application, createIWBConfig());
            IWBExtensionInit.initialize();
            // createIWBConfig is called a second time here, so IWBSt gets its own config object,
            // and AliWeex init runs again while it is built.
            IWBSt.initialize(application,
                    createIWBConfig());
            // Weex JS exceptions go to IWBJSExceptionAdapter, which is only set when all the calls
            // above it succeed.
            WXSDKManager.getInstance().setIWXJSExceptionAdapter(new IWBJSExceptionAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initRuntime() {
        // This call is outside any try block, so if it throws, nothing below runs and the
        // exception reaches run().
        IWBApi.setup();

        // All Weex registrations share one try block: a WXException on one skips the rest of them,
        // but the plugin registrations below still run.
        try {
            WXSDKEngine.registerComponent("refresh", QNRefreshControl.class);
            WXSDKEngine.registerComponent("qnrichtext", QNRichEditor.class);
            WXSDKEngine.registerModule("qapactionsheet", QNActionSheetModule.class);
            WXSDKEngine.registerModule("user", QNUserInfoPlugin.class);
            WXSDKEngine.registerModule("userTrack", QNUserTrackModule.class);
            WXSDKEngine.registerModule("webSocket", CustomWebSocketModule.class);
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class);
            WXSDKEngine.registerComponent("input", QNQAPSecInputComponent.class);
            WXSDKEngine.registerComponent("textarea", QNQAPSecTextareaComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // These names are the bridge identifiers that pages call. "DaldaFen" is used twice, with
        // different classes, in the API plugin registry and the WindVane registry.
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

        WVCamera.registerUploadService(TBUploadService.class);
        WVMonitor.init();


        // This is the last step of initRuntime. It does nothing here and can be overridden by a
        // subclass.
        registerPluginPackageWormholeReceiver();

    }

    protected void registerPluginPackageWormholeReceiver() {
    }

    /**
     * Each call builds a new config and new adapter instances, and calls AliWeex init again.
     */
    protected IWBConfigExt createIWBConfig() {
        IWBConfigExt.Builder builder = IWBConfigExt.newBuilder(this.application);
        builder.setContainerActivityClass(QAPCustomActivity.class);
        IWBConfigExt.EnvironmentInfo environmentInfo = new IWBConfigExt.EnvironmentInfo();
        // The device and app identifiers come from ConfigManager string keys; whatever those keys
        // return is passed through unchanged.
        environmentInfo.setImei(ConfigManager.getInstance().getString("IMEI"));
        environmentInfo.setImsi(ConfigManager.getInstance().getString("IMSI"));
        environmentInfo.setAppKey(ConfigManager.getInstance().getString("YOUR_APP_KEY"));
        environmentInfo.setTtid(ConfigManager.getInstance().getString("APP_TTID"));
        environmentInfo.setAppName("QN");
        environmentInfo.setTrackValue(TrackConstants.ISV_TRACK_FROM_VALUE);
        environmentInfo.setAppGroup("AliApp");
        environmentInfo.setDebug(AppContext.getInstance().isDebug());
        environmentInfo.setAppVersion(ConfigManager.getInstance().getString("VERSION_NAME"));
        // DAILY maps to DAILY and PRERELEASE maps to PREPUB. Any other environment, including one
        // added later, maps to PRODUCT.
        if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.DAILY) {
            environmentInfo.setEnv(IWBConfigExt.Env.DAILY);
        } else if (ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.PRERELEASE) {
            environmentInfo.setEnv(IWBConfigExt.Env.PREPUB);
        } else {
            environmentInfo.setEnv(IWBConfigExt.Env.PRODUCT);
        }

        builder.setEnvironmentInfo(environmentInfo);
        // AliWeex is initialized before the adapters are attached to the builder.
        AliWeex.getInstance().init(this.application);
        builder.setImageLoaderAdapter(new QnQAPImageLoadAdapter());
        builder.setEventModuleAdapter(new QNEventModuleAdapter());
        builder.setUserTrackAdapter(new QAPWeexUserTrackAdapter());
        builder.setAppPushAdapter(new QAPAppPushAdapter());
        builder.setAppUpdateAdapter(new QAPAppUpdateAdapter());
        // Each getter call creates a new WebView adapter or resource adapter; the resource adapter
        // gets the context from AppContext at that time.
        builder.setWebviewInitAdapter(new IWBConfigExt.WebviewAdapter() {
            @Override
            public IQAPWebViewAdapter getWebviewAdapater() {
                return new QNWebViewApiAdapter();
            }

            @Override
            public IQAPWebResourceAdapter getWebResourceAdapter() {
                return new QNResourceAdapter(AppContext.getInstance().getContext());
            }
        });
        builder.setContainerFragmentClass(QAPContainerFragment.class);
        // The builder receives both UC SDK key entries as one array.
        builder.setUcsdkappkeySec(new String[] {"YOUR_UCSDK_APPKEY_SEC_1", "YOUR_UCSDK_APPKEY_SEC_2"});
        return builder.build();
    }



}
