/*
 * The app's main desktop screen: a TabHost of module tabs run by UITabManager, inside a
 * SlidingPaneLayout that reveals a side menu with a scale animation. Static factory methods build
 * launch intents that carry a tab code under "backPlatformWhichTab" plus optional extras. onCreate
 * and onNewIntent read those extras to pick a tab, open the side menu or open a chat. EventBus
 * events handled by the onEventMainThread methods drive update and Wi-Fi dialogs, pane open and
 * close, account switches and tab rebuilds, and a group module proxy rebuilds the tabs when the
 * dynamic module list changes. On each resume, one pending external link saved in PriviVel global
 * preferences is opened and then cleared.
 */
package com.taobao.daldafen.desktop.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.TabHost;

import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.api.desktop.TabChangeEvent;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz.DynamicDisplayManager;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UpdateDialog;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.AliNotificationUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.oa.PluginEmployeeBroadCast;
import com.alibaba.icbu.alisupplier.coreplugin.statistic.StatisticsManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.taobao.android.qthread.uicontroll.UIController;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.controller.MainActivityController;
import com.taobao.daldafen.desktop.event.DesktopGuideEvent;
import com.taobao.daldafen.desktop.event.DesktopTabEvent;
import com.taobao.daldafen.desktop.guide.GuideID;
import com.taobao.daldafen.desktop.guide.GuideManager;
import com.taobao.daldafen.desktop.server.DesktopServiceImpl;
import com.taobao.daldafen.desktop.slide.SlidingPaneLayout;
import com.alibaba.icbu.app.seller.slidemenu.IMainSlideMenuListener;
import com.taobao.daldafen.desktop.slidemenu.MainSlideMenu;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.desktop.tab.UITabManager;
import com.taobao.daldafen.desktop.tab.UITabManagerCallBack;
import com.taobao.daldafen.module.login.mutilaccount.model.StepLoadingController;
import com.taobao.qianniu.module.login.oa.monitor.AppMonitorEnterprise;
import com.taobao.qianniu.module.login.oa.performance.ActivityLoaderTime;
import com.taobao.daldafen.module.login.workflow.biz.LoginWorkflow;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.node.Node;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    /**
     * These two extra keys are read back in changeTab only when the selected tab code equals
     * ROOT_HEADLINE; for any other tab they are ignored.
     */
    private static final String INTENT_KEY_NIUBA_INDEX = "key_niuba_index";
    private static final String INTENT_KEY_NIUBA_CODE = "key_niuba_code";

    /**
     * Tag for LogUtil output and for errors logged by the window manager wrapper below.
     */
    private static final String sTAG = "MainActivity";
    /**
     * TabHost
     */
    private TabHost tabhost;
    /**
     * the implement of UITabManager
     *
     * @see UITabManager
     */
    private UITabManager uiTabManager;

    /**
     * Supplies the update and Wi-Fi checks started in onCreate, the tab resolution used by the tab
     * callback's refresh, and the tab list that the group module proxy rebuilds from.
     */
    private MainActivityController controller = new MainActivityController();

    /**
     * Holds the latest progress dialog opened by logout, exit or loading, so that
     * SwitchAccountEvent, ResetMainTabEvent and onDestroy can dismiss it later.
     */
    private Dialog dialog;

    private AccountManager accountManager = AccountManager.getInstance();

    /**
     * Root container whose pane slides open to reveal the side menu; it is disabled entirely under
     * enterprise login.
     */
    private SlidingPaneLayout slidingPaneLayout;
    /**
     * Stays null under enterprise login because initSlideMenu returns before creating it, which is
     * why resume, destroy and the guide code null-check it.
     */
    private MainSlideMenu mainSlideMenu;
    /**
     * Shown while an account switch started from the side menu is running; it is dismissed on
     * failure or once ResetMainTabEvent rebuilds the tabs.
     */
    private ProgressDialog progressDialog;

    /**
     * When non-blank, the tab with this code is reselected after every tab build, both in initTabs
     * and in the group proxy's rebuild.
     */
    private String mInitTabCode = null;

    /**
     * tab extra data
     **/
    private static final String INTENT_KEY_TAB_EXTRA_DATA = "k_t_d";

    /**
     * When this extra is true on an intent delivered to onNewIntent, the tabs are rebuilt right
     * away through the ResetMainTabEvent handler.
     */
    public static final String INTENT_KEY_SWITCH_ACCOUNT = "mc_sa";

    /**
     * Extra key written by getMainActivityIntentForConv, and only when that method's flag is true.
     */
    public static final String OPEN_CONV = "openConv";

    /**
     * Boolean extra read by checkSlideMenu; when true, an event is posted that opens the side
     * menu.
     */
    private static final String INTENT_KEY_OPEN_SLIDE_MENU = "i_open_slide_menu";

    /**
     * start with a new activity which is at the root position
     */
    public static Intent getStartIntent(Context context) {
        // NEW_TASK allows launching from a non-activity context, and CLEAR_TOP removes any
        // activities stacked above an existing instance; the tab extra always selects ROOT_HOME.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.CATEGORY_HOME);
        intent.putExtra("backPlatformWhichTab", ModuleCodeInfo.ROOT_HOME.getCode());
        return intent;
    }

    /**
     * get MainActivity Intent which initialized with a tab item
     *
     * @param tabType which tabItem will be selected and showed
     */
    public static Intent getMainActivityIntent(Context context, ModuleCodeInfo tabType, Bundle tabExtraData) {
        // Any exception, including a null context, yields null, so every caller must null-check
        // the result before adding extras or starting it.
        try {
            if (context == null) {
                LogUtil.e(sTAG, "getMainActivityIntent  but App context is null");
                return null;
            }
            Intent intent = new Intent(context, MainActivity.class);
            // The tab code and the extra data bundle are added only when a code is present, so
            // with a null tabType the tabExtraData is silently dropped.
            if (tabType != null && tabType.getCode() != null) {
                Bundle b = new Bundle();
                b.putString("backPlatformWhichTab", tabType.getCode());
                intent.putExtras(b);
                intent.putExtra(INTENT_KEY_TAB_EXTRA_DATA, tabExtraData);
            }
            return intent;
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            return null;
        }
    }

    /**
     * get MainActivity Intent which supply to bulletin tab
     */
    public static Intent getMainActivityIntentForNiuBa(Context context, TabType tabType, int currentItem) {
        // Depends on the base overload returning null for a null context; in that case this method
        // also returns null and adds no index.
        Intent intent = getMainActivityIntent(context, tabType);
        if (intent != null) {
            // changeTab reads this with Bundle.getInt, so an intent without it yields index 0.
            intent.putExtra(INTENT_KEY_NIUBA_INDEX, currentItem);
        }
        return intent;
    }

    /**
     * get MainActivity Intent which supply to bulletin tab
     */
    public static Intent getMainActivityIntentForNiuBa(Context context, TabType tabType, String code) {
        Intent intent = getMainActivityIntent(context, tabType);
        if (intent != null) {
            intent.putExtra(INTENT_KEY_NIUBA_CODE, code);
        }
        return intent;
    }

    /**
     * create new message from out page.
     */
    public static Intent getMainActivityIntentForConv(Context context, TabType tabType, boolean extra) {
        // OPEN_CONV is added only for true, so a false flag leaves the intent identical to a plain
        // tab intent.
        Intent intent = getMainActivityIntent(context, tabType);
        if (intent != null) {
            if (extra) {
                intent.putExtra(OPEN_CONV, extra);
            }
        }
        return intent;
    }

    /**
     * get MainActivity Intent which initialized with a tab item
     *
     * @param tabType which tabItem will be selected and showed
     */
    public static Intent getMainActivityIntent(Context context, TabType tabType) {
        try {
            if (context == null) {
                LogUtil.e(sTAG, "getMainActivityIntent  but App context is null");
                return null;
            }
            Intent intent = new Intent(context, MainActivity.class);
            if (tabType != null && tabType.getCode() != null) {
                Bundle b = new Bundle();
                b.putString("backPlatformWhichTab", tabType.getCode());
                intent.putExtras(b);
            }
            return intent;
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            return null;
        }
    }

    /**
     * The flag is always stored, false included; checkSlideMenu reads it with a false default, so
     * false and absent behave the same.
     */
    public static Intent getMainActivityIntent(Context context, TabType tabType, boolean openSlideMenu) {
        Intent intent = getMainActivityIntent(context, tabType);
        if (intent != null) {
            intent.putExtra(INTENT_KEY_OPEN_SLIDE_MENU, openSlideMenu);
        }
        return intent;
    }

    /**
     * No extras are set, so changeTab returns early and whatever tab is current or default remains
     * selected.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void setSystemBar() {
        // Makes the status bar transparent and records its height for later layout use.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
        // Stored on the current intent because setIntent in onNewIntent replaces it; onNewIntent
        // copies this value forward so it is not lost.
        getIntent().putExtra("use guide system bar height", tintManager.getConfig().getStatusBarHeight());
        MDHelper.setSystemBarHeight(tintManager.getConfig().getStatusBarHeight());
        // This goes through the overridden getWindowManager, so the display comes from the
        // wrapper, whose getDefaultDisplay returns null if the underlying call throws.
        MDHelper.setScreenSize(getWindowManager().getDefaultDisplay());
    }

    private PluginEmployeeBroadCast pluginEmployeeBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Start timestamp for the duration logs at the end of onCreate and onResume.
        stayTime = System.currentTimeMillis();
        // Applies the fore account's language to this context before super.onCreate and before the
        // layout is inflated.
        LanguageHelper.getInstance().checkContextDefaultLanguage(this, accountManager.getForeAccount());
        AppContext.setMainActivityCreateTime(stayTime);
        // Translucent status is set before setContentView, which is the order the layout and the
        // system bar tint rely on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        enableDelayInit();
        Log.e("PerfTime", "main start");
        super.onCreate(savedInstanceState);
        // Debug builds only: ends any method trace that is running at this point.
        if (AppContext.getInstance().isDebug()) {
            Debug.stopMethodTracing();
        }
        setContentView(R.layout.activity_desktop_main);
        Log.e("PerfTime", "main oncreate end");
        /**begin:workflow*/
        fireWorkflow(savedInstanceState);
        /**end:workflow*/
        overridePendingTransition(0, 0);//关闭系统转场动画

        // Merges intent extras first and saved state second, so a key present in both takes the
        // saved-state value; init and checkOpenChat see the merged bundle.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        // init must run before changeTab because changeTab calls uiTabManager, which initTabs
        // creates.
        init(bundle);
        // Only the raw saved state is passed here; changeTab reads the intent extras itself and
        // falls back to the saved "tab" value.
        changeTab(savedInstanceState);
        // Passes saved state so a saved "userId" that differs from the current fore account opens
        // the side menu after a restore.
        checkSlideMenu(savedInstanceState);
        // The merged bundle is used so a chat target carried in the launch intent is opened on
        // create.
        checkOpenChat(bundle);
        // Results arrive later as CheckUpdateEvent and CheckWifiSettingEvent, handled further
        // down.
        controller.checkForUpdate();
        controller.checkWifiSleepSetting();
        if (DebugController.isEnable(DebugKey.H5_PERFORMANCE_VIEW)) {
            StatisticsManager.INSTANCE.addStatisticsView(this);
        }
        // Registered after init so the idle handler can reach the pane and the menu built there.
        registerGuide();
        RunningEnv.checkDozeModeWhiteList();
        // The traffic alarm is started only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TrafficUtils.startTrafficAlarm(AppContext.getInstance().getContext());
        }
        LoginWorkflow.onMainActivityCreated();
        // The guard ensures a single registration per instance; onDestroy unregisters it and
        // resets the field.
        if (pluginEmployeeBroadCast == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.alibaba.action.pluginemployee");
            pluginEmployeeBroadCast = new PluginEmployeeBroadCast();
            registerReceiver(pluginEmployeeBroadCast, filter);
        }
        DesktopServiceImpl.onMainCreate();

        // Logs the total onCreate duration measured from stayTime.
        long onCreateEnd = System.currentTimeMillis();
        LogUtil.d(sTAG, "onCreated end : " + (onCreateEnd - stayTime));

        AliNotificationUtil.checkPushStatusService(this, true);
    }


    private long stayTime;

    /**
     * Registers the slide menu guide and the work station guide, but only for new users who have
     * not yet been shown them.
     */
    private void registerGuide() {
        if (GuideManager.getInstance().shouldShow(GuideID.SLIDE_MENU_ONLINE_V2)) {
            if (isNewUser()) {
                // The guide attaches to the content root so it can draw over the whole screen.
                GuideManager.getInstance().register(GuideID.SLIDE_MENU_ONLINE_V2, this, (ViewGroup) findViewById(android.R.id.content));
                Looper.getMainLooper();
                // The idle handler goes on the current thread's queue, the main thread in
                // onCreate, so the pane opens only once the queue first goes idle after setup.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // The activity may begin finishing before the queue goes idle, so nothing
                        // is opened in that case.
                        if (!isFinishing()) {
                            if (slidingPaneLayout != null) {
                                slidingPaneLayout.openPane();
                            }
                            if (mainSlideMenu != null) {
                                // Puts the menu into edit state 0 alongside the opened pane for
                                // the guide.
                                mainSlideMenu.switchEditStatus(0);
                            }
                        }
                        // Returning false removes the idle handler, so this runs once.
                        return false;
                    }
                });
            }
        }
        // Only registered here; it is shown later by checkShowWorkStationGuide, once the module
        // load finishes and the home tab is visible with the pane closed.
        if (isNewUser() && GuideManager.getInstance().shouldShow(GuideID.WORK_STATION_ONLINE)) {
            GuideManager.getInstance().register(GuideID.WORK_STATION_ONLINE, this, (ViewGroup) findViewById(android.R.id.content));
        }
    }

    /**
     * Returns false when there is no manager or no current account, so the guides are skipped when
     * no user is known.
     */
    private boolean isNewUser() {
        if (accountManager == null) {
            return false;
        }
        Account account = accountManager.getCurrentAccount();
        return account != null && account.isNewUser();
    }

    /**
     * Set by DesktopGuideEvent and never reset; checkShowWorkStationGuide requires it before
     * showing the work station guide.
     */
    private boolean mLoadMoudleFinishedAndStatusOK = false;

    /**
     * Commits one login-time stat: enterprise or shop chosen by login mode, button-started first
     * login preferred over auto login from app start. Each start time is cleared after it is used,
     * so it is reported once; a value of 0 or less means not recorded. For example, start 1000 and
     * now 3500 commits 2500.
     */
    private void performanceTrack() {
        long onCreatEndTime = SystemClock.elapsedRealtime();
        if (ConfigManager.isEnterpriseLogin()) {
            long startTime = ActivityLoaderTime.getStartTime("login_en_button_start_time");
            if (startTime > 0) {
                AppMonitorEnterprise.commitStat("enterprise_first_login_time", onCreatEndTime - startTime);
                ActivityLoaderTime.clearStartTime("login_en_button_start_time");
            } else {
                long appStartTime = ActivityLoaderTime.getStartTime("app_start_time");
                if (appStartTime > 0) {
                    AppMonitorEnterprise.commitStat("enterprise_auto_login_time", onCreatEndTime - appStartTime);
                    ActivityLoaderTime.clearStartTime("app_start_time");
                }
            }
        } else {
            long startTime = ActivityLoaderTime.getStartTime("login_shop_button_start_time");
            if (startTime > 0) {
                AppMonitorEnterprise.commitStat("shop_first_login_time", onCreatEndTime - startTime);
                ActivityLoaderTime.clearStartTime("login_shop_button_start_time");
            } else {
                long appStartTime = ActivityLoaderTime.getStartTime("app_start_time");
                if (appStartTime > 0) {
                    AppMonitorEnterprise.commitStat("shop_auto_login_time", onCreatEndTime - appStartTime);
                    ActivityLoaderTime.clearStartTime("app_start_time");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Plugin callbacks only hide the reveal view and return before super.onNewIntent and
        // setIntent, so getIntent still returns the previous intent.
        final boolean isFromPlugin = intent != null && intent.getBooleanExtra("fromPlugin", false);
        if (isFromPlugin) {
            getRevealView().setVisibility(View.GONE);
            return;
        }
        // Carries the status bar height that setSystemBar wrote onto the old intent into the new
        // one, default 0, before it replaces getIntent.
        intent.putExtra("use guide system bar height", getIntent().getIntExtra("use guide system bar height", 0));
        super.onNewIntent(intent);
        setIntent(intent);
        // Rebuilds the tabs synchronously for the new account before the tab from the intent is
        // selected below.
        if (intent.getBooleanExtra(INTENT_KEY_SWITCH_ACCOUNT, false)) {
            onEventMainThread(new ResetMainTabEvent());
        }
        // changeTab reads the tab from getIntent, which is now the new intent; the passed extras
        // serve only as the fallback source for "tab".
        changeTab(intent == null ? null : intent.getExtras());
        // With null, checkSlideMenu reads the new intent's extras.
        checkSlideMenu(null);
        checkOpenChat(intent != null ? intent.getExtras() : null);

        // A null bundle makes fireWorkflow always look up the node; the 200 ms post on the decor
        // view defers this until after the view work above.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                fireWorkflow(null);
            }
        }, 200);
    }

    /**
     * Keys of global PriviVel strings that hold pending external links; checkOpenOutsideInputPage
     * opens and then clears them.
     */
    public static final String KEY_SCHEMA_H5_URL = "key_scheme_h5_url";
    public static final String KEY_SCHEMA_OUTSIDE_URL = "key_scheme_outside_url";

    /**
     * Checks three pending sources in priority order, H5 URL, outside URL, then third-party push,
     * and handles only the first non-empty one per call. Each is cleared in a finally block, so a
     * failing entry is not retried, and a lower-priority entry waits for a later onResume.
     */
    private void checkOpenOutsideInputPage() {
        String h5url = PriviVel.global(AppContext.getInstance().getContext()).getString(KEY_SCHEMA_H5_URL, "");
        if (!TextUtils.isEmpty(h5url)) {
            try {
                // Opened for the fore account with a null second argument.
                H5PluginActivity.startActivity(h5url, null, accountManager.getForeAccount());
            } catch (Exception e) {
                LogUtil.e(sTAG, "open h5 url failed: " + e.getMessage(), e);
            } finally {
                // Cleared whether or not the open succeeded.
                PriviVel.global(AppContext.getInstance().getContext()).putString(KEY_SCHEMA_H5_URL, "");
            }
            return;
        }

        String outsideUrl = PriviVel.global(AppContext.getInstance().getContext()).getString(KEY_SCHEMA_OUTSIDE_URL, "");
        if (!TextUtils.isEmpty(outsideUrl)) {
            try {
                // Exceptions are ignored here; openPlugin already tracks its own failures with
                // isSuccess "no".
                openPlugin(Uri.parse(outsideUrl));
            } catch (Exception e) {
            } finally {
                PriviVel.global(AppContext.getInstance().getContext()).putString(KEY_SCHEMA_OUTSIDE_URL, "");
            }
            return;
        }

        // The content is a Base64 string of a parcelled PushMsg, rebuilt by the static unmarshall
        // helper below.
        String content = PriviVel.global().getString("3rd_party_push_content", "");
        if (!StringUtils.isEmpty(content)) {
            try {
                Log.i("3rdNotify", "checkOpenOutsideInputPage 3rdParty push, content: " + content);
                PushMsg msg = unmarshall(content, PushMsg.CREATOR);
                if (msg != null) {
                    // Switches to the stored tab before the business page opens, and reports the
                    // selection with index -1 and no code.
                    String tabCode = PriviVel.global().getString("3rd_party_push_which_tab", "");
                    if (!StringUtils.isEmpty(tabCode)) {
                        Log.i("3rdNotify", "switch tab: " + tabCode);
                        uiTabManager.setCurrentTabByTag(tabCode);
                        DesktopServiceImpl.onTabSelected(tabCode, -1, null);
                    }
                    if (msg.getBizData() != null) {
                        // The account is looked up by the push's user id; when it is not found,
                        // accountId stays null.
                        Account account = accountManager.getAccount(msg.getUserId());
                        final String accountId = account != null ? account.getLongNick() : null;
                        // An account switch is chosen only when the account exists and its survive
                        // status equals 1; every other case opens directly.
                        boolean switchAccount = account != null && account.getSurviveStatus() != null
                                && account.getSurviveStatus().intValue() == 1;
                        Log.i("3rdNotify", "checkOpenOutsideInputPage 3rdParty push, need switch account: " + switchAccount);
                        if (switchAccount) {
                            new StepLoadingController().switchAccountAndOpen(this, accountId, msg.getTopic(), 6, msg.getFrom(), msg.getBizData(), msg.getEventName());
                        } else {
                            new StepLoadingController().open(this, accountId, msg.getTopic(), msg.getFrom(), msg.getBizData(), msg.getEventName());
                        }
                    }
                }
            } catch (Exception e) {
                // Decoding or opening failures, a malformed Base64 string included, are logged;
                // the stored data is still cleared in finally.
                Log.i("MainActivity", "checkOpenOutsideInputPage 3rdParty push, exception: " + e.toString());
            } finally {
                Log.i("3rdNotify", "Clear PriviVel data ");
                // Both push keys are cleared even when no tab code was stored.
                PriviVel.global(AppContext.getInstance().getContext()).putString("3rd_party_push_content", "");
                PriviVel.global(AppContext.getInstance().getContext()).putString("3rd_party_push_which_tab", "");
            }
        }
    }

    /**
     * Skipped when restoring from saved state. Otherwise the workflow node for this activity is
     * looked up now and marked Success 2500 ms later; a null node does nothing.
     */
    private void fireWorkflow(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        final Node node = DefaultWrokflowEngine.getInstance().findNode(getNodeUniqueId());
        LogUtil.e(sTAG, "node ==== " + node);
        // The Handler binds to the calling thread's looper, the main thread in both onCreate and
        // the decor view runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (node != null) {
                    node.setStatus(NodeState.Success, null);
                }
            }
        }, 2500);
    }

    /**
     * The parameter is the merged intent and saved-state bundle built in onCreate, passed on to
     * initTabs.
     */
    private void init(Bundle savedInstanceState) {
        slidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.slide_panel);

        // getRevealView returns null until this assignment, so callers reached before init would
        // not have it.
        revealView = findViewById(R.id.revealView);

        tabhost = (TabHost) findViewById(android.R.id.tabhost);

        // The outline provider gives the elevation below a shape to cast a shadow; both apply only
        // on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabhost.setOutlineProvider(ViewOutlineProvider.PADDED_BOUNDS);
            //设置tabhost的阴影
            tabhost.setElevation(AppContext.getInstance().getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.slide_menu_elevation));
        }
        initTabs(savedInstanceState);
        // runOnUiThread runs the task at once when already on the UI thread, as in onCreate, so
        // the side menu exists before init returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSlideMenu();
                LogUtil.d(sTAG, "initSlideMenu");
            }
        });

    }

    /**
     * Under enterprise login, hides the menu view, disables the pane and returns without creating
     * mainSlideMenu. Otherwise builds the menu with a listener that forwards its requests to the
     * pane, and a slide listener that animates the menu and scales the tab host together.
     */
    private void initSlideMenu() {
        View slideMenuView = findViewById(R.id.slide_menu);
        if (ConfigManager.isEnterpriseLogin()) {
            slideMenuView.setVisibility(View.GONE);
            slidingPaneLayout.setEnabled(false);
            slidingPaneLayout.setCanInterceptEvent(false);
            return;
        }
        IMainSlideMenuListener listener = new IMainSlideMenuListener() {

            @Override
            public void onClickAvatar() {
                // Closes the pane and then jumps to the MINE tab.
                slidingPaneLayout.closePane();
                uiTabManager.setCurrentTabByTag(TabType.MINE.getCode());
            }

            @Override
            public void closePane() {
                // Posted to the pane's queue so the close runs after the menu's current touch or
                // layout pass.
                slidingPaneLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        slidingPaneLayout.closePane();
                    }
                });


            }

            @Override
            public boolean isOpened() {
                return slidingPaneLayout.isOpen();
            }

            @Override
            public void openPane() {
                slidingPaneLayout.openPane();
            }

            @Override
            public void onSwitchAccount(int accountLabelId) {
                // A new switch replaces any dialog still showing from an earlier one.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The dialog text is the string resource the menu passes in.
                progressDialog = DialogUtil.initProgressDialog(MainActivity.this, getString(accountLabelId));
                if (progressDialog != null) {
                    progressDialog.show();
                }

            }

            @Override
            public void onSwitchAccountFailed() {
                // On success this dialog is not dismissed here; the ResetMainTabEvent handler does
                // that after rebuilding the tabs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

        };
        mainSlideMenu = new MainSlideMenu(this, findViewById(R.id.slide_menu)
                , listener, userId);
        // Kept hidden until the first slide calls showBackground.
        mainSlideMenu.setVisibility(View.GONE);
        slidingPaneLayout.setLightBgDrawable(AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.shape_desk_slide_menu_bg));
        // Dimming is enabled before any slide; each callback below sets it again.
        slidingPaneLayout.setBackDim(true);

        slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

            // The tab content view, promoted to a hardware layer while sliding and restored to no
            // layer when the pane closes.
            private View tabContent = tabhost.getChildAt(0);
            private boolean showBg = false;
            private Paint paint;

            // Makes the menu visible once per open cycle; onPanelClosed resets showBg. A negative
            // scale skips the tab host scaling.
            private void showBackground(float scale, boolean first) {
                if (!showBg) {
                    showBg = true;
                    mainSlideMenu.setVisibility(View.VISIBLE);
                    if (scale >= 0) {
                        scaleTabhost(scale);
                    }
                }
            }

            // Scales around the left edge and the vertical centre; before the first measure the
            // height is 0, so half the screen height is used instead.
            private void scaleTabhost(float s) {
                View v = tabhost;
                //TODO 需要动态获取 pivot X 和 pivot y
                v.setPivotX(0);
                int y = v.getMeasuredHeight() / 2;
                v.setPivotY(y > 0 ? y : AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels / 2);
                v.setScaleX(s);
                v.setScaleY(s);
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset, boolean firstFrame) {
                showBackground(-1, firstFrame);

                slidingPaneLayout.setBackDim(true);
                if (firstFrame) {
                    // Layer type 0 is LAYER_TYPE_NONE; a hardware layer is set only on the first
                    // frame, and UIController.onAnimationStart is paired with onAnimationEnd in
                    // the opened and closed callbacks.
                    if (tabContent.getLayerType() == 0) {
                        if (paint == null) {
                            paint = new Paint();
                        }
                        tabContent.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                        UIController.onAnimationStart();
                    }
                }

                float inverseOffset = 1 - slideOffset;
                // The width is halved with integer division before the float multiply.
                float slideMenuTranX = -(mainSlideMenu.getWidth() / 2) * inverseOffset;
                float slideMenuScale = 0.7f + 0.3f * slideOffset;
                mainSlideMenu.applySlideTransform(slideMenuScale, slideMenuTranX, firstFrame);
                float scale = 0.8f + 0.2f * inverseOffset;
                scaleTabhost(scale);
            }

            @Override
            public void onPanelOpened(View panel, boolean firstFrame) {
                // 0.8 matches the tab host scale at a full slide, so an open without slide frames
                // ends in the same state.
                showBackground(0.8f, firstFrame);

                slidingPaneLayout.setBackDim(false);
                // The edge size is the menu width, or two thirds of the screen width before the
                // menu is measured; on a 1080 px wide screen that is 720.
                slidingPaneLayout.setEdgeSize(
                        mainSlideMenu.getWidth() <= 0 ? AppContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3 :
                                mainSlideMenu.getWidth());
                mainSlideMenu.onShow();

                // The slide menu guide is shown once the pane is fully open, for new users only.
                if (isNewUser()) {
                    GuideManager.getInstance().show(GuideID.SLIDE_MENU_ONLINE_V2);
                }
                UIController.onAnimationEnd();
            }

            @Override
            public void onPanelClosed(View panel, boolean firstFrame) {
                slidingPaneLayout.setBackDim(false);
                showBg = false;
                // INVISIBLE rather than GONE keeps the menu measured, so its width remains
                // available to the next slide.
                mainSlideMenu.setVisibility(View.INVISIBLE);

                // Drops the hardware layer set on the first slide frame once the animation is
                // over.
                if (tabContent.getLayerType() != View.LAYER_TYPE_NONE) {
                    tabContent.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                // The work station guide needs the pane closed, so it is rechecked here.
                checkShowWorkStationGuide();
                // Tells the menu which tab is current so its selection can match.
                mainSlideMenu.onModuleSelected(uiTabManager.getCurrentTabTag());
                UIController.onAnimationEnd();
            }
        });
    }

    /**
     * Creates the tab manager with a callback that reacts to every tab change, then builds the
     * tabs only when the dynamic module config is not yet ready. When it is ready this call skips
     * the build, and the group module proxy's callbacks build the tabs instead.
     */
    private void initTabs(Bundle savedInstanceState) {
        uiTabManager = new UITabManager(this, tabhost, this.getSupportFragmentManager(),
                new UITabManagerCallBack() {
                    /**
                     * when tab has change it will call back this method.
                     * @see UITabManagerCallBack
                     */
                    @Override
                    public void onTabChanged(TabType now) {
                        // A null tab or fragment class yields a null name, which selects
                        // ADJUST_PAN.
                        final String fragmentName = now == null || now.getFragmentClass() == null ? null : now.getFragmentClass().getName();

                        // Only the QAPContainerFragment tab resizes the window for the keyboard;
                        // every other tab pans.
                        int softInputMode = QAPContainerFragment.class.getName().equals(fragmentName) ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
                        getWindow().setSoftInputMode(softInputMode);


                        // Re-enables pane swipes on each tab change unless enterprise login has
                        // disabled the pane; the service branch below turns it off again.
                        if (!ConfigManager.isEnterpriseLogin()) {
                            slidingPaneLayout.setCanInterceptEvent(true);
                        }

                        // The first three tabs are matched by name, the rest by module code.
                        if (now != null && TabType.WORKBENCH.getName().equals(now.getName())) {
                            //点击工作台Tab
                            final TabChangeEvent event = new TabChangeEvent();
                            event.code = ModuleCodeInfo.ROOT_HOME.getCode();
                            EventBus.getDefault().post(event);
                            QnTrackUtil.ctrlClick("Page_Alisupplier","a271x.11427699","tab_main");
                            checkShowWorkStationGuide();
                        } else if (now != null && TabType.NIUBA.getName().equals(now.getName())) {
                            //点击牛吧Tab
                            QnTrackUtil.ctrlClick("Page_Alisupplier","a271x.11427699","tab_niuba");
                        } else if (now != null && TabType.MESSAGE.getName().equals(now.getName())) {
                            //点击消息Tab
                            QnTrackUtil.ctrlClick("Page_Alisupplier","a271x.11427699","tab_message");
                            //appmonitor消息tab显现埋点
                            trackLogs(AppModule.QN_SESSION_OLD, TrackConstants.ACTION_APPEAR);
                        } else if (now != null && StringUtils.equals(now.getCode(), ModuleCodeInfo.ROOT_FW.getCode())) {
                            //点击服务
                            QnTrackUtil.ctrlClick("Page_Alisupplier","a271x.11427699","button-fw");
                            // While the service tab is shown, the pane does not take touch events;
                            // the next tab change turns them back on.
                            slidingPaneLayout.setCanInterceptEvent(false);
                            // Flag written to global PriviVel when the service tab is opened.
                            PriviVel.global().putBoolean("fw_unread_show", true);
                            //appmonitor服务tab显现埋点
                            trackLogs(AppModule.FW_OLD, TrackConstants.ACTION_APPEAR);
                        } else if (now != null && StringUtils.equals(now.getCode(), ModuleCodeInfo.ROOT_MINE.getCode())) {
                            //点击我的tab
                            QnTrackUtil.ctrlClick("Page_Alisupplier","a271x.11427699","tab_me");
                            //appmonitor我的tab显现埋点
                            trackLogs(AppModule.MINE, TrackConstants.ACTION_APPEAR);
                        } else if (now != null && StringUtils.equals(now.getCode(), ModuleCodeInfo.ROOT_CONTACTS.getCode())) {
                            //点击联系人tab
                            final TabChangeEvent event = new TabChangeEvent();
                            event.code = now.getCode();
                            EventBus.getDefault().post(event);
                            QnTrackUtil.ctrlClick("Page_Alisupplier","a271x.11427699","button-contacts");
                            //appmonitor联系人tab显现埋点
                            trackLogs(AppModule.CONTACTS, TrackConstants.ACTION_APPEAR);
                        } else if (now != null && StringUtils.equals(now.getCode(), ModuleCodeInfo.ROOT_QNFAQS.getCode())) {
                            // Opening the FAQ tab clears its unread flag for the fore account.
                            PriviVel.account(accountManager.getForeAccountLongNick()).putBoolean("key_faqs_unread", false);
                        }
                    }

                    @Override
                    public TabType refresh(TabType originalTabType) {
                        // Lets the controller swap the tab type the manager is about to use.
                        return controller.resolveTab(originalTabType);
                    }

                }
        );
        // isModuleConfigReady decides whether the tabs are built now from saved state.
        if (!DynamicModuleProxyController.getInstance().isModuleConfigReady()) {
            uiTabManager.initTabs(savedInstanceState);
        }
        // Reselects the initial tab when one is set, the same step the group proxy rebuild
        // performs.
        if (StringUtils.isNotBlank(mInitTabCode)) {
            uiTabManager.setCurrentTabByTag(mInitTabCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tabs are synced on every start, not only on the first create.
        DesktopServiceImpl.syncTabs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the display skin for the fore account each time the activity stops.
        DynamicDisplayManager.getInstance().setCurrentSkin(accountManager.getForeAccount(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the menu and receiver work so a pending workbench reset requests the module
        // list early.
        checkAndResetWorkbench();
        if (mainSlideMenu != null) {
            mainSlideMenu.onActivityResume();
        }
        // Hides the reveal view on every resume, so it never stays visible after returning from
        // another screen.
        getRevealView().setVisibility(View.GONE);
        // Registered once per instance with the fore account's user id at the first resume;
        // onDestroy unregisters it from the application context.
        if (wormHoleReceiver == null) {
            wormHoleReceiver = new WormHoleUtils.WormHoleReceiver(accountManager.getForeAccountUserId(),
                    "incbook_current_user", new WormHoleUtils.MyDataProcesser() {

                @Override
                public boolean processMyData(Context ctx, Intent intent, String data) {
                    LogUtil.d("dxh", "data:" + data);
                    // The controller compares the received data with the current account.
                    controller.checkAccountChange(data);
                    return true;
                }
            });
            WormHoleUtils.register(AppContext.getInstance().getContext(), wormHoleReceiver);
        }
        // Consumes at most one pending external link per resume.
        checkOpenOutsideInputPage();
        DesktopServiceImpl.onMainResume();
        LogUtil.d(sTAG, "onResume end : " + (System.currentTimeMillis() - stayTime));
    }

    /**
     * Selects the tab named in the current intent's extras, falling back to a saved "tab", then
     * reports it and applies extra arguments. Nothing happens when the intent has no extras, even
     * if saved state holds a tab. For a ROOT_HEADLINE tag, the index and code extras are also
     * passed to onTabSelected; for any other tag they are sent as -1 and null.
     */
    public void changeTab(Bundle savedInstanceState) {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            return;
        }
        String tag = b.getString("backPlatformWhichTab");
        if (StringUtils.isBlank(tag) && savedInstanceState != null) {
            tag = savedInstanceState.getString("tab");
        }

        if (tag != null) {
            uiTabManager.setCurrentTabByTag(tag);
            int index = -1;
            String code = null;
            if (StringUtils.equals(tag, ModuleCodeInfo.ROOT_HEADLINE.getCode())) {
                // getInt returns 0 when the index extra is absent.
                index = b.getInt(INTENT_KEY_NIUBA_INDEX);
                code = b.getString(INTENT_KEY_NIUBA_CODE);
            }
            DesktopServiceImpl.onTabSelected(tag, index, code);

            Bundle extra = b.getBundle(INTENT_KEY_TAB_EXTRA_DATA);
            // Removed from the intent after reading, so a later changeTab on the same intent does
            // not apply these arguments again.
            getIntent().removeExtra(INTENT_KEY_TAB_EXTRA_DATA); // 清除数据
            // An empty bundle is treated like none and nothing is applied.
            if (extra != null && extra.size() > 0) {
                uiTabManager.setArguments(tag, extra);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current tab code is saved under "tab", the fallback that changeTab reads on restore.
        outState.putString("tab", uiTabManager.getCurrentTabTag());
        // checkSlideMenu compares this saved user id with the fore account and opens the menu when
        // they differ.
        outState.putLong("userId", accountManager.getForeAccountUserId());
        // Removing the support library's fragment state stops fragments from being restored with
        // the activity; the tabs create their fragments again.
        outState.remove("android:support:fragments");
    }


    /**
     * 按返回键返回桌面，不退出
     */
    @Override
    public void onBackPressed() {
        // Back is consumed in order: the reveal view hides first, then an open pane closes, then
        // fragments get their turn, and only after that does the task move to the background.
        if (getRevealView().getVisibility() != View.GONE) {
            getRevealView().setVisibility(View.GONE);
            return;
        }
        if (!ConfigManager.isEnterpriseLogin()) {
            if (slidingPaneLayout.isOpen()) {
                slidingPaneLayout.closePane();
                return;
            }
        }
        // Moving the task back instead of finishing keeps the activity alive; the 50 ms post lets
        // the current event finish first.
        if (!super.hasFragmentProcOnBackPressed()) {
            try {
                getRevealView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveTaskToBack(true);
                    }
                }, 50);
            } catch (Exception e) {
                LogUtil.w("Main", e.getMessage());
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogUtil.d(sTAG, "onCreateOptionsMenu...");
        getMenuInflater().inflate(R.menu.menu_desk_all_frag_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In debug builds whose testType environment parameter is "monkey", both logout and exit
        // return true without showing a dialog.
        int id = item.getItemId();
        //注销
        if (id == R.id.menu_logout) {
            if (AppContext.getInstance().isDebug()
                    && TextUtils.equals(AppContext.getInstance().getEnvParam("testType"), "monkey")) {
                return true;
            }
            // The logout branch then falls through to super.onOptionsItemSelected.
            showLogoutDialog();
            //退出应用
        } else if (id == R.id.menu_exit) {
            if (AppContext.getInstance().isDebug()
                    && TextUtils.equals(AppContext.getInstance().getEnvParam("testType"), "monkey")) {
                return true;
            }
            showExistDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLogoutDialog() {
        // With at most one online account, a single confirm logs out the current one; otherwise
        // the user chooses between logging out the current account or all accounts.
        if (accountManager.getCacheOnlineAccounts().size() <= 1) {
            new CoAlertDialog.Builder(this).setTitle(R.string.logout).setMessage(R.string.exit_note_msg)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog is kept in the field so SwitchAccountEvent or
                            // onDestroy can dismiss it when the logout completes or the activity
                            // goes away.
                            MainActivity.this.dialog = DialogUtil.initProgressDialog(MainActivity.this,
                                    R.string.doing_logout);
                            LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                            if (loginService != null) {
                                loginService.safeLogoutCurrent(false);
                            }
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
        } else {
            new CoAlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.logout)
                    .setMessage(R.string.exit_note_msg).setNegativeButton(R.string.logout_cur, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The log-out-current path in the multi-account dialog shows no
                            // progress dialog.
                            dialog.dismiss();
                            LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                            if (loginService != null) {
                                loginService.safeLogoutCurrent(false);
                            }
                            // Records which logout option was chosen.
                            QnTrackUtil.ctrlClickWithParamMap("Page_login","a2141.7631782","button-logout","biz_type","current");
                        }

                    }).setPositiveButton(R.string.logout_all, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.this.dialog = DialogUtil.initProgressDialog(MainActivity.this,
                                    R.string.doing_logout);
                            LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                            if (loginService != null) {
                                // Logs out every online account; false is passed the same way as
                                // in the single-account path.
                                loginService.safeLogoutAll(false);
                            }
                            QnTrackUtil.ctrlClickWithParamMap("Page_login","a2141.7631782","button-logout","biz_type","all");
                        }
                    }).show();
        }

    }

    /**
     * Asks to confirm exiting the app; with more than one online account, the multi-account notice
     * is placed before the usual exit note.
     */
    private void showExistDialog() {
        String msg = getString(R.string.exit_note_msg);
        if (accountManager.getCacheOnlineAccounts() != null && accountManager.getCacheOnlineAccounts().size() > 1) {
            msg = getString(R.string.exit_dia_msg_multi) + msg;
        }
        new CoAlertDialog.Builder(this).setTitle(R.string.app_exit).setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.dialog = DialogUtil.initProgressDialog(MainActivity.this, R.string.exiting);
                        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                        if (loginService != null) {
                            // exit is called with true once the exiting progress dialog is shown.
                            loginService.exit(true);
                        }
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * 显示loading
     */
    private void showLoadingDialog() {
        // Shows a loading dialog that dismisses itself after 3 seconds if it is still showing.
        dialog = DialogUtil.initProgressDialog(this, R.string.loading);
        //3s后隐藏菊花
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * A null bundle falls back to the current intent's extras. The side menu opens when the
     * explicit flag is set, or when a nonzero saved userId differs from the fore account: a saved
     * 42 with fore account 57 opens it, while 0 means no saved id.
     */
    private void checkSlideMenu(Bundle bundle) {
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle == null) {
            return;
        }
        boolean openSlideMenu = bundle.getBoolean(INTENT_KEY_OPEN_SLIDE_MENU, false);
        long userId = bundle.getLong("userId", 0);
        long curUserId = accountManager.getForeAccountUserId();

        if (openSlideMenu || (userId != 0 && userId != curUserId)) {
            final MainSlideMenuControllerEvent openMenuEvent = new MainSlideMenuControllerEvent();
            openMenuEvent.open = true;
            // Goes through EventBus to the MainSlideMenuControllerEvent handler, which ignores
            // enterprise login and posts the open to the pane.
            EventBus.getDefault().post(openMenuEvent);
        }
    }

    /**
     * Opens the chat page only when the bundle's receiverId equals the fore account's long nick; a
     * null bundle or any other receiver does nothing.
     */
    private void checkOpenChat(Bundle bundle) {
        if (bundle != null) {
            LogUtil.d(sTAG, "checkOpenChat:" + bundle);
            String conversationId = bundle.getString("conversationId");
            //appId是龙名
            String appId = bundle.getString("receiverId");
            if (TextUtils.equals(appId, accountManager.getForeAccountLongNick())) {
                // getInt gives 0 when "cvsType" is missing.
                int bizType = bundle.getInt("cvsType");
                Bundle conversationBundle = new Bundle();
                conversationBundle.putString("key_account_id", UserNickHelper.hupanIdToTbId(appId)); // 数字帐号
                conversationBundle.putString("talker", conversationId);
                conversationBundle.putInt("conv_type", bizType);
                // For bizType 241, a conversationId with the "tribe" prefix is added on top of the
                // plain talker id.
                if (bizType == 241) {
                    conversationBundle.putString("conversationId", "tribe" + conversationId);
                }
                // Routed by the "im_chat" page name with the bundle built above.
                UIPageRouter.startActivity(this, "im_chat", conversationBundle);
            }
        }
    }

    private WormHoleUtils.WormHoleReceiver wormHoleReceiver;

    @Override
    protected void onDestroy() {
        // The work station guide is unregistered only for a new user, the only case in which
        // registerGuide registers it.
        GuideManager.getInstance().unregister(GuideID.SLIDE_MENU_ONLINE_V2);
        if (isNewUser()) {
            GuideManager.getInstance().unregister(GuideID.WORK_STATION_ONLINE);
        }
        // uiTabManager is used without a null check because init always creates it in onCreate.
        uiTabManager.destroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mainSlideMenu != null) {
            mainSlideMenu.destroy();
            mainSlideMenu = null;
        }
        // Clears the slide listener so it stops referring to the views of this destroyed activity.
        slidingPaneLayout.setPanelSlideListener(null);
        // Removes the ROOT_QN_SESSION logic module proxy with argument 1 when the desktop goes
        // away.
        DynamicModuleProxyController.getInstance().removeLogicModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, 1);
        super.onDestroy();
        // Unregistered from the application context, the same context passed to
        // WormHoleUtils.register in onResume.
        if (null != wormHoleReceiver)
            AppContext.getInstance().getContext().unregisterReceiver(wormHoleReceiver);
        // Unregistered from this activity, where onCreate registered it, and the field is reset.
        if (pluginEmployeeBroadCast != null) {
            unregisterReceiver(pluginEmployeeBroadCast);
            pluginEmployeeBroadCast = null;
        }
    }

    /**
     * Requests write-storage permission first and shows the update dialog only on success; error
     * and progress callbacks are ignored.
     */
    public void onEventMainThread(final MainActivityController.CheckUpdateEvent event) {
        RequestPermissionUtil.requestWriteSdCardPermission(this, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                CoAlertDialog dialog = UpdateDialog.generateDialog(
                        MainActivity.this, event.info, event.downloadStatus, true);
                // The dialog is skipped when it could not be built or the activity is finishing,
                // so it never shows on a dead window; an upgrade-shown event is tracked first.
                if (dialog != null && MainActivity.this != null && !MainActivity.this.isFinishing()) {
                    IcbuTrack.icbuMonitorTrack(
                            "AppUpgrade",
                            new TrackMap("FromPage", "AboutUsActivity")
                                    .addMap("CurVersion", ConfigManager.getVersionString())
                                    .addMap("ShowDialog", "true")
                                    .addMap("newVersion", event.info != null ? event.info.getVersion() : "unknown"));
                    dialog.show();
                }
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });

    }

    /**
     * Warns about the Wi-Fi sleep setting found by checkWifiSleepSetting; the positive button,
     * labelled cancel, only dismisses.
     */
    public void onEventMainThread(MainActivityController.CheckWifiSettingEvent event) {
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title_warn);
        builder.setMessage(R.string.wifi_setting_error_set);
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.wifi_setting_auto_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tries the Wi-Fi IP settings screen first; if that launch throws, a failure toast
                // is shown and the general Wi-Fi settings open instead.
                Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showShort(MainActivity.this, R.string.op_failed);
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Ignored under enterprise login, where the pane is disabled. The open or close is posted to
     * the pane's queue and skipped if the activity has begun finishing by then.
     */
    public void onEventMainThread(final MainSlideMenuControllerEvent event) {
        if (!ConfigManager.isEnterpriseLogin()) {
            slidingPaneLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (event.open) {
                            slidingPaneLayout.openPane();
                        } else {
                            slidingPaneLayout.closePane();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onEventMainThread(SwitchAccountEvent event) {
        if (!ConfigManager.isEnterpriseLogin()) {
            slidingPaneLayout.closePane();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Rebuilds the desktop for the current account. Order: dismiss dialogs, reapply language, drop
     * the ROOT group's item proxies, rebuild tabs from a null state, register the group proxy
     * again, then sync the tabs.
     */
    public void onEventMainThread(ResetMainTabEvent event) {
        LogUtil.e("TESTTAB", "ResetMainTabEvent");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LanguageHelper.getInstance().checkContextDefaultLanguage(this, accountManager.getForeAccount());
        // Item proxies are removed before the rebuild so the old account's modules do not linger
        // under ROOT.
        DynamicModuleProxy.getInstance().removeItemModuleProxyByGroup(getGroupModuleInfo());
        // The cast selects the Bundle overload of initTabs rather than the List one.
        uiTabManager.initTabs((Bundle) null);
        // Closes the account-switch progress dialog from the side menu once the rebuild is done.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        registerGroupModuleProxy();
        DesktopServiceImpl.syncTabs();
    }


    /**
     * Group proxy for the ROOT module: showing, hiding or adding item modules all rebuild the tabs
     * from the controller's current list. An add is skipped when the only pending item is
     * ROOT_MESSAGE.
     */
    @Override
    protected AbsGroupModuleProxy getGroupModuleProxy() {

        return new AbsGroupModuleProxy(getGroupModuleInfo()) {

            @Override
            public void doShowItemModule(List<AbsItemModuleProxy> showList) {
                initTabs();
            }

            @Override
            public void doHideItemModule(List<AbsItemModuleProxy> hideList) {
                initTabs();
            }

            @Override
            protected void doAddItemModule(List<ModuleCodeInfo> pendingList) {
                if (pendingList != null) {
                    // Trace: a pending list of [ROOT_MESSAGE] returns without a rebuild;
                    // [ROOT_MESSAGE, another] or an empty list both rebuild, and a null list does
                    // nothing.
                    if (pendingList.size() == 1) {
                        if (StringUtils.equals(pendingList.get(0).getCode(), ModuleCodeInfo.ROOT_MESSAGE.getCode())) {
                            return;
                        }
                    }
                    initTabs();
                }
            }

            // Rebuilds from controller.getTabTypes, reselects mInitTabCode when set, and syncs the
            // tabs with the desktop service.
            private void initTabs() {
                List<TabType> types = controller.getTabTypes();
                uiTabManager.initTabs(types);
                if (StringUtils.isNotBlank(mInitTabCode)) {
                    uiTabManager.setCurrentTabByTag(mInitTabCode);
                }
                DesktopServiceImpl.syncTabs();
            }

            @Override
            protected boolean doHide() {
                // Returns false from doHide for the ROOT group.
                return false;
            }
        };
    }

    @Override
    protected ModuleCodeInfo getGroupModuleInfo() {
        // ROOT is the group that both ResetMainTabEvent and checkAndResetWorkbench clear item
        // proxies from.
        return ModuleCodeInfo.ROOT;
    }

    /**
     * When the controller reports the reset-workbench flag, clears ROOT's item proxies and asks
     * again for the fore account's module list, with false as the second argument.
     */
    private void checkAndResetWorkbench() {
        if (DynamicModuleProxyController.getAndClearResetWorkBenchFlag()) {
            DynamicModuleProxy.getInstance().removeItemModuleProxyByGroup(getGroupModuleInfo());
            DynamicModuleProxyController.getInstance().checkNeedRequestModuleList(accountManager.getForeAccount(), false);
        }
    }

    /**
     * Null until init runs; onNewIntent, onResume and onBackPressed all use it.
     */
    public View getRevealView() {
        return revealView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // super.finish runs first; overridePendingTransition(0, 0) then turns off the exit
        // animation.
        super.finish();

        overridePendingTransition(0, 0);

    }

    /**
     * Created lazily by getWindowManager and reused for the life of the activity.
     */
    private WindowManagerWrapper windowManagerWrapper;

    /**
     * Returns a wrapper around the framework window manager, refreshing its inner instance on each
     * call. If the framework returns null before the wrapper exists, null is returned and creation
     * is tried again on the next call.
     */
    @Override
    public WindowManager getWindowManager() {
        if (windowManagerWrapper != null) {
            windowManagerWrapper.setInner(super.getWindowManager());
            return windowManagerWrapper;
        }

        WindowManager inner = super.getWindowManager();

        if (inner != null) {
            windowManagerWrapper = new WindowManagerWrapper(inner);
        }

        return windowManagerWrapper;
    }

    /**
     * A wrapper object of window manager
     */
    private class WindowManagerWrapper implements WindowManager {

        /**
         * Every call below is delegated to this instance, which getWindowManager refreshes.
         */
        private WindowManager inner;

        public WindowManagerWrapper(WindowManager inner) {
            this.inner = inner;
        }

        /**
         * Swaps the inner instance only when a different one is passed.
         */
        public void setInner(WindowManager inner) {
            if (this.inner != inner) {
                this.inner = inner;
            }
        }

        @Override
        public void removeView(View view) {
            // Removal failures are logged instead of thrown.
            try {
                inner.removeView(view);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void removeViewImmediate(View view) {
            // Immediate removal failures are logged in the same way.
            try {
                inner.removeViewImmediate(view);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Any Throwable while adding a window is logged and the activity is finished, so a
            // failed window add closes the screen instead of crashing.
            try {
                inner.addView(view, params);
            } catch (Throwable e) {
                LogUtil.e(sTAG, "zz" + e.getMessage(), e);
                try {
                    // A failure inside finish is caught as well and logged with the original
                    // message.
                    finish();
                } catch (Throwable e1) {
                    LogUtil.e(sTAG, "zz" + e.getMessage(), e1);
                }
            }
        }

        @Override
        public Display getDefaultDisplay() {
            try {
                // Returns null when the display lookup throws, so callers such as setSystemBar
                // receive null.
                return inner.getDefaultDisplay();
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
                return null;
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                // Layout update failures are logged and otherwise ignored.
                inner.updateViewLayout(view, params);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onEventMainThread(final CleanUIEvent event) {
        if (!this.isFinishing()) {
            finish();
        }
    }


    private View revealView;

    @Override
    protected void pendingTransition() {

    }

    @Override
    protected void openConsole(UIConsole console) {

    }

    /**
     * Records that the module load finished, then checks whether the work station guide can show.
     */
    public void onEventMainThread(DesktopGuideEvent event) {
        mLoadMoudleFinishedAndStatusOK = true;
        checkShowWorkStationGuide();
    }

    /**
     * Shows the work station guide only when the current tab is ROOT_HOME or none is selected yet,
     * the pane is closed, the module load has finished and the user is new. It is called on a
     * workbench tab change, on pane close and on DesktopGuideEvent.
     */
    public void checkShowWorkStationGuide() {
        boolean tagIsHomeTab = uiTabManager != null && (StringUtils.equals(uiTabManager.getCurrentTabTag(), ModuleCodeInfo.ROOT_HOME.getCode()) || uiTabManager.getCurrentTabTag() == null);
        if (tagIsHomeTab && slidingPaneLayout != null && !slidingPaneLayout.isOpen()) {
            if (mLoadMoudleFinishedAndStatusOK && isNewUser()) {
                GuideManager.getInstance().show(GuideID.WORK_STATION_ONLINE);
            }
        }
    }

    public void onEventMainThread(DesktopTabEvent event) {
        // Events for any account other than the fore account are ignored.
        if (event.userId == accountManager.getForeAccountUserId()) {
            // Type 1 sets the badge number on the tab with the event's code; type 2 updates the
            // MESSAGE tab, and only when the code is ROOT_QN_SESSION.
            if (event.type == 1) {
                uiTabManager.setTabNumber(event.code, event.number);
            } else if (event.type == 2 && TextUtils.equals(event.code, ModuleCodeInfo.ROOT_QN_SESSION.getCode())) {
                uiTabManager.updateTab(TabType.MESSAGE, event.extra);
            }
        }
    }


    /**
     * Handles only URIs whose host is "open", reading the appKey, url, type and from query
     * parameters. Type "1" runs an openPlugin protocol, type "2" opens an H5 plugin page, and any
     * other type opens nothing yet is still tracked with isSuccess "yes".
     */
    private void openPlugin(Uri uri) {
        if (uri == null) {
            return;
        }

        if ("open".equals(uri.getHost())) {
            try {
                String appkey = uri.getQueryParameter("appKey");
                // The url parameter is URL-decoded as UTF-8; a missing url makes decode throw,
                // which the catch below tracks with isSuccess "no".
                String plugin_url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                String plugin_type = uri.getQueryParameter("type");
                String plugin_from = uri.getQueryParameter("from");

                if ("1".equals(plugin_type)) {
                    // Builds a JSON object with "appkey", a "page" object holding the url with
                    // "default" set to true, and an empty "extraData" object.
                    JSONObject json = new JSONObject();
                    json.put("appkey", appkey);

                    JSONObject pageObj = new JSONObject();
                    pageObj.put("url", plugin_url);
                    pageObj.put("default", true);
                    json.put("page", pageObj);

                    JSONObject extraData = new JSONObject();
                    json.put("extraData", extraData);

                    Uri protocolUri = UniformUri.buildProtocolUri("openPlugin", json.toString(), "im_card");
                    // The protocol runs for the fore account's user id, and its result listener
                    // does nothing.
                    UniformUriExecutor.create().execute(protocolUri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccount().getUserId(), new OnProtocolResultListener() {
                        @Override
                        public void onProtocolResult(boolean isSuccess, int resultCode, String resultMessage, Intent data) {
                        }
                    });
                } else if ("2".equals(plugin_type)) {
                    Bundle bundle = new Bundle();
                    // Opens the "h5_plugin" page from the application context with the fore
                    // account's user id and the decoded URL.
                    bundle.putLong("key_user_id", AccountManager.getInstance().getForeAccountUserId());
                    bundle.putString("url", plugin_url);
                    UIPageRouter.startActivity(AppContext.getInstance().getContext(), "h5_plugin", bundle);
                }

                HashMap<String, String> args = new HashMap<>();
                args.put("appKey", appkey);
                args.put("url", plugin_url);
                args.put("type", plugin_type);
                args.put("from", plugin_from);
                args.put("isSuccess", "yes");
                args.put("scheme", uri.toString());
                // One success event per handled URI records all parameters and the full scheme
                // string.
                QnTrackUtil.commitCustomUTEvent("icbu_wakeup_by_outside", "openPlugin", 0, args);
            } catch (Exception e) {
                HashMap<String, String> args = new HashMap<>();
                args.put("errMsg", e.toString());
                args.put("isSuccess", "no");
                args.put("scheme", uri.toString());
                // The failure event records the exception text and the scheme.
                QnTrackUtil.commitCustomUTEvent("icbu_wakeup_by_outside", "openPlugin", 0, args);
            }
        }
    }


    /**
     * Decodes a Base64 string with DEFAULT flags into a parcel and builds the object with the
     * given creator. The parcel is recycled in finally even when the creator throws; invalid
     * Base64 throws out of Base64.decode before any parcel exists.
     */
    public static <T> T unmarshall(String str, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(Base64.decode(str, Base64.DEFAULT));
        try {
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The returned parcel is obtained from the pool, so the caller must recycle it.
     */
    public static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Rewinds to position 0, because reading the bytes in leaves the position at the end and
        // the creator would otherwise read nothing.
        parcel.setDataPosition(0);
        return parcel;
    }

}
