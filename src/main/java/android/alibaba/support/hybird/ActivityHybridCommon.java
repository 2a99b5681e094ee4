/*
 * Hosts a web page in a HybridView under a native toolbar, and answers the page's bridge calls
 * that change the title bar, share button, tab bar, pull-to-refresh and progress display. The body
 * is built in initBodyControl, which creates the view, reads the launch intent, adjusts the user
 * agent and loads the url; onNewIntent runs the same path again and destroys the previous views
 * first. Back presses walk the web history and a stack of received titles before the activity
 * really closes. Each page change rebuilds the tracking info from the current url. Lifecycle
 * events, results and long clicks go to HybridFacade, and a guarded free-login request can rewrite
 * cookies and reload a login url.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.model.HybridTabInfo;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import com.alibaba.android.intl.hybrid.interfaces.AliHybridCallback;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.view.HybridErrorView;
import android.alibaba.support.hybird.view.HybridNaviBar;
import android.alibaba.support.hybird.view.HybridView;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.pnf.dex2jar3;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as URL filter, view factory, load listener and long-click listener for the HybridView it
 * builds, and is registered as the bridge callback from onCreate until onDestroy.
 */
public class ActivityHybridCommon extends ActivityParentSecondary
    implements HybridCommon, HybridWebViewClient.OnWebViewLoadListener,
    AliHybridCallback, HybridView.UrlFilter, HybridView.ViewFactory, HybridWebView.OnElementLongClickListener {

    /**
     * Names the launch source that loadUrl checks for; loadUrl compares against the same literal
     * text.
     */
    public static interface FromType {
        public static final String PUSH = "push";
    }

    /**
     * Set by loadUrl from the launch flag. It adds a push source entry to page-enter tracking and
     * triggers the push-view event in onNewIntent.
     */
    private boolean isFromPush = false;

    /**
     * Starts as the trimmed intent url or the facade default. loadUrl appends the extension
     * parameters to this field itself, and restorePageTracker replaces it with each newly
     * navigated url, so it follows the current page rather than the launch value.
     */
    protected String url;
    /**
     * Optional body sent with the first load; it stays null when the intent carries no byte array.
     */
    protected byte[] postData;

    private String mTitle;
    private String uaInfo;

    /**
     * Becomes true after the first in-page back step and stays true. It keeps the close button
     * shown, and setTitleBar also shows that button once it is true.
     */
    private boolean isCloseVisiable;
    /**
     * Read from the intent with a default of 0 and handed to the base class through
     * getMenuDisplayFlag.
     */
    protected int mMenuFlag;

    protected TextView mButtonOpt1;
    protected ImageView mButtonOpt2;
    protected TextView mButtonClose;

    /**
     * Page name of the caller's PageTrackInfo, or empty when there is none. The value plug_in
     * selects the bottom slide animations on open and close.
     */
    private String mFromAction;

    /**
     * Raw from extra, passed to loadUrl as its flag so a push launch can be recognised.
     */
    private String mPushFlag;

    private boolean mEnableWindowAnimation = true;
    // 是否禁用额外的参数附带（H5页面中添加了withtrack=h5之后依然会带这些参数）
    private boolean mDisableExtParam = false;
    /**
     * True when the loaded url contains withtrack=h5. Native resume and pause tracking is then
     * skipped, and isParentPageAnalyticsWork reports the same value.
     */
    private boolean h5TrackPageInfo;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * When true, every back action closes the activity without consulting web history.
     */
    private boolean isBackFinish = false;

    private boolean isHideProgress = true;

    /**
     * 是否跳过URL白名单过滤的标记
     */
    private boolean isNoNeedFilter = false;

    /**
     * 是否需要自动登录的标记
     */
    private boolean isAutoLogin = false;

    /**
     * 给hybrid适配的一些系数
     * isDisplaySwipe 是否显示下拉刷新的加载状态
     * isHideProgress 是否隐藏网页加载的进度条
     */
    protected boolean isDisplaySwipe = true;
    /**
     * Both views are created lazily by the factory methods and reused for every later request.
     */
    private FrameLayout loadingView;
    private View errorView;

    /**
     * Titles pushed by onReceivedTitle. Each back action pops one and shows the new top when it is
     * not empty.
     */
    public Stack<String> mTitleStack;

    public HybridView hybridView;
    public HybridWebView webView;
    private WebViewFileChooserDelegate mWebViewFileChooserDelegate;

    /**
     * Format for calling a page function by name; a jsCallback of goBack becomes
     * javascript:goBack().
     */
    private static final String JS_CALLBACk = "javascript:%s()";

    private static String[] sArrayWhiteUrl = null;

    /**
     * Looked up in initBodyControl, and every progress update checks it for null first.
     */
    protected ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridFacade.getInstance().onActivityCreated(this, savedInstanceState);
        // Registers this activity as the bridge callback after the base class has set up;
        // onDestroy removes it again.
        AliCommHybridPlugin.setAliCallback(this);

        // Plug_in callers slide in from the bottom and others use the standard window animation.
        // When the intent disables animation, isNeedFlipAnimation is false and the transition is
        // zeroed instead.
        if (isNeedFlipAnimation()) {
            if (mFromAction.equals("plug_in")) {
                overridePendingTransition(R.anim.anim_window_slide_bottom_in, R.anim.anim_window_slide_bottom_out);
            }
            else {
                overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            }
        }

        if (!mEnableWindowAnimation) {
            overridePendingTransition(0, 0);
        }
        setActivityNavTitle(mTitle);
        // onReceivedTitle checks this stack for null, so titles that arrive before this line are
        // not pushed.
        mTitleStack = new Stack<>();
    }

    @Override
    protected int getToolbarLayout() {
        return R.layout.toolbar_hybrid;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return mEnableWindowAnimation;
    }

    /**
     * Reads all launch options. An exception from a malformed extra is printed and leaves later
     * fields at their earlier values. The default url fallback and the filter and auto-login flags
     * are still applied after the try block.
     */
    protected Intent initParamsFromIntent() {
        Intent i = getIntent();

        try {
            url = i.getStringExtra("_extra_url");
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }

            mTitle = i.getStringExtra("title");
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "";
            }
            setActivityNavTitle(mTitle);

            mEnableWindowAnimation = i.getBooleanExtra("_extra_enable_animation", true);
            mDisableExtParam = i.getBooleanExtra("_extra_disable_ext_params", false);
            mPushFlag = i.getStringExtra("from");
            mMenuFlag = i.getIntExtra("_extra_menu_flag", 0);

            Bundle extras = i.getExtras();
            if (extras != null) {
                // Setting the class loader before the extra is read lets the serializable
                // PageTrackInfo resolve its class.
                extras.setClassLoader(PageTrackInfo.class.getClassLoader());
                PageTrackInfo fromInfo = (PageTrackInfo) i.getSerializableExtra("_extra_page_info");
                if (fromInfo != null) {
                    mFromAction = fromInfo.getPageName();
                }
            }
            // Kept non-null because onCreate and onReallyBackPressed call equals on it.
            if (mFromAction == null) {
                mFromAction = "";
            }

            uaInfo = i.getStringExtra("_extra_ua_info");
            postData = i.getByteArrayExtra("_extra_data");

            HybridFacade.getInstance().onActivityReceiveIntent(this, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            // An empty or missing url falls back to the facade default, so loadUrl normally has
            // something to load.
            url = HybridFacade.getInstance().getDefaultUrl();
        }
        if (i != null) {
            isNoNeedFilter = i.getBooleanExtra("_extra_no_need_filter", false);
            isAutoLogin = i.getBooleanExtra("_extra_login_auto", false);
        }
        return i;
    }

    @Override
    public int getMenuDisplayFlag() {
        return mMenuFlag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HybridFacade.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onScreenRotateAfter(int newOrientation) {
        super.onScreenRotateAfter(newOrientation);
        if (!isMaterialDesign()) {

        }
    }

    private HybridTitleBar titleBar;

    @Override
    public boolean setTitleBar(String json) {
        if (json != null) {
            try {
                titleBar = JsonMapper.json2pojo(json, HybridTitleBar.class);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (titleBar == null) {
                return false;
            }
            // A hidden navigation bar returns at once, so the title and right-button settings in
            // the same JSON are not applied, though titleBar is already stored.
            if (!titleBar.navigationBarVisiable) {
                mToolbar.setVisibility(View.GONE);
                return true;
            } else {
                mToolbar.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(titleBar.titleText)) {
                mTitle = titleBar.titleText;
                setActivityNavTitle(titleBar.titleText);
            }
            if (titleBar.rightButtonJson != null) {
                if (isCloseVisiable) {
                    mButtonClose.setVisibility(View.VISIBLE);
                }
                // With an icon, the bitmap loads off the main thread and becomes the button
                // background with its text cleared. Otherwise the button shows the text and has no
                // background image.
                if (titleBar.rightButtonJson.buttonIcon != null) {
                    AsyncTask<String, String, Bitmap> task = new AsyncTask<String, String, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(String... params) {
                            Bitmap bitmap = ScrawlerManager.loadBitmap(params[0], 10);
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            super.onPostExecute(result);
                            mButtonOpt1.setText("");
                            ViewCompat.setBackground(mButtonOpt1, new BitmapDrawable(getResources(), result));
                        }
                    };
                    task.execute(2, titleBar.rightButtonJson.buttonIcon);
                } else {
                    mButtonOpt1.setText(titleBar.rightButtonJson.buttonText);
                    mButtonOpt1.setVisibility(View.VISIBLE);
                    mButtonOpt1.setBackgroundResource(0);
                }
            } else {
                // Without a right button, the option button is hidden and its background reset so
                // a previously loaded icon does not remain.
                mButtonOpt1.setVisibility(View.GONE);
                mButtonOpt1.setBackgroundResource(0);
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onSetPullRefreshEnabled(boolean pull) {
        hybridView.setRefreshable(pull);
    }

    @Override
    public boolean setShareButtonOnTitleBar(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final boolean visible = jsonObject.optBoolean("visible");
            if (!visible) {
                mButtonOpt2.setVisibility(View.GONE);
                return true;
            }
            final ShareContent content = ShareContent.restoreFromJson(json);
            if (content == null) {
                mButtonOpt2.setVisibility(View.GONE);
                return false;
            }
            mButtonOpt2.setVisibility(View.VISIBLE);
            mButtonOpt2.setImageResource(R.drawable.ic_share);
            mButtonOpt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliPlugin aliPlugin = HybridFacade.getInstance().getAliPlugin();
                    if (aliPlugin != null) {
                        aliPlugin.doShare(ActivityHybridCommon.this, content);
                    }
                }
            });
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The bridge callback is removed before the views are destroyed. Both fields are nulled
        // after super.onDestroy to drop references to the destroyed views.
        AliCommHybridPlugin.removeAliCallback(this);
        hybridView.destroy();
        HybridFacade.getInstance().onActivityDestroyed(this);
        webView.destroy();
        super.onDestroy();
        webView = null;
        hybridView = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        HybridFacade.getInstance().onActivityStopped(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        HybridFacade.getInstance().onActivityStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HybridFacade.getInstance().onActivityResumed(this);
        // When the page tracks itself, native page tracking is skipped here and in onPause.
        if (!h5TrackPageInfo) {
            BusinessTrackInterface.getInstance().onResumeAct(this, getTrackPageInfo(),null);
        }
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams(){
        TrackMap tm = new TrackMap();
        if (!TextUtils.isEmpty(url)){
            tm.put("url",url);
        }
        String activityId = getActivityId();
        if (!TextUtils.isEmpty(getActivityId())){
            tm.put("activity_id",activityId);
        }
        if (isFromPush){
            tm.put("source_type", "push");
        }
        return tm;
    }

    @Override
    public void onPause() {
        super.onPause();
        HybridFacade.getInstance().onActivityPaused(this);
        if (!h5TrackPageInfo) {
            BusinessTrackInterface.getInstance().onPauseAct(this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadWebUrl(String url) {
        // Ignores empty urls. Unlike loadUrl, it adds no extension parameters and sends no post
        // data.
        if (!TextUtils.isEmpty(url)) {
            hybridView.loadUrl(url);
        }
    }

    @Override
    public TrackPageInfo getTrackPageInfo() {
        return getPageInfo();
    }

    @Override
    public void loadBaseWebUrl(String url) {
        // Bypasses HybridView and calls the web view's base load directly, and only when both
        // views exist.
        if (!TextUtils.isEmpty(url) && hybridView != null && hybridView.getWebView() != null) {
            hybridView.getWebView().superBaseWebViewLoad(url);
        }
    }

    /**
     * Loads the current url with its post data after deciding whether the page tracks itself and
     * appending extension parameters. A flag of push sets isFromPush, an empty flag clears it, and
     * any other flag leaves it unchanged.
     */
    public void loadUrl(String flag) {
        if (url != null) {
            // Checked before the parameters are appended, so only the page's own url decides it.
            h5TrackPageInfo = url.contains("withtrack=h5");
            if (!mDisableExtParam) {
                // For example, a url of path?a=1 becomes path?a=1& followed by the parameters,
                // while a url without a query gets ? instead. The longer url is stored back into
                // the field.
                if (url.contains("?")) {
                    url += "&" + buildExtendParams();
                } else {
                    url += "?" + buildExtendParams();
                }
            }

            if (TextUtils.isEmpty(flag)) {
                isFromPush = false;
            } else {
                if (flag.equals("push")) {
                    isFromPush = true;
                }
            }
            hybridView.loadUrl(url, postData);
        }
    }

    /**
     * Returns a single fixed ttid parameter. Subclasses can override it to send others.
     */
    protected String buildExtendParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("ttid=windvane@android_8.0.0");
        return builder.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced before the rebuild so initBodyControl reads the new extras. The
        // push-view event then uses isFromPush as set by that rebuild's loadUrl.
        setIntent(intent);
        initBodyControl();

        if (isFromPush) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("ut5", "market_push_view");
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "market_push_view", trackMap);
        }
    }

    protected int getLayoutHeader() {
        return R.layout.view_action_bar_hybrid;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.view_action_bar_hybrid_md;
    }

    @Override
    public void initBodyControl() {
        if (hybridView != null) {
            hybridView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        hybridView = createHybridView();
        LinearLayout body = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_hybrid_common, null);
        mSwipeRefreshLayout = hybridView.getSwipeRefreshLayout();
        // Searched in the activity's current views, because the new body is not attached yet at
        // this point.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        body.addView(hybridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Material design layouts add the body through addOurContentView; other layouts replace
        // the whole content view with it.
        if (isMaterialDesign()) {
            addOurContentView(body);
        } else {
            setContentView(body);
        }

        initParamsFromIntent();
        if (!TextUtils.isEmpty(uaInfo)) {
            // uaInfo is appended with no separator, so any needed space must be part of the extra
            // itself.
            String currentUA = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(currentUA + uaInfo);
        }
        OceanContext oceanContext = OceanSdk.getOceanContext();
        // When the SDK context enables its session flag, a session marker is appended to the user
        // agent.
        if (oceanContext != null && oceanContext.enableHavanaSession) {
            String currentUA = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(currentUA + " HavanaSession");
        }
        loadUrl(mPushFlag);
    }

    @Override
    protected int getLayoutContent() {
        return super.getLayoutContent();
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();

        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClickedAction();
                }
            });
        }

        // 初始化Header和ToolBar
        mButtonOpt1 = (TextView) findViewById(R.id.id_button1_ctrl_header_action_bar);
        mButtonOpt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener();
            }
        });
        mButtonOpt2 = (ImageView) findViewById(R.id.id_button2_ctrl_header_action_bar);

        mButtonClose = (TextView) findViewById(R.id.id_button_close_ctrl_header_action_bar);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClickedAction();
            }
        });
    }

    protected void onCloseClickedAction() {
        // Records the close click, then leaves without walking web history.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonClose", null);
        onReallyBackPressed();
    }

    /**
     * 仿webview栈
     */
    public void onBackClickedAction() {
        if (mTitleStack != null && mTitleStack.size() > 0) {
            mTitleStack.pop();
        }
        if (isBackFinish) {
            onReallyBackPressed();
        } else {
            //如果没有开启FreeLogin，返回从外部打开的页面,不需要重复进行登录
            if (!HybridInterface.getInstance().isFreeLoginServiceEnable() && isAutoLogin) {
                try {
                    WebBackForwardList webBackForwardList = hybridView.getWebView().copyBackForwardList();
                    // Index 1 means exactly one entry lies behind the current page. Back then
                    // leaves the activity instead of returning to that entry.
                    if (webBackForwardList != null && webBackForwardList.getCurrentIndex()==1) {
                        onReallyBackPressed();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!interceptBackAction()) {
                if (hybridView.getWebView().canGoBack()) {

                    // A left button type of 1 closes the activity even when web history exists.
                    if (null != titleBar && titleBar.leftButtonType == 1) {
                        onReallyBackPressed();
                        return;
                    }

                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonBack", null);
                    // The previous entry's url is read before goBack, since the history changes
                    // afterwards. It becomes the new tracked url, and tracking is paused and
                    // resumed to record the page switch.
                    WebBackForwardList history = hybridView.getWebView().copyBackForwardList();
                    String backUrl = null;
                    if (history.getCurrentIndex() > 0) {
                        backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                    }
                    hybridView.getWebView().goBack();
                    // restore page tracker
                    if (!TextUtils.isEmpty(backUrl)) {
                        restorePageTracker(backUrl);
                        BusinessTrackInterface.getInstance().onPauseAct(this);
                        BusinessTrackInterface.getInstance().onResumeAct(this, getPageInfo(),getAnalyticsTrackPageEnterParams());
                    }
                    // The close button appears after the first in-page back step and stays
                    // visible.
                    if (!isCloseVisiable) {
                        isCloseVisiable = true;
                        mButtonClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    onReallyBackPressed();
                }
            }
            if (!isDestroyed()) {
                final Stack<String> titleStack = this.mTitleStack;
                // For example, a stack of Home and Detail: back pops Detail, and Home is shown in
                // the toolbar.
                if (titleStack != null && !titleStack.isEmpty() && !TextUtils.isEmpty(titleStack.peek())) {
                    setActivityNavTitle(titleStack.peek());
                }
            }
        }
    }

    /**
     * 创建hybridView
     */
    public HybridView createHybridView() {
        // Enables the error view, the JS bridge and pull-to-refresh, and disables the loading and
        // navigation views. It installs this activity as filter and factory and stores the web
        // view in webView. The chrome client forwards progress, mirrors titles into the toolbar
        // and the title stack, and routes file choosing through a delegate.
        HybridView.Params params = new HybridView.Params();
        params.setShowErrorView(true);
        params.setShowLoadingView(false);
        params.setShowNaviView(false);
        params.setSupportJsBridge(true);
        params.setSupportPullToRefresh(true);
        HybridView view = new HybridView(this, params, this);
        view.setUrlFilter(this);
        webView = view.getWebView();
        webView.setOnWebViewLoadListener(this);
        webView.setOnElementLongClickListener(this);
        webView.setWebChromeClient(new HybridWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                onLoadPageProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // The placeholder titles Auto Login and Loading... are shown as a single
                    // space. That space is pushed too, so the back restore treats it as a
                    // non-empty title.
                    if (title.equals("Auto Login")) {
                        title = " ";
                    } else if (title.equals("Loading...")) {
                        title = " ";
                    }
                    setActivityNavTitle(title);
                    if (mTitleStack != null) {
                        mTitleStack.push(title);
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                getWebViewFileChooserDelegate().openFileChooser(valueCallback, acceptType, capture);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                return getWebViewFileChooserDelegate().onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            private WebViewFileChooserDelegate getWebViewFileChooserDelegate() {
                // The delegate is created once per activity and shared by both chooser callbacks.
                // It starts pickers through this activity, and onActivityResult passes the results
                // back to it.
                if (mWebViewFileChooserDelegate == null) {
                    mWebViewFileChooserDelegate = new WebViewFileChooserDelegate(
                        new WebViewFileChooserDelegate.FileChooserContext() {
                            @Override
                            public Context getContext() {
                                return ActivityHybridCommon.this;
                            }

                            @Override
                            public void startActivityForResult(Intent intent, int requestCode) {
                                ActivityHybridCommon.this.startActivityForResult(intent, requestCode);
                            }
                        });
                }
                return mWebViewFileChooserDelegate;
            }
        });
        return view;
    }

    @Override
    public void doCustomAction(String actionJson) {

    }

    @Override
    public boolean setTabbarInfo(String jsonStr) {

        HybridTabInfo info = null;
        try {
            info = JsonMapper.json2pojo(jsonStr, HybridTabInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new HybridTabInfo();
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Elevation is only set from Lollipop onwards, and only when the app bar exists.
        if (appBarLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (info.isDisplayAppbarShadow) {
                appBarLayout.setElevation(getResources().getDimension(R.dimen.dimen_standard_s1));
            } else {
                appBarLayout.setElevation(0.0F);
            }
        }

        this.setHideProgress(true);
        this.setDisplaySwipeRefreshLayout(true);
        if (mSwipeRefreshLayout != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Moves the refresh spinner below the tab bar. The start is tabBarHeight minus 40, and
            // the end is 64 further, both scaled by density; for example, height 100 at density 2
            // gives 120 px and 248 px.
            mSwipeRefreshLayout.setProgressViewOffset(false, (int) ((info.tabBarHeight - 40) * metrics.density), (int) (((info.tabBarHeight - 40) + 64) * metrics.density));
        }
        return true;
    }

    @Override
    public void setPageCallbackId(String callbackId) {

    }

    /**
     * 此处结合js的逻辑，如果自定义了返回按钮，则需要调用JS的返回方法实现返回
     * 如果开发者没有按照要求开发，则按照我们给的逻辑实现
     */
    protected boolean interceptBackAction() {
        // Returns true after running the left button's jsCallback through JS_CALLBACk. False
        // leaves back handling to the web history.
        if (titleBar != null && titleBar.leftButtonJson != null && !TextUtils.isEmpty(titleBar.leftButtonJson.jsCallback)) {
            String js = String.format(JS_CALLBACk, titleBar.leftButtonJson.jsCallback);
            hybridView.loadUrl(js);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the bar in use: progress 0 shows an empty bar, 50 shows half, and 95 hides it. Nothing
     * happens at all while mProgressBar is null.
     */
    protected void onLoadPageProgressChanged(WebView view, int currentProgress) {
        if (mProgressBar != null) {
            if (isHideProgress) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (currentProgress <= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(0);
                } else if (currentProgress >= 90) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(currentProgress);
                }
            }
            if (isDisplaySwipe) {
                // At 90 or more the spinner is stopped one second later. Earlier pending stops are
                // removed first, so only the latest delay counts.
                if (currentProgress >= 90) {
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 1000L);

                } else {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            } else {
                // With swipe display off, the spinner is stopped and pull-to-refresh disabled on
                // every update.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    protected void hideBackButton() {
    }

    /**
     * With no jumpUrl, this calls the page's jsCallback. buttonType 1 opens jumpUrl through an
     * external VIEW intent and ignores a missing handler. buttonType 2 loads it in this web view
     * with a tracked click. Other types do nothing.
     */
    protected void clickListener() {
        if (titleBar != null && titleBar.rightButtonJson != null) {
            if (TextUtils.isEmpty(titleBar.rightButtonJson.jumpUrl)) {
                hybridView.loadUrl(String.format(JS_CALLBACk, titleBar.rightButtonJson.jsCallback));
            } else if (titleBar.rightButtonJson.buttonType == 1) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(titleBar.rightButtonJson.jumpUrl + ""));
                    intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return;
                }
            } else if (titleBar.rightButtonJson.buttonType == 2) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "_buttonMore",
                        null);
                hybridView.loadUrl(titleBar.rightButtonJson.jumpUrl, (byte[]) null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same web history logic as the toolbar.
        onBackClickedAction();
    }

    /**
     * 只有真正需要离开当前页面时才使用这个方法
     */

    public void onReallyBackPressed() {
        HybridFacade.getInstance().onActivityBackAction(this, mFromAction);
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
            finishActivity();
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "back", null);
        if (mFromAction.equals("plug_in")) {
            overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
        }
        else {
            overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results go to the facade, then to the web view, and then to the file chooser delegate
        // once it exists.
        super.onActivityResult(requestCode, resultCode, intent);
        HybridFacade.getInstance().onActivityResult(this, requestCode, resultCode, intent);

        //文件上传
        hybridView.getWebView().onActivityResult(requestCode, resultCode, intent);
        if (mWebViewFileChooserDelegate != null) {
            mWebViewFileChooserDelegate.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private PageTrackInfo mPageTrackInfo;

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (url == null) {
                return null;
            }
            Uri uri = Uri.parse(url);
            if (uri != null) {
                mPageTrackInfo = new PageTrackInfo(uri.getHost() + uri.getPath());
                try {
                    mPageTrackInfo.setSpmId(uri.getQueryParameter("spm"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mPageTrackInfo = new PageTrackInfo("hybrid_common");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public void restorePageTracker(String url) {
        // Empty urls are ignored, so the previous tracking info stays. Otherwise the cache is
        // cleared and rebuilt from the new url.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            mPageTrackInfo = null;
            getPageInfo();
        }

    }

    public void onWebViewLongClicked(HybridWebView view, WebView.HitTestResult hitTestResult) {
        HybridFacade.getInstance().onHybridViewLongClicked(this, view, hitTestResult);
    }

    @Override
    public boolean doFilter(String url) {
        if (isNoNeedFilter) {
            return true;
        } else {
            return GlobalConfig.getInstance().isUrlInWhiteList(url);
        }
    }

    @Override
    public String getDefaultUrl() {
        return HybridFacade.getInstance().getDefaultUrl();
    }

    @Override
    public void onElementLongClick(HybridWebView webView, WebView.HitTestResult hitTestResult) {
        onWebViewLongClicked(webView, hitTestResult);
    }

    private Handler mHandler = new Handler();
    /**
     * Posted by the progress handler to stop the refresh spinner once loading nears completion.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };


    @Override
    public View createLoadingView(HybridWebView webView) {
        synchronized (this) {
            if (loadingView == null) {
                View view = getLayoutInflater().inflate(R.layout.view_data_loading,
                        null);
                ProgressBar progressDialog = (ProgressBar) view
                        .findViewById(R.id.id_progress_dialog_loading);
                progressDialog.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(R.color.orange),
                        PorterDuff.Mode.SRC_IN);
                FrameLayout layout = new FrameLayout(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                layout.addView(view, params);
                loadingView = layout;
            }
            return loadingView;
        }
    }

    @Override
    public synchronized View createErrorView(HybridWebView webView) {
        if (errorView == null) {
            errorView = new HybridErrorView(this);
        }
        return errorView;
    }

    @Override
    public synchronized HybridNaviBar createNaviBar(HybridWebView webView) {
        return null;
    }

    @Override
    public boolean isParentPageAnalyticsWork() {
        // Tells the base class whether the page reports its own analytics.
        return h5TrackPageInfo;
    }

    @Override
    public void onOverrideUrlLoading(String url) {
        //页面重定向的时候重置该方法
        setTabbarInfo(null);
        //处理H5页面请求不到Token, 需要URL拦截重定向到客户端的情况
        try {
            // The url is rewritten and the request started only when the service is on, a login
            // token exists and the url is a login page. An exception is printed, and tracking
            // still moves on.
            if (HybridInterface.getInstance().isFreeLoginServiceEnable()
                    && FreeLoginService.isHaveLoginToken()
                    && FreeLoginService.isLoginUrl(url)) {
                String newUrl = FreeLoginService.onInterceptMSiteLoginUrl(url);
                freeLoginService(newUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //页面跳转时涉及到页面切换，需要更新页面TrackInfo
        restorePageTracker(url);
        BusinessTrackInterface.getInstance().onPauseAct(this);
        BusinessTrackInterface.getInstance().onResumeAct(this, getPageInfo(),getAnalyticsTrackPageEnterParams());
    }

    /**
     * 是否正在请求FreeLogin
     */
    private boolean mIsFreeLoginRequesting;
    /**
     * Once set, this blocks further free-login requests for the life of this activity.
     */
    private boolean mIsFreeLoginRequestSuccess;

    private void freeLoginService(final String url) {

        if (mIsFreeLoginRequesting) {
            return;
        }

        if (mIsFreeLoginRequestSuccess) {
            return;
        }
        mIsFreeLoginRequesting = true;
        HybridInterface.getInstance().refreshFreeLoginInfo(this, url, new FreeLoginCallback() {
            @Override
            public void showLoadingDialog() {
                // The dialogs are shown and dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    showDialogLoading();
                }
            }

            @Override
            public void dismissLoadingDialog() {
                if (!isFinishing()) {
                    dismissDialogLoading();
                }
            }

            @Override
            public boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo) {
                return false;
            }

            @Override
            public void onWriteCookieSuccess() {
                webView.clearHistory();
                webView.loadUrl(url);
                mIsFreeLoginRequestSuccess = true;
                MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "success").addMap("type", "after"));
                mIsFreeLoginRequesting = false;
            }

            @Override
            public void onWriteCookieFailed(Exception exception) {
                mIsFreeLoginRequesting = false;
                if (exception == null) {
                    MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "after").addMap("type", "before"));
                } else {
                    MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "after").addMap("type", "before").addMap("errMsg", exception.toString()));
                }
            }

            @Override
            public void onWriteCookieFinish() {
                mIsFreeLoginRequesting = false;
            }
        });
    }

    /**
     * Does nothing before initHeadControl has found the button.
     */
    public void setBarTextRight(String text) {
        if (mButtonOpt1 != null) {
            mButtonOpt1.setText(text);
        }

    }

    @Override
    public boolean setTitle(String titleString) {
        setActivityNavTitle(titleString);
        return true;
    }

    public HybridTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public HybridWebView getHybridWebView() {
        return webView;
    }

    @Override
    public void setProhibitPull(boolean isCancel) {
        if (hybridView != null) {
            hybridView.setProhibitPull(isCancel);
        }
    }

    @Override
    public void setHideProgress(boolean isHideProgress) {
        this.isHideProgress = isHideProgress;

    }

    @Override
    public void setDisplaySwipeRefreshLayout(boolean isDisplay) {
        this.isDisplaySwipe = isDisplay;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Shows or hides the page's toolbar; visibility is View.VISIBLE or View.GONE.
     */
    public void setLayoutActionBarVisiable(int visibility) {
        // Does nothing before the toolbar exists.
        if (mToolbar != null) {
            mToolbar.setVisibility(visibility);
        }
    }
}
