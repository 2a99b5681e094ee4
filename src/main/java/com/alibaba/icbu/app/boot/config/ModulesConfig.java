/*
 * Wires the seller app into the SourcingBase module runtime during process startup.
 * attachBaseContext gives SourcingBase the application, the interface-to-implementation map from
 * getModulePathConfigMap and a RuntimeContext, and installs a BaseRuntimeHook that answers device,
 * locale and top-activity queries. It then registers the remote config listeners and sets up the
 * hybrid container together with its handling of 'alipay' URLs. registerApplicationBundles
 * installs fallback interface implementations in every process, and in the main process only it
 * adds the Flutter, notification and chat modules and activity tracking. It reads the application
 * context that attachBaseContext stores, so attachBaseContext has to run first.
 */
package com.alibaba.icbu.app.boot.config;

import android.alibaba.inquiry.interfaceimpl.InquiryInterfaceImpl;
import com.ali.crm.plugin.I18nString;
import android.alibaba.support.util.ImageUtilInterfaceImpl;
import android.alibaba.ab.interfaceimpl.ABTestInterfaceImpl;
import android.alibaba.hermes.HermesModule;
import android.alibaba.ab.interfaceimpl.DPABTestInterfaceImpl;
import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.ab.interfaces.dp.DPABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.accs.impl.interfaces.AccsInterfaceImpl;
import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.startup.StartupInitializer;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackPageInfo;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.alibaba.track.impl.MonitorTrackInterfaceImpl;
import android.alibaba.track.impl.PerformanceTrackInterfaceImpl;
import android.alibaba.track.impl.fulltrack.FullTrackMonitor;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.ai.impl.AiInterfaceImpl;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.darnassus.activity.FlutterSystemUIEventObserver;
import com.alibaba.android.intl.darnassus.impl.FlutterInterfaceImpl;
import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.intl.hybrid.interfaceimpl.HybridInterfaceImpl;
import com.alibaba.android.intl.sse.EventSources;
import com.alibaba.android.intl.teldrassil.TeldrassilModule;
import com.alibaba.android.sourcingbase.BaseRuntimeHook;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.DbCacheInterfaceImpl;
import com.alibaba.hermes.interfaceImpl.HermesInterfaceImpl;
import com.alibaba.hermes.media.videoplay.HermesMediaRouteImpl;
import com.alibaba.icbu.alisupplier.alivepush.interfaceImpl.AlivePushInterfaceImpl;
import com.alibaba.icbu.app.seller.push.NotificationModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.ASBusinessTrackInterfaceImpl;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.member.MemberInterfaceImpl;
import com.alibaba.icbu.app.impl.LanguageInterfaceImpl;
import com.alibaba.icbu.app.impl.MsgBoxInterfaceSellerImpl;
import com.alibaba.icbu.app.impl.RateInterfaceImpl;
import com.alibaba.icbu.app.impl.SellerImageRouteImpl;
import com.alibaba.icbu.app.seller.activity.TransparentHybridActivity;
import com.alibaba.icbu.app.seller.mtop.NetworkConfiguration;
import com.alibaba.icbu.cloudmeeting.core.PriveTecInterfaceImpl;
import android.alibaba.im.common.cloud.ImCloudFileInterfaceImpl;
import com.alibaba.intl.android.attach.interfaceimpl.AttachManagerInterfaceImpl;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.mobileim.init.SellerInitBuilderImpl;
import com.alibaba.mobileim.init.SellerLoginStateChangeImpl;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.daldafen.launcher.container.h5.HybridInitTask;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ModulesConfig {

    /**
     * isMainProcess is copied into the runtime context. processName becomes the current process
     * name both there and in SysUtil, and the main process name is fixed to the package name and
     * passed to SysUtil from the runtime context.
     */
    public static void attachBaseContext( final Application application, final boolean isMainProcess, final String processName ) {
        SourcingBase sourcingBase = SourcingBase.getInstance();

        sourcingBase.setApplicationContext(application);
        // The map pairs each interface's fully qualified name with the class name of its
        // implementation and is built fresh on every call of getModulePathConfigMap.
        sourcingBase.configClassPathMap(application, getModulePathConfigMap());

        RuntimeContext runtimeContext = new RuntimeContext();
        runtimeContext.setAppType(1);
        runtimeContext.setVersionName("11.41.0");
        runtimeContext.setVersionCode(114100);
        sourcingBase.setRuntimeContext(runtimeContext);

        runtimeContext.setDebug(false);
        runtimeContext.setMetaChannel("700159");
        runtimeContext.setChannel("700159");
        runtimeContext.setAAB(false);
        runtimeContext.setMainProcess(isMainProcess);
        runtimeContext.setMonkeyEnable(NetworkConfiguration.isMonkey());
        runtimeContext.setHttpsHook(NetworkConfiguration.isHook());
        runtimeContext.setMtopAppkey("YOUR_MTOP_APPKEY");
        runtimeContext.setCurrentProcessName(processName);
        runtimeContext.setAppTag("QN");
        runtimeContext.setReleaseUCKey("YOUR_RELEASE_UC_KEY");
        runtimeContext.setDebugUCKey("YOUR_DEBUG_UC_KEY");
        runtimeContext.setItraceId("YOUR_ITRACE_ID");
        runtimeContext.setItraceSecret("YOUR_ITRACE_SECRET");
        runtimeContext.setReleaseHummerKey("YOUR_RELEASE_HUMMER_KEY");
        runtimeContext.setPackageName("com.alibaba.icbu.app.seller");
        runtimeContext.setMainProcessName("com.alibaba.icbu.app.seller");
        // Shared code asks the host app through this hook about the device, the locale and the
        // current activity, and each getter below answers from the seller app's own helpers.
        sourcingBase.setBaseRuntimeHook(new BaseRuntimeHook() {
            @Override
            public Activity getAppTopActivity() {
                // The top activity is held in a Reference whose get() can return null, so null
                // comes back both when no reference exists and when its referent is gone.
                final Reference<Activity> topActivity = ActivityTraceHelper.getInstance().getTopActivity();
                return topActivity != null ? topActivity.get() : null;
            }

            @Override
            public boolean isMediumLevelDevice() {
                return NirvanaDevice.isMediumLevelDevice();
            }

            @Override
            public boolean isBusinessAsyncDelay() {
                // Business async work is never delayed, which is why the delay time below is 0.
                return false;
            }

            @Override
            public int getBusinessAsyncDelayTime() {
                return 0;
            }

            @Override
            public String getCurrentDeviceCountry() {
                // Country comes from the system locale and not from the in-app language setting,
                // e.g. "US" for en_US. It is null when LanguageInterface has no instance or no
                // system locale.
                LanguageInterface languageInterface = LanguageInterface.getInstance();
                if (languageInterface != null) {
                    Locale locale = languageInterface.getSystemLocale();
                    if (locale != null) {
                        return locale.getCountry();
                    }
                }
                return null;
            }

            @Override
            public String getCurrentDeviceLanguage() {
                // Same null handling as the country getter, returning the system locale's language
                // code, e.g. "en" for en_US.
                LanguageInterface languageInterface = LanguageInterface.getInstance();
                if (languageInterface != null) {
                    Locale locale = languageInterface.getSystemLocale();
                    if (locale != null) {
                        return locale.getLanguage();
                    }
                }
                return null;
            }

            // Filled on the first getCurrentTimezone call and then kept for the life of this hook,
            // so a later change to the device time zone is not seen.
            private String currentTimeZone = null;
            @Override
            public String getCurrentTimezone() {
                if (currentTimeZone == null) {
                    currentTimeZone = TimeZone.getDefault().getID();
                }
                return currentTimeZone;
            }

            @Override
            public String getCurrentCountry() {
                // Same value as getCurrentDeviceCountry: the system locale's country, not a
                // country chosen in the app.
                return getCurrentDeviceCountry();
            }

            @Override
            public String getCurrentCurrency() {
                // No currency is supplied, so callers always get null.
                return null;
            }

            @Override
            public String getCurrentLanguage() {
                // Unlike getCurrentDeviceLanguage, this returns the language of the in-app
                // language setting rather than the system locale.
                return LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
            }

            @Override
            public boolean isHighLevelDevice() {
                return NirvanaDevice.isHighLevelDevice();
            }

            @Override
            public boolean isLowLevelDevice() {
                // A device counts as low level when NirvanaDevice rates it so or when it runs
                // Android 10 (API 29) or older. For example, an Android 10 phone that
                // NirvanaDevice rates high level is still low level here, so isHighLevelDevice and
                // isLowLevelDevice can both return true.
                return NirvanaDevice.isLowLevelDevice() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
            }
        });

        // init dynamic config.
        BizAppUtil.getInstance().getAppDynamicConfig(application);

        // The IM library's SysUtil gets the application and the process names. Assigning a static
        // field initializes TrackPageInfo. Catching Throwable also absorbs an initialization Error,
        // so startup continues.
        try {
            SysUtil.setApplication(application);
            SysUtil.currentProcessName = processName;
            SysUtil.mainProcessName = runtimeContext.getMainProcessName();
            TrackPageInfo.GLOBAL_BEHAVIOX_CONTROL = false;
        } catch (Throwable e) {
            //empty
        }
        // Gets the runtime context only after every field above has been set on it.
        StartupInitializer.initSupportConfig(application, runtimeContext);

        // Both the normal and the single hybrid activity are CommonHybridActivity, and only the
        // transparent variant has its own class. run() is called directly here, before the URL
        // interceptor below is registered.
        HybridInitTask hybridInitTask = new HybridInitTask();
        hybridInitTask.setHybridActivityClazz(CommonHybridActivity.class);
        hybridInitTask.setSingleHybridActivityClazz(CommonHybridActivity.class);
        hybridInitTask.setTransparentHybridActivityClazz(TransparentHybridActivity.class);
        hybridInitTask.run();

        // Takes URLs beginning with 'alipay', tries to open them in an external app and reports
        // them as handled. Any other URL, or a null context or URL, returns false.
        HybridFacade.getInstance().registerUrlInterceptor(new HybridFacade.UrlInterceptor() {

            // Offers to install the external app. The positive button opens a web download page
            // through ACTION_VIEW, and the negative button has no listener, so it only closes the
            // dialog.
            private void alertDialog(Context context) {
                new AlertDialog.Builder(context)
                        .setMessage(com.alibaba.icbu.app.seller.R.string.supplier_not_detect_alipay)
                        .setPositiveButton(com.alibaba.icbu.app.seller.R.string.supplier_alipay_install_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("https://d.alipay.com");
                                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        })
                        .setNegativeButton(com.alibaba.icbu.app.seller.R.string.common_cancel_short, null)
                        .show();
            }

            @Override
            public boolean intercept(Context context, String url) {
                if (context != null && url != null && url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // From Android 10 (API 29) on, the intent is started directly and a
                        // missing handler shows up as ActivityNotFoundException. On older versions
                        // the handler is resolved through the PackageManager first. In both
                        // branches the install dialog appears when nothing can open the URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                alertDialog(context);
                            }
                        } else {
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            } else {
                                alertDialog(context);
                            }
                        }
                    } catch (Exception ignored) {
                        //empty;
                    }
                    // Returned even when launching failed or threw, because any Exception is
                    // swallowed above, so an 'alipay' URL is always reported as handled.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Keys are interface names written as string literals, and values come from Class.getName() of
     * the implementation classes. The map has 23 pairs with distinct keys, so no put overwrites
     * another. A new entry needs the interface's exact qualified name: for example,
     * MemberInterface is keyed as its imported name android.alibaba.member.base.MemberInterface.
     */
    public static HashMap<String, String> getModulePathConfigMap() {
        HashMap<String, String> implClassPathMap = new HashMap<>();

        implClassPathMap.put("com.alibaba.intl.android.rate.base.RateInterface", RateInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.im.common.cache.DbCacheInterface", DbCacheInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.im.common.cloud.ImCloudFileInterface", ImCloudFileInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.hermesbase.base.HermesInterface", HermesInterfaceImpl.class.getName());
        // Maps to the seller-specific ASBusinessTrackInterfaceImpl. registerCommonInterface falls
        // back to the generic BusinessTrackInterfaceImpl only when
        // BusinessTrackInterface.getInstance() returns null.
        implClassPathMap.put("android.alibaba.track.base.BusinessTrackInterface", ASBusinessTrackInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.track.base.MonitorTrackInterface", MonitorTrackInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.track.base.PerformanceTrackInterface", PerformanceTrackInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.image.base.ImageRouteInterface", SellerImageRouteImpl.class.getName());
        implClassPathMap.put("android.alibaba.image.base.ImageUtilInterface", ImageUtilInterfaceImpl.class.getName());
        implClassPathMap.put("android.alibaba.inquirybase.base.InquiryInterface", InquiryInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.hermes.media.base.HermesMediaRouteInterface", HermesMediaRouteImpl.class.getName());
        implClassPathMap.put("android.alibaba.member.base.MemberInterface", MemberInterfaceImpl.class.getName());
        // LanguageInterfaceImpl is listed here and is also installed on every call of
        // registerCommonInterface.
        implClassPathMap.put("com.alibaba.intl.android.i18n.base.LanguageInterface", LanguageInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.android.intl.teldrassil.base.FlutterInterface", FlutterInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.android.intl.hybrid.interfaces.HybridInterface", HybridInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.intl.android.attach.base.AttachManagerInterface", AttachManagerInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.icbu.alisupplier.alivepush.base.AlivePushInterface", AlivePushInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface", PriveTecInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.hermes.init.initializer.IMInitBuilderInterface", SellerInitBuilderImpl.class.getName());
        implClassPathMap.put("com.alibaba.hermes.init.lifecycle.LoginStateChangeInterface", SellerLoginStateChangeImpl.class.getName());
        implClassPathMap.put("android.alibaba.track.base.fulltrack.FullTrackMonitorInterface", FullTrackMonitor.class.getName());
        implClassPathMap.put("com.alibaba.ai.base.AiInterface", AiInterfaceImpl.class.getName());
        implClassPathMap.put("com.alibaba.intl.android.msgbox.base.MsgBoxInterface", MsgBoxInterfaceSellerImpl.class.getName());

        return implClassPathMap;
    }

    /**
     * registerCommonInterface runs in every process. The modules, the I18nString resources,
     * activity tracking and the SSE device id are set up only when isMainProcess is true.
     */
    public static void registerApplicationBundles(final Application application, final boolean isMainProcess) {
        registerCommonInterface();
        if (isMainProcess) {
            SourcingBase sourbase = SourcingBase.getInstance();
            TeldrassilModule teldrassilModule = new TeldrassilModule();
            // add flutterSystemUIEventObserver
            teldrassilModule.setGlobalFlutterSystemUIEventObserver(new FlutterSystemUIEventObserver() {
                @Override
                public void onSystemUIUpdated(Activity activity, String s) {
                    if (activity == null) return;
                    boolean darkMode = DarkModeController.isDarkMode(activity);
                    StatusBarKt.setDarkStatusIcon(activity.getWindow(), !darkMode);
                }
            });
            // The same SourcingBase singleton receives the three modules in this order: Flutter,
            // notification, then chat.
            sourbase.addModule(teldrassilModule);
            // how pushes are shown: the displayers of PushCenter
            sourbase.addModule(new NotificationModule());
            // the chat module: its sign-in life cycle registers the IM reconnection handler
            sourbase.addModule(HermesModule.getInstance());
            // the plug-in names and texts (PlugInModel) read their strings through these resources
            I18nString.init(application.getResources());

            // register activityLifecycle
            application.registerActivityLifecycleCallbacks(ActivityTraceHelper.getInstance());

            // set deviceId for sse
            EventSources.setDeviceId(ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()));
        }
    }

    /**
     * MemberInterface, BusinessTrackInterface, ABTestInterface and AccsInterface get a default
     * only when getInstance() returns null, so an implementation that already resolves is kept.
     * DPABTestInterface and LanguageInterface get a new instance on every call.
     */
    private static void registerCommonInterface() {
        SourcingBase sourbase = SourcingBase.getInstance();
        if(MemberInterface.getInstance() == null) {
            sourbase.setDefaultImpl(MemberInterface.class, new MemberInterfaceImpl());
        }
        if(BusinessTrackInterface.getInstance() == null) {
            sourbase.setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        }
        if (ABTestInterface.getInstance() == null) {
            sourbase.setDefaultImpl(ABTestInterface.class, new ABTestInterfaceImpl());
        }
        sourbase.setDefaultImpl(DPABTestInterface.class, new DPABTestInterfaceImpl());
        sourbase.setDefaultImpl(LanguageInterface.class, new LanguageInterfaceImpl());
        if(AccsInterface.getInstance() == null) {
            sourbase.setDefaultImpl(AccsInterface.class, new AccsInterfaceImpl());
        }
    }

}
