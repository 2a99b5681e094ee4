/*
 * Hosts one hybrid web page inside a fragment. Request parameters are read from the arguments, and
 * onCreateView then builds a HybridView and its web view, applies settings, and either loads the
 * page at once or defers the load. A deferred page is an X_PAGE_UNIT or pre-rendered page, loaded
 * later by onResume or doPreRender. Each load goes through loadWebUrl, which sets the shared JS
 * bridge from the URL's trust check and issues a GET, a form POST or a header-carrying POST. Login
 * handling has three callbacks: URL-loading callbacks catch login URLs and open the sign-in page,
 * the auth listener runs the free-login cookie request, and a successful request reloads the page.
 * mHybridRequest must be filled by initParamsFromIntent before most methods run, because they read
 * it without null checks.
 */
package android.alibaba.support.hybird;

import android.alibaba.member.authlife.AuthLifecycleListenerWrapper;
import android.alibaba.member.authlife.LoginCancelListener;
import android.alibaba.member.authlife.LoginPageOpenListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.hybird.container.PerformanceModulePlugin;
import android.alibaba.support.hybird.domain.H5DomainControl;
import android.alibaba.support.hybird.downgrade.H5DowngradeControl;
import android.alibaba.support.hybird.model.HybridTabInfo;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.HybridTitleBarButtonInfo;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.IHybridFragment;
import android.alibaba.support.hybird.plugin.PostH5UtilOkHttp;
import android.alibaba.support.hybird.prerender.PreRenderWebView;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.util.HybridUtil;
import android.alibaba.support.hybird.util.SwitchAliNetworkUtil;
import android.alibaba.support.hybird.view.HybridErrorView;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.hybird.xpage.IWebViewPageLoadListener;
import android.alibaba.support.hybird.xpage.util.XPageUtils;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.early.WebViewEarlyManager;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.icbu.app.seller.R;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Besides being a fragment, the class is its own HybridView's URL filter and view factory, the web
 * view's load listener and its login interceptor, so the HybridView and web view call back into
 * these methods.
 */
