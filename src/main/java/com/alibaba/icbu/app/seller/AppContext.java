/*
 * Sets up the seller app for each of its processes. attachBaseContext runs first: it records
 * whether this is the main process, starts APM and fragment monitoring there, and installs
 * MultiDex. onCreate then fills the shared SourcingBase runtime context and registers business
 * modules (notifications, member, chat, support, friends, push, Weex). In the main process only,
 * it also runs config, HTTP tasks, receivers, trackers and restores the saved login. The same
 * instance is the hook the support, chat and member modules call back into for network setup,
 * startup modules, hybrid web plugins, chat alert decisions and login/logout. Login state moves
 * from BizMember's account info into UserSession, push binding and a per-login database.
 */
package com.alibaba.icbu.app.seller;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.BusinessFriendsModuleOptions;
import android.alibaba.hermes.HermesConfig;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.impl.SimpleTemplateCardChattingType;
import android.alibaba.hermes.im.model.impl.TemplateWithIconsCardChattingType;
import android.alibaba.hermes.im.model.impl.TemplateWithWatermarkCardChattingType;
import android.alibaba.hermes.im.model.impl.TradeAssuranceChattingType;
import android.alibaba.hermes.im.model.impl.UserActionHistoryChattingType;
import android.alibaba.hermes.im.model.impl.cardinfo.BusinessCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.CloudFileCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.EmotionsCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.ProductsCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.QuickReplyCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.TradeAssuranceCardChatCardInfoImpl;
import android.alibaba.hermes.im.model.impl.cardinfo.TranslateCardChatCardInfoImpl;
import com.alibaba.hermes.im.presenter.PresenterFastReplyImpl;
import android.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.hermes.im.util.ThalloContext;
import android.alibaba.hermes.injection.HermesModuleOptionsHook;
import com.alibaba.hermes.injection.ImSettingsConfigHook;
import android.alibaba.inquiry.InquirySellerExt;
import android.alibaba.inquirybase.base.InquiryInterface;
import android.alibaba.intl.multidex.MultiDex;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.MemberManager;
import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizMutiAccountLocal;
import android.alibaba.member.sdk.cache.AccountCacheImpl;
import android.alibaba.member.sdk.cache.ContactCacheImpl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.products.service.SNSShareService;
import android.alibaba.share.SNSShareUtil;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.accs.impl.interfaces.AccsInterfaceImpl;
import android.alibaba.support.accs.network.AccsChannel;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.fragment.FragmentLifecycleDispatcher;
import android.alibaba.support.base.service.AppInitService;
import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import android.alibaba.support.hybird.ActivityH5SchemaDispatcher;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.alibaba.support.hybird.HybridActivityLifecycleCallback;
import android.alibaba.support.hybird.HybridCommon;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.SNSShareContent;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AbstractPluginFactory;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.AliPluginAdapter;
import android.alibaba.support.hybird.plugin.AliUserPluginListener;
import android.alibaba.support.hybird.plugin.IAliHybridToken;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.impl.service.CacheService;
import android.alibaba.track.base.service.LogService;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.alibaba.track.impl.TrackModule;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.DatabaseCache;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.intl.weex.WeexModule;
import com.alibaba.android.sourcingbase.BaseRuntimeHook;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.RequestExtraProvider;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.login.AccountCacheSellerImpl;
import com.alibaba.icbu.app.seller.activity.plugin.components.ComponentServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.JumpServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.LocalServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.OceanServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.RouterServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.ServerServicePlugin;
import com.alibaba.icbu.app.seller.activity.plugin.components.UserServicePlugin;
import com.alibaba.icbu.app.seller.activity.sns.SNSShareActionActivity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.api.OceanAPIClient;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.NetworkManager;
import com.alibaba.icbu.app.seller.connect.http.X509TrustManagerStrategy;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.listener.NetworkChangedListenerManager;
import com.alibaba.icbu.app.seller.network.HttpTaskManager;
import com.alibaba.icbu.app.seller.push.NotificationModule;
import com.alibaba.icbu.app.seller.push.NotificationUtil;
import com.alibaba.icbu.app.seller.push.ThirdPushChannel;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.route.model.DefaultBusinessCardChattingType;
import com.alibaba.icbu.app.seller.route.model.RFQQuoteChattingType;
import com.alibaba.icbu.app.seller.route.model.TAOrderChattingType;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.service.CollectOnlineEventService;
import com.alibaba.icbu.app.seller.service.SNSShareServiceImpl;
import com.alibaba.icbu.app.seller.user.UserSession;
import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.AppStartTrackUtil;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.FileUtils;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.SellerLanguageUtil;
import com.alibaba.icbu.app.seller.util.SignInUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;
import com.alibaba.icbu.app.seller.util.TipHelper;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.util.storage.SecStorageManager;
import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrSDK;
import com.alibaba.intl.android.configuration.network.NetworkConfiguration;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.CertVerifyListener;
import com.alibaba.intl.android.network.channel.SpdyChannel;
import com.alibaba.intl.android.network.http.security.Ali509TrustManager;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.network.util.SimpleCrypto;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.anroid.attach.AliSourcingAttachManagerRouteProvider;
import com.alibaba.intl.anroid.routes.AliOneTouchFundsRouteProvider;
import com.alibaba.intl.anroid.routes.AliOneTouchOrderRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingHermesRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingInquiryRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingMemberRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingOrderRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingRateRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingSellerRouteProvider;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.tcms.service.WXForegroundBaseService;
import com.alibaba.wxlib.util.SysUtil;
import com.valbevia.seller.jni.NativeInvoker;
import com.taobao.apm.monitor.TaobaoApm;
import com.taobao.apm.monitor.TaobaoOnlineStatistics;
import com.taobao.onlinemonitor.ActivityLifecycleCallback;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.updatecenter.query.PatchInfo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the Application, this instance is the hybrid plugin factory (createAliPlugin), the
 * network change listener (onNetworkChanged) and the provider of the chat settings callbacks
 * (sound, vibrate, do-not-disturb and message fetching) further down.
 */
