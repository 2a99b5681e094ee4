/*
 * Hosts one hybrid web page as a fragment inside a secondary activity and serves as that page's
 * bridge to native UI, navigation, sharing, payments and analytics. At creation the request is
 * read from the intent, display flags are taken from the URL's query string, and the body step
 * either opens sign-in or loads the page. A page that needs login is loaded after a successful
 * sign-in callback, with its URL first converted on the network queue. Loading replaces any
 * current fragment with a new FragmentHybridCommon, and most bridge calls (title bar, share
 * button, tab bar, reload, key, touch and activity results) are forwarded to that fragment. Back
 * presses go through two dispatcher callbacks: an optional JavaScript hook, then the fragment's
 * own URL history, and finally closing the activity.
 */
package android.alibaba.support.hybird;

import android.alibaba.member.authlife.AuthLifecycleListenerWrapper;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.hybird.container.PerformanceModulePlugin;
import android.alibaba.support.hybird.model.HybridTabInfo;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.HybridTitleBarButtonInfo;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.plugin.IHybridFragment;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.uc.DynamicUcSoManager;
import android.alibaba.support.hybird.view.FitSystemWindowFrameLayout;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.ApplicationStatusLeakUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.intl.hybrid.interfaces.AliHybridCallback;
import com.alibaba.android.intl.hybrid.interfaces.IGooglePayContainer;
import com.alibaba.android.intl.hybrid.interfaces.IGooglePaymentCallback;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridUIEventListener;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWindowInputModeBase;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.util.WeexUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.IContainerNavigator;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.appbar.AppBarLayout;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.UTTeamWork;

import async.AsyncCallbacks;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description weex页面Activity
 */