public class FragmentHybridCommon extends ParentBaseFragment implements HybridView.UrlFilter,
    HybridView.ViewFactory,
    HybridWebViewClient.OnWebViewLoadListener, IHybridFragment,
    HybridWebViewClient.WebViewRequestLoginInterceptor {

    private static final String TAG = "FragmentHybridCommon";
    /**
     * Format that turns a bare function name into a javascript: URL calling it with no arguments;
     * for example "onShare" becomes "javascript:onShare()".
     */
    private static final String JS_CALLBACk = "javascript:%s()";
    /**
     * Request code passed to the sign-in page in executeStartMemberSignInpage; the result comes
     * back through onActivityResult.
     */
    private static final int REQUEST_SIGN_IN = 0x0400;
    protected PageTrackInfo mPageTrackInfo;
    protected String mFromAction;
    /**
     * Created in onCreate; each non-empty received title is pushed, every back click pops one, and
     * the top entry is shown again after goBack.
     */
    public Stack<String> mTitleStack;
    /**
     * Filled by initParamsFromIntent; loadUrl, loadWebUrl, getTargetUrl and reload dereference it
     * directly, so it must be non-null before any page is loaded.
     */
    protected HybridRequest mHybridRequest;
    protected HybridWebView webView;
    protected HybridView hybridView;
    protected ProgressBar mProgressBar;
    protected String uaInfo;
    /**
     * Set only by loadUrl; both login interception paths (onOverrideUrlLoading and
     * handleRequestLoginOnOverrideUrlLoading) do nothing while it is false.
     */
    private boolean shouldDetectAuthCondition = false;
    // 宿主界面
    private IHybridActivityBase mHybridActivityInterface;
    /**
     * Set to the inflated layout in onCreateView and used in onDestroy to detach the hybrid view
     * before it is destroyed.
     */
    private ViewGroup mHybridViewContainer = null; // 内嵌容器

    /**
     * Read from "_extra_trigger_early"; when true, loadWebUrl passes the URL through the early
     * prefetch manager and writes the result back into the request.
     */
    private boolean mTriggerEarly = false;
    /**
     * True only between doPreRender and the next onResume.
     */
    private boolean mIsPreRender;
    protected boolean isAutoLogin = false;
    protected boolean isHideProgress = false;
    protected boolean isDisplaySwipe = false;
    protected boolean isSwipeEnabled = false;
    private boolean isDefaultAppearEnabled = true;
    private boolean isDefaultDisappearEnabled = true;
    private View errorView;
    private View loadingView;
    /**
     * Guards against loading twice: set when a pre-render web view arrives, by doPreRender, and by
     * the first X_PAGE_UNIT load in onResume.
     */
    private boolean mIsHasBeenLoadUrl = false;
    /**
     * True once this fragment has opened the sign-in page and cleared after a successful account
     * login; it decides whether a login cancel finishes the activity and whether auto login gets
     * locked.
     */
    private boolean isRequestedPageLogin = false;
    private InnerLoginCancelListener mRequestLoginCancelListener = null;
    /**
     * Last URL passed to loadWebUrl, recorded even when empty; canCurrentH5PageGoBack compares
     * history entries against it.
     */
    private String mOriginalTargetWebUrl = null;
    /**
     * URL recorded when a free-login request starts; back navigation treats a history entry
     * starting with it like the original page.
     */
    private String mFreeLoginTargetWebUrl = null;
    /** 当前页面加载进度，用在onDestroy的时候看是否没加完就销毁了*/
    private int mCurrentPageLoadingProgress = 0;
    /**
     * Passed to the HybridView constructor and checked when deciding to load immediately, so
     * setWebViewType must be called before onCreateView.
     */
    private WebViewType mWebViewType = WebViewType.NORMAL;
    private Observer mWebViewMetaDataLiveDataObserver = null;
    private WebViewFileChooserDelegate mWebViewFileChooserDelegate;

    /**
     * Set to true before the drawable is applied, so the drawable is tried only once even if
     * applying it throws.
     */
    private boolean hasProgressBarHaveDrawable = false;
    protected String mXPageUnitKey;

    protected String mPageBackgroundColor;

    /**
     * One instance serves both the auth lifecycle and the login-page-open registrations, so
     * unRegisterAuthLifecycleListener can remove it from both.
     */
    private InnerAuthListenr mAuthLifecycleListener = new InnerAuthListenr();
    /**
     * Together with mIsFreeLoginRequestSuccess, this lets freeLoginService run at most one request
     * at a time and none after a success.
     */
    private boolean mIsFreeLoginRequesting;
    private boolean mIsFreeLoginRequestSuccess;

    /**
     * Prefers the fragment arguments and falls back to the host activity's intent extras. It
     * returns early, leaving mHybridRequest null, when neither exists or no request parcel is
     * present. Any exception is printed and swallowed, so later fields keep their defaults.
     */
    public void initParamsFromIntent() {
        Bundle args = getArguments();
        // getActivity() is dereferenced here, so this must run while the fragment is attached, as
        // it does from onCreateView.
        if (args == null && getActivity().getIntent() != null) {
            args = getActivity().getIntent().getExtras();
        }
        if (args == null) {
            return;
        }
        try {
            mTriggerEarly = args.getBoolean("_extra_trigger_early", false);
            mXPageUnitKey = args.getString("_extra_x_page_unit_key");
            mPageBackgroundColor = args.getString("_extra_page_background_color_key");
            mHybridRequest = (HybridRequest) args.getParcelable("_extra_hybrid_request");
            if (mHybridRequest == null) {
                return;
            }
            // An empty URL is replaced by the facade's default URL; a given one is trimmed, so "
            // page?a=1 " becomes "page?a=1".
            if (TextUtils.isEmpty(mHybridRequest.mUrl)) {
                mHybridRequest.mUrl = HybridFacade.getInstance().getDefaultUrl();// 未指定Url时使用默认Url
            } else {
                mHybridRequest.mUrl = mHybridRequest.mUrl.trim();
            }
            if (TextUtils.isEmpty(mHybridRequest.mTitle)) {
                mHybridRequest.mTitle = "";// 未指定标题时不显示标题
            }
            // Tracking info is built from the request's track name and id, and the SPM values are
            // attached to it.
            mPageTrackInfo = new PageTrackInfo(mHybridRequest.mPageTrackName,
                    mHybridRequest.mPageTrackId);
            // 设置SPM
            mPageTrackInfo.setSpm(mHybridRequest.mSpmId, mHybridRequest.mSpmRes);

            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            // mFromAction falls back to an empty string when the page name is null, so later users
            // never see null.
            if (mFromAction == null) {
                mFromAction = "";
            }
            // Read last inside the try, so an exception in any earlier step leaves isAutoLogin
            // false.
            isAutoLogin = args.getBoolean("_extra_login_auto", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用来在Url后面拼上一个查询参数，用于标识当前为兼容模式，不是为了修改原始URL
     */
    private String appendTmpQuery(String url) {
        // Appends __compat__=1 to whatever query already exists: "a?x=1" becomes
        // "a?x=1&__compat__=1". If parsing fails the input is returned unchanged.
        try {
            final Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("__compat__", "1");
            url = builder.toString();

        } catch (Exception e) {
            //ignore
        }
        return url;

    }

    /**
     * Turns on zoom, wide viewport and single-column overview layout only for URLs starting with
     * one of three fixed prefixes. It is called after createHybridView, since it reads webView,
     * and returns early for an empty URL.
     */
    private void checkNeedFixScreenZoom(String cFinalUrl) {

        if (TextUtils.isEmpty(cFinalUrl)) {
            return;
        }
        if (cFinalUrl.startsWith("https://static.example/images/rmsweb/")
            || cFinalUrl
            .startsWith("https://workspace.example/richcard?")
            || cFinalUrl.startsWith("https://rulechannel.example")
            ) {
            // 这些页面需要设置为可以放大缩小
            IHybridWebSettings settings = webView.getHybridWebSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(IHybridWebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
        }
    }

    /**
     * 针对这些页面, 设置一些webview的值, 方便浏览
     *
     * @param settings
     */
    private void enableSettingJS(IHybridWebSettings settings) {
        // getSettings returns null when the web view cannot be reached, hence the guard. The URL
        // checked is the auth URL when one exists, otherwise the request URL. Any failure while
        // applying the settings is printed and ignored, leaving the settings applied so far in
        // place.
        if (settings == null) {
            return;
        }

        final String targetUrl = getTargetUrl();
        if (targetUrl == null) {
            return;
        }

        if (targetUrl.startsWith("https://site-mobile.example")
            || targetUrl.startsWith("https://activity.example")
            || targetUrl.startsWith("https://m.example")
            || targetUrl.startsWith("https://rule.example")
            ) {
            try {
                settings.setCacheMode(-1);
                settings.setBlockNetworkImage(false);
                settings.setBlockNetworkLoads(false);
                settings.setJavaScriptEnabled(true);
                settings.setAllowContentAccess(true);
                settings.setMixedContentMode(2);

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

    }

    /** 创建Hybrid View, 由外部传入请求参数*/
    public HybridView createHybridView(String url) {
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);
        params.setUrl(url);
        // The network switch is on only while the HybridView is constructed and its rate is reset
        // right after, so only web view creation sees the switched network.
        if (isSwitchAliNetwork()) {
            SwitchAliNetworkUtil.enableAliNetwork();

        }

        HybridView hybridView = new HybridView(getContext(), params, this, mWebViewType, mXPageUnitKey);
        if (isSwitchAliNetwork()) {
            SwitchAliNetworkUtil.resetAliNetworkRate();
        }
        hybridView.setUrlFilter(this);
        webView = hybridView.getWebView();
        // In a non-dialog page the background ends up as the parsed page color, or 0
        // (Color.TRANSPARENT) when no color is given or the color cannot be parsed. For example,
        // "#FFFFFF" gives 0xFFFFFFFF. Dialog pages get rounded corners instead.
        if (!isDialogWebView()) {
            if (mHybridActivityInterface != null && mHybridActivityInterface.isScreenTransparent()) {
                webView.setBackgroundColor(Color.TRANSPARENT); // 透明界面
            }
            int colorValue = 0;//透明
            try {
                if (!TextUtils.isEmpty(mPageBackgroundColor)) {
                    colorValue = Color.parseColor(mPageBackgroundColor);
                }
            } catch (Throwable e) {
                // ignore
            }

            webView.setBackgroundColor(colorValue);
        } else {
            webView.setRadius(16);
        }
        webView.setOnWebViewLoadListener(this);
        webView.setRequestLoginInterceptor(this); // 登录拦截
        webView.setWebChromeClient(new HybridWebChromeClient(getContext()) {

            // The delegate is created lazily on first file chooser use and kept in the field, so
            // onActivityResult can forward results to it only once it exists.
            private WebViewFileChooserDelegate getWebViewFileChooserDelegate() {
                if (mWebViewFileChooserDelegate == null) {
                    mWebViewFileChooserDelegate = new WebViewFileChooserDelegate(
                        new WebViewFileChooserDelegate.FileChooserContext() {

                            @Override
                            public Context getContext() {
                                return FragmentHybridCommon.this.getActivity();
                            }

                            @Override
                            public void startActivityForResult(Intent intent, int requestCode) {
                                FragmentHybridCommon.this.startActivityForResult(intent, requestCode);
                            }
                        });
                }
                return mWebViewFileChooserDelegate;
            }

            @Override
            public void onProgressChanged(WebView webView, int Progress) {
                super.onProgressChanged(webView, Progress);
                onLoadPageProgressChanged(webView, Progress);
                mCurrentPageLoadingProgress = Progress;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Null or empty titles are ignored. "Auto Login" and "Loading..." are replaced by
                // a single space, and the result both becomes the host title and is pushed onto
                // the title stack.
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals("Auto Login")
                        || title.equals("Loading...")) {
                        title = " ";
                    }
                    if (mHybridActivityInterface != null) {
                        mHybridActivityInterface.setTitle(title);
                    }
                    if (mTitleStack != null) {
                        mTitleStack.push(title);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                return getWebViewFileChooserDelegate().onShowFileChooser(webView, filePathCallback,
                    fileChooserParams);
            }

            // Older-style chooser entry point; it uses the same lazily created delegate as
            // onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                getWebViewFileChooserDelegate().openFileChooser(uploadMsg, acceptType, capture);

            }
        });

        return hybridView;
    }

    @Override
    public String onBackClickedAction(HybridTitleBar titleBar) {
        if (!isActivityAvaiable()) {
            return null;
        }
        if (mTitleStack != null && mTitleStack.size() > 0) {
            mTitleStack.pop();
        }
        if (hybridView == null) {
            return null;
        }
        // A failure while reading the history is printed and ignored, and handling continues with
        // the normal back path.
        if (isAutoLogin) {
            try {
                WebBackForwardList backForwardList = hybridView.getWebView()
                    .copyBackForwardList();
                if (backForwardList != null) {
                    if (backForwardList.getCurrentIndex() == 1){//自动登录时当前位于历史第二条, 直接返回null
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        HybridWebView webView = hybridView.getWebView();
        if (webView == null) {
            return null;
        } else {
            // A subclass that intercepts the back press also gets the web history cleared, and the
            // caller receives the marker "javascript" instead of a URL.
            if (interceptBackAction(titleBar)) {
                webView.clearHistory();
                return "javascript";
            }
            String targetUrl = null;
            if (canCurrentH5PageGoBack(webView)) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonBack", null);
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                // The bridge state is chosen from the entry being returned to before goBack runs,
                // so the page shown after going back starts with the right bridge setting; an
                // empty URL leaves the setting unchanged.
                if (backForwardList.getCurrentIndex() > 0) {
                    targetUrl = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl();
                    // 检测网址合法性才允许触发Js桥
                    if (!TextUtils.isEmpty(targetUrl)) {
                        if (HybridUtil.isTrustedUrl(targetUrl)) {
                            WVJsBridge.getInstance().setEnabled(true);
                        } else {
                            WVJsBridge.getInstance().setEnabled(false);
                        }
                    }
                }
                webView.goBack();
                // The current title was already popped at the top of the method, so the stack top
                // is the title of the page being returned to.
                if (mTitleStack != null && !mTitleStack.isEmpty()) {
                    if (!TextUtils.isEmpty(mTitleStack.peek())) {
                        if (mHybridActivityInterface != null) {
                            mHybridActivityInterface.setTitle(mTitleStack.peek());
                        }
                    }

                }
            }
            return targetUrl;
        }

    }

    /**
     * Hook for subclasses; the default never intercepts.
     */
    public boolean interceptBackAction(HybridTitleBar titleBar) {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("FragmentHybrid");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AliCommHybridPlugin.setContext(getActivity());
        mTitleStack = new Stack<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PerformanceModulePlugin.recordPerformanceTime("viewCreated");
        PerformanceModulePlugin.recordPerformanceTime("nativeWebViewCreateStart");
        initParamsFromIntent();
        // The choice depends on the requested URL being listed by the downgrade control, and it
        // affects every web view created after this call.
        if (isDowngradeWebView()) {
            //走系统的WebView
            LogUtil.d(TAG, "UseSystemWebView");
            WVUCWebView.setUseSystemWebView(true);
        } else {
            //走UC的WebView
            LogUtil.d(TAG, "UseUCWebView");
            WVUCWebView.setUseSystemWebView(false);
        }
        final ViewGroup fakeLayout = (ViewGroup) LayoutInflater.from(getContext())
            .inflate(R.layout.fragment_hybrid_common, container, false);

        try {
            hybridView = createHybridView(mHybridRequest.mUrl);
            PerformanceModulePlugin.recordPerformanceTime("nativeWebViewCreateEnd");
        } catch (Exception e) {
            // 调试环境直接抛出
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                throw e;
            }
            ToastUtil.showToastMessage(getContext(), R.string.severerror, Toast.LENGTH_LONG);
            finishActivity();
            e.printStackTrace();
            return fakeLayout;
        }
        if (hybridView == null) {
            finishActivity();
            return fakeLayout;
        }
        // 设置swipe
        mProgressBar = (ProgressBar) fakeLayout.findViewById(R.id.progress_bar);
        // Three branches by app type: type 0 takes pull-to-refresh from the request except in
        // dialog pages. Type 2 turns refresh off and hides the progress bar. Any other type turns
        // refresh off and keeps the progress bar.
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        if (runtimeContext.getAppType() == 0) {
            if (!isDialogWebView()) {
                isSwipeEnabled = mHybridRequest.isEnablePullRefresh;

            } else {
                isSwipeEnabled = false;
            }
            hybridView.enablePullToRefresh(isSwipeEnabled);
        } else if (runtimeContext.getAppType() == 2) {
            hybridView.enablePullToRefresh(false);
            isSwipeEnabled = false;
            isHideProgress = true;
        } else {
            hybridView.enablePullToRefresh(false);
            isSwipeEnabled = false;
            isHideProgress = false;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        hybridView.setLayoutParams(layoutParams);
        // Added at index 0 so the hybrid view is drawn beneath the layout's own children such as
        // the progress bar.
        fakeLayout.addView(hybridView, 0);
        if (SourcingBase.getInstance().getRuntimeContext().isDebug() && webView instanceof PreRenderWebView) {
            showPreRenderTip();
        }

        mHybridViewContainer = fakeLayout;
        // uaInfo is appended with no separator, so it must carry its own leading space if one is
        // wanted.
        if (!TextUtils.isEmpty(uaInfo)) {
            String cur = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(cur + uaInfo);
        }

        try {
            if (webView.getUCExtension() != null) {
                webView.getSettings().setLowPriWpkBid(runtimeContext.getItraceBizId());
            }
        } catch (Throwable e) {
            LogUtil.e("WpkInit", e.toString());
        }
        // The fixed suffix goes after any uaInfo, giving the original agent, then uaInfo, then "
        // HavanaSession,UT4Aplus/0.2.29".
        IHybridWebSettings settings = getSettings();
        //ut4a
        settings.setUserAgentString(settings.getUserAgentString() + " HavanaSession,UT4Aplus/0.2.29");
        enableSettingJS(settings);
        checkNeedFixScreenZoom(mHybridRequest.mUrl);
        // 加载指定Url
        if (webView != null && webView instanceof PreRenderWebView) {
            mIsHasBeenLoadUrl = true;

        } else if (!mWebViewType.equals(WebViewType.X_PAGE_UNIT)) {
            loadUrl();
        }
        return fakeLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports only loads that started and did not finish: progress 45 sends an event with the
        // url and "45", while 0 or 100 sends nothing.
        if (mCurrentPageLoadingProgress > 0 && mCurrentPageLoadingProgress < 100) {
            //进行一次埋点监控,看加载比例
            String url = getTargetUrl();
            if (url != null) {
                try {
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("url", url);
                    trackMap.put("progress", String.valueOf(mCurrentPageLoadingProgress));
                    MonitorTrackInterface.getInstance().sendCustomEvent("hybridViewLoadingProcess", trackMap);
                } catch (Throwable e) {
                    ///ignore
                }
            }
        }
        FreeLoginService.unlockAutoLoginFromHybridPage();
        //销毁AliCommHybridPlugin
        AliCommHybridPlugin.removeContext(getActivity());

        // 内嵌容器清理
        HybridView destroyHybridView = hybridView;
        // Removes the hybrid view and then any remaining children of the container before
        // destroying it, so the destroyed view is no longer attached.
        if (mHybridViewContainer != null && destroyHybridView != null) {
            try {
                mHybridViewContainer.removeView(destroyHybridView);
                mHybridViewContainer.removeAllViews();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        if (destroyHybridView != null) {
            destroyHybridView.destroy();
        }
        unRegisterAuthLifecycleListener();
    }

    /**
     * The bar is shown at 0 for progress 0 or below, shown with the value from 1 to 89, and hidden
     * from 90 up. For example, 50 shows 50 and 95 hides the bar. The refresh indicator stops at 90
     * or above when pull-to-refresh is on, and on every call otherwise.
     */
    public void onLoadPageProgressChanged(WebView webView, int progress) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (isHideProgress || isDialogWebView()) {// tab情况
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar == null) {
                return;
            }
            // The drawable is applied lazily here rather than in onCreateView, and only on the
            // first progress callback.
            if (!hasProgressBarHaveDrawable) {
                //未设置成功
                hasProgressBarHaveDrawable = true;
                try {
                    mProgressBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hybrid_progress));
                } catch (Throwable e) {
                    //ignore
                }

            }

            if (progress <= 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
            } else if (progress >= 90) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress);
            }

        }
        if (isSwipeEnabled) {
            if (progress >= 90) {
                hybridView.setRefreshing(false);
            }
        } else {
            hybridView.setRefreshing(false);
        }

    }

    @Override
    public void onOverrideUrlLoading(String url) {
        try {
            if (shouldDetectAuthCondition) {
                if (FreeLoginService.isLoginUrl(url)) {
                    if (FreeLoginService.isHaveLoginToken()) {
                        url = FreeLoginService.onInterceptMSiteLoginUrl(url);
                        freeLoginService(url, true);
                    } else {
                        if (mHybridActivityInterface != null) {
                            mHybridActivityInterface.onPageUpdate(url);
                        }
                        executeStartMemberSignInpage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPreRender = false;
        if (isDefaultAppearEnabled) {
            //hasBeenLoadUrl status for XPageUnit scheduling
            if (mWebViewType.equals(WebViewType.X_PAGE_UNIT) && !mIsHasBeenLoadUrl && hybridView != null) {
                LogUtil.d(TAG, "X_PAGE_UNIT LOADED WHEN FRAGMENT ONRESUME");
                mIsHasBeenLoadUrl = true;
                loadUrl();
            }

            try {
                if (webView != null) {
                    webView.onResume();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        AliCommHybridPlugin.refreshContext(getActivity());
        // 开启关闭JsBridge
        if (isEnableJsBridge()) {
            enableJsBridge();
        } else {
            disableJsBridge();
        }
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
    }

    @Override
    public void replace(String url) {
        loadWebUrl(url);
    }

    @Override
    public void reload() {
        if (mHybridRequest != null) {
            mHybridRequest.putH5Headers("is-pull-refresh", "true");
        }
        replace(mHybridRequest.mUrl);
    }

    public HybridWebView getWebView() {
        return webView;
    }

    @Override
    public synchronized View createErrorView(HybridWebView webView1) {
        if (errorView == null) {
            errorView = new HybridErrorView(getContext());
        }
        return errorView;
    }

    @Override
    public synchronized View createLoadingView(HybridWebView webView) {
        if (loadingView == null) {
            View view = View.inflate(getContext(), R.layout.view_data_loading, null);
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.id_progress_dialog_loading);
            pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
            ViewGroup layout = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            layout.addView(view, params);
            loadingView = layout;
        }
        return loadingView;
    }

    @Override
    public void performAppear() {
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void performDisappear() {
        try {
            if (webView != null) {
                webView.onPause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭JS Bridge
     */
    public void disableJsBridge() {
        WVJsBridge.getInstance().setEnabled(false);
    }

    /**
     * 开启JS Bridge
     */
    public void enableJsBridge() {
        WVJsBridge.getInstance().setEnabled(true);
    }

    @Override
    public IHybridWebSettings getSettings() {
        IHybridWebSettings webSettings = null;
        try {
            webSettings = hybridView.getWebView().getHybridWebSettings();
        } catch (Exception ex) {
            // ignore
        }
        return webSettings;
    }

    @Override
    public boolean setTabbarInfo(HybridTabInfo tabInfo) {
        isHideProgress = true;
        isDisplaySwipe = true;
        return false;
    }

    /**
     * A page counts as a dialog only when the host is a CommonHybridActivity that reports itself
     * as one.
     */
    private boolean isDialogWebView() {
        if (mHybridActivityInterface instanceof CommonHybridActivity) {
            return ((CommonHybridActivity) mHybridActivityInterface)
                .isDialogWebView();
        }
        return false;
    }

    @Override
    public void setDefaultAppearEnabled(boolean isEnabled) {
        isDefaultAppearEnabled = isEnabled;
    }

    @Override
    public void setDefaultDisappearEnabled(boolean isEnabled) {
        isDefaultDisappearEnabled = isEnabled;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        if (!isDialogWebView()) {
            isSwipeEnabled = enabled;
            hybridView.enablePullToRefresh(enabled);
        }
    }

    @Override
    public boolean isAnalyticsPage() {

        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public Map<String, String> getRecordMap() {
        return null;
    }

    /**
     * 请求登录
     */
    @Override
    public boolean handleRequestLoginOnOverrideUrlLoading(String url) {
        if (shouldDetectAuthCondition && !FreeLoginService.isHaveLoginToken()
            && FreeLoginService.isForwardLoginRedirectUrl(url)) {
            if (mHybridActivityInterface != null) {
                mHybridActivityInterface.onPageUpdate(url);
            }
            executeStartMemberSignInpage();
            return true;
        }
        return false;
    }

    /** 判断当前是否为降级WebView*/
    private boolean isDowngradeWebView() {
        if (mHybridRequest != null && !TextUtils.isEmpty(mHybridRequest.mUrl)) {
            return H5DowngradeControl.getInstance().isDowngradeUrl(mHybridRequest.mUrl);
        }
        return false;
    }

    /**
     * The requested-login flag is set and the listeners registered before the sign-in page opens,
     * so the page-open and cancel callbacks already see the flag.
     */
    private void executeStartMemberSignInpage() {
        setCurrentPageRequestLogin(true);
        MemberInterface memberInterface = MemberInterface.getInstance();
        registerAuthLifecycleListener();//注册登录状态监听
        memberInterface.startMemberSignInPageForResult(this, REQUEST_SIGN_IN);

    }

    private void freeLoginService(String newUrl) {
        freeLoginService(newUrl, false);
    }

    /**
     * The host is always told about the new URL, but a cookie request starts only when none is
     * running and none has succeeded. Every callback except the loading-dialog ones unlocks auto
     * login. Success marks the request as succeeded for the rest of this fragment's life and
     * reloads the request URL rather than newUrl.
     */
    private void freeLoginService(String newUrl, boolean skipInterceptUrl) {
        if (mHybridActivityInterface != null) {
            mHybridActivityInterface.onPageUpdate(newUrl);
        }
        if (!mIsFreeLoginRequesting && !mIsFreeLoginRequestSuccess) {
            mFreeLoginTargetWebUrl = newUrl;
            mIsFreeLoginRequesting = true;
            // write freeLogin cookie start
            FreeLoginService.refreshFreeLoginInfo(getActivity(), "", new FreeLoginCallback() {
                @Override
                public void dismissLoadingDialog() {
                    dismisLoadingControl();
                }

                @Override
                public void onWriteCookieFailed(Exception e) {
                    FreeLoginService.unlockAutoLoginFromHybridPage();
                    mIsFreeLoginRequesting = false;
                    // Failures are reported with the same result and type tags, plus the error
                    // text when an exception is given.
                    if (e == null) {
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "after").addMap("type", "before"));
                    } else {
                        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "after").addMap("type", "before").addMap("errMsg", e.toString()));
                    }


                }

                @Override
                public void onWriteCookieFinish() {
                    FreeLoginService.unlockAutoLoginFromHybridPage();
                    mIsFreeLoginRequesting = false;
                    unRegisterAuthLifecycleListener();
                }

                @Override
                public void onWriteCookieSuccess(String cookies) {
                    FreeLoginService.unlockAutoLoginFromHybridPage();
                    mIsFreeLoginRequesting = false;
                    mIsFreeLoginRequestSuccess = true;
                    webView.loadUrl(mHybridRequest.mUrl);
                    //ut
                    MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "success").addMap("type", "after"));
                }

                @Override
                public boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo) {
                    return false;
                }

                @Override
                public void showLoadingDialog() {
                    showLoadingControl();
                }
            }, skipInterceptUrl);
        }
    }

    /**
     * A cancelled login finishes the page only if this fragment asked for the login and its
     * activity is still available.
     */
    private boolean isFinishCurrentPageAccordingLoginStatus() {
        return isRequestedPageLogin && isActivityAvaiable();
    }

    private void setCurrentPageRequestLogin(boolean isRequested) {
        isRequestedPageLogin = isRequested;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getDefaultUrl() {
        return HybridFacade.getInstance().getDefaultUrl();
    }

    @Override
    public boolean doFilter(String url) {
        return GlobalConfig.getInstance().isUrlInWhiteList(url);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    /**
     * 判断当前页面是否可以进行返回
     *
     * @param webView
     * @return
     */
    private boolean canCurrentH5PageGoBack(HybridWebView webView) {
        if (webView == null) {
            return false;
        }
        boolean canGoBack = webView.canGoBack();
        if (!canGoBack) {
            //webview 之内不能返回, 直接返回false, 进行下一步操作
            return canGoBack;
        }
        if (mOriginalTargetWebUrl == null) {
            //原始请求URL都没有, 则直接返回之前的结果, 这里应该不会出现这种情况的
            return canGoBack;
        }

        String originalUrl = appendTmpQuery(mOriginalTargetWebUrl);

        WebBackForwardList backForwardList = webView.copyBackForwardList();
        try {
            int currentIndex = backForwardList.getCurrentIndex();
            String backUrl = null;
            if (currentIndex > 0) {
                backUrl = backForwardList.getItemAtIndex(currentIndex).getUrl();
            }
            if (backUrl != null) {
                if (backUrl.startsWith(originalUrl)) {
                    //如果是最原始的URL, 则进行拦截, 返回false
                    return false;
                }
                if (mFreeLoginTargetWebUrl != null && backUrl.startsWith(mFreeLoginTargetWebUrl)) {
                    //如果是免登录的目标URL, 同样进行拦截, 返回false
                    return false;
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


        return canGoBack;
    }

    /**
     * @return 是否已经加载过url
     */
    public boolean isHasBeenLoadUrl() {
        return mIsHasBeenLoadUrl;
    }

    /**
     * 加载URL
     */
    public void loadUrl() {
        if (!TextUtils.isEmpty(mHybridRequest.mAuthUrl)) {
            shouldDetectAuthCondition = false;
            loadWebUrl(mHybridRequest.mAuthUrl);
        } else {
            if (mHybridRequest.isDisableAutoAuth) {
                shouldDetectAuthCondition = false;
            } else {
                shouldDetectAuthCondition = true;

            }
            loadWebUrl(mHybridRequest.mUrl);
        }
    }

    public void setWebViewType(final WebViewType pWebViewType) {
        mWebViewType = pWebViewType;
    }

    public WebViewType getWebViewType() {
        return mWebViewType;
    }

    public String getXPageUnitKey() {
        return mXPageUnitKey;
    }

    /**
     * Same precedence as loadUrl: a non-empty auth URL wins over the request URL.
     */
    private String getTargetUrl() {
        if (!TextUtils.isEmpty(mHybridRequest.mAuthUrl)) {
            return mHybridRequest.mAuthUrl;
        }
        return mHybridRequest.mUrl;
    }

    /**
     * Uses the web view's current URL, falling back to the request URL. A URL that is still empty
     * counts as untrusted.
     */
    private boolean isEnableJsBridge() {
        String url = "";
        if (getWebView() != null) {
            url = getWebView().getUrl();
        }
        if (TextUtils.isEmpty(url) && mHybridRequest != null && !TextUtils.isEmpty(mHybridRequest.mUrl)) {
            url = mHybridRequest.mUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            return HybridUtil.isTrustedUrl(url);
        }
        return false;
    }

    /**是否切换网络*/
    private boolean isSwitchAliNetwork() {
        // Decided by the domain control for the requested URL; createHybridView checks it around
        // construction.
        if (mHybridRequest != null && !TextUtils.isEmpty(mHybridRequest.mUrl)) {
            return H5DomainControl.getInstance().isSwitchAliNetworkPage(mHybridRequest.mUrl);
        }
        return false;
    }

    private boolean isEnableJsBridge(String url) {
        if (!TextUtils.isEmpty(url)) {
            return HybridUtil.isTrustedUrl(url);
        }
        return false;
    }

    /**
     * The URL is recorded before the empty check, so even an empty call resets the back-navigation
     * comparison. POST with headers goes through the HTTP helper, and its response is decoded as
     * UTF-8 and shown with the URL as base, so relative links resolve. POST without headers uses
     * postUrl, and GET adds headers depending on the web view core type.
     */
    public void loadWebUrl(String url) {
        mOriginalTargetWebUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isEnableJsBridge(url)) {
            enableJsBridge();
        } else {
            disableJsBridge();
        }
        if (mTriggerEarly) {
            //允许进行prefetch的情况
            url = WebViewEarlyManager.getInstance().handleEarlyPrefetch(url, "X_PAGE_UNIT.loadUrl");
            // Written back so reload and later reads of the request use the rewritten URL.
            mHybridRequest.mUrl = url;
        }
        //自定义的Performance, 记录起来
        PerformanceModulePlugin.recordPerformanceTime("nativeWebViewLoadStart");

        if ("post".equalsIgnoreCase(mHybridRequest.mH5Method)) {
            if (mHybridRequest.mH5Headers != null && !mHybridRequest.mH5Headers.isEmpty()) {
                //post,带header,使用OKHttp 进行请求
                final String finalUrl = url;
                PostH5UtilOkHttp.sendRequest(mHybridRequest, hybridView.getWebView(), new PostH5UtilOkHttp.OnHttpListener() {
                    @Override
                    public void onHttpStart() {

                    }

                    @Override
                    public void onHttpResponseProgress(int percentage) {

                    }

                    @Override
                    public void onHttpUploadProgress(int percentage) {

                    }

                    @Override
                    public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                    }

                    @Override
                    public void onHttpFinish(PostH5UtilOkHttp.Response response) {
                        // A missing response or body loads nothing, leaving the previous content
                        // in place.
                        if (response != null && response.originalData != null) {
                            try {
                                hybridView.loadDataWithBaseURL(finalUrl, new String(response.originalData, "UTF-8"), "text/html", "utf-8", null);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                hybridView.postUrl(url, mHybridRequest.mH5PostParameter);
            }
        } else {
            // For any core type other than 3, the extra headers are generated from the request
            // headers. For type 3, the raw request headers are passed only when there are any.
            if (webView.getCurrentViewCoreType() != 3) {
                hybridView.loadUrl(url, WebViewHeader.generateWebViewRequestExtraHeaders(mHybridRequest.mH5Headers));
            } else {
                if (mHybridRequest.mH5Headers != null && !mHybridRequest.mH5Headers.isEmpty()) {
                    //加载URL的时候,加入自定义的Header字段
                    hybridView.loadUrl(url, mHybridRequest.mH5Headers);
                } else {
                    hybridView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    @Override
    public void fireGlobalEventCallback(String eventName, final Map<String, Object> params) {
        if (hybridView != null) {
            if (!TextUtils.isEmpty(eventName)) {
                hybridView.fireGlobalEvent(eventName, params);
            }
        }
    }

    @Override
    public void fireGlobalEventCallback(HybridTitleBarButtonInfo buttonInfo, Map<String, Object> params) {
        if (buttonInfo == null) {
            return;
        }
        if (buttonInfo.buttonClickListener != null) {
            buttonInfo.buttonClickListener.onClick(webView);
        } else {
            if (!TextUtils.isEmpty(buttonInfo.jsCallback)) {
                hybridView.loadUrl(String.format(JS_CALLBACk, buttonInfo.jsCallback));
            }
        }
    }

    @Override
    public void recordPerformanceValue(String key, String value) {

    }

    @Override
    public void recordPerformanceValue(Map<String, String> performanceTime) {

    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript(script, resultCallback);
    }

    private void showPreRenderTip() {
        // Shown from onCreateView only in debug runtimes when the web view is a pre-render one.
        ToastUtil.showToastMessage(getContext(), "it's prerender use", Toast.LENGTH_LONG);
    }

    private void hidePreRenderTip() {

    }

    /**
     * Runs only if nothing was loaded yet. It strips wh_prefetch and prefetchKey, adds
     * wx_page_prefetch=true, marks the page loaded and pre-rendered, and then loads. With
     * autoLogin, any earlier observer is removed before a new one watches the page metadata.
     */
    public void doPreRender(boolean autoLogin) {
        if (!mIsHasBeenLoadUrl && webView != null) {
            String newUrl = XPageUtils.removeUrlQuery(mHybridRequest.mUrl, "wh_prefetch", "prefetchKey");
            newUrl = XPageUtils.updateUrlByExternalQuerys(newUrl, "wx_page_prefetch=true");
            mHybridRequest.mUrl = newUrl;
            mIsPreRender = true;
            LogUtil.d(TAG, "preRender webview");
            mIsHasBeenLoadUrl = true;
            webView.setPreRender(true);

            if (autoLogin) {
                if (mWebViewMetaDataLiveDataObserver != null) {
                    webView.getMetaDataLiveData().removeObserver(mWebViewMetaDataLiveDataObserver);
                }
                mWebViewMetaDataLiveDataObserver = new Observer<Map<String, String>>() {
                    @Override
                    public void onChanged(Map<String, String> stringStringMap) {
                        if (stringStringMap != null) {
                            String exposed = stringStringMap.get("exposed");
                            boolean finishLoaded = "1".equals(stringStringMap.get("isFinished"));
                            boolean loadSuccess = true;
                            int statuCode = 200;
                            boolean loadFinish = false;
                            // A status other than 200 ends the wait with failure and that code. A
                            // status of 200, or none, ends it when "exposed" is "true" or
                            // "isFinished" is "1". For example, StatusCode "404" reports (false,
                            // 404) and isFinished "1" reports (true, 200). All observers tied to
                            // this fragment are then removed.
                            Integer statusCodeInteger = TypeUtils.castToInt(stringStringMap.get("StatusCode"));
                            if (statusCodeInteger != null) {
                                if (statusCodeInteger != 200) {
                                    loadSuccess = false;
                                    statuCode = statusCodeInteger;
                                    loadFinish = true;
                                } else if ("true".equals(exposed) || finishLoaded) {
                                    loadFinish = true;
                                }
                            } else if ("true".equals(exposed) || finishLoaded) {
                                loadFinish = true;
                            }
                            if (loadFinish) {
                                if (getParentFragment() != null
                                    && getParentFragment() instanceof IWebViewPageLoadListener) {
                                    ((IWebViewPageLoadListener) getParentFragment()).onPageLoadResult(loadSuccess, statuCode);
                                }
                                webView.getMetaDataLiveData().removeObservers(FragmentHybridCommon.this);
                            }
                        }

                    }
                };
                webView.getMetaDataLiveData().observe(this, mWebViewMetaDataLiveDataObserver);
            }

            loadUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebViewType.equals(WebViewType.X_PAGE_UNIT)) {
            BusinessTrackInterface.getInstance().onPauseAct(getContext());
        }
        if (isDefaultDisappearEnabled) {
            try {
                if (webView != null) {
                    webView.onPause();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        enableJsBridge();
    }

    public boolean isPreRender() {
        return mIsPreRender;
    }

    @Override
    public void onStop() {
        super.onStop();
        PerformanceModulePlugin.recordPerformanceTime("exitPageTimeStamp");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hybridView.getWebView().onActivityResult(requestCode, resultCode, data);
        if (mWebViewFileChooserDelegate != null) {
            mWebViewFileChooserDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uses no host interface, no X page key or background color, and no early prefetch.
     */
    public static FragmentHybridCommon newInstance(HybridRequest hybridRequest) {
        return newInstance(hybridRequest, null);
    }

    public static FragmentHybridCommon newInstance(HybridRequest hybridRequest,
                                                   IHybridActivityBase hybridActivityInterface) {
        return newInstance(hybridRequest, hybridActivityInterface, null, null, false);
    }

    /**
     * The request, key, color and preload flag go into the arguments bundle, while the host
     * interface is set only on this instance's field; the fragment is also excluded from APM view
     * data.
     */
    public static FragmentHybridCommon newInstance(HybridRequest hybridRequest,
                                                   IHybridActivityBase hybridActivityInterface,
                                                   String xPageKey,
                                                   String pageBackgroundColor,
                                                   boolean preload) {
        Bundle args = new Bundle();
        args.putParcelable("_extra_hybrid_request", hybridRequest);
        args.putString("_extra_x_page_unit_key", xPageKey);
        args.putString("_extra_page_background_color_key", pageBackgroundColor);
        args.putBoolean("_extra_trigger_early", preload);

        FragmentHybridCommon hybridCommon = new FragmentHybridCommon();
        hybridCommon.setArguments(args);
        hybridCommon.mHybridActivityInterface = hybridActivityInterface;
        ApmViewUtil.ignoreFragmentForApmData(hybridCommon);
        return hybridCommon;

    }

    /**
     * 注册登录相关的监听事件,若本webview请求过登录,则关注登录相关的生命周期
     */
    private void registerAuthLifecycleListener() {
        LogUtil.d(TAG, "do registerAuthLifecycleListener");
        MemberInterface memberInterface = MemberInterface.getInstance();
        memberInterface.registerAuthLifecycleListener(mAuthLifecycleListener);
        memberInterface.registerLoginPageOpenListener(mAuthLifecycleListener);
        if (mRequestLoginCancelListener == null) {
            mRequestLoginCancelListener = new InnerLoginCancelListener(this);
            memberInterface.registerLoginCancelListener(mRequestLoginCancelListener);
        } else {
            memberInterface.registerLoginCancelListener(mRequestLoginCancelListener);
        }
    }

    /**
     * 取消注册登录相关的监听事件
     */
    private void unRegisterAuthLifecycleListener() {
        LogUtil.d(TAG, "do unRegisterAuthLifecycleListener");
        MemberInterface memberInterface = MemberInterface.getInstance();
        memberInterface.unregisterAuthLifecycleListener(mAuthLifecycleListener);
        memberInterface.unregisterLoginPageOpenListener(mAuthLifecycleListener);
        if (mRequestLoginCancelListener != null) {
            memberInterface.unregisterLoginCancelListener(mRequestLoginCancelListener);
        }
    }

    /**
     * Before onCreateView only the field changes, and it is then passed to the HybridView
     * constructor; afterwards the existing web view is updated too.
     */
    public void setXPageUnitKey(String xPageKey) {
        mXPageUnitKey = xPageKey;
        if (webView != null) {
            webView.setXPageUnitKey(xPageKey);
        }
    }

    /**
     * Static nested class holding an explicit fragment reference; a null reference makes cancels a
     * no-op.
     */
    public static class InnerLoginCancelListener implements LoginCancelListener {

        FragmentHybridCommon mFragmentHybridCommon;

        public InnerLoginCancelListener(FragmentHybridCommon fragmentHybridCommon) {
            mFragmentHybridCommon = fragmentHybridCommon;
        }

        @Override
        public void onLoginCancel() {
            if (mFragmentHybridCommon != null && mFragmentHybridCommon.isFinishCurrentPageAccordingLoginStatus()) {
                mFragmentHybridCommon.finishActivity();
            }
        }

    }

    /**
     * Non-static inner class, so its callbacks read and change the fragment's login fields
     * directly.
     */
    public class InnerAuthListenr extends AuthLifecycleListenerWrapper implements
        LoginPageOpenListener {

        public static final String TAG = "FragmentHybridCommon.InnerAuthListenr";

        private InnerAuthListenr() {
        }

        /**
         * 进入了登录页面
         */
        @Override
        public void onLoginPageOpen(String loginPageUrl) {
            if (isRequestedPageLogin) {
                FreeLoginService.lockAutoLoginFromHybridPage();
            }
        }

        @Override
        public void onAccountLogin(String sourcePlatform, String authCode, boolean success) {
            if (!success) {
                return;
            }
            LogUtil.d(TAG, "start autoLoginForWebview when fragmentHybridCommon Auto Login");
            if (mHybridRequest != null) {
                freeLoginService(FreeLoginService.onInterceptMSiteLoginUrl(mHybridRequest.mUrl));
            }
            if (success) {
                setCurrentPageRequestLogin(false);
            }
        }
    }

}
