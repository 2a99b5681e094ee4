/*
 * A Runnable that starts the IWB container stack. run sets the QAP debugger log level, then
 * initializes the IWB SDK and its extensions with a config built from ConfigManager values. It
 * next registers Weex components and modules, IWB API plugins and WebView plugins, initializes
 * BundleTango through reflection, and reports the elapsed time as a custom tracking event. If an
 * Exception escapes these steps, the timing event is skipped and a "qap" log upload may be
 * scheduled instead. Subclasses can extend the work through the protected onPluginsRegistered and
 * buildConfig.
 */
package com.daldafen.launcher.iwbloader;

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
import com.alibaba.icbu.iwb.extension.IWBConfigExt.Builder;
import com.alibaba.icbu.iwb.extension.IWBConfigExt.Env;
import com.alibaba.icbu.iwb.extension.IWBConfigExt.EnvironmentInfo;
import com.alibaba.icbu.iwb.extension.IWBConfigExt.WebviewAdapter;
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
import com.taobao.codetrack.sdk.util.ReportUtil;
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
     * Read once, when the task object is constructed, so AppContext must already hold its context
     * at that point. Every later step uses this captured value.
     */
    private Application application = AppContext.getInstance().getContext();

    static {
        ReportUtil.by(97808890);
        ReportUtil.by(-1390502639);
    }

    @Override
    public void run() {
        try {
            // The measured span covers SDK init, plugin registration and BundleTango init
            // together.
            long startTime = System.currentTimeMillis();
            QAPDebugger.setLogLevel(3);
            // The SDK is initialized before plugins are registered, and BundleTango comes last.
            initIwbSdk();
            registerPlugins();
            initBundleTango();

            Map<String, String> event = new HashMap<>();
            event.put("businessName", "IWBInit");
            // Elapsed milliseconds as a decimal string. For example, a start of 1500 and an end of
            // 1730 gives "230".
            event.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
            // Reached only when none of the three steps threw an Exception, so failed runs record
            // no cost time.
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0, event);
        } catch (Exception e) {
            // Failures are not rethrown. A log upload is arranged only when getNetworkType returns
            // 1; otherwise the failure leaves no trace here.
            if (NetworkUtils.getNetworkType(AppContext.getInstance().getContext()) == 1) {
                // The upload runs through LogHelper.asyncRun with 60000 as its second argument,
                // not on the task's own thread.
                LogHelper.asyncRun(new Runnable() {
                    @Override
                    public void run() {
                        LogUpload.uploadLogFileWithCmd("qap");
                    }
                }, 60000);
            }
        }
    }

    private void initBundleTango() {
        try {
            // Loading the class by name lets the task continue when it is absent.
            // ClassNotFoundException is only printed, and run still goes on to report its timing.
            Class tango = Class.forName("com.alibaba.icbu.tango.BundleTango");
            Method getInstanceMethod = tango.getDeclaredMethod("getInstance");
            // A null receiver is passed because getInstance is invoked as a static method. Its
            // result is then the receiver for init.
            Object instance = getInstanceMethod.invoke(null);
            Method initMethod = tango.getDeclaredMethod("init");
            initMethod.invoke(instance);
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
     * Two separate try blocks mean a failure in the crash adapter loader does not stop IWB
     * initialization. Each block catches Throwable, so nothing from this method reaches run's
     * catch.
     */
    public void initIwbSdk() {
        try {
            AdapterLoader.getInstance().loaderStart(application);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // buildConfig is called once here and again for IWBSt. Two separate config objects are
            // built, and AliWeex init runs inside each call.
            IWB.initialize(application, buildConfig());
            IWBExtensionInit.initialize();
            IWBSt.initialize(application, buildConfig());
            WXSDKManager.getInstance().a(new IWBJSExceptionAdapter());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The Weex registrations share one try block, so a WXException skips the rest of that block
     * but not the API and WebView plugin registrations after it. Those later calls are not guarded
     * here, so a RuntimeException from them reaches run's catch.
     */
    public void registerPlugins() {
        //往 IWB api 中注册 api
        IWBApi.setup();
        //注册 weex 组建
        try {
            // The same Weex component and module names are passed to WXSDKEngine as fixed strings.
            WXSDKEngine.registerComponent("refresh", QNRefreshControl.class);
            WXSDKEngine.registerComponent("qnrichtext", QNRichEditor.class);
            WXSDKEngine.registerModule("qapactionsheet", QNActionSheetModule.class);
            WXSDKEngine.registerModule("user", QNUserInfoPlugin.class);
            WXSDKEngine.registerModule("userTrack", QNUserTrackModule.class);
            WXSDKEngine.registerModule("webSocket", CustomWebSocketModule.class);
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class);
            WXSDKEngine.registerComponent("input", QNQAPSecInputComponent.class);
            WXSDKEngine.registerComponent("textarea",QNQAPSecTextareaComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // The name DaldaFen is also used for a WebView plugin below. The two calls go to different
        // managers and map it to different classes.
        ApiPluginManager.registerApiPlugin("DaldaFen", QnWVApiPlugin.class);
        // Further IWB API plugins, each name passed with the class to ApiPluginManager.
        ApiPluginManager.registerApiPlugin("QAPUserTrack", QNISVTrackPlugin.class);
        ApiPluginManager.registerApiPlugin("QAPI18N", QAPInternationalization.class);
        ApiPluginManager.registerApiPlugin("navigator", QNNavigatorApi.class);
        ApiPluginManager.registerApiPlugin("LaunchTracker", QAPWeexTrackApi.class);
        //注册webview 插件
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
        // This is the one WebView plugin registered with an extra true argument.
        WVPluginManager.registerPlugin("WVTBUserTrack", IpcWVTBUserTack.class, true);
        // 注册上传接口
        WVCamera.registerUploadService(TBUploadService.class);

        // WVMonitor is initialized only after every WebView plugin above has been registered.
        WVMonitor.init();

        // 调用扩展的注册
        onPluginsRegistered();
    }

    /**
     * 注册自己的扩展插件的地方
     */
    protected void onPluginsRegistered() {
    }

    /**
     * Each call builds a fresh builder and config, so values are read again from ConfigManager and
     * AppContext every time.
     */
    protected IWBConfigExt buildConfig() {
        Builder builder = IWBConfigExt.newBuilder(application);
        builder.setContainerActivityClass(QAPCustomActivity.class);

        EnvironmentInfo info = new EnvironmentInfo();

        // The IMEI, IMSI, APP_KEY, APP_TTID and VERSION_NAME values are read from ConfigManager as
        // strings and passed on as they are.
        info.setImei(ConfigManager.getInstance().getString("IMEI"));

        info.setImsi(ConfigManager.getInstance().getString("IMSI"));
        info.setAppKey(ConfigManager.getInstance().getString("APP_KEY"));
        info.setTtid(ConfigManager.getInstance().getString("APP_TTID"));
        info.setAppName("QN");
        info.setTrackValue(TrackConstants.ISV_TRACK_FROM_VALUE);
        info.setAppGroup("AliApp");// 使用的Application的名字
        info.setDebug(AppContext.getInstance().isDebug());
        info.setAppVersion(ConfigManager.getInstance().getString("VERSION_NAME"));
        // Maps DAILY to Env.DAILY and PRERELEASE to Env.PREPUB, with everything else going to
        // Env.PRODUCT. The unconditional setEnv that follows replaces whichever value was chosen.
        if (ConfigManager.getInstance().getEnvironment() ==
                ConfigManager.Environment.DAILY) {
            info.setEnv(Env.DAILY);
        } else if (ConfigManager.getInstance().getEnvironment() ==
                ConfigManager.Environment.PRERELEASE) {
            info.setEnv(Env.PREPUB);
        } else {
            info.setEnv(Env.PRODUCT);
        }
        info.setEnv(Env.PRODUCT); // hack 日常环境也指向线上环境

        builder.setEnvironmentInfo(info);

        // 设置 aliweex 区块
        AliWeex.getInstance().init(application);

        // Each adapter is a new instance created for this config.
        builder.setImageLoaderAdapter(new QnQAPImageLoadAdapter());
        builder.setEventModuleAdapter(new QNEventModuleAdapter());
        builder.setUserTrackAdapter(new QAPWeexUserTrackAdapter());
        builder.setAppPushAdapter(new QAPAppPushAdapter());
        builder.setAppUpdateAdapter(new QAPAppUpdateAdapter());
        // Each getter call returns a new adapter. The resource adapter takes AppContext's current
        // context rather than the captured application field.
        builder.setWebviewInitAdapter(new WebviewAdapter() {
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
        builder.setUcsdkappkeySec(new String[]{"Vwa0mdfhbhQFhTv//ZRJ2IMAWopbvZs6Bn//RCyjihm90j7t9YY0pz5CNrtSSp/2kqlm04PBW77R1x2dsAsAEa==", "eKDbxksFxEnP9bcyU5Uh30qTtO4C7W+j/FW/Hx+aF7Bh8HKV+nVQCoC/zIEIXLeFnjSDAKOYd3N6CaLs5e2dqb=="});
        // The config is built only after the environment info, adapters and container classes are
        // all set on the builder.
        return builder.build();
    }
}