public class CommonHybridActivity extends ParentSecondaryActivity implements
    AliHybridCallback, IHybridActivityBase, IContainerNavigator, IGooglePayContainer, IHybridWindowInputModeBase {
    private static final String TAG = "CommonHybridActivity";
    /**
     * Request parsed from the intent extra in initParams. Its URL is later rewritten by _loadUrl
     * and by restorePageTracker, so it always holds the page currently shown rather than the one
     * first requested.
     */
    protected HybridRequest mHybridRequest;
    /**
     * Fragment currently in the web container. Nearly every forwarding method checks it for null,
     * because it is only set once _loadUrl commits a fragment and it is cleared in onDestroy.
     */
    public IHybridFragment mCurrentFragmentInterface;
    private PresenterHybridContainer mPresenter;
    /**
     * The same reference object is pushed to CommonHybridActivityStackManager in onCreate and
     * removed in onDestroy, so it must be kept rather than recreated.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private boolean isDisplayStatusBar = false;
    /**
     * The flags from here down to mScreenTransparent are filled from query parameters in
     * initActivityFrameParam before super.onCreate runs.
     */
    protected boolean isDisplayAppbar = true;
    protected boolean isDisplayBottomBar = true;
    protected boolean mIsContentOverlapsNavigationBar = false;
    protected boolean mNoActivityAnim;
    protected boolean mScreenTransparent;

    /**
     * Id set by the page; onActivityResult turns it into a request code and sends matching results
     * back to the page under this id.
     */
    private String mPageCallbackId;
    private String screenOrientation;
    private String statusBarColor;
    private boolean isDemote = true;
    /**
     * Share menu state: the share item is inflated only when this flag is true and mShareContent
     * is non-null, both set by setShareButtonOnTitleBar.
     */
    private boolean mIShowShareMenu = false;
    private String mFromAction;
    private View mAppbarLayout;
    private ShareContent mShareContent = null;
    /**
     * True once onCreateOptionsMenu added any share or title bar item; getMenuDisplayFlag then
     * returns 0 instead of the request's menu flag.
     */
    private boolean hasAlreadyMenuItem = false;
    /**
     * Merged title bar state. It starts from the facade's default title bar and is merged with
     * each new setTitleBar JSON, so omitted buttons persist between calls.
     */
    private HybridTitleBar mHybridTitleBarInfo = null;
    private HybridTabInfo mHybridTabInfo = null;
    /**
     * Result of the auth conversion after login. _loadUrl copies it into the request before
     * building the fragment.
     */
    protected String mAuthUrl = null;
    /**
     * URL that was pending when sign-in was opened; reloadUrlForAuthSuccess converts it, or simply
     * reloads when it is empty.
     */
    private String mBeforAuthUrl = null;
    /**
     * Desired state of the JavaScript back hook. The hook callback disables itself to forward a
     * back press, then reads this flag to restore its own enabled state.
     */
    private boolean isEnableHookNativeBack = false;
    /**
     * Close item kept from the last menu build so the URL back callback can reveal it after
     * navigating back within the page.
     */
    private MenuItem mCloseMenuItem;
    private PaymentsClient mGooglePaymentsClient = null;
    private IGooglePaymentCallback mGooglePaymentCallback = null;
    private boolean mIsMockData = false;
    private IHybridUIEventListener mUIEventListener = null;

    /**
     * Lower-priority back callback that asks the fragment for a back URL; the dispatcher calls the
     * most recently added enabled callback first.
     */
    private OnBackPressedCallback mFragmentUrlBackCallback;
    /**
     * Higher-priority back callback, created disabled and only enabled through
     * setEnableHookNativeBack.
     */
    private OnBackPressedCallback mJsHookBackCallback;

    private PageTrackInfo mPageTrackInfo;

    public interface FromType {
        String PUSH = "push";
    }

    /**
     * Does the actual page load. It drops the current fragment, builds a new FragmentHybridCommon
     * from mHybridRequest and commits both steps in a single transaction, so the container never
     * holds two hybrid fragments at once.
     */
    private void _loadUrl() {
        // loadUrl may reach here after background initialisation, by which time the activity may
        // already be going away; building a fragment then would be pointless.
        if (isFinishing() || isDestroyed()){
            // activity死亡，可能在等待异步过程中被销毁
            finish();
            return;
        }

        // Guarantees a target for the field writes below; a fresh request has no URL, so the
        // method then returns at the null check.
        if (mHybridRequest == null) {
            mHybridRequest = new HybridRequest();
        }

        String url = mHybridRequest.mUrl;
        // Copied on every load, so a URL converted after login is passed to the new fragment
        // together with the page URL.
        mHybridRequest.mAuthUrl = mAuthUrl;
        if (null == url) return;
        // When HybridMonkeyController.isForbiddenForMonkeyTest flags the URL, it is replaced by
        // one of two fixed URLs chosen by isAccioApp(); loadWebUrl applies the same rule.
        if (HybridMonkeyController.isForbiddenForMonkeyTest(url)) {
            if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                url = "https://assistant.example";
            } else {
                url = "https://m.shop.example";
            }
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Removal and add share one transaction, so the old page is detached in the same commit
        // that attaches the new one.
        if (mCurrentFragmentInterface != null) {
            fragmentTransaction.remove((Fragment) mCurrentFragmentInterface);
        }

        // Written back so getHybridRequestUrl and the route reflect the substituted URL, not the
        // requested one.
        mHybridRequest.mUrl = url;
        FragmentHybridCommon fragmentHybridCommon = FragmentHybridCommon.newInstance(mHybridRequest, this);
        // Subclasses that return true from isDialogWebView get a fragment whose web view type is
        // DIALOG.
        if (isDialogWebView()) {
            fragmentHybridCommon.setWebViewType(WebViewType.DIALOG);
        }
        fragmentTransaction.add(getWebViewContainerId(), fragmentHybridCommon);
        // Set before the commit, so forwarding methods already target the new fragment when it
        // starts.
        mCurrentFragmentInterface = fragmentHybridCommon;
        BusinessTrackInterface.getInstance().onCustomEvent("H5PageShow", new TrackMap("url", mHybridRequest.mUrl));
        try {
            // Runs synchronously and tolerates an already saved state, so the new fragment is in
            // place as soon as this method returns; any exception from the commit is ignored.
            fragmentTransaction.commitNowAllowingStateLoss();
        } catch (Exception e) {}
    }


    @Override
    public int getEntireLayout() {
        return R.layout.activity_hybrid_root_layout;
    }

    @Override
    public int getLayoutContent() {
        return 0;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_hybrid_md;
    }

    @Override
    public int getActivityCurrentTheme() {
        // Read while the base class sets up the window, which is why mScreenTransparent must be
        // parsed before super.onCreate.
        return mScreenTransparent ? R.style.CustomWindowTitle_Transparent : super.getActivityCurrentTheme();
    }

    @Override
    public String getRealTimeActivityType() {
        return "_Hybrid";
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean enableApmLifecycleCallback() {
        return false;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }


    /**
     * Returns true only when the request asks for login, has a non-empty URL and no account is
     * signed in. In that case it records the URL, registers the auth listener and opens the
     * sign-in page, and initBodyControl skips loading. Example: needLogin true, URL non-empty,
     * nobody signed in gives true; the same request with an account signed in gives false and
     * loads at once.
     */
    private boolean checkAuthStatus() {
        if (mHybridRequest == null || !mHybridRequest.needLogin) return false;
        String url = mHybridRequest.mUrl;
        if (TextUtils.isEmpty(url)) return false;

        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface.hasAccountLogin()) return false;

        mBeforAuthUrl = url;
        // Kept in a field so onDestroy can unregister it if the activity dies before login
        // completes.
        mNeedAuthLifecycleListener = registerListeners();
        memberInterface.startMemberSignInPage(this);
        return true;
    }

    private InnerAuthListenr mNeedAuthLifecycleListener;

    // 授权成功后
    private void reloadUrlForAuthSuccess() {
        final String beforeUrl = mBeforAuthUrl;
        if (TextUtils.isEmpty(beforeUrl)) {
            // Posted through mHandler, which onDestroy clears, and the isDestroyed check covers a
            // post that runs during teardown.
            mHandler.post(() -> {
                if (isDestroyed()) return;
                loadUrl();
            });
            return;
        }
        // On success the converted URL becomes mAuthUrl, which _loadUrl passes to the fragment; on
        // error the page loads with the previous mAuthUrl.
        Async.on(this, () -> BizHybrid.passAuthApp2Web(beforeUrl))
            .success(resultUrl -> {
                mAuthUrl = resultUrl;
                loadUrl();
            })
            .error(e -> {
                loadUrl();
            })
            .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Static share entry point. It returns false when the info is null, when ShareContent cannot
     * restore it from JSON, or when the facade has no plugin; otherwise it returns the plugin's
     * doShare result.
     */
    public static boolean doShareWithPlatform(Activity activity, String shareInfo) {
        if (shareInfo == null) return false;

        ShareContent shareContent = ShareContent.restoreFromJson(shareInfo);
        if (shareContent == null) return false;

        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        return plugin != null && plugin.doShare(activity, shareContent);

    }

    // 使用Android Fragment onBackPressed 回退
    private void registerHybridBackPressedCallbacks() {
        // 添加管理fragment中Url回退逻辑的callback, 优先级低
        mFragmentUrlBackCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The fragment decides what back means and returns a URL; an empty result means it
                // has nothing left to go back to.
                String backUrl = mCurrentFragmentInterface != null ? mCurrentFragmentInterface.onBackClickedAction(mHybridTitleBarInfo) : null;
                // 1. 本地处理回退
                if (TextUtils.isEmpty(backUrl)) {
                    // Disabling this callback first means later dispatcher back presses no longer
                    // reach the fragment while the activity closes.
                    setEnabled(false);
                    onReallyBackPressed();
                }
                // 2. url回退
                else if (backUrl.startsWith("http")) {
                    // Only the stored request URL is updated here; the close item is shown so the
                    // user can still leave in one tap after stepping back inside the page.
                    onPageUpdate(backUrl);
                    if (mCloseMenuItem != null) {
                        mCloseMenuItem.setVisible(true);
                    }
                }
            }
        };
        // Added before the JavaScript hook, so it runs only when that hook is disabled.
        addBackPressedCallback(mFragmentUrlBackCallback);

        // 添加管理执行js hook逻辑的callback, 优先级更高
        mJsHookBackCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                if (mCurrentFragmentInterface != null) {
                    // Asks the page whether it handles back itself. A reply of "true" hands the
                    // press to the page through the wvBackClickEvent global event; any other
                    // reply, including null, forwards the press to the next callback.
                    mCurrentFragmentInterface.evaluateJavascript("window._windvane_backControl();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if ("true".equalsIgnoreCase(value)) {
                                if (mCurrentFragmentInterface != null) {
                                    mCurrentFragmentInterface.fireGlobalEventCallback("wvBackClickEvent", null);
                                }
                            } else {
                                setEnabled(false);
                                // js hook后调用关闭当前页面，那么会执行下面addBackPressedCallback中onBackPressed回调，
                                // 会接着请求fragment back处理按钮是否阻止关闭当前页面，那么如果没有置enable为false的话，
                                // 对于fragment中会在back url等状态的时候返回到上一个页面的情况下会更拉闸
                                getOnBackPressedDispatcher().onBackPressed();
                                // Restored from the stored flag instead of re-enabled
                                // unconditionally, so a hook switched off while the script ran
                                // stays off.
                                setEnabled(isEnableHookNativeBack);
                            }
                        }
                    });
                }

            }
        };
        addBackPressedCallback(mJsHookBackCallback);
    }

    /**
     * Removes the listener from both auth lifecycle and login cancel lists, matching the two
     * registrations in registerListeners.
     */
    private void unregisterListeners(InnerAuthListenr listener) {
        MemberInterface memberInterface = MemberInterface.getInstance();
        memberInterface.unregisterAuthLifecycleListener(listener);
        memberInterface.unregisterLoginCancelListener(listener);
    }

    @Nullable
    public String getHybridRequestUrl() {
        return mHybridRequest != null ? mHybridRequest.mUrl : null;
    }

    /**
     * Registers one listener for both successful login and login cancellation, so a single object
     * can be unregistered from both lists later.
     */
    private InnerAuthListenr registerListeners() {
        InnerAuthListenr listener = new InnerAuthListenr(this);
        MemberInterface memberInterface = MemberInterface.getInstance();
        memberInterface.registerAuthLifecycleListener(listener);
        memberInterface.registerLoginCancelListener(listener);
        return listener;
    }


    /**
     * Lets the fragment or other code swap the current fragment reference without going through
     * _loadUrl.
     */
    public void setCurrentFragmentInterface(IHybridFragment mCurrentFragmentInterface) {
        this.mCurrentFragmentInterface = mCurrentFragmentInterface;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded first so the performance start time includes all of the creation work below.
        PerformanceModulePlugin.recordPerformanceTime("nativeContainerStart");
        mActivityWeakReference = new WeakReference<>(this);
        // Pushed before anything else so pop with a delta can count this page even if creation
        // later finishes it.
        CommonHybridActivityStackManager.push(mActivityWeakReference);

        // Parses the intent and URL flags before super.onCreate, so theme, title and body setup
        // reached from the base class during creation already see the request and flags.
        initBasicParam();
        // Passing null means the framework restores no saved fragment state; the page is always
        // rebuilt from the intent.
        super.onCreate(null);
        disableAutofill();
        // Created on the thread running onCreate, the main thread, so posted tasks such as the
        // post-login reload run on the UI thread.
        mHandler = new Handler();

        if (isNeedFlipAnimation()) {
            // Pages opened with page name "plug_in" slide in from the bottom; all others use the
            // default window animation.
            if (TextUtils.equals(mFromAction, "plug_in")) {
                CommonHybridActivity.this.overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);
            } else {
                CommonHybridActivity.this.overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            }
        }

        // Runs after the animation choice above, so a zero transition overrides it whenever
        // animation is disabled by wx_no_anim or by the request.
        if (mNoActivityAnim || !isNeedFlipAnimation()) {
            overridePendingTransition(0, 0);
        }

        ApmViewUtil.notifyPageFinishesLoading(findViewById(R.id.content));

        startExpoTrack();
        UTTeamWork.getInstance().stopExpoTrack(this);

        /*异步安装uc-so*/
        DynamicUcSoManager.asyncInstallUcSo();
        // Starts from the facade's default title bar, which later setTitleBar JSON is merged into.
        if (HybridFacade.getInstance().getDefaultHybridTitleBar() != null) {
            mHybridTitleBarInfo = HybridFacade.getInstance().getDefaultHybridTitleBar();
        }

        initNavigationBarTheme();

        // Registered last, after super.onCreate, so both callbacks are added to the dispatcher in
        // a fixed order: URL callback first, JavaScript hook second.
        registerHybridBackPressedCallbacks();
    }

    @Override
    public void onResume() {
        BusinessTrackInterface.getInstance().startExpoTrack(this);
        UTTeamWork.getInstance().stopExpoTrack(this);

        super.onResume();
        // 标记在H5页
        if (mHybridRequest != null) {
            // Page status is only updated when a request exists, so an activity without one is not
            // marked as a web page.
            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(this, UTPageStatus.UT_H5_IN_WebView);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only app type 0 reports the pause event here; isParentPageAnalyticsWork returns true for
        // every other type.
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 0) {
            BusinessTrackInterface.getInstance().onPauseAct(this);
        }
        BusinessTrackInterface.getInstance().stopExpoTrack(this);
    }

    /**
     * Container that _loadUrl adds the fragment to; subclasses can override it to place the page
     * elsewhere.
     */
    public int getWebViewContainerId() {
        return R.id.content;
    }

    ////////////////////////////////property////////////////////////////////////////////////

    public void initActivityFrameParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri mUri = Uri.parse(url);
        if (mUri == null) {
            return;
        }
        isDisplayAppbar = !mUri.getBooleanQueryParameter("wx_navbar_transparent", false);
        isDisplayBottomBar = !mUri.getBooleanQueryParameter("wx_bottombar_transparent", false);
        isDisplayStatusBar = mUri.getBooleanQueryParameter("wx_display_sb", false);
        // 状态栏颜色
        statusBarColor = mUri.getQueryParameter("wx_sb_color");
        // 是否降级
        isDemote = !mUri.getBooleanQueryParameter("wx_ignore_downgrade", false);
        // 屏幕方向
        screenOrientation = mUri.getQueryParameter("wx_screen_direc");
        // 切换动画
        mNoActivityAnim = mUri.getBooleanQueryParameter("wx_no_anim", false);
        // 透明背景
        mScreenTransparent = mUri.getBooleanQueryParameter("wx_screen_transparent", false);

        // Optional analytics hook turned on only by the page URL.
        if (mUri.getBooleanQueryParameter("_aplus_page_enable", false)) {
            BusinessTrackInterface.getInstance().onCreateActWithFgs(this);
        }

        // On SDK 35 and above a transparent bottom bar makes content draw under the navigation
        // bar; hideAppbarAndStatusBar then handles bottom insets itself.
        if (!isDisplayBottomBar && Build.VERSION.SDK_INT >= 35)
            mIsContentOverlapsNavigationBar = true;
    }

    /**
     * Display flags are only parsed when the intent carried a request; otherwise the field
     * defaults stay.
     */
    private void initBasicParam() {
        // 解析参数
        initParams();
        if (mHybridRequest != null) {
            initActivityFrameParam(mHybridRequest.mUrl);
        }
    }

    @Override
    public void initBodyControl() {
        // Without a request there is nothing to show, so the activity closes.
        if (mHybridRequest == null) {
            finish();
            return;
        }

        //设置屏幕方向
        setScreenOrientation();
        // Sign-in comes before loading; when sign-in is opened the page loads later from the auth
        // listener instead.
        if (checkAuthStatus()) return;
        loadUrl();
    }


    @Override
    public void initHeadControl() {
        // Runs after the base header setup so the app bar view exists before its visibility is
        // changed.
        super.initHeadControl();
        mAppbarLayout = findViewById(R.id.appbar);
        hideAppbarAndStatusBar();

        if (mToolbar != null) {
            // The toolbar's navigation button goes through the dispatcher, so it follows the same
            // callback chain as the system back key.
            mToolbar.setNavigationOnClickListener(view -> {
                getOnBackPressedDispatcher().onBackPressed();
            });
        }
    }

    public void initNavigationBarTheme() {
        // Only the seller app sets navigation bar icons here, light icons unless dark mode is
        // active.
        if (SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            EdgeToEdgeUtils.setLightNavigationBar(getWindow(), !DarkModeManager.getDarkModeInstance().isDarkMode());
        }
    }

    /**
     * Only the exact value "push" counts; null or any other value returns false.
     */
    public boolean isFromPush(String from) {
        return TextUtils.equals(from, FromType.PUSH);
    }

    /**
     * Reads the request from the "_extra_hybrid_request" extra and normalises it. An empty URL is
     * replaced by the facade default, otherwise whitespace is trimmed; a missing title becomes "".
     */
    public void initParams() {
        Intent intent = getIntent();
        try {
            mHybridRequest = intent.getParcelableExtra("_extra_hybrid_request");
            if (mHybridRequest == null) return;

            if (TextUtils.isEmpty(mHybridRequest.mUrl)) {
                mHybridRequest.mUrl = HybridFacade.getInstance().getDefaultUrl();
            } else {
                mHybridRequest.mUrl = mHybridRequest.mUrl.trim();
            }

            if (TextUtils.isEmpty(mHybridRequest.mTitle)) {
                mHybridRequest.mTitle = "";
            }

            // mFromAction comes from the page track name and is compared with "plug_in" to pick
            // open and close animations; it is never left null.
            PageTrackInfo pageTrackInfo = new PageTrackInfo(mHybridRequest.mPageTrackName, mHybridRequest.mPageTrackId);
            pageTrackInfo.setSpm(mHybridRequest.mSpmId, mHybridRequest.mSpmRes);
            mFromAction = pageTrackInfo.getPageName();
            if (mFromAction == null) {
                mFromAction = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initRuntimeEnv() {
        super.initRuntimeEnv();
        mPresenter = new PresenterHybridContainer(this);
        AliCommHybridPlugin.setAliCallback(this);
    }


    @Override
    public String getRealTimeActivityRoute() {
        String url = getHybridRequestUrl();
        // Falls back to "emptyRoute" for a null or empty URL so the route is never empty.
        if (TextUtils.isEmpty(url)) {
            return "emptyRoute";
        }
        return url;
    }

    @Override
    public String getActivityNavTitle() {
        if (mHybridRequest == null) {
            return super.getActivityNavTitle();
        }
        // A single space is returned for transparent pages with no title, and an empty title
        // otherwise.
        if (mScreenTransparent
            && TextUtils.isEmpty(mHybridRequest.mTitle)) {
            return " ";
        }
        return mHybridRequest.mTitle;
    }

    /**
     * Builds the whole menu again on each invalidateOptionsMenu. hasAlreadyMenuItem is reset
     * first, so it reflects only the items added in this pass.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        hasAlreadyMenuItem = false;
        // set share button
        if (mIShowShareMenu && mShareContent != null) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_weex_share, menu);
            hasAlreadyMenuItem = true;
        } else {
            menu.removeItem(R.id.menu_weex_share);
        }

        //set title bar item
        if (mHybridTitleBarInfo != null) {
            // Maps each added item to its icon string; the icons are decoded off the main thread
            // and applied once ready.
            HashMap<MenuItem, String> textIconStringMaps = new HashMap<>();
            if (mHybridTitleBarInfo.menuButtonJsonArray != null && !mHybridTitleBarInfo.menuButtonJsonArray.isEmpty()) {
                for (HybridTitleBarButtonInfo buttonInfo : mHybridTitleBarInfo.menuButtonJsonArray) {
                    // Items get no id, only their text, which is why onOptionsItemSelected matches
                    // them by title.
                    MenuItem item = menu.add(buttonInfo.buttonText);
                    // Page menu buttons go into the overflow menu, while the right button below is
                    // always shown in the bar.
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    textIconStringMaps.put(item, buttonInfo.buttonIcon);
                }
                hasAlreadyMenuItem = true;
            }

            if (mHybridTitleBarInfo.rightButtonJson != null) {
                MenuItem item = menu.add(mHybridTitleBarInfo.rightButtonJson.buttonText);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                textIconStringMaps.put(item, mHybridTitleBarInfo.rightButtonJson.buttonIcon);
                hasAlreadyMenuItem = true;
            }
            // Decoding runs on the default queue; result checks isDestroyed before touching the
            // menu items, and errors are ignored, leaving items without icons.
            Async.on(this, new AsyncContract<HashMap<MenuItem, Drawable>>() {

                @Override
                public void start() {
                    AsyncCallbacks.onFinish(this);
                }

                @Override
                public HashMap<MenuItem, Drawable> doJob() {
                    HashMap<MenuItem, Drawable> menuItemDrawableMaps = new HashMap<>();
                    Drawable drawable;
                    for (Map.Entry<MenuItem, String> menuItemStringEntry : textIconStringMaps.entrySet()) {
                        // Items with an empty icon string are skipped and keep a text-only look.
                        if (TextUtils.isEmpty(menuItemStringEntry.getValue())) {
                            continue;
                        }
                        // The icon string is decoded as base64 image data into a drawable.
                        drawable = WeexUtils.base64toDrawable(CommonHybridActivity.this, menuItemStringEntry.getValue());
                        menuItemDrawableMaps.put(menuItemStringEntry.getKey(), drawable);

                    }
                    return menuItemDrawableMaps;
                }

                @Override
                public void result(HashMap<MenuItem, Drawable> menuItemDrawableMaps) {
                    if (isDestroyed()) {
                        return;
                    }
                    if (menuItemDrawableMaps != null && !menuItemDrawableMaps.isEmpty()) {
                        for (Map.Entry<MenuItem, Drawable> menuItemDrawableEntry : menuItemDrawableMaps.entrySet()) {
                            Drawable drawable = menuItemDrawableMaps.get(menuItemDrawableEntry.getKey());
                            if (drawable != null && menuItemDrawableEntry.getKey() != null) {
                                menuItemDrawableEntry.getKey().setIcon(drawable);
                            }
                        }
                    }
                }

                @Override
                public void error(Exception e) {
                }

                @Override
                public void complete() {
                    AsyncCallbacks.onStart(this);
                }

            }).fire(Queues.obtainDefaultQueue());

        }

        // The debug menu is added only in debug runtime contexts.
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            getMenuInflater().inflate(R.menu.menu_weex_debug, menu);
        }
        // The close item is inflated on every pass, so its reference is refreshed whenever the
        // menu is rebuilt.
        getMenuInflater().inflate(R.menu.menu_close, menu);
        mCloseMenuItem = menu.findItem(R.id.menu_close);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPageUpdate(String url) {
        restorePageTracker(url);
        return true;
    }

    @Override
    public void restorePageTracker(String url) {
        if (mHybridRequest == null) {
            mHybridRequest = new HybridRequest(url);
        }
        mHybridRequest.mUrl = url;
    }

    //////////////////////////////////////base///////////////////////////////////////////

    @Override
    public boolean isParentPageAnalyticsWork() {
        // App type 0 handles page analytics itself, as in onPause; all other types let the parent
        // page do it.
        return SourcingBase.getInstance().getRuntimeContext().getAppType() != 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initRuntimeEnv();
        initHeadControl();
        initBodyControl();

        if (mHybridRequest == null) {
            return;
        }

        if (isFromPush(mHybridRequest.mPushFlag)) {
            TrackMap params = new TrackMap();
            params.put("ut5", "market_push_view");
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "market_push_view", params);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 分享事件
        if (mIShowShareMenu && item.getItemId() == R.id.menu_weex_share
            && mShareContent != null) {
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                plugin.doShare(this, mShareContent);
            }
        }

        //title bar item
        if (mHybridTitleBarInfo != null) {
            if (mHybridTitleBarInfo.menuButtonJsonArray != null && !mHybridTitleBarInfo.menuButtonJsonArray.isEmpty()) {
                for (HybridTitleBarButtonInfo buttonInfo : mHybridTitleBarInfo.menuButtonJsonArray) {
                    // Buttons are matched by title text, so two buttons with equal text both fire
                    // on one tap.
                    if (TextUtils.equals(item.getTitle(), buttonInfo.buttonText) && mCurrentFragmentInterface != null) {
                        // The event is only sent when the button has a JavaScript callback or a
                        // native click listener.
                        if (!TextUtils.isEmpty(buttonInfo.jsCallback) || buttonInfo.buttonClickListener != null)
                            mCurrentFragmentInterface.fireGlobalEventCallback(buttonInfo, null);
                    }
                }
            }

            // The right button uses the same title match and the same callback check as the menu
            // buttons.
            if (mHybridTitleBarInfo.rightButtonJson != null && TextUtils.equals(item.getTitle(), mHybridTitleBarInfo.rightButtonJson.buttonText)
                && mCurrentFragmentInterface != null) {
                if (!TextUtils.isEmpty(mHybridTitleBarInfo.rightButtonJson.jsCallback) || mHybridTitleBarInfo.rightButtonJson.buttonClickListener != null)
                    mCurrentFragmentInterface.fireGlobalEventCallback(mHybridTitleBarInfo.rightButtonJson, null);
            }
        }

        if (item.getItemId() == R.id.menu_weex_refresh && mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.reload();
        } else if (item.getItemId() == R.id.menu_close) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonClose", null);
            onReallyBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
            // Ignore this exception. The outState Bundle restored in onCreate() is null, so we should
            // get a null pointer exception after onSaveInstanceState(Bundle) if we do not catch this.
        }

        // 防止内存缓存超限
        if (outState == null) {
            return;
        }
        int byteSize;
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeValue adds a small type header, so the measured size is slightly above the
            // bundle content alone.
            parcel.writeValue(outState);
            byte[] bytes = parcel.marshall();
            byteSize = bytes != null ? bytes.length : -1;
        } catch (Throwable ignore) {
            byteSize = -1;
        } finally {
            // The parcel is recycled in every case; an error while recycling is ignored so it
            // cannot affect the size check.
            if (parcel != null) {
                try {
                    parcel.recycle();
                } catch (Throwable ignore) {
                }
            }
        }

        // check bundle buffer length.
        if (byteSize == -1 ||
            byteSize > 300 * 1024) {
            outState.clear();
        }
    }

    @Override
    public void onDestroy() {
        if (mActivityWeakReference != null) {
            CommonHybridActivityStackManager.remove(mActivityWeakReference);
            mActivityWeakReference = null;
        }

        AliCommHybridPlugin.removeAliCallback(this);
        try {
            // The listener is null when sign-in was never needed; any exception from unregistering
            // is ignored.
            unregisterListeners(mNeedAuthLifecycleListener);
        } catch (Exception e) {}

        if (null != mHandler) mHandler.removeCallbacksAndMessages(null);
        mGooglePaymentsClient = null;
        mGooglePaymentCallback = null;
        super.onDestroy();
        mCurrentFragmentInterface = null;
        mPresenter = null;
        ApplicationStatusLeakUtil.fixApplicationStatusMemoryLeak(this);
    }

    @Override
    public void onBackTrackEvent() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "back", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The title bar is applied again after a configuration change, and the cached screen size
        // is reset so later reads measure the new size.
        super.onConfigurationChanged(newConfig);
        setTitleBar(mHybridTitleBarInfo);
        ScreenSizeUtil.resetScreenSizeHolder();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("HybridDefault");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
    ///////////////////////////////////////ui///////////////////////////////////////////
    public void loadUrl() {
        // Hybrid组件未初始化时，先在后台线程完成初始化再加载
        if (!HybridFacade.getInstance().isHybridInit()) {
            // Initialisation runs in the background and _loadUrl runs on completion; _loadUrl's
            // finishing check covers an activity closed in the meantime.
            Async.on(() -> {
                HybridFacade.getInstance().checkHybridComponentInit();
                return null;
            }).complete(() -> _loadUrl()).fireAsync();
        } else {
            _loadUrl();
        }
    }

    @Override
    public boolean isScreenTransparent() {
        return mScreenTransparent;
    }

    /**
     * Subclasses return true to get a dialog web view in _loadUrl.
     */
    public boolean isDialogWebView() {
        return false;
    }

    private void hideAppbarAndStatusBar() {
        // Applies the URL display flags to the header. Below API 23 it only shows or hides the app
        // bar; from 23 on, a hidden app bar also makes the status bar transparent and lets content
        // sit under it.
        int sdkVersionCode = Build.VERSION.SDK_INT;
        if (sdkVersionCode < Build.VERSION_CODES.M) {
            if (null != mAppbarLayout) {
                mAppbarLayout.setVisibility(isDisplayAppbar ? View.VISIBLE : View.GONE);
            }
            return;
        } else {
            // >= versionCodes.M
            if (null != mAppbarLayout) {
                ((CoordinatorLayout.LayoutParams) mContentView.getLayoutParams()).setBehavior(isDisplayAppbar ? new AppBarLayout.ScrollingViewBehavior() : null);

                if (!isDisplayAppbar) {
                    // Uses the presenter, so initRuntimeEnv must have run before initHeadControl,
                    // as both onCreate's base setup and onNewIntent order them.
                    mPresenter.setStatusBar2Transparent();
                    mViewGroup.setFitsSystemWindows(true);
                    mContentView.setFitsSystemWindows(true);
                    if (null != mContentView && mContentView instanceof FitSystemWindowFrameLayout) {
                        ((FitSystemWindowFrameLayout) mContentView).setFitSystemWindow(false);
                    }
                    mToolbar.setNavigationIcon(null);
                    mToolbar.setTitle("");
                    // 保留Status bar不占空间，防止页面上移动
                    mToolbar.setVisibility(View.GONE);
                    mAppbarLayout.setVisibility(View.GONE);
                    mAppbarLayout.setBackgroundColor(Color.TRANSPARENT);
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);

                    if (isDisplayStatusBar) {
                        try {
                            if (!TextUtils.isEmpty(statusBarColor)) {
                                // The stored colour has no "#", so one is added; for "FF6600" the
                                // colour is "#FF6600". An unparseable value throws, and the catch
                                // leaves the status bar colour as it was.
                                getWindow().setStatusBarColor(Color.parseColor("#" + statusBarColor));
                            } else {
                                getWindow().setStatusBarColor(getResources().getColor(R.color.color_standard_N1_1));
                            }
                        } catch (Exception e) {}
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        View decorView = getWindow().getDecorView();
                        // The light status bar flag is added to the existing flags, keeping the
                        // others.
                        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        decorView.setSystemUiVisibility(option);
                    }
                }
            }
            // Runs whether or not the app bar is shown, so bottom inset handling is switched to
            // manual whenever content overlaps the navigation bar.
            if (mIsContentOverlapsNavigationBar) {
                mViewGroup.setFitsSystemWindows(true);
                mContentView.setFitsSystemWindows(true);
                if (null != mContentView && mContentView instanceof FitSystemWindowFrameLayout) {
                    ((FitSystemWindowFrameLayout) mContentView).setFitSystemWindow(false);
                }
                // 需要自己拿到Window inset来处理
                ((FitSystemWindowFrameLayout) mContentView).setFitSystemWindowBottom(false);
            }
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setScreenOrientation() {
        // An empty value leaves the orientation untouched. "portrait" and "landscape" lock it; any
        // other non-empty value, such as "auto", falls to unspecified.
        if (!TextUtils.isEmpty(screenOrientation)) {
            switch (screenOrientation) {
                case "portrait":
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "unspecified": //  默认值
                default:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.dispatchTouchEvent(ev);
        }

        if (mUIEventListener != null) {
            mUIEventListener.onHybridDispatchTouchEvent(ev);
        }

        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * Created on demand for callers that may run before onCreate creates it.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return mHybridRequest == null || mHybridRequest.mEnableAnimation;
    }


    /**
     * 刷新图标点击事件
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        reload(true);

    }

    /**
     * Only asks the current fragment to reload; nothing happens without a fragment.
     */
    public void reload(boolean showLoading) {
        if (mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.reload();
        }
    }

    @SuppressLint("RestrictedApi")
    private void setTitleBar(HybridTitleBar titleBar) {
        if (null == titleBar) {
            return;
        }

        if (!TextUtils.isEmpty(titleBar.backgroundColor)) {
            int color;
            try {
                color = Color.parseColor(titleBar.backgroundColor);
            } catch (Exception e) {
                color = Color.WHITE;
            }
            mToolbar.setBackgroundColor(color);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // statusBarStyle 1 replaces all UI visibility flags with only the light status bar
            // flag; 2 clears just that flag; other values leave the flags unchanged.
            if (titleBar.statusBarStyle == 1) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (titleBar.statusBarStyle == 2) {
                getWindow();
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        }

        // The menu is only rebuilt when there are buttons to show, so a title-only update keeps
        // the current menu.
        if (titleBar.menuButtonJsonArray != null && !titleBar.menuButtonJsonArray.isEmpty()
            || titleBar.rightButtonJson != null) {
            invalidateOptionsMenu();
        }

        if (!TextUtils.isEmpty(titleBar.titleText)) {
            setActivityNavTitle(titleBar.titleText);
        }
    }

    ///////////////////////////////////////property///////////////////////////////////////////

    private HybridTitleBar mergeHybridTitleBarInfo(HybridTitleBar newHybridTitleBar) {
        if (mHybridTitleBarInfo == null) {
            // Without stored data the new object is returned itself, not a copy.
            return newHybridTitleBar;
        } else {
            HybridTitleBar hybridTitleBar = new HybridTitleBar();
            //合并
            if (newHybridTitleBar.rightButtonJson != null) {
                hybridTitleBar.rightButtonJson = newHybridTitleBar.rightButtonJson;
            } else {
                hybridTitleBar.rightButtonJson = mHybridTitleBarInfo.rightButtonJson;
            }
            if (newHybridTitleBar.menuButtonJsonArray != null) {
                hybridTitleBar.menuButtonJsonArray = newHybridTitleBar.menuButtonJsonArray;
            } else {
                hybridTitleBar.menuButtonJsonArray = mHybridTitleBarInfo.menuButtonJsonArray;
            }

            if (newHybridTitleBar.titleText != null) {
                hybridTitleBar.titleText = newHybridTitleBar.titleText;
            }
            if (newHybridTitleBar.backgroundColor != null) {
                hybridTitleBar.backgroundColor = newHybridTitleBar.backgroundColor;
            }
            hybridTitleBar.statusBarStyle = newHybridTitleBar.statusBarStyle;
            return hybridTitleBar;
        }
    }

    @Override
    public void setGooglePayClient(PaymentsClient googlePayClient) {
        mGooglePaymentsClient = googlePayClient;
    }

    @Override
    public PaymentsClient getGooglePayClient() {
        return mGooglePaymentsClient;
    }

    @Override
    public void removeGooglePayClient() {
        mGooglePaymentsClient = null;
    }

    @Override
    public void setGooglePaymentCallback(IGooglePaymentCallback googlePaymentCallback) {
        mGooglePaymentCallback = googlePaymentCallback;
    }

    @Override
    public IGooglePaymentCallback getGooglePaymentCallback() {
        return mGooglePaymentCallback;
    }

    @Override
    public void setPageCallbackId(String callbackId) {
        mPageCallbackId = callbackId;
    }

    @Override
    public void setHybridUIEventListener(IHybridUIEventListener listener) {
        mUIEventListener = listener;
    }

    @Override
    public IHybridUIEventListener getHybridUIEventListener() {
        return mUIEventListener;
    }

    public Map<String, String> getRecordMap() {
        // Returns null when no fragment is attached.
        if (mCurrentFragmentInterface != null) {
            return mCurrentFragmentInterface.getRecordMap();
        }
        return null;
    }


    @Override
    public boolean isMockData() {
        return mIsMockData;
    }

    @Override
    public void setIsMockData(boolean isMockData) {
        mIsMockData = isMockData;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCurrentFragmentInterface != null && mCurrentFragmentInterface.onKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mNoActivityAnim || !isNeedFlipAnimation()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean isAppBarLayoutVisible() {
        return isDisplayAppbar;
    }

    @Override
    public boolean isContentOverlapsNavigationBar() {
        return mIsContentOverlapsNavigationBar;
    }

    @Override
    public void setEnableHookNativeBack(boolean isEnable) {
        isEnableHookNativeBack = isEnable;

        if (mJsHookBackCallback != null) {
            mJsHookBackCallback.setEnabled(isEnable);
        }
        updateBackHookEnabled(isEnable);
    }

    @Override
    public int getMenuDisplayFlag() {
        if (hasAlreadyMenuItem) {
            return 0;
        } else if (mHybridRequest == null) {
            return super.getMenuDisplayFlag();
        } else {
            return mHybridRequest.mMenuFlag;
        }
    }

    /**
     * Finishes, logging any failure, then picks a close animation by page name; as in onCreate, a
     * later zero override wins when animation is disabled.
     */
    public void onReallyBackPressed() {
        try {
            finishActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(mFromAction, "plug_in")) {
            overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
        } else {
            overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
        }
        if (mNoActivityAnim || !isNeedFlipAnimation()) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Auth listener created in checkAuthStatus. On successful login it unregisters itself first,
     * so a later login event does not reload again, then reloads the page; a failed login is
     * ignored, and cancelling sign-in closes the activity.
     */
    public static class InnerAuthListenr extends AuthLifecycleListenerWrapper implements LoginCancelListener {
        private final CommonHybridActivity mCommonHybridActivity;

        public InnerAuthListenr(CommonHybridActivity activity) {
            mCommonHybridActivity = activity;
        }

        @Override
        public void onAccountLogin(String accountName, String passport, boolean success) {
            if (mCommonHybridActivity == null) return;

            if (!success) {return;}
            mCommonHybridActivity.unregisterListeners(this);
            mCommonHybridActivity.reloadUrlForAuthSuccess();
        }

        @Override
        public void onLoginCancel() {
            if (mCommonHybridActivity == null) return;
            mCommonHybridActivity.finishActivity();
        }
    }

    @Override
    public void onSetPullRefreshEnabled(boolean enabled) {
        if (mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.setPullRefreshEnabled(enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFragmentInterface == null) {
            return;
        }

        try {
            IGooglePaymentCallback googlePaymentCallback = getGooglePaymentCallback();
            if (googlePaymentCallback != null) {
                boolean isContinue = googlePaymentCallback.callback(requestCode, resultCode, data);
                if (isContinue) {
                    return;
                }
            }

            if (resultCode == Activity.RESULT_OK
                && requestCode == PresenterHybridContainer.getRequestCode(mPageCallbackId)) {
                JSONObject paramJo = new JSONObject();
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Every extra is copied under its own key into the JSON passed back to the
                        // page.
                        for (String key : bundle.keySet()) {
                            paramJo.put(key, bundle.get(key));
                        }
                    }
                }

                // A bare button info is used only to carry the callback id to
                // fireGlobalEventCallback.
                HybridTitleBarButtonInfo hybridTitleBarButtonInfo = new HybridTitleBarButtonInfo();
                hybridTitleBarButtonInfo.jsCallback = mPageCallbackId;
                mCurrentFragmentInterface.fireGlobalEventCallback(hybridTitleBarButtonInfo, paramJo);
            }

            mCurrentFragmentInterface.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFitSystemWindowBottom(boolean isNeedFit) {
        // Only a FitSystemWindowFrameLayout content view supports this; any other view type
        // ignores the call.
        if (null != mContentView && mContentView instanceof FitSystemWindowFrameLayout) {
            ((FitSystemWindowFrameLayout) mContentView).setFitSystemWindowBottom(isNeedFit);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setShareButtonOnTitleBar(String shareInfo) {
        try {
            JSONObject arguments = JSON.parseObject(shareInfo);
            boolean isVisible = true;
            if (arguments.containsKey("visible")) {
                isVisible = arguments.getBoolean("visible");
            }

            if (isVisible == false) {
                mIShowShareMenu = false;
                invalidateOptionsMenu();
                return true;
            }

            mShareContent = ShareContent.restoreFromJson(shareInfo);
            if (mShareContent == null) {
                mIShowShareMenu = false;
                invalidateOptionsMenu();
                return false;
            }

            mIShowShareMenu = true;
            invalidateOptionsMenu();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setTabbarInfo(String tabbarInfo) {
        try {
            mHybridTabInfo = JsonMapper.json2pojo(tabbarInfo, HybridTabInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mHybridTabInfo == null) {
            return false;
        }

        // fire event to card
        if (mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.setTabbarInfo(mHybridTabInfo);
        }

        return true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setTitleBar(String title) {
        HybridTitleBar newHybridTitleBarInfo = null;
        try {
            newHybridTitleBarInfo = JsonMapper.json2pojo(title, HybridTitleBar.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newHybridTitleBarInfo == null) {
            return false;
        }

        mHybridTitleBarInfo = mergeHybridTitleBarInfo(newHybridTitleBarInfo);
        setTitleBar(mHybridTitleBarInfo);
        return true;
    }

    @Override
    public void recordPerformanceValue(Map<String, String> key_map) {
        if (mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.recordPerformanceValue(key_map);
        }
    }

    @Override
    public void recordPerformanceValue(String key, String value) {
        if (mCurrentFragmentInterface != null) {
            mCurrentFragmentInterface.recordPerformanceValue(key, value);
        }
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // Adds the current URL only when it is non-empty, so the map may be empty.
        TrackMap puramMaps = new TrackMap();
        if (mHybridRequest != null && !TextUtils.isEmpty(mHybridRequest.mUrl)) {
            puramMaps.put("url", mHybridRequest.mUrl);
        }
        return puramMaps;
    }

    @Override
    public void push(JSONObject params, ResultCallback callback) {
        ContainerRouter.getsInstance().router(this, params.getString("url"));
        if (params.getBooleanValue("isCloseSelf")) {
            finish();
        }
    }

    @Override
    public void pushNative(JSONObject path, ResultCallback resultCallback) {

    }

    @Override
    public void pop(JSONObject params, ResultCallback callback) {
        int delta = 0;
        if (params != null) {
            delta = params.getIntValue("delta");
        }

        if (delta > 0) {
            if (!CommonHybridActivityStackManager.pop(delta)) {
                this.finish();
            }
        } else {
            this.finish();
        }
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public void close(JSONObject params, ResultCallback callback) {
        finish();
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public void setTitle(JSONObject params, ResultCallback callback) {
        // Reads "title" from the params and reports success after setting it.
        String title = params.getString("title");
        setTitle(title);
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public boolean setTitle(String title) {
        setActivityNavTitle(title);
        return true;
    }

    @Override
    public void reload(JSONObject params, ResultCallback callback) {
        reload(true);
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public void loadWebUrl(String url) {
        if (!TextUtils.isEmpty(url) && mCurrentFragmentInterface != null) {
            if (HybridMonkeyController.isForbiddenForMonkeyTest(url)) {
                if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                    url = "https://assistant.example";
                } else {
                    url = "https://m.shop.example";
                }
            }
            mCurrentFragmentInterface.replace(url);
        }
    }
}