public class AppContext extends Application implements ImSettingsConfigHook,
                                                       AbstractPluginFactory,SupportModuleInjection,
                                                       NetworkManager.OnNetworkChangedListener {

    private static final String TAG = "myApplication";

    /**
     * The two URL schemes that the second hybrid URL interceptor turns into native page jumps
     * through ActivityH5SchemaDispatcher instead of loading them in the web view.
     */
    public static final String SCHEMA_ALIBABA = "enalibaba";
    public static final String SCHEMA_ALISUPPLIER = "alisupplier";

    /**
     * Assigned in onCreate only after the "init" and TCMS process early returns. In those
     * processes it stays null, so getApplication() and getTopActivityInstance() must not be relied
     * on there.
     */
    private static AppContext myApplication;
    /**
     * Created only by initBroadcastReceiver, which runs only in the main process. exitApplication
     * unregisters it.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Set in attachBaseContext, which Android calls before onCreate, so every step of onCreate and
     * every hook sees the final value.
     */
    private boolean mIfMainProcess;//当前进程是否是主进程

    /**
     * Taken when the instance is constructed, which is the earliest point in the process.
     * attachBaseContext hands it to the APM boot path as the launch start time.
     */
    private long mLauncherTime = System.currentTimeMillis();

    /**
     * @return application
     */
    public static AppContext getApplication() {
        // Returns null until onCreate has reached its assignment; see the myApplication field.
        return myApplication;
    }

    public AppContext() {
    }

    @Override
    public void onCreate() {
        // Set before the process-name checks, so even the processes that return early have a
        // context in SourcingBase. buildRuntimeContext sets it again on the same singleton.
        SourcingBase.getInstance().setApplicationContext(this);
        AppApiConfig._APP_KEY_PROXY_SET = 20905;
        AppTypeHelper.setIsSellerAppStyle(true);
        // Any process whose name contains "init" runs only the base Application.onCreate and skips
        // all app setup. attachBaseContext also skips MultiDex for these processes.
        if(ApplicationUtil.getCurrentProcessName(this).contains("init")) {
            super.onCreate();
            return;
        }
        WXForegroundBaseService.setEnableForeground(false);
        SysUtil.setApplication(this);
        // In the TCMS service process setup stops here. If the check itself throws, the exception
        // is printed and the process continues with the full setup.
        try{
            if (SysUtil.isTCMSServiceProcess(this)) {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must run before the modules below, because they read the runtime flags (HTTPS hook,
        // debug, monkey), the version and the language hook from SourcingBase.
        buildRuntimeContext();
        LogUtil.init(true);
        LogUtil.v(TAG, "seller application create");
        // The native module is initialised with an empty second argument before secure storage is
        // set up.
        NativeInvoker.InitNativeModule(this, "");
        SecStorageManager.init();
        OpenImContext.sDebug = false;
        // Assigned before super.onCreate and before the module init calls, so getApplication()
        // already works inside the member hook, the startup modules and the hybrid callbacks that
        // use it.
        myApplication = this;

        super.onCreate();
        initSecrityGuard();
        // The flag comes from attachBaseContext. Non-main processes still get the notification,
        // support, friends, push and sign-in setup, but not the member, chat or Weex modules.
        initBusinessModules(mIfMainProcess);

        // These steps run only in the main process: config values, the HTTP task manager and the
        // first-launch flag.
        if(mIfMainProcess) {

            /**初始化AppConfig参数*/
            AppConfig.init();
            HttpTaskManager.getInstance().init();
            /**用户首次启动*/
            if (AppCacheSharedPreferences.getCacheBoolean(getApplicationContext(), "_app_is_first_launcher", true)) {
                AppStartTrackUtil.setNewUser(true);
                AppCacheSharedPreferences.putCacheBoolean(getApplicationContext(), "_app_is_first_launcher", false);}}

        // initWhenAppStart is guarded by isAppInited, so a second call does nothing until
        // exitApplication clears the flag.
        initWhenAppStart(mIfMainProcess);
        // Registered in every process that reached this point, not only the main one.
        registerActivityLifecycleCallbacks(CollectOnlineEventService.getInstance().
                registerCollectOnlineEventService());
    }

    /**
     * Fills the shared RuntimeContext read by other modules. Debug is always off here, and the
     * HTTPS hook follows isHttpsHookEnabled(), which returns false unless a subclass overrides it.
     */
    private void buildRuntimeContext() {

        SourcingBase sourcingBase = SourcingBase.getInstance();
        sourcingBase.setApplicationContext(this);
        RuntimeContext ctx = sourcingBase.getRuntimeContext();
        ctx.setMonkeyEnable(MonkeyUtils.isMonkeyEnable(this));
        ctx.setHttpsHook(isHttpsHookEnabled());
        ctx.setDebug(false);
        ctx.setMtopAppkey(getMtopAppkey());
        // The OpenIM app id and the ocean key are fixed numbers. The ocean key value is the same
        // one passed to OceanContext, the OCR SDK and getPlatformInfo.
        ctx.setOpenIMAppId(133300);
        ctx.setOceanKey(20905);
        ctx.setVersionName(ApplicationUtil.getVersion(this));
        ctx.setVersionCode(ApplicationUtil.getVerCode(this));
        // The hook asks LanguageInterface on every call, so a language change applies to later
        // requests without rebuilding the runtime context.
        sourcingBase.setBaseRuntimeHook(new BaseRuntimeHook() {
            @Override
            public String getCurrentLanguage() {
                return LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
            }
        });
        sourcingBase.setRuntimeContext(ctx);

    }

    /**
     * Used by buildRuntimeContext and getWuaToken. initHybridComponent does not call it; it passes
     * its own literal key to the hybrid builder.
     */
    public String getMtopAppkey() {
        return "YOUR_MTOP_APP_KEY";
    }

    /**
     * Order matters here. executeInitialization runs when only NotificationModule has been added.
     * The support, Weex and track modules are added to SourcingBase after that call.
     */
    private void initBusinessModules(boolean isMainProcess) {
        SourcingBase sourcingBase = SourcingBase.getInstance();
        sourcingBase.addModule(new NotificationModule());

        sourcingBase.executeInitialization();

        if(isMainProcess) {
            // Both hooks are instance field initialisers, so they already exist when onCreate
            // calls this. Member and chat setup is skipped outside the main process.
            MemberManager.initMemberModule(this, mMemberHook);
            HermesManager.initialize(this, this, mHermesModuleOptionsHook);
        }
        SupportManager.addSupportModuleInjection(this);
        // The injected options turn on the recommend fragment for business friends and select the
        // blue material theme for the support module.
        SupportManager.setOptionsInjection(new DefaultOptionsInjection() {
            @Override
            public IBusinessFriendsModuleOptions buildBusinessFriendsModuleOptions() {
                IBusinessFriendsModuleOptions options = new BusinessFriendsModuleOptions.Builder().
                        setShowRecommendFragment(true).
                        build();
                return options;
            }

            @Override
            public SupportModuleOptions buildSupportModuleOptions() {
                return new SupportModuleOptions.Builder().setCurrentTheme(R.style.AppThemeMaterialStyle_blue).build();
            }
        });
        sourcingBase.addModule(SupportManager.getSupportModuleInstance());

        BusinessFriendsManager.getInstance().initialize(this, isMainProcess);

        // When no AccsInterface is registered, a default AccsInterfaceImpl is created and
        // registered with SourcingBase under the interface's class name. initialize receives
        // mIfMainProcess, which equals isMainProcess when called from onCreate.
        AccsInterface accsInterface = AccsInterface.getInstance();
        if (accsInterface == null) {
            accsInterface = new AccsInterfaceImpl();
            SourcingBase.getInstance().setDefaultImpl(AccsInterface.class.getName(), accsInterface);
        }
        accsInterface.initialize(this, mIfMainProcess);

        // Initialize third push channel
        ThirdPushChannel.initThirdPushChannel(this);

        // Runs in every process that reaches this method, not only the main one.
        SignInUtil.handleRecordUserActionLifecycle(this);

        if (isMainProcess) {
            // The Weex user agent is a fixed prefix plus the app's version name. Remote debugging
            // follows the same HTTPS hook flag as the runtime context.
            WeexModule weexModule = new WeexModule("Alibaba/" + com.alibaba.intl.android.network.util.AndroidUtil.getVerName(this));
            try{
                weexModule.setSupportRemoteDebug(isHttpsHookEnabled());
            }catch (NoSuchMethodError e){
                //catch it if adapter lib not match content version. close remote debug.
            }
            sourcingBase.addModule(weexModule);
        }
    }

    @Override
    public void preInitAppNetworkEnv(final Application app) {
        boolean isHttpsHook = isHttpsHookEnabled();
        BizAppUtil.getInstance().setNetABTestConfig(this);
        OceanContext oceanContext = new OceanContext(app, 20905, mRequestExtraProvider);
        oceanContext.setEnnablePrintLog(isHttpsHook);
        oceanContext.setEnnableHook(isHttpsHook);

        // Each branch passes false as the third argument to executeNetworkConfig; only the
        // hook-off branch adds the ACCS and SPDY channels.
        if(isHttpsHook){
            NetworkConfiguration.executeNetworkConfig(this, oceanContext, false);
        }else{
            // downgrade channel
            AccsChannel accsChannel = AccsChannel.getInstance();
            SpdyChannel spdyChannel = SpdyChannel.getInstance();
            accsChannel.setDowngradeChannel(spdyChannel);
            NetworkConfiguration.executeNetworkConfig(this, oceanContext, false, accsChannel, spdyChannel);
        }

        // Read after executeNetworkConfig so that Weex gets the SSL builder this configuration
        // produced.
        WeexModule.setSSLBuilder(NetworkConfiguration.getSSLBuilderConfig());
        OceanSdk.enableHavanaSession(false);
    }

    @Override
    public void initAppModule(Application application, AppStartUpManager startUpManager)  {
        AccsEnvironment accsEnvironment = AccsEnvironment.getAccsEnvironment();
        accsEnvironment.ennablePrintLog = false;

        if(mIfMainProcess) {
            //configure HotpatchModule
            startUpManager.addAppStartUpModule(new AbstractStartUpModule(this,"HotpatchModule") {
                @Override
                protected void doInit() {
                    initHotPatch();
                }
            });

            //configure SellerContext
            startUpManager.addAppStartUpModule(new AbstractStartUpModule(this,"SellerContext") {
                @Override
                protected void doInit() {
                    initSellerContext();
                }
            });

            //configure LanguageInterface
            startUpManager.addAsyncStartUpModule(new AbstractStartUpModule(this,"LanguageModule") {
                @Override
                protected void doInit() {
                    // The app language is applied from the seller app's saved setting, read
                    // through getApplication(), which is set by then because onCreate assigns it
                    // early.
                    LanguageInterface.getInstance().setAppLanguage(getApplicationContext(), SellerLanguageUtil.getSellerAppLanguageSetting(AppContext.getApplication()));
                }
            });
        }

    }

    /**
     * Registers the seller extensions first, then device info, hybrid web setup, chat card types,
     * routes, OCR and the SNS share service. Finally it sets English as the focus language for
     * chat translation.
     */
    protected void initSellerContext() {
        HermesSellerExt.init(new HermesSellerExtImpl());
        InquirySellerExt.init(new InquirySellerExtImpl());
        initAppCollectedInfo(AndroidUtil.getChannel(getApplicationContext()));
        initHybridComponent();
        initHermes();
        // init route
        initRouteBusDeclare();
        // init ocr
        initOCR();
        initService();

        //对话页focus语言初始化
        PresenterTranslateImpl.getInstance().focusLanguage("en");
    }

    /**
     * The OCR SDK is started with logging on and photo picking off. The numeric key is the same
     * value used as the ocean key elsewhere in this class.
     */
    public void initOCR(){
        OcrSDK.getInstance().init(this, false, 20905L,
                OcrConfig.build()
                        .setCanlog(true)
                        .setCanChoosePhoto(false));

    }

    /**
     * Each product click in the SNS share pages is reported as a click event on the
     * "SNSAllProducts" page. Product clicks carry the offer id as "product_id"; search and
     * category clicks carry no extra map.
     */
    public void initService(){
        SNSShareServiceImpl snsShareService = new SNSShareServiceImpl();
        snsShareService.setSNSProductTrack(new SNSShareService.SNSProductTrack() {
            @Override
            public void onClickQuickPopularize(String offerId) {
                BusinessTrackInterface.getInstance().onClickEvent("SNSAllProducts", "quick_popularize_click", new TrackMap("product_id", offerId));
            }

            @Override
            public void onClickDetail(String offerId) {
                BusinessTrackInterface.getInstance().onClickEvent("SNSAllProducts", "detail_click", new TrackMap("product_id", offerId));
            }

            @Override
            public void onClickSearch() {
                BusinessTrackInterface.getInstance().onClickEvent("SNSAllProducts", "search", null);
            }

            @Override
            public void onClickCategory() {
                BusinessTrackInterface.getInstance().onClickEvent("SNSAllProducts", "category", null);
            }
        });
        SNSShareService.init(snsShareService);
    }

    //初始化手机机型，手机分辨率等设备信息
    private void initAppCollectedInfo(final String channel){
        Context context = getApplicationContext();
        String utdid = UTDevice.getUtdid(context);
        String langLocale = LanguageEnumSeller.getInstance().getLangModelByName(LanguageInterface.getInstance().getAppLanguageSettingKey()).getLocale().toString();
        //初始化客户信息
        if(!AppCollectedInfoUtil.initAppCollectedInfo(context,utdid, channel,langLocale)){
            DisplayMetrics dm = getResources().getDisplayMetrics();
            final int mDeviceHeight = dm.heightPixels;
            final int mDeviceWidth = dm.widthPixels;
            final float mDeviceDensity = dm.density;
            // 初始化设备尺寸
            AppCollectedInfoUtil.setDisplayMetrics(mDeviceWidth, mDeviceHeight);
        }

    }

    /**
     * 初始化Hybrid组件
     */
    protected void initHybridComponent(){
        // The builder's debug flag comes from AppConfig.isDev(). AppConfig.init() runs in onCreate
        // of the main process, which is also the only process that registers the startup module
        // calling this.
        HybridFacade hybridFacade = HybridFacade.getInstance();
        HybridFacade.Builder builder = new HybridFacade.Builder(this)
                .setAppKey("YOUR_MTOP_APP_KEY")
                .setAppTag("AS")
                .setEnableMonitor(true)
                .setEnablePackageApp(true)
                .setAppVersion(SourcingBase.getInstance().getRuntimeContext().getVersionName())
                .setDebug(AppConfig.isDev());

        /***set system info here ***/
        if(TelephoneInfoHelper.getTelephoneHelper()!=null){
            builder.setImei(StringUtil.isEmpty(TelephoneInfoHelper.getTelephoneHelper().getIMEI())?"123456789012345":TelephoneInfoHelper.getTelephoneHelper().getIMEI())
                    .setImsi(StringUtil.isEmpty(TelephoneInfoHelper.getTelephoneHelper().getIMSI())?"123456789012345":TelephoneInfoHelper.getTelephoneHelper().getIMSI())
                    .setTtid(TelephoneInfoHelper.getTelephoneHelper().getTTID())
                    .setDeviceId(StringUtil.isEmpty(TelephoneInfoHelper.getTelephoneHelper().getDeviceId())?"xxxxxxxxxxxxxxxxxxxxxx":TelephoneInfoHelper.getTelephoneHelper().getDeviceId());
        }
        hybridFacade.init(builder);

        /**
         * 开启Ali插件及自定义用户插件
         */
        hybridFacade.enableAliPlugin();
        hybridFacade.enableUserPlugin(new AliUserPluginListener() {
            @Override
            public void allUserPlugin() {
                WVPluginManager.registerPlugin("ComponentService", ComponentServicePlugin.class);
                WVPluginManager.registerPlugin("UserService", UserServicePlugin.class);
                WVPluginManager.registerPlugin("ServerService", ServerServicePlugin.class);
                WVPluginManager.registerPlugin("RouterService", RouterServicePlugin.class);
                WVPluginManager.registerPlugin("LocalService", LocalServicePlugin.class);
                WVPluginManager.registerPlugin("OceanService", OceanServicePlugin.class);
                WVPluginManager.registerPlugin("JumpService", JumpServicePlugin.class);
            }
        });
        /**
         * 注册Plugin Factory，内置插件执行完毕后，可以通过实现AbstractPluginFactory接口执行自定义插件的注册工作
         */
        hybridFacade.setPluginFactory(this);
        /**
         * 注册Url Interceptor，用于拦截URL的跳转
         */
        hybridFacade.registerUrlInterceptor(new HybridFacade.UrlInterceptor() {
            @Override
            public boolean intercept(Context context, String url) {
                // URLs with this external app scheme are handed to Android through ACTION_VIEW.
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                // application context. The method returns true even when no app handles the link,
                // so the web view never tries to load it.
                if (url != null && url.startsWith("dingtalk://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                return false;
            }
        });
        /**
         * 注册Url Interceptor，用于拦截URL的跳转
         */
        hybridFacade.registerUrlInterceptor(new HybridFacade.UrlInterceptor() {
            @Override
            public boolean intercept(Context context, String url) {
                Uri uri = Uri.parse(url);
                if (TextUtils.equals(uri.getScheme(), SCHEMA_ALIBABA)
                        || TextUtils.equals(uri.getScheme(), SCHEMA_ALISUPPLIER)) {
                    // 判断是否是Alibaba的Scheme，如果是就进行页面跳转处理
                    ActivityH5SchemaDispatcher.startAc(context, url);
                    return true;
                }
                return false;
            }
        });
        /**
         * 注册Hybrid Activity生命周期回调函数
         */
        hybridFacade.registerHybridActivityLifecycleCallback(new HybridActivityLifecycleCallback() {

            private String mPageId;
            private String localDispatchDic;        //H5 传进来的参数
            private String mPageName;               //Hybrid 页面名

            protected void createPage(String pageName){
                mPageName = pageName;
            }

            @Override
            public void onActivityCreated(HybridCommon hybridCommon, Bundle bundle) {
                if(hybridCommon instanceof ActivityHybridCommon){
                    Intent intent = ((ActivityHybridCommon) hybridCommon).getIntent();
                    if (intent != null) {
                        mPageId = intent.getStringExtra("h5_page_id");
                        localDispatchDic = intent.getStringExtra("localDispatchDic");
                    }
                    createPage(mPageId);

                    initTitle(hybridCommon,intent);

                    readMessage(intent);
                }
            }

            // localDispatchDic is read as JSON. "noNavigation": 1 hides the action bar, and
            // "noAnimated": 1 turns off window animations. optInt gives 0 for missing keys, so for
            // example {"noAnimated":1} keeps the bar, shows the "title" extra and disables
            // animation. Malformed JSON is ignored and the bar stays.
            private void initTitle(HybridCommon hybridCommon,Intent intent){
                if(hybridCommon instanceof ActivityHybridCommon){
                    ActivityHybridCommon activityHybridCommon = (ActivityHybridCommon) hybridCommon;
                    boolean needNavBar = true;
                    if(!StringUtil.isEmpty(localDispatchDic)){
                        JSONObject jo;
                        try {
                            jo = new JSONObject(localDispatchDic);
                            int noNavigation = jo.optInt("noNavigation");
                            if(noNavigation == 1){
                                needNavBar = false;
                            }
                            int noAnimated = jo.optInt("noAnimated");
                            if(noAnimated == 1){
                                activityHybridCommon.getWindow().setWindowAnimations(0);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    if(!needNavBar){
                        activityHybridCommon.setLayoutActionBarVisiable(View.GONE);
                    } else {
                        String title = intent.getStringExtra("title");
                        if (!StringUtil.isEmpty(title)) {
                            activityHybridCommon.setActivityNavTitle(title);
                        }
                    }
                }
            }

            // When the intent carries "msgId", the pushed message is reported as read together
            // with its "msgType". The second argument is always an empty string and no callback is
            // passed.
            private void readMessage(Intent intent){
                if (intent.hasExtra("msgId")){
                    String msgId = intent.getStringExtra("msgId");
                    String msgType = intent.getStringExtra("msgType");
                    OceanAPIClient.getInstance().readPushedMessageTrace(msgId,"",msgType,null);
                }
            }

            @Override
            public void onActivityStarted(HybridCommon hybridCommon) {
            }

            @Override
            public void onActivityResumed(HybridCommon hybridCommon) {
                if(!StringUtil.isBlank(mPageName)) {
                    AnalyticsTrackerUtil.onAnalyticsTrackPageEnter(hybridCommon, tracker, null);
                }

                hybridCommon.loadBaseWebUrl("javascript:nativeViewWillAppear()");
            }

            @Override
            public void onActivityPaused(HybridCommon hybridCommon) {
                if(StringUtil.isNotBlank(mPageName)){
                    AnalyticsTrackerUtil.onAnalyticsTrackPageLeave(hybridCommon, tracker);
                }
            }

            @Override
            public void onActivityStopped(HybridCommon hybridCommon) {
            }

            @Override
            public void onActivitySaveInstanceState(HybridCommon hybridCommon, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(HybridCommon hybridCommon) {
            }

            /*
             * Add for taobao trace page analytics
             */
            AnalyticsTrackerUtil.PageAnalyticsTracker tracker = new AnalyticsTrackerUtil.PageAnalyticsTracker() {
                PageTrackInfo info;
                @Override
                public boolean needTrack() {
                    return false;
                }

                @Override
                public PageTrackInfo getPageInfo() {
                    if (TextUtils.isEmpty(mPageName)) {
                        return new PageTrackInfo("");
                    }

                    if (info == null) {
                        info = new PageTrackInfo(mPageName);
                    }
                    return info;
                }

                @Override
                public void setNeedTrack(boolean mNeedTrack) {

                }

                @Override
                public void setPageInfo(PageTrackInfo pageInfo) {

                }
            };

            @Override
            public void onActivityResult(HybridCommon hybridCommon, int requestCode, int resultCode, Intent data) {
                WVCallBackContext wvCallBackContext = null;
                if(hybridCommon.getHybridWebView() != null) {
                    wvCallBackContext = hybridCommon.getHybridWebView().getWVCallBackContext();
                }
                switch (requestCode) {
                    /**
                     * 返回value有两个：userName(用户姓名）和phoneNum（用户电话）
                     */
                    case 8001:
                        if (data != null && null != wvCallBackContext) {
                            Uri uri = data.getData();
                            // contact[0] is the name and contact[1] the phone number. A missing
                            // number sends an error instead of success, and break leaves the
                            // switch at once.
                            String[] contact = ComponentServicePlugin.getPhoneContacts(hybridCommon.getActivity(), uri);
                            Logger.i("contact is : ", contact[0] + "|" + contact[1]);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (StringUtil.isEmpty(contact[1])) {
                                    wvCallBackContext.error("get contact error!");
                                    break;
                                }
                                jsonObject.put("userName", contact[0]);
                                jsonObject.put("phoneNum", contact[1]);
                                wvCallBackContext.success(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                wvCallBackContext.error("get contact error!");
                            }
                        }
                        break;
                    case 8002:
                        if (null != data && null != wvCallBackContext) {
                            // The scan result extra "_scan_result" is sent back as {"code":
                            // value}. An empty result sends an error.
                            String qrcode = data.getStringExtra("_scan_result");
                            if (!StringUtil.isEmpty(qrcode)) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("code", qrcode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                wvCallBackContext.success(jsonObject.toString());
                            } else {
                                wvCallBackContext.error("get qrcode error!");
                            }
                        }
                        break;
                    /**
                     * 返回当前账号的aliId、loginId及账号类型
                     */
                    case 8005:
                        // This case does not check the callback or the data. The account field is
                        // always 4. If nobody is signed in, the page receives an empty object "{}"
                        // as success.
                        JSONObject ja = new JSONObject();
                        try {
                            AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
                            if (info != null) {

                                ja.put("aliId", info.aliId);
                                ja.put("loginId", info.loginId);
                                ja.put("account", 4);
                            }
                            wvCallBackContext.success(ja.toString());
                        } catch (Exception e) {
                            wvCallBackContext.error("REQUEST_ACCOUNT error");
                        }
                        break;
                    /**
                     * 获取多个用户手机号
                     *
                     */
                    case 8009:
                        // Each entry is either "name,mobile" or just a number. For example,
                        // "Lee,555" becomes {"name":"Lee","mobile":"555"} and "555" becomes
                        // {"mobile":"555"}. The reply is {"contact":[...]}. An empty or missing
                        // list sends an error.
                        if (data != null) {
                            ArrayList<String> list = data.getStringArrayListExtra("contact");
                            if (list != null && list.size() != 0) {
                                JSONArray ja2 = new JSONArray();
                                JSONObject jsb2 = new JSONObject();
                                try {
                                    for (int i = 0; i < list.size(); i++) {
                                        JSONObject jb2 = new JSONObject();
                                        String temp = list.get(i);
                                        if (temp.indexOf(",") != -1) {
                                            String nameAndNumber[] = temp.split(",");
                                            jb2.put("name", nameAndNumber[0]);
                                            jb2.put("mobile", nameAndNumber[1]);
                                        } else {
                                            jb2.put("mobile", temp);
                                        }
                                        ja2.put(jb2);
                                    }
                                    jsb2.put("contact", ja2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                wvCallBackContext.success(jsb2.toString());
                            } else {
                                wvCallBackContext.error("REQUEST_MULTI_CONTACT error");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHybridViewLongClicked(HybridCommon hybridCommon, HybridWebView hybridWebView, WebView.HitTestResult hitTestResult) {

            }

            @Override
            public void onActivityReceiveIntent(HybridCommon hybridCommon, Intent intent) {
                // Every new intent delivered to a hybrid activity turns off pull-to-refresh and
                // hides the loading progress.
                hybridCommon.setProhibitPull(true);
                hybridCommon.setHideProgress(true);
            }

            @Override
            public void onActivityBackPressed(HybridCommon hybridCommon, String s) {

            }
        });

        // Supplies tokens to the hybrid layer. The user token is the signed-in account's access
        // token, or null when nobody is signed in.
        hybridFacade.setAliHybridToken(new IAliHybridToken() {
            @Override
            public String getUserToken() {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                if(accountInfo != null) {
                    return accountInfo.accessToken;
                }
                return null;
            }

            @Override
            public HashMap getExtendParams(String url) {
                // An empty URL gets no extra parameters. Otherwise the map always has all four
                // keys: a nonce built from the aliId (or null when signed out) and the current
                // time, plus the three security tokens, which stay empty strings when
                // getWuaToken() returns null.
                if(TextUtils.isEmpty(url)){
                    return null;
                }
                HashMap result = new HashMap();

                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                String nonce = RandomUtil.getAopNonce(loginAccountInfo != null ? loginAccountInfo.aliId : null,System.currentTimeMillis());

                String umidToken = "";
                String uaToken = "";
                String actionTimeStamp = "";
                WuaUtil.Wua wuaToken = getWuaToken();
                if(wuaToken != null) {
                    umidToken = wuaToken.getUmidToken();
                    uaToken = wuaToken.getUaToken();
                    actionTimeStamp = String.valueOf(wuaToken.getActionTime());
                }
                result.put("_aop_nonce",nonce);
                result.put("umidToken", umidToken);
                result.put("uaToken",uaToken);
                result.put("actionTimeStamp",actionTimeStamp);
                return result;
            }
        });
    }

    /**
     * Returns null when the app key from getMtopAppkey() is empty; otherwise it asks WuaUtil for
     * the security token set for this app key.
     */
    public WuaUtil.Wua getWuaToken() {
        String appKey = getMtopAppkey();
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        return WuaUtil.getWua(this, appKey);
    }

    /**
     * Each chat card type is registered with the chat config, and the id returned by
     * registerChatType is written back with setType. Each type therefore knows the id it was
     * given, which follows the registration order here.
     */
    protected void initHermes() {
        HermesConfig.ChatConfig mChatConfig = HermesConfig.getHermesConfig().getChatConfig();
        ChattingMultiType<ImMessage> rfqQuoteMultiType = new RFQQuoteChattingType();
        rfqQuoteMultiType.setType(mChatConfig.registerChatType(rfqQuoteMultiType));
        ChattingMultiType<ImMessage> taOrderMultiType = new TAOrderChattingType();
        taOrderMultiType.setType(mChatConfig.registerChatType(taOrderMultiType));
        ChattingMultiType<ImMessage> tcardIcons = new TemplateWithIconsCardChattingType();
        tcardIcons.setType(mChatConfig.registerChatType(tcardIcons));
        ChattingMultiType<ImMessage> simpleTemplateCards = new SimpleTemplateCardChattingType();
        simpleTemplateCards.setType(mChatConfig.registerChatType(simpleTemplateCards));
        ChattingMultiType<ImMessage> tcardWatermark = new TemplateWithWatermarkCardChattingType();
        tcardWatermark.setType(mChatConfig.registerChatType(tcardWatermark));
        ChattingMultiType<ImMessage> tradeAssurance = new TradeAssuranceChattingType();
        tradeAssurance.setType(mChatConfig.registerChatType(tradeAssurance));
        ChattingMultiType<ImMessage> defaultBusinessCard = new DefaultBusinessCardChattingType();
        defaultBusinessCard.setType(mChatConfig.registerChatType(defaultBusinessCard));
        ChattingMultiType<ImMessage> userActionHistoryCard = new UserActionHistoryChattingType();
        userActionHistoryCard.setType(mChatConfig.registerChatType(userActionHistoryCard));
        InquiryInterface.getInstance().setFastReplyPrenseter(new PresenterFastReplyImpl(this, null));
    }

    /**
     * Route debugging is off. The route providers are registered in one chain;
     * registerRouteProvider returns the router, so each call adds to the same router.
     */
    private void initRouteBusDeclare() {
        Router.getInstance().setDebug(false);
        Router.getInstance().registerRouteProvider(new AliSourcingRateRouteProvider())
                .registerRouteProvider(new AliSourcingMemberRouteProvider())
                .registerRouteProvider(new AliSourcingHermesRouteProvider())
                .registerRouteProvider(new AliOneTouchFundsRouteProvider())
                .registerRouteProvider(new AliOneTouchOrderRouteProvider())
                .registerRouteProvider(new AliSourcingSellerRouteProvider())
                .registerRouteProvider(new AliSourcingOrderRouteProvider())
                .registerRouteProvider(new AliSourcingAttachManagerRouteProvider())
                .registerRouteProvider(new AliSourcingInquiryRouteProvider());
    }

    @Override
    public AliPlugin createAliPlugin() {
        return aliPlugin;
    }

    //为每个webview实例设置aliPlugin,aliPlugin是已登录，跳转类，跳转登录类插件
    protected AliPlugin aliPlugin = new AliPluginAdapter() {
        @Override
        public JSONObject getUserInfo() {
            AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
            JSONObject jsonObject = null;
            if (accountInfo == null) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("isLoginIn", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonObject = ALICommonConstants.getInstance().toJsonObject();
            } else {
                // If the account has no raw parameter string yet, one is decrypted from the cached
                // "en_alibaba_account_info" value with a key from secure storage and kept on the
                // account object, so later calls reuse it. On failure the exception is printed and
                // the field stays empty.
                if (TextUtils.isEmpty(accountInfo.allAccountParam)) {
                    try {
                        String secKey = android.alibaba.support.security.SecurityManager.getInstance().createSecurityStorageTool().getData("_20905");
                        accountInfo.allAccountParam = SimpleCrypto.decrypt(secKey, AppCacheSharedPreferences.getCacheString(AppContext.this.getApplicationContext(), "en_alibaba_account_info"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                jsonObject = new JSONObject();
                try {
                    jsonObject.put("isLoginIn", 1);
                    jsonObject.put("accessToken", accountInfo.accessToken);
                    jsonObject.put("firstName", accountInfo.firstName);
                    jsonObject.put("lastName", accountInfo.lastName);
                    jsonObject.put("userPhotoUrl", accountInfo.portraitPath);
                    jsonObject.put("countryAbbr", accountInfo.country);
                    jsonObject.put("countryFullName", accountInfo.countryFullName);
                    jsonObject.put("email", accountInfo.email);
                    jsonObject.put("memberId", accountInfo.memberId);
                    jsonObject.put("mobilePhoneNumber", accountInfo.mobileNO);
                    jsonObject.put("personStatus", accountInfo.personStatus);
                    jsonObject.put("phoneArea", accountInfo.phoneArea);
                    jsonObject.put("phoneCountry", accountInfo.phoneCountry);
                    jsonObject.put("phoneNum", accountInfo.phoneNum);
                    jsonObject.put("serviceType", accountInfo.serviceType);
                    jsonObject.put("vaccountId", accountInfo.vaccountId);
                    jsonObject.put("companyName", accountInfo.companyName);
                    // allAccountParam is parsed as a nested object. If it is not valid JSON, the
                    // JSONException is caught, and the keys already put above stay in the result.
                    jsonObject.put("accountInfo", accountInfo.allAccountParam == null ? null : new JSONObject(accountInfo.allAccountParam));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject;
        }

        @Override
        public boolean isUserSignIn() {
            // Signed in means the member API currently holds login account info.
            return MemberApiDelegate.getInstance().getLoginAccountInfo() != null ? true : false;
        }

        @Override
        public void signIn(Context context, String param) {
            // Both sign-in methods open the same login flow. They differ in the tag passed with
            // the parameter: "_name_account" here, and "_name_sign_in_target_url" with the target
            // URL in signInAndJumpUrl.
            FlowUtil.launchIcbuLogin(context, "_name_account", param);

        }

        @Override
        public void jumpNativePage(Context context, String ncUrl){
            AliSourcingSellerRouteImpl.getInstance().jumpNativeUrl(context,ncUrl);
        }

        @Override
        public void signInAndJumpUrl(Context context, String url) {
            FlowUtil.launchIcbuLogin(context, "_name_sign_in_target_url", url);
        }

        @Override
        public JSONObject getPlatformInfo(String methodName) {
            Context appContext = getApplicationContext();

            String mode = HybridFacade.getInstance().isDebugEnv()?"debug":"release";

            String appKey = android.alibaba.support.security.SecurityManager.getInstance().createSecurityStorageTool().getData("_20905");

            int versionCode = 0;
            String versionName = "";
            String deviceId = AppCollectedInfoUtil.getDeviceId(appContext,null);

            if(deviceId == null || "".equals(deviceId)){
                deviceId = UTDevice.getUtdid(appContext);
            }

            // If the package lookup fails, versionCode stays 0 and versionName stays empty. Note
            // that both "version" and "versionName" in the result carry the version name.
            try {
                versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex){
                ex.printStackTrace();
            }

            JSONObject result = new JSONObject();
            try {
                result.put("os","android");
                result.put("version",versionName);
                result.put("versionCode",versionCode);
                result.put("versionName",versionName);
                result.put("appKey",20905);
                result.put("mode", mode);
                result.put("oceanSignatureKey",appKey);
                result.put("deviceId",deviceId);
            } catch (JSONException ex){
            }
            return result;
        }

        @Override
        public boolean doShare(Activity ac, ShareContent shareContent) {
            boolean result = false;
            if (!isShareActivitySupported(ac)
                    || shareContent == null
                    || TextUtils.isEmpty(shareContent.getTitle())
                    || TextUtils.isEmpty(shareContent.getURL())
                    || TextUtils.isEmpty(shareContent.getImageUrl())) {
                return result;
            }

            String url = shareContent.getURL();
            if (!url.startsWith("https:") && !url.startsWith("http:")) {
                url = "https:" + url;
            }
            SocialShareContent.Builder builder = new SocialShareContent.Builder()
                    .setContentTitle(shareContent.getTitle())
                    .setContentDescription(getResources().getString(R.string.sns_popularize_check_product) +
                            shareContent.getTitle() + " " + url)
                    .setContentUrl(url)
                    .setImagePath(shareContent.getImageUrl())
                    .setImageUrl(shareContent.getImageUrl());
            LoadableImageView loadableImageView = new LoadableImageView(AppContext.this);
            String imageUrl = shareContent.getImageUrl();
            // The image is loaded into a throwaway view so it lands in the local image cache. The
            // cache path for the URL has no extension, so it is renamed with ".jpg" and that path
            // is given to the system share sheet.
            loadableImageView.load(imageUrl);
            //此方法可返回到存储图片的路径，此时拿到的路径是无后缀名的路径，需要我们自己改名
            String imagePathWithoutExtension = FileUtil.urlToLocalPathAtm(shareContent.getImageUrl());
            String newImagePath = imagePathWithoutExtension + ".jpg";
            FileUtils.rename(imagePathWithoutExtension, newImagePath);
            if (!imageUrl.startsWith("https:") && !imageUrl.startsWith("http:")) {
                imageUrl = "https:" + imageUrl;
            }
            builder.setImageUrl(imageUrl).setImagePath(newImagePath);
            SNSShareUtil.doShareBySystem(ac, builder.build());
            result = true;
            return result;
        }

        @Override
        public boolean doOneStepShare(Activity ac, SNSShareContent snsShareContent) {
            boolean result = false;
            if (!isShareActivitySupported(ac) || snsShareContent == null) {
                return result;
            }
            if (TextUtils.isEmpty(snsShareContent.targetId)
                    || TextUtils.isEmpty(snsShareContent.targetType)
                    || TextUtils.isEmpty(snsShareContent.title)) {
                return result;
            }
            SNSOneStepShareData userInfo = new SNSOneStepShareData();
            userInfo.title = snsShareContent.title;
            userInfo.content = snsShareContent.content;
            userInfo.url = snsShareContent.url;
            userInfo.imageUrl = snsShareContent.imageUrl;
            userInfo.targetId = snsShareContent.targetId;
            userInfo.targetType = snsShareContent.targetType;
            userInfo.from = snsShareContent.from;
            ac.startActivity(SNSShareActionActivity.getLauncherIntent(ac, userInfo));
            result = true;
            return result;
        }

        // Sharing is refused for a null activity, while monkey testing is enabled, and for any
        // activity that is not a FragmentActivity.
        private boolean isShareActivitySupported(Activity activity) {
            if (activity == null || MonkeyUtils.isMonkeyEnable(activity)) {
                return false;
            }

            if (!(activity instanceof FragmentActivity)) {
                return false;
            }
            return true;
        }
    };

    @Override
    public void onTerminate() {
        // The HTTP task manager started in onCreate of the main process is released here.
        super.onTerminate();
        Logger.v(TAG, "seller application terminate");
        HttpTaskManager.getInstance().deinit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mIfMainProcess = ApplicationUtil.ifMainProcess(base);

        if(mIfMainProcess) {
            try {
                // The boot path names the app's start activity, and mLauncherTime marks when the
                // launch began.
                TaobaoApm.setBootPath(new String[]{"com.alibaba.icbu.app.seller.activity.AppStart"}, mLauncherTime);
                TaobaoOnlineStatistics.sUseMotuWatch = false;
                TaobaoApm.init(this, base);
                FragmentLifecycleDispatcher.registerFragmentLifecycleCallbacks(this, new FragmentLifecycleDispatcher.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
                        ActivityLifecycleCallback onLineMonitorLifecycle = OnLineMonitor.getOnLineMonitorLifecycle();
                        if (onLineMonitorLifecycle != null) {
                            onLineMonitorLifecycle.setFragmentName(fragment.getClass().getSimpleName());
                            onLineMonitorLifecycle.onFragmentCreate();
                        }
                    }

                    @Override
                    public void onFragmentStarted(Fragment fragment) {
                        ActivityLifecycleCallback onLineMonitorLifecycle = OnLineMonitor.getOnLineMonitorLifecycle();
                        if (onLineMonitorLifecycle != null) {
                            onLineMonitorLifecycle.onFragmentStarted();
                        }
                    }

                    @Override
                    public void onFragmentResumed(Fragment fragment) {

                    }

                    @Override
                    public void onFragmentPaused(Fragment fragment) {
                        ActivityLifecycleCallback onLineMonitorLifecycle = OnLineMonitor.getOnLineMonitorLifecycle();
                        if (onLineMonitorLifecycle != null) {
                            onLineMonitorLifecycle.onFragmentPaused();
                        }
                    }

                    @Override
                    public void onFragmentStopped(Fragment fragment) {

                    }

                    @Override
                    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {

                    }

                    @Override
                    public void onFragmentDestroyed(Fragment fragment) {

                    }

                    @Override
                    public void onFragmentAttach(Fragment fragment, Activity context) {

                    }

                    @Override
                    public void onFragmentDetach(Fragment fragment) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // MultiDex is installed in every process except those whose name contains "init", which
        // matches the early return in onCreate.
        if(!ApplicationUtil.getCurrentProcessName(this).contains("init")) {
            MultiDex.install(this);
        }

    }

    private void initSecrityGuard() {
        // Called from onCreate after super.onCreate and before the business modules are
        // initialised.
        SecurityGuardManager.getInitializer().initialize(this);
    }

    private void initBroadcastReceiver() {
        // Screen off sets the message fetch interval to 6 minutes (1000 * 60 * 6 = 360000 ms). It
        // records the background time only while AppToBackgroundTime still holds Long.MAX_VALUE,
        // so an earlier recorded time is kept. Screen on sets the interval to 3 minutes but leaves
        // the background time unchanged.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 设置获取信息的间隔时间
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    AppConfig.MSG_GET_TIME = 1000 * 60 * 6;
                    if (AppConfig.AppToBackgroundTime == Long.MAX_VALUE) {
                        AppConfig.AppToBackgroundTime = SystemClock
                                .uptimeMillis();
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(action)){
                    AppConfig.MSG_GET_TIME = 1000 * 60 * 3;
                }
            }
        };
        IntentFilter gfilter = new IntentFilter();
        gfilter.addAction(Intent.ACTION_SCREEN_OFF);
        gfilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mBroadcastReceiver, gfilter);
    }

    /**
     * Shared guard for initWhenAppStart and exitApplication. Each one checks it first, so neither
     * runs twice in a row.
     */
    private boolean isAppInited = false;
    /***
     * 初始化一些不需要界面操作的数据等
     *
     */
    public void initWhenAppStart(boolean isMainProcess) {
        Logger.i(TAG, "initWhenAppStart");
        if(isAppInited){
            Logger.i(TAG, "when initWhenAppStart,isAppInited=true,return");
            return;
        }

        if(isMainProcess){
            try {
                ActivityStackManager.getInstance().finishAllActivity();
            } catch (Exception e) {
            }
            initBroadcastReceiver();
            NetworkManager.initNetwork(this);
        }
        initMonkey();
        initAnalyticsTracker();
        if(isMainProcess){
            initAppService();
        }

        try {
            // Certificate check failures are reported with the failing URL to the monitor. If the
            // trust manager cannot be built, the exception is printed and initialisation
            // continues.
            X509TrustManagerStrategy.setX509TrustManager(
                    new Ali509TrustManager(new CertVerifyListener() {
                        @Override
                        public void CertVerifyFailed(String url) {
                            AliMonitorConfig.httpsCertVerifyFailed(url);
                        }
                    }, false, null));
        } catch (Exception e){
            e.printStackTrace();
        }

        if(isMainProcess){

            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            // The session is restored only when the saved account has a non-empty access token;
            // otherwise the user stays signed out.
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
                UserSession.getInstance().login(this, accountInfo);
            }
        }
        isAppInited = true;
    }

    //初始化Sevice
    private void initAppService() {
        AppInitService.getInstance().appRuntimeInitial(this,
                false, false,false, true ,null,null, new AppInitService.AbBucketTestCallback() {
                    @Override
                    public void onAbBucketTest(AppBucketAbtest bucketAbtest) {
                        if(bucketAbtest == null || bucketAbtest.variables == null){
                            return;
                        }

                        String accsStr = "2";
                        if (bucketAbtest != null && bucketAbtest.variables != null
                                && bucketAbtest.variables.enableAccs != null) {
                            accsStr = bucketAbtest.variables.enableAccs.version;
                            AppCacheSharedPreferences.putCacheString(getApplicationContext(), "_sp_ab_accs", accsStr);
                        }
                        if (TextUtils.isEmpty(accsStr)) {
                            accsStr = "2";
                        }

                        NetHttpsConfigUtil.setEnableAccs("2".equals(accsStr));
                        boolean hasReadStatus = true;
                        // Read status defaults to "1" when the variable is missing, so it is
                        // enabled only when the bucket explicitly carries "2".
                        String  enabledStr = bucketAbtest.variables.enableMsgReadStatus!=null?bucketAbtest.variables.enableMsgReadStatus.version:"1";
                        if(!TextUtils.equals(enabledStr,"2")){
                            hasReadStatus = false;
                        }
                        HermesConstants.setEnableReadStatus(hasReadStatus);
                    }
        });
    }

    //初始化AppCollectedInfo
    public void initDeviceIdAndUserIdRelation(String aliId, String loginId){
        // Links the device id with the given user in the main process only. The member hook calls
        // this with null ids when nobody is signed in.
        if(mIfMainProcess) {
            AppInitService.getInstance().appRuntimeInitial(this, true, true, false, false, aliId, loginId, null);
        }
    }

    //初始化TracerService Tracker、 PerformanceTracker
    private void initAnalyticsTracker() {
        TrackModule trackModule = TrackModule.getInstance();
        trackModule.setCacheService(new CacheService() {
            @Override
            public String getCacheString(Context context, String key) {
                return AppCacheSharedPreferences.getCacheString(context,key);
            }

            @Override
            public void putCacheString(Context context, String key, String value) {
                AppCacheSharedPreferences.putCacheString(context,key,value);
            }
        });
        trackModule.setLogService(new LogService() {
            @Override
            public void v(String tag, String msg) {
                LogUtil.v(tag,msg);
            }

            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtil.i(tag,msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag,msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogUtil.e(tag,msg);
            }
        });
        SourcingBase.getInstance().addModule(trackModule);

        //apm接入
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        if(businessTrackInterface == null){
            businessTrackInterface = new BusinessTrackInterfaceImpl();
            SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class.getName(),businessTrackInterface);
        }
        businessTrackInterface.setSPMIdCallback(new ISPMIdCallback() {
            @Override
            public String getSPMId(String trackId) {
                return SupplierSPM.getInstance().getSPMId(trackId);
            }
        });

        doInitAppMonitor(SourcingBase.getInstance().getRuntimeContext().getChannel());
    }

    // 初始化 apm监控接入点参数
    private void doInitAppMonitor(String channel) {
        // Monitor logging is switched on when any of the debug, HTTPS hook or monkey flags in the
        // runtime context is set. The sampling value and performance tracking are applied in every
        // case.
        RuntimeContext ctx = SourcingBase.getInstance().getRuntimeContext();
        if(ctx.isDebug() || ctx.isHttpsHook() || ctx.isMonkeyEnable()) {
            AppMonitor.enableLog(true);
        }
        AppMonitor.setSampling(10000);
        NetworkConfiguration.initNetworkMonitor();
        //初始化performance tracker
        PerformanceTracker.getInstance().setEnableAppMonitor(true);
    }

    private void initMonkey() {
        // Forces monkey mode off through MonkeyUtils. The runtime context keeps the value read
        // earlier in buildRuntimeContext.
        MonkeyUtils.setMonkeyEnable(this, false);
    }

    /**
     * Always false here, and protected so a subclass can enable it. It controls Weex remote
     * debugging, Ocean logging and hooking, and which network path preInitAppNetworkEnv takes.
     */
    protected boolean isHttpsHookEnabled() {
        return false;
    }

    /**
     * Works only after initWhenAppStart has completed, and clears the flag so initialisation can
     * run again. It clears globals and notifications and unregisters both receivers. The analytics
     * tracker is destroyed on a new thread, and finally all activities are finished with errors
     * ignored.
     */
    public void exitApplication() {
        Logger.i(TAG, "exitApplication");
        if(!isAppInited){
            Logger.i(TAG, "when exitApplication,isAppInited=false,return");
            return;
        }
        isAppInited = false;
        clearGlobal();
        clearNotify();
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(NetworkManager.getNetworkReceiver());

        new Thread(new ExitAppRunnable()).start();
        try{
            ActivityStackManager.getInstance().finishAllActivity();
        } catch (Exception e){
        }
    }

    /**
     * 清除数据
     */
    public void logoutToSwitchAccount() {
        // 退出到登陆界面后，首先注销login状态
        UserSession.getInstance().logout();
        BizMember.getInstance().memberAccountLogout();
        clearGlobal();
        clearNotify();
        // 如果之前是登录界面 就不需要finish activity
        if (ActivityStackManager.getInstance().getActivityStack() == null
                || ActivityStackManager.getInstance().getActivityStack().size() <= 0
                || !FlowUtil.isLoginActivity(ActivityStackManager.getInstance().getActivityStack().peek())) {
            // 结束所有activity
            try {
                ActivityStackManager.getInstance().finishAllActivity();
            } catch (Exception e) {
            }
            UIHelper.rediectToLogin(AppContext.getApplication());
        }
    }

    @Override
    public void onNetworkChanged() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo != null && wifiInfo.isConnected() && wifiInfo.isAvailable()) {
                AppConfig.netType = 0;
            } else if (gprsInfo != null && gprsInfo.isConnected() && gprsInfo.isAvailable()) {
                String proxyType = gprsInfo.getSubtypeName();
                if (proxyType.equals("TD-HSDPA") || proxyType.equals("HSPA")
                        || proxyType.startsWith("EVDO")) {
                    AppConfig.netType = 1;
                } else if (proxyType.equals("LTE")) {
                    AppConfig.netType = 4;
                } else {
                    AppConfig.netType = 2;
                }
            } else {
                AppConfig.netType = -1;
            }
            NetworkChangedListenerManager.getInstance().notifyListener(AppConfig.netType);
        }
    }

    /**
     * Run on a new thread by exitApplication, so destroying the tracker does not block the exit
     * path.
     */
    class ExitAppRunnable implements Runnable{
        @Override
        public void run() {
            // 退出时statistics destroy
            AnalyticsTrackerUtil.destroyAnalyticsTracker();
        }
    }

    public void clearGlobal() {
        // Called by exitApplication and by logoutToSwitchAccount to clear the app's global state.
        Global.clear();
    }

    /**
     * After a log-in of the old screens: the account that the member module now holds logs in,
     * as onLogin(AccountInfo) does.
     */
    public boolean onLogin(com.alibaba.icbu.app.seller.oauth.OAuthTokenStore tokenStore) {
        return onLogin(BizMember.getInstance().getLoginAccountInfo());
    }

    /**
     * The session is over: this device stops taking pushes for the account and the stored tokens
     * go. logoutToSwitchAccount then clears the rest and shows the login screen.
     */
    public void onLogout() {
        AccsInterface.getInstance().unBindUser(this);
        com.alibaba.icbu.app.seller.oauth.OAuthTokenStore.getInstance().clearToken();
    }

    /** The screen on top of the app's stack, or the application when no screen is open. */
    public static Context getTopActivityInstance() {
        Activity top = ActivityStackManager.getInstance().getTopActivityInstance();
        return top != null ? top : getApplication();
    }

    /**
     * Succeeds only for a non-null account with a non-empty aliId. The push channel is bound to
     * that aliId, the session is force-logged-in, and the per-login database is opened. For
     * example, loginId "abc" opens "db_abc.db" with version 99. A null account or an empty aliId
     * returns false.
     */
    public boolean onLogin(AccountInfo accountInfo) {
        boolean loginSuccess = false;
        if (accountInfo != null) {
            if (!TextUtils.isEmpty(accountInfo.aliId)) {
                AccsInterface.getInstance().bindUser(this, accountInfo.aliId);

                Global.getSettingMgr();
                UserSession.getInstance().forceLogin(this.getApplicationContext(), accountInfo);
                String dbName = String.format("db_%s.db", accountInfo.loginId);
                DatabaseCache.getInstance().initPersonalContext(this, dbName, 99, SupportManager.getPersonalSQLiteOpenHelperBuilder());
                loginSuccess = true;
            } else {
                Logger.e(TAG, "token is invalid!");
            }
        }
        return loginSuccess;
    }

    /**
     * 退出或注销不杀进程 就需要手动清理通知
     */
    private void clearNotify() {
        // Clears the app's notification messages; called by exitApplication and
        // logoutToSwitchAccount.
        NotificationUtil.getInstance(this).clearMsg();
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory) {
        Logger.i("SQLiteDatabase Name", name);
        String processName = getCurrentProcessName();
        if (!TextUtils.isEmpty(processName)) {
            Logger.i("SQLiteDatabase processName", processName);
            if (!processName.equals("com.alibaba.icbu.app.seller")) {
                Logger.i("SQLiteDatabase", "processName:" + processName);
                String[] array = processName.split(":");
                if (array != null && array.length > 1) {
                    name = array[1] + "_" + name;
                    Logger.i("SQLiteDatabase", "openOrCreateDatabase:" + name);
                    return hookDatabase(name, mode, factory);
                }
            }
        }
        return hookDatabase(name, mode, factory);
    }

    /**
     * 直接调用系统的 openOrCreateDatabase 方法
     */
    public SQLiteDatabase hookDatabase(String name, int mode, android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    /**
     * Cached process name; null means it has not been looked up yet.
     */
    private String currentProcessName = null;

    /**
     * The name is set to "" before the lookup, so a failed lookup caches "" and is never retried.
     * Otherwise it returns the name of the running process whose pid matches this one.
     */
    public String getCurrentProcessName() {
        if (currentProcessName != null) {
            return currentProcessName;
        }
        currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
                    .getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                    if (appProcess != null && appProcess.pid == pid) {
                        currentProcessName = appProcess.processName;
                    }
                }
            }
        }
        return currentProcessName;
    }

    @Override
    public boolean isNeedOpenATMSound() {
        boolean needOpen = false;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 0 静音,1 震动，2 正常
        int anInt = audioManager.getRingerMode();
        switch (anInt) {
            case AudioManager.RINGER_MODE_SILENT:
                needOpen = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                needOpen = false;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                needOpen = true;
                break;
            default:
                needOpen = true;
                break;
        }
        LogUtil.d("atm notice", "isSoundNoticeOpen:" + needOpen);
        //资料设置优先级更高
        if (needOpen && Global.getSettingMgr() != null) {
            boolean openSoundApp = Global.getSettingMgr().getSettingBoolean("openSound");
            LogUtil.d("atm notice", "isSoundNoticeOpen getSettingMgr openSoundApp:" + openSoundApp);
            needOpen = openSoundApp;
        }
        return needOpen;
    }

    @Override
    public boolean isNeedDisplayATMNotification() {
        boolean needOpen = true;
        if (TipHelper.dndCheck()){
            needOpen = false;
        }
        return needOpen;
    }

    @Override
    public boolean isNeedOpenATMVibrate() {
        boolean needOpen = false;
        AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        // 0 静音,1 震动，2 正常
        int anInt = audioManager.getRingerMode();
        switch (anInt) {
            case AudioManager.RINGER_MODE_SILENT:
                needOpen = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                needOpen = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                needOpen = true;
                break;
            default:
                needOpen = true;
                break;
        }
        Log.d("atm notice", "isVibrateOpen:" + needOpen);
        //资料设置优先级更高
        if (needOpen && Global.getSettingMgr() != null) {
            boolean openVibrateApp = Global.getSettingMgr().getSettingBoolean("openVibrate");
            Log.d("atm notice", "isVibrateOpen getSettingMgr openVibrateApp:" + openVibrateApp);
            needOpen = openVibrateApp;
        }
        return needOpen;
    }

    @Override
    public boolean isDoNotDisturb() {
        return TipHelper.dndCheck();
    }

    @Override
    public boolean isNeedGetATMMessage() {
        boolean needOpen = true;
        if (Global.getSettingMgr()!=null){
            needOpen = Global.getSettingMgr().getSettingBoolean("atmPcOnlineNotify");
        }
        if (!needOpen){
            //如果设置了pc在线不提示
            needOpen = !ImContext.getInstance().isPcOnline();
        }
        return needOpen;
    }



    /**
     * 初始化热修复
     */
    public void initHotPatch() {
        if(BizHotpatch.getInstance().isHotpatchSupport(this)) {
            if(BizHotpatch.getInstance().isHotpatchFailed(this)){//supported but failed
                if(BizHotpatch.getInstance().isHotpatchFlagSuccess(this)){//last hit with success flag
                    BusinessTrackInterface.getInstance().onCustomEvent("HotpatchFailedAndFixed",null);
                }else{//still failed
                    BusinessTrackInterface.getInstance().onCustomEvent("HotpatchFailedSad",null);
                }
            }else{//supported and not failed
                RuntimeContext ctx = SourcingBase.getInstance().getRuntimeContext();
                String versionName = ctx.getVersionName();
                int versionCode = ctx.getVersionCode();
                if(BizHotpatch.getInstance().isHotpatchFlagSuccess(this)) {//hit with patch success flag
                    BizHotpatch.getInstance().resetHotpatchFlag(this);//reset flag

                    //call init sdk
                    try {
                        // The channel id is the CHANNEL meta value, then "@", then the version
                        // code; for example "store@123". Any exception from the SDK is printed and
                        // startup continues.
                        HotPatchManager.getInstance().appendInit(this, versionName//gAuth appVersion
                                , String.format("%s@%s",ApplicationUtil.readMetaInfo(this,"CHANNEL"),versionCode) //gAuth channelId
                                , null);
                        HotPatchManager.getInstance().startHotPatch();

                        //log flag
                        BusinessTrackInterface.getInstance().onCustomEvent("HotpatchSuccess",null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{//hit with no flag
                    BizHotpatch.getInstance().hotpatchFailed(this);//mark failed
                    //log flag
                    BusinessTrackInterface.getInstance().onCustomEvent("HotpatchFailed",null);
                }
                BizHotpatch.getInstance().resetHotpatchFlag(this);//reset to waiting status
            }
        }
    }

    /**
     * 加载补丁信息
     */
    public void loadPatchInfoFromNet() {
        if(BizHotpatch.getInstance().isHotpatchSupport(this)) {
            if(!BizHotpatch.getInstance().isHotpatchFailed(this)){//only if env is ok
                //get the PatchInfo object, then use in dealPatchInfo()
                PatchInfo patchInfo = BizHotpatch.getInstance().getPatchInfo();
                if (null != patchInfo) {
                    HotPatchManager.getInstance().dealPatchInfo(patchInfo, "net");
                }
            }
        }
    }

    @Override
    public boolean isNeedDefaultImPushServer() {
        return true;
    }

    @Override
    public void initConfig() {
    }

    @Override
    public void onConfigAppNetworkEnv() {
    }

    @Override
    public void onAppNetworkEnvAvailable() {
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                loadPatchInfoFromNet();
                return true;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean res) {
                LogUtil.d("AppContext","loadPatchInfoFromNet success");
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception exception) {
                exception.printStackTrace();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Chat module options with order display turned off and the seven chat card info classes
     * registered in the builder. The ATM runtime setup and widget display callbacks do nothing
     * here.
     */
    private HermesModuleOptionsHook mHermesModuleOptionsHook = new HermesModuleOptionsHook() {
        @Override
        public void initAtmRuntimeEnv() {
        }

        @Override
        public HermesModuleOptions buildHermesModuleOptions() {
            HermesModuleOptions.Builder builder = new HermesModuleOptions.Builder().setEnableShowOrder(false);

            builder.registeChatCardInfo(BusinessCardChatCardInfoImpl.class);
            builder.registeChatCardInfo(ProductsCardChatCardInfoImpl.class);
            builder.registeChatCardInfo(EmotionsCardChatCardInfoImpl.class);
            builder.registeChatCardInfo(QuickReplyCardChatCardInfoImpl.class);
            builder.registeChatCardInfo(TradeAssuranceCardChatCardInfoImpl.class);
            builder.registeChatCardInfo(TranslateCardChatCardInfoImpl.class);
            builder.registeChatCardInfo(CloudFileCardChatCardInfoImpl.class);
            return builder.build();
        }

        @Override
        public void displayWidgetSettings(boolean display) {

        }
    };

    /**
     * Connects the member module to this app: default member options, account setup at start, and
     * login/logout callbacks.
     */
    private MemberHook mMemberHook = new MemberHook() {
        @Override
        public MemberModuleOptions buildMemberModuleOptions() {
            return new MemberModuleOptions.Builder().build();
        }

        @Override
        public void initAppMemberEnv() {
            AccountInfo accountInfo = null;
            try {
                BizMember bizMember = BizMember.getInstance();
                AccountCacheSellerImpl oldCache = new AccountCacheSellerImpl();
                AccountCacheImpl newCache = new AccountCacheImpl();
                // 取老的member cache
                AccountInfo oldAccountInfo = oldCache.getAccountInfoFromCache();
                bizMember.initAccountCache(newCache);
                // 老cache有账号
                if (oldAccountInfo != null && !TextUtils.isEmpty(oldAccountInfo.accessToken)) {
                    // 采用新的member cache存放数据
                    newCache.saveAccountInfoToCache(oldAccountInfo);
                    BizMember.getInstance().saveEncryptAliId(AppContext.this.getApplicationContext(), oldAccountInfo.aliId);
                    // 清除老cache数据
                    oldCache.clearAccountCache();
                }
                bizMember.initContactCache(new ContactCacheImpl());

                bizMember.initLoginAccount();
                accountInfo = bizMember.getLoginAccountInfo();
                if (accountInfo != null) {
                    // An account with an empty loginId uses "db_temp.db", so the personal database
                    // is opened even without a loginId.
                    String dbName = TextUtils.isEmpty(accountInfo.loginId) ? "db_temp.db" : String.format("db_%s.db", accountInfo.loginId);
                    DatabaseCache.getInstance().initPersonalContext(AppContext.getApplication(), dbName, 99, SupportManager.getPersonalSQLiteOpenHelperBuilder());

                    // The IM login is attempted only when both the loginId and the access token
                    // are present; the account init is then notified as successful.
                    if (!TextUtils.isEmpty(accountInfo.loginId)&&!TextUtils.isEmpty(accountInfo.accessToken)){
                        ImLoginParam imLoginParam = new ImLoginParam(accountInfo.loginId,accountInfo.accessToken);
                        ThalloContext.getInstance().doLogin(imLoginParam.getUsername(),imLoginParam.getPassword(), null);
                    }
                    BizMember.getInstance().notifyInitAccount(true);
                }
                BizMutiAccountLocal bizMutiAccountLocal = BizMutiAccountLocal.getInstance();
                bizMutiAccountLocal.initMutiAccontCache();
                // The restored account is saved as the active entry in the multi-account list,
                // with its ids, portrait, tokens, token times and names copied over.
                if (accountInfo != null) {
                    MutiLoginAccountEntity mutiLoginAccountEntity = new MutiLoginAccountEntity();
                    mutiLoginAccountEntity.isActive = true;
                    mutiLoginAccountEntity.loginId = accountInfo.loginId;
                    mutiLoginAccountEntity.email = accountInfo.email;
                    mutiLoginAccountEntity.vaccountId = accountInfo.vaccountId;
                    mutiLoginAccountEntity.memberId = accountInfo.memberId;
                    mutiLoginAccountEntity.aliId = accountInfo.aliId;
                    mutiLoginAccountEntity.portraitPath = accountInfo.portraitPath;
                    mutiLoginAccountEntity.accessToken = accountInfo.accessToken;
                    mutiLoginAccountEntity.accessTokenTimeOut = accountInfo.accessTokenTimeOut;
                    mutiLoginAccountEntity.authorizedTimeLocal = accountInfo.authorizedTimeLocal;
                    mutiLoginAccountEntity.refreshToken = accountInfo.refreshToken;
                    mutiLoginAccountEntity.firstName = accountInfo.firstName;
                    mutiLoginAccountEntity.lastName = accountInfo.lastName;
                    bizMutiAccountLocal.saveNewAccount(mutiLoginAccountEntity);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            String userId = null;
            String loginId = null;
            if(accountInfo != null) {
                userId = accountInfo.aliId;
                loginId = accountInfo.loginId;
                if(!TextUtils.isEmpty(accountInfo.memberId)){
                    AnalyticsTrackerUtil.onAnalyticsUserLogin(accountInfo.memberId);
                }
            }
            // Runs even when no account was restored, passing null ids in that case.
            initDeviceIdAndUserIdRelation(userId, loginId);
            AccsInterface accsInterface = AccsInterface.getInstance();
            // In the main process, the push channel is unbound when there is no user id and bound
            // to the aliId otherwise.
            if (accsInterface != null && mIfMainProcess) {
                if (TextUtils.isEmpty(userId)) {
                    accsInterface.unBindUser(getApplicationContext());
                } else {
                    accsInterface.bindUser(getApplicationContext(), userId);
                }
            }

            if(mIfMainProcess){
                SignInUtil.recordUserAction();
            }
        }

        @Override
        public void onLogoutCallback() {
            BaseHelper.logoutBackgroundAction(AppContext.this.getApplicationContext(), false);
            AppContext.getApplication().logoutToSwitchAccount();

        }

        @Override
        public void onLoginCallback(String loginInfoFrom, String targetAccount) {

            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();

            if (accountInfo != null) {
                initDeviceIdAndUserIdRelation(accountInfo.aliId, accountInfo.loginId);
                AccsInterface.getInstance().bindUser(AppContext.this.getApplicationContext(), accountInfo.aliId);

                if(!TextUtils.isEmpty(accountInfo.memberId)){
                    AnalyticsTrackerUtil.onAnalyticsUserLogin(accountInfo.memberId);
                }
            }

        }

        @Override
        public boolean isAutoSignInAvailableForCurrentUser() {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            return accountInfo != null && accountInfo.accessToken != null;
        }

        @Override
        public boolean isMemberProfilePageAvailableForCurrentUser() {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            return accountInfo != null && accountInfo.accessToken != null;
        }
    };


    /**
     * Supplies the request extras for the Ocean network layer: the UT device id, the current app
     * language, the app channel and the current account's access token.
     */
    private RequestExtraProvider mRequestExtraProvider = new RequestExtraProvider() {

        private String mChannel = null;

        @Override
        public String getDeviceId(Context context) {
            // A null context gives a null device id.
            if(context == null)
                return null;

            return UTDevice.getUtdid(context);
        }

        @Override
        public String getLanguage(Context context) {
            return LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        }

        @Override
        public String getChannel(Context context) {
            // The channel is always read from the application context, not from the context that
            // is passed in.
            return AndroidUtil.getChannel(getApplicationContext());
        }

        @Override
        public String getAccessToken(Context context) {
            // Returns null when no member interface is registered.
            MemberInterface member = MemberInterface.getInstance();
            if( member != null ){
                return member.getCurrentAccountAccessToken();
            }
            return null;
        }

        @Override
        public String getAccessToken(Context context, String accountId) {
            MemberInterface member = MemberInterface.getInstance();
            if( member != null ){
                return member.getCurrentAccountAccessToken();
            }
            return null;
        }
    };
}
