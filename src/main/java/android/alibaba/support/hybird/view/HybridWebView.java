/*
 * Extends the WindVane UC web view with the app's hybrid behaviour. Construction runs init(),
 * which wires the hybrid clients, cookies, early-injected scripts, managers, and a lifecycle
 * callback that destroys the view when its host activity is destroyed. Page code records load
 * state in a metadata map that is published through a LiveData; setWebViewLoadListener watches it,
 * and destroy() reports it as a tracking stat for some view types. Touch dispatch locks and
 * unlocks an enclosing pager or pull-to-refresh container, and setRadius() turns on top-rounded
 * drawing. destroy() should be the last call: after it getUrl() returns the remembered URL,
 * getProgress() returns 0 and getCoreView() returns null.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.HybridMonkeyController;
import android.alibaba.support.hybird.HybridWebChromeClient;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.UCWebViewWebSettingsImpl;
import android.alibaba.support.hybird.darkmode.HybridDarkModeImpl;
import android.alibaba.support.hybird.environment.WVEnvironment;
import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.hybird.uc.AscWvUCClient;
import android.alibaba.support.hybird.util.HybridUtil;
import android.alibaba.support.hybird.view.hook.AscWVErrorManager;
import android.alibaba.support.hybird.view.hook.AscWVH5AppManager;
import android.alibaba.support.hybird.xpage.viewmodel.SingleLiveEvent;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.intl.hybrid.callback.OnWebViewLoadListener;
import com.alibaba.android.intl.hybrid.callback.OnWebViewScaleListener;
import com.alibaba.android.intl.hybrid.hybridreallog.WindVaneLogModel;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.internal.ViewUtils;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCExtension;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;



public class HybridWebView extends WVUCWebView implements NestedScrollingChild, IHybridWebViewBase {
    private static final String TAG = "HybridWebView";

    /**
     * Set only when the lifecycle callback is registered, and kept so that
     * unregisterHybridViewLifeCycleCallback can remove that callback from the same Application.
     */
    private Application mApplication;

    /*
     * 标记WebView是否已经被销毁
     * 如果WebView已经被销毁则回收不作操作
     * */
    private boolean hasDestroy = false;

    /**
     * The last URL passed to the load methods, recorded before any monkey-test rewrite. destroy()
     * saves and restores it around its about:blank load, so getUrl() after destroy still returns
     * the page URL.
     */
    private String mCurrentUrl = null;

    private boolean isOpenByThirdPartyPaymentUrl = false;

    /**
     * Defaults to NORMAL. init() reads it to decide on debug-script injection, and destroy() reads
     * it to decide whether to send the XPage stat.
     */
    private WebViewType webViewType = WebViewType.NORMAL;

    /**
     * Non-null means a lifecycle callback is registered. registerHybridViewLifeCycleCallback uses
     * it to avoid registering twice.
     */
    private HybridViewCallback mHybridViewCallback;

    private String xPageUnitKey = null;

    private boolean mIsSendOnce;

    /**
     * Kept so that a later setWebViewLoadListener call, or destroy(), can detach it from the
     * metadata LiveData.
     */
    private Observer mWebViewMetaDataLiveDataObserver;
    /**
     * WebView 持有加载结束的回调。
     */
    private OnWebViewLoadListener mWebViewLoadListener = null;

    /**
     * Keys into the metadata map. The observer in setWebViewLoadListener reads PAGE_EXPOSED and
     * PAGE_FINISHED, and sendXPageTrack reads the rest.
     */
    public interface Constants {
        String X_PAGE_ID = "XPageId";
        String X_PAGE_QUERY = "XPageQuery";
        String X_PAGE_SCENE = "Scene";
        String X_PAGE_POSITION = "Position";
        String X_PAGE_PAGE_ID_X = "PageIdx";
        String X_PAGE_PAGE_UNIT_ID = "PageId";
        String X_PAGE_PAGE_UNIT_QUERY = "PageQuery";
        String PAGE_STARTED = "isStarted";
        String PAGE_FINISHED = "isFinished";
        String PAGE_LOADED = "isLoaded";
        String PRE_RENDER_HAS_ILLEGAL_EXECUTION = "has_illegal_execution";

        String PAGE_EXPOSED = "exposed";
        String PAGE_EXPOSED_COL = "isExposed";
        String PAGE_STATUS_CODE = "StatusCode";

    }

    /**
     * Filled lazily by getWebViewId() and reused for every log event afterwards.
     */
    private String mWebViewId = null;

    /**
     * Created lazily by whichever of addMetaData or getMetaDataLiveData runs first, with the map
     * as it is then. That map is null if getMetaDataLiveData comes first. Every publish sends the
     * same mutable map instance again.
     */
    private SingleLiveEvent<Map<String, String>> _metaDataMapLiveData = null;

    private Map<String, String> mMetaDataMap;

    /**
     * Nulled by destroy(). The nested-scrolling overrides check for null and then fall back to
     * View or do nothing.
     */
    private NestedScrollingChildHelper mChildHelper;

    public HybridWebView(Context context) {
        super(context);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The type is assigned before init(), so the debug-script branch in init() sees it.
     */
    public HybridWebView(Context context, WebViewType webViewType) {
        super(context);
        this.webViewType = webViewType;
        init();
    }

    /**
     * xPageUnitKey is assigned only after init() has run, so init() always sees it as null.
     */
    public HybridWebView(Context context, WebViewType webViewType, String xPageUnitKey) {
        this(context, webViewType);
        this.xPageUnitKey = xPageUnitKey;
    }

    /**
     * The pre-render flag set here lasts until the first onResume(), which clears it.
     */
    public HybridWebView(Context context, WebViewType webViewType, String xPageUnitKey, boolean isPreRender) {
        this(context, webViewType, xPageUnitKey);
        this.mIsPreRender = isPreRender;
    }

    @Override
    public void addJsObject(String name, Object value) {
        super.addJsObject(name, value);
    }

    @Override
    public boolean isPreRenderWebViewNoAttached() {
        // Whether the view still counts as an unattached pre-rendered view is decided entirely by
        // HybridWebViewHelper.
        return HybridWebViewHelper.isNotAttached(this);
    }

    /**
     * Merges the entries into the map, with later values replacing earlier ones for the same key.
     * It then publishes the whole map, so observers always see the accumulated state rather than
     * just this batch. A null argument makes HashMap.putAll throw.
     */
    public void addMetaData(Map<String, String> metaData) {
        if (mMetaDataMap == null) {
            mMetaDataMap = new HashMap<>();
        }
        if (_metaDataMapLiveData == null) {
            _metaDataMapLiveData = new SingleLiveEvent<>(mMetaDataMap);
        }
        mMetaDataMap.putAll(metaData);
        _metaDataMapLiveData.setValue(mMetaDataMap);
    }

    @Override
    public String getMetaData(String key) {
        // Until some metadata has been added, every key reads as null.
        if (mMetaDataMap == null) {
            return null;
        }
        return mMetaDataMap.get(key);
    }

    /**
     * Returns the requested URL, not the URL the page ended up on after redirects. For the page's
     * own current URL, use getUrl() before destroy.
     */
    public String getHybridCurrentUrl() {
        return mCurrentUrl;
    }

    public boolean isOpenByThirdPartyPaymentUrl() {
        return isOpenByThirdPartyPaymentUrl;
    }

    public void setOpenByThirdPartyPaymentUrl(boolean isOpenByThirdPartyPaymentUrl) {
        this.isOpenByThirdPartyPaymentUrl = isOpenByThirdPartyPaymentUrl;
    }

    public WebViewType getWebViewType() {
        return webViewType;
    }

    public void setWebViewType(WebViewType webViewType) {
        this.webViewType = webViewType;
    }

    public String getXPageUnitKey() {
        return xPageUnitKey;
    }

    public void setXPageUnitKey(String xPageUnitKey) {
        this.xPageUnitKey = xPageUnitKey;
    }

    /**
     * Observers get the same map instance that addMetaData mutates, so they should read it and not
     * keep it.
     */
    public LiveData<Map<String, String>> getMetaDataLiveData() {
        if (_metaDataMapLiveData == null) {
            _metaDataMapLiveData = new SingleLiveEvent<>(mMetaDataMap);
        }
        return _metaDataMapLiveData;
    }

    private void init() {
        // Runs first so that getWebViewId() fixes this view's id now. Every later log event reuses
        // that id.
        initStartLog();
        // The helper must exist before the next call, because setNestedScrollingEnabled does
        // nothing while mChildHelper is null.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        HybridFacade.getInstance().checkHybridComponentInit();

        // The client is kept in a field so that the setter methods and the cache switch can reach
        // it later.
        mHybridWebViewClient = new HybridWebViewClient(context);
        setWebViewClient(mHybridWebViewClient);
        setWebChromeClient(new HybridWebChromeClient(context));

        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        // Remote debugging of web contents is turned on only for debuggable builds. The call is
        // static, so it applies to the whole process.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A failed registration is only printed, so the view is still built without automatic
        // destroy on activity exit.
        try {
            registerHybridViewLifeCycleCallback(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        this.setDownloadListener(new HWVDownloadListener());
        // When the home screen exists, a local broadcast with action android.intl.language.update
        // is sent from this view's context.
        if (ActivityTraceHelper.getInstance().isHomeExists() && !mIsSendOnce) {
            mIsSendOnce = true;
            Intent rebuildIntent = new Intent("android.intl.language.update");
            LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(rebuildIntent);
        }
        // The early scripts below are injected only when getCurrentViewCoreType() returns 3.
        if (getCurrentViewCoreType() == 3) {
            IHybridActivityBase hybridActivity = null;
            if (getContext() instanceof IHybridActivityBase) {
                hybridActivity = (IHybridActivityBase) getContext();
            }
            // The environment config is serialised to JSON and assigned to a window global ahead
            // of page scripts. The activity is passed only when the context implements
            // IHybridActivityBase, otherwise null.
            String environmentInitScript = "window.__alibaba_environment__=" + JSON.toJSONString(WVEnvironment.getConfig(hybridActivity));
            injectJsEarly(environmentInitScript);

            // Debug runtimes add a remote script tag for the NORMAL, DIALOG and X_PAGE_UNIT types
            // only. The tag is appended to document.head from a zero-delay timeout.
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                if (webViewType == WebViewType.NORMAL ||
                        webViewType == WebViewType.DIALOG ||
                        webViewType == WebViewType.X_PAGE_UNIT) {
                    String script = "!(function(){var script=document.createElement(\"script\");script.type=\"text/javascript\";script.src=\"https://dev.g.alicdn.com/alimsc/lockon-wap-inject/0.1.0/index.js\";setTimeout(function(){document.head.appendChild(script)})})();";
                    injectJsEarly(script);
                }
            }

            String injectJs = HybridDarkModeImpl.generateInjectJS();
            // An empty dark-mode script is skipped, so nothing is injected when HybridDarkModeImpl
            // has nothing to add.
            if (!TextUtils.isEmpty(injectJs)) {
                injectJsEarly(injectJs);
            }
        }
        UCExtension ucExtension = getUCExtension();
        // Without a UC extension, no AscWvUCClient is attached.
        if (ucExtension != null) {
            ucExtension.setClient(new AscWvUCClient(this));
        }

        // Both managers are stored in inherited fields for the base web view to use.
        wvh5PPManager = new AscWVH5AppManager(this);

        wvErrorManager = new AscWVErrorManager();
        initEndLog();
    }

    /**
     * Set by the four-argument constructor or setPreRender, and cleared by every onResume().
     */
    private boolean mIsPreRender;

    public boolean isPreRender() {
        return mIsPreRender;
    }

    public void setPreRender(boolean preRender) {
        mIsPreRender = preRender;
    }

    /**
     * Synchronized so two threads cannot both pass the null check on mHybridViewCallback. Nothing
     * is registered for a null context, for a CommonHybridActivity, for a non-Activity context, or
     * for an activity without an Application. Once registered, the callback destroys this view
     * when that exact activity is destroyed.
     */
    private synchronized void registerHybridViewLifeCycleCallback(Context context) {
        if (context == null) {
            return;
        }

        if (mHybridViewCallback != null) {
            return;
        }

        if (context instanceof CommonHybridActivity) {
            return;
        }

        if (context instanceof Activity) {
            mApplication = ((Activity) context).getApplication();
            if (mApplication == null) {
                return;
            }
            mHybridViewCallback = new HybridViewCallback(context, this);
            mApplication.registerActivityLifecycleCallbacks(mHybridViewCallback);
        }
    }

    @Override
    public void addMetaData(String key, String value) {
        if (mMetaDataMap == null) {
            mMetaDataMap = new HashMap<>();
        }
        if (_metaDataMapLiveData == null) {
            _metaDataMapLiveData = new SingleLiveEvent<>(mMetaDataMap);
        }
        mMetaDataMap.put(key, value);
        _metaDataMapLiveData.setValue(mMetaDataMap);
    }

    /**
     * Pauses only the inner web view. This class's onPause() is skipped, so no disappear log is
     * written.
     */
    public void recycle() {
        if (mWebView != null) {
            try {
                mWebView.onPause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes only the inner web view. This skips onResume(), so no appear log is written and the
     * pre-render flag stays as it is.
     */
    public void redraw() {
        if (mWebView != null) {
            try {
                mWebView.onResume();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ViewPager2 is locked by disabling user input rather than through the intercept flag. A later
     * call with false, on ACTION_UP, ACTION_CANCEL or over-scroll, is what unlocks it again.
     */
    private void disallowInterceptTouchEvent(boolean disallow) {
        // getParentViewPager() also caches the ancestor in parentViewPager, which the next lines
        // read directly.
        if (getParentViewPager() != null) {
            if (parentViewPager instanceof ViewPager2) {
                ((ViewPager2) parentViewPager).setUserInputEnabled(!disallow);
            } else {
                parentViewPager.requestDisallowInterceptTouchEvent(disallow);
            }
        }
        if (getParentPullToRefreshWebView() != null) {
            parentPullToRefreshWebView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Cached ancestors. A null result is not cached, so the lookup walks the tree again on each
     * call until an ancestor is found.
     */
    private ViewParent parentPullToRefreshWebView;

    private ViewParent parentViewPager;

    /**
     * ACTION_DOWN locks the enclosing containers and ACTION_UP or ACTION_CANCEL unlocks them.
     * Other actions, such as MOVE, leave the lock as it is. Every event is logged.
     */
    @Override
    public boolean coreDispatchTouchEvent(MotionEvent ev) {
        LogUtil.d(TAG, "onTouchEvent is " + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            disallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            disallowInterceptTouchEvent(false);
        }

        return super.coreDispatchTouchEvent(ev);
    }

    /**
     * Walks up the parent chain until it reaches a PullToRefreshWebView or runs out of parents.
     * For example, WebView → FrameLayout → PullToRefreshWebView returns that container on the
     * second step, while a tree without one returns null.
     */
    private ViewParent getParentPullToRefreshWebView() {
        if (parentPullToRefreshWebView != null) {
            return parentPullToRefreshWebView;
        } else {
            ViewParent viewParent = null;
            if (getParent() != null) {
                viewParent = getParent();
            }
            while (viewParent != null && !(viewParent instanceof PullToRefreshWebView)) {
                if (getParent() != null) {
                    viewParent = viewParent.getParent();
                }
            }
            parentPullToRefreshWebView = viewParent;
            return viewParent;
        }
    }

    /**
     * Same walk, but it stops at the first ViewPager or ViewPager2, whichever comes first.
     */
    private ViewParent getParentViewPager() {
        if (parentViewPager != null) {
            return parentViewPager;
        } else {
            ViewParent viewParent = null;
            if (getParent() != null) {
                viewParent = getParent();
            }
            while (viewParent != null && !(viewParent instanceof ViewPager2) && !(viewParent instanceof ViewPager)) {
                if (getParent() != null) {
                    viewParent = viewParent.getParent();
                }
            }
            parentViewPager = viewParent;
            return viewParent;
        }
    }

    /**
     * When the content is over-scrolled, parents are allowed to intercept touch events again.
     */
    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean isOverScroll = super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        LogUtil.d(TAG, "isOverScroll is " + isOverScroll);
        if (isOverScroll) {
            disallowInterceptTouchEvent(false);
        }
        return isOverScroll;
    }


    /**
     * Set only by setRadius() and never cleared. It gates both size tracking and corner drawing.
     */
    private boolean isDialogWebView;
    /**
     * The default radius is 16 dp until setRadius() replaces it.
     */
    private int radiusByDp = 16;
    private float radiusByPixel = ViewUtils.dpToPx(context, 16);
    /**
     * Set only in onSizeChanged while isDialogWebView is true, so it holds 0 until a size change
     * arrives after setRadius().
     */
    private int width;
    private int height;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Records the new size and recomputes the pixel radius from radiusByDp, which the two draw
        // methods use.
        if (isDialogWebView) {
            width = w;
            height = h;
            radiusByPixel = ViewUtils.dpToPx(context, radiusByDp);
            LogUtil.d(TAG, "width:" + width + ";height:" + height);
        }
    }

    @Override
    public void setRadius(int radiusByDp) {
        setBackgroundColor(Color.TRANSPARENT);
        isDialogWebView = true;
        this.radiusByDp = radiusByDp;
        radiusByPixel = ViewUtils.dpToPx(context, radiusByDp);
    }

    private boolean isEnableCornerDraw() {
        // Corners are drawn only for dialog views on API 29 (Q) or higher.
        return isDialogWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fills a white, top-rounded rectangle with SRC mode before the content draws. The
        // rectangle is offset by the core view's scroll so it covers the visible area: with
        // scrollY 500 and height 800, it spans y 500 to 1300.
        if (isEnableCornerDraw()) {
            Path path = new Path();
            path.setFillType(Path.FillType.WINDING);
            float[] floatArray = new float[8];
            // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // Only the two top corners get radiusByPixel; the bottom corners stay square.
            floatArray[0] = radiusByPixel;
            floatArray[1] = radiusByPixel;
            floatArray[2] = radiusByPixel;
            floatArray[3] = radiusByPixel;
            floatArray[4] = 0f;
            floatArray[5] = 0f;
            floatArray[6] = 0f;
            floatArray[7] = 0f;

            path.addRoundRect(new RectF(0, getCoreView().getScrollY(), width, getCoreView().getScrollY() + height), floatArray, Path.Direction.CW);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Clips the canvas to the same top-rounded shape, at 0..width by 0..height, before the core
     * draws. An AssertionError from drawing is rethrown in debug, monkey or https-hook runtimes;
     * otherwise it is printed and that frame's drawing is skipped.
     */
    @Override
    public void coreDraw(Canvas canvas) {
        try {
            if (isEnableCornerDraw()) {
                Path path = new Path();
                float[] floatArray = new float[8];
                floatArray[0] = radiusByPixel;
                floatArray[1] = radiusByPixel;
                floatArray[2] = radiusByPixel;
                floatArray[3] = radiusByPixel;
                floatArray[4] = 0f;
                floatArray[5] = 0f;
                floatArray[6] = 0f;
                floatArray[7] = 0f;

                path.addRoundRect(new RectF(0, 0, width, height), floatArray, Path.Direction.CW);
                canvas.clipPath(path);
                LogUtil.d(TAG, "width:" + width + ";height:" + height);
                LogUtil.d(TAG, "scrollX:" + getCoreView().getScrollX() + ";scrollY:" + getCoreView().getScrollY());
            }
            super.coreDraw(canvas);
        } catch (AssertionError exception) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isDebug() || runtimeContext.isMonkeyEnable() || runtimeContext.isHttpsHook()) {
                throw exception;
            } else {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The link-target script is injected only for URLs that HybridUtil deems trusted and that are
     * not on its forbidden list.
     */
    private boolean isEnableTargetBlankFind(String url) {
        return HybridUtil.isTrustedUrl(url) && !HybridUtil.isTargetBlankForbidDomain(url);
    }

    /**
     * 捕获 target _blank 点击事件。
     */
    private boolean hasInjectLinkJs = false;


    @Override
    public void loadUrl(String url) {
        // mCurrentUrl takes the requested URL before the monkey-test rewrite, so
        // getHybridCurrentUrl() still returns what the caller asked for.
        preDealWith(url);
        mCurrentUrl = url;

        // 猴子测试禁止的 URL 重定向到首页
        if (HybridMonkeyController.isForbiddenForMonkeyTest(url)) {
            url = SourcingBase.getInstance().getRuntimeContext().isAccioApp()
                    ? "https://accio.com"
                    : "https://m.alibaba.com";
        }

        // No load-request log is written for null, about:blank or javascript: URLs, such as the
        // blank load in destroy().
        if (url != null && !"about:blank".equals(url) && !url.startsWith("javascript:")) {
            loadRequestLog();
        }

        //关闭HttpCache
        if (isDisableHttpCache(url)) {
            disableHttpCache();
        }

        // hasInjectLinkJs limits the link-target script to one injection per view, on the first
        // qualifying URL.
        if (!hasInjectLinkJs && isEnableTargetBlankFind(url)) {
            hasInjectLinkJs = true;
            injectJsEarly(android.alibaba.support.hybird.Constants.AUTO_UPDATE_LINK_TARGET_JS_FOR_UC_WEBVIEW);
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        preDealWith(url);
        mCurrentUrl = url;
        // 猴子测试禁止的 URL 重定向到首页
        if (HybridMonkeyController.isForbiddenForMonkeyTest(url)) {
            url = SourcingBase.getInstance().getRuntimeContext().isAccioApp()
                    ? "https://accio.com"
                    : "https://m.alibaba.com";
        }
        loadRequestLog();

        //关闭HttpCache
        if (isDisableHttpCache(url)) {
            disableHttpCache();
        }

        if (!hasInjectLinkJs && isEnableTargetBlankFind(url)) {
            hasInjectLinkJs = true;
            injectJsEarly(android.alibaba.support.hybird.Constants.AUTO_UPDATE_LINK_TARGET_JS_FOR_UC_WEBVIEW);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        preDealWith(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        preDealWith(url);
        mCurrentUrl = url;
        super.postUrl(url, postData);
    }

    // URL 预处理，目前不做任何处理
    private void preDealWith(String url) {
    }

    @Override
    public String getUrl() {
        // After destroy, the remembered URL is returned instead of querying the destroyed core.
        if (hasDestroy) {
            return mCurrentUrl;
        } else {
            return super.getUrl();
        }
    }

    @Override
    public int getProgress() {
        // Reports 0 once the view is destroyed or no longer live, without reaching the core.
        if (hasDestroy || !isLive()) {
            return 0;
        } else {
            return super.getProgress();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Exceptions from the base handler are printed and the message is reported as unhandled.
        try {
            return super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        onResume();
    }

    /**
     * Guarded by hasDestroy, so repeated calls, for example from the lifecycle callback and from
     * the owner, tear down only once. The order matters: unregister the callback, detach the
     * metadata observer, mark destroyed, report the stat, blank the page, detach from the parent,
     * destroy the core, clear pending messages, drop references, then log.
     */
    @Override
    public void destroy() {
        if (hasDestroy) {
            return;
        }
        try {
            unregisterHybridViewLifeCycleCallback();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (mWebViewMetaDataLiveDataObserver != null && _metaDataMapLiveData != null) {
            _metaDataMapLiveData.removeObserver(mWebViewMetaDataLiveDataObserver);
        }
        // Set before the about:blank load, so any getUrl() during the rest of teardown returns
        // mCurrentUrl.
        hasDestroy = true;
        // Only X_PAGE_UNIT, BOTTOM_NAVIGATION and TOP_TABS views send the XPage stat.
        if (webViewType.equals(WebViewType.X_PAGE_UNIT) ||
                webViewType.equals(WebViewType.BOTTOM_NAVIGATION) ||
                webViewType.equals(WebViewType.TOP_TABS)
        ) {
            sendXPageTrack();
        }
        // loadUrl overwrites mCurrentUrl with about:blank, so the page URL is saved here and
        // restored after the load.
        String lastUrl = mCurrentUrl;
        try {
            loadUrl("about:blank");
        } catch (Throwable throwable) {

        }
        mCurrentUrl = lastUrl;
        try {
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.clearAnimation();
            removeAllViews();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getHandler() != null) {
                // A null token removes every pending callback and message on that handler.
                getHandler().removeCallbacksAndMessages(null);
            }
            cancelPendingInputEvents();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // With context null, the download listener starts nothing after destroy.
        context = null;
        mChildHelper = null;
        mHybridWebViewClient = null;
        mHybridViewCallback = null;
        // 释放对 entryManager 的引用
        try {
            entryManager = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        pageDestroyLog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the view is shown, it no longer counts as pre-rendered.
        mIsPreRender = false;
        pageResumeLog();
    }

    @Override
    public void onPause() {
        super.onPause();
        pagePauseLog();
    }

    /**
     * Hands download URLs to the system as an ACTION_VIEW intent instead of downloading in the
     * page. Only this class can construct it.
     */
    public class HWVDownloadListener implements DownloadListener {

        private HWVDownloadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Ignores empty URLs, URLs longer than 300 × 1024 = 307,200 characters, and data:
            // URLs.
            if (TextUtils.isEmpty(url) || url.length() > 300 * 1024 || url.startsWith("data:")) {
                return;
            }
            // supportDownload is the inherited flag that setSupportDownload() sets.
            if (!supportDownload) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (context != null)
                    context.startActivity(intent);
            } catch (Exception ex) {
                // If starting the activity fails, for example because no app handles the URI, a
                // server-error toast is shown. Failures of the toast itself are ignored.
                if (context != null) {
                    try {
                        ToastUtil.showToastMessage(context,
                                context.getString(R.string.severerror), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                    }
                }
            }

        }
    }


    /**
     * Turns off the app cache, forces LOAD_NO_CACHE, and tells the hybrid client to stop caching
     * as well.
     */
    private void disableHttpCache() {
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (mHybridWebViewClient != null) {
            mHybridWebViewClient.disableCache(true);
        }
    }

    private void enableHttpCache() {
        getSettings().setAppCacheEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (mHybridWebViewClient != null) {
            mHybridWebViewClient.disableCache(false);
        }
    }

    /**
     * True only when the _wx_nocache query parameter is present and not "false" or "0". For
     * example, ?_wx_nocache=1 gives true and ?_wx_nocache=0 gives false. A null URL, or an opaque
     * one such as about:blank, throws inside Uri, which is caught, so the result is false.
     */
    private boolean isDisableHttpCache(String url) {
        boolean needDisable = false;
        try {
            Uri uri = Uri.parse(url);
            needDisable = uri.getBooleanQueryParameter("_wx_nocache", false);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return needDisable;
    }

    /**
     * Only onActivityDestroyed acts. It compares by identity with the context given at
     * registration, so other activities' destruction is ignored.
     */
    public static class HybridViewCallback implements Application.ActivityLifecycleCallbacks {

        private HybridWebView mHybridWebView;
        private Context mContext;

        public HybridViewCallback(Context context, HybridWebView hybridWebView) {
            mContext = context;
            mHybridWebView = hybridWebView;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                if (mContext == activity) {
                    if (mHybridWebView != null) {
                        // destroy() also unregisters this callback from the Application; the
                        // references are then dropped.
                        mHybridWebView.destroy();
                    }
                    mHybridWebView = null;
                    mContext = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IHybridWebSettings getHybridWebSettings() {
        // Wraps getSettings() once. Later calls return the same wrapper.
        if (webSettingImpl == null) {
            webSettingImpl = new UCWebViewWebSettingsImpl(this.getSettings());
        }
        return webSettingImpl;
    }

    private UCWebViewWebSettingsImpl webSettingImpl = null;

    /**
     * Told when the user long-presses an element of the page, with what lies under the finger.
     */
    public interface OnElementLongClickListener {
        void onElementLongClick(HybridWebView webView, android.webkit.WebView.HitTestResult hitTestResult);
    }

    /**
     * The listener sees long presses on the page; the page's own long-press handling still runs.
     * Null removes it.
     */
    public void setOnElementLongClickListener(final OnElementLongClickListener listener) {
        // After destroy, getCoreView() is null, so no listener is set.
        View coreView = getCoreView();
        if (coreView == null) {
            return;
        }
        if (listener == null) {
            coreView.setOnLongClickListener(null);
            return;
        }
        coreView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is called only when the core view is a platform WebView, since that
                // is where getHitTestResult comes from.
                if (v instanceof android.webkit.WebView) {
                    listener.onElementLongClick(HybridWebView.this, ((android.webkit.WebView) v).getHitTestResult());
                }
                return false;
            }
        });
    }

    /**
     * Unlike setWebViewLoadListener, this listener belongs to the hybrid client and is driven by
     * its page callbacks, not by the metadata map.
     */
    public void setOnWebViewLoadListener(HybridWebViewClient.OnWebViewLoadListener listener) {
        if (this.mHybridWebViewClient != null) {
            this.mHybridWebViewClient.setListener(listener);
        }
    }

    @Override
    public void setScaleListener(OnWebViewScaleListener listener) {
        if (this.mHybridWebViewClient != null) {
            this.mHybridWebViewClient.setScaleListener(listener);
        }
    }

    /**
     * A fixed script that returns navigation-timing offsets as JSON. evaluateJavascript drops
     * exactly this string.
     */
    private static final String BLOCK_JS_CONTENT =
            "(function(p){" +
                    "if(!p||!p.timing)return;" +
                    "var t=p.timing," +
                    "s=t.navigationStart," +
                    "sc=t.secureConnectionStart," +
                    "dc=t.domComplete," +
                    "les=t.loadEventStart," +
                    "lee=t.loadEventEnd;" +
                    "return JSON.stringify({" +
                    "dns:t.domainLookupEnd-t.domainLookupStart," +
                    "c:t.connectEnd-t.connectStart," +
                    "scs:sc>0?sc-s:0," +
                    "req:t.requestStart-s," +
                    "rps:t.responseStart-s," +
                    "rpe:t.responseEnd-s," +
                    "dl:t.domLoading-s," +
                    "dcl:t.domContentLoadedEventEnd-s," +
                    "dc:dc>0?dc-s:0," +
                    "les:les>0?les-s:0," +
                    "lee:lee>0?lee-s:0" +
                    "})" +
                    "})" +
                    "(window.performance)";

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> resultCallback) {
        // Only an exact string match is blocked. For the blocked script, resultCallback is never
        // invoked, so callers waiting on it get no result.
        if(BLOCK_JS_CONTENT.equals(js)){
            return;
        }
        super.evaluateJavascript(js, resultCallback);
    }

    /**
     * Nulled by destroy(), which is why each setter that forwards to the client checks for null.
     */
    private HybridWebViewClient mHybridWebViewClient;

    public HybridWebViewClient getHybridWebViewClient() {
        return mHybridWebViewClient;
    }

    private void initStartLog() {
        // Each lifecycle log below is keyed by getWebViewId(). The load, appear and disappear
        // events also carry mCurrentUrl.
        RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_INIT_START, getWebViewId());
    }

    private void initEndLog() {
        RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_INIT_END, getWebViewId());
    }

    private void loadRequestLog() {
        RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_LOAD_REQUEST, getWebViewId(), mCurrentUrl);
    }

    private void pageResumeLog() {
        RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_APPEAR, getWebViewId(), mCurrentUrl);
    }

    private void pagePauseLog() {
        RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_DISAPPEAR, getWebViewId(), mCurrentUrl);
    }

    private void pageDestroyLog() {
        RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_DEALLOC, getWebViewId());
    }


    @Override
    public String getWebViewId() {
        // Built once: a string containing the current time and a random number is hashed and the
        // int is turned into decimal text, such as "-1834412201". Because initStartLog calls this
        // at construction, the id is fixed from then on.
        if (TextUtils.isEmpty(mWebViewId)) {
            mWebViewId = String.valueOf(((TextUtils.isEmpty(mCurrentUrl) ? "" + mCurrentUrl : "") + String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.random())).hashCode());
        }
        return mWebViewId;
    }

    /**
     * Goes straight to the base loadUrl, skipping the monkey rewrite, logging, cache check and
     * link script. mCurrentUrl is updated even when the view is not live or the URL is empty.
     */
    public void superBaseWebViewLoad(String url) {
        mCurrentUrl = url;
        if (!isLive()) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void setSupportDownload(boolean supportDownload) {
        super.setSupportDownload(supportDownload);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public void setWebViewLoadListener(OnWebViewLoadListener listener) {
        mWebViewLoadListener = listener;
        if (null != listener) {
            // A previous observer is removed first, so at most one is attached through this
            // method.
            if (null != mWebViewMetaDataLiveDataObserver) {
                getMetaDataLiveData().removeObserver(mWebViewMetaDataLiveDataObserver);
            }

            mWebViewMetaDataLiveDataObserver = new Observer<Map<String, String>>() {

                @Override
                public void onChanged(Map<String, String> metaDataMap) {
                    if (null != metaDataMap) {
                        String exposedStr = metaDataMap.get(Constants.PAGE_EXPOSED);
                        String finishedStr = metaDataMap.get(Constants.PAGE_FINISHED);
                        boolean isFinished = "true".equals(exposedStr) && "1".equals(finishedStr);
                        if (isFinished) {
                            if (null != mWebViewLoadListener) {
                                mWebViewLoadListener.webViewLoad(true, HttpURLConnection.HTTP_OK);
                            }
                            getMetaDataLiveData().removeObserver(mWebViewMetaDataLiveDataObserver);
                        }
                    }
                }
            };
            // observeForever has no lifecycle owner, so the observer stays until it removes
            // itself, until a later call replaces it, or until destroy() removes it.
            getMetaDataLiveData().observeForever(mWebViewMetaDataLiveDataObserver);
        }
    }

    /**
     * Sends only if the page recorded isStarted. Missing isLoaded becomes "0", exposed "true"
     * becomes isExposed "1", and otherwise "0". A missing status code becomes "200" only when
     * loaded or exposed. For example, exposed "true" with no other stats gives isLoaded "0",
     * isExposed "1", StatusCode "200".
     */
    private void sendXPageTrack() {
        if (mMetaDataMap != null && mMetaDataMap.get(Constants.PAGE_STARTED) != null) {
            try {
                Map<String, String> params = new HashMap<>();
                Map<String, String> stats = new HashMap<>();
                params.put("XPageId", mMetaDataMap.get(Constants.X_PAGE_ID));
                params.put("XPageQuery", mMetaDataMap.get(Constants.X_PAGE_QUERY));
                params.put("Scene", mMetaDataMap.get(Constants.X_PAGE_SCENE));
                params.put("Position", mMetaDataMap.get(Constants.X_PAGE_POSITION));
                params.put("PageIdx", mMetaDataMap.get(Constants.X_PAGE_PAGE_ID_X));
                params.put("PageId", mMetaDataMap.get(Constants.X_PAGE_PAGE_UNIT_ID));
                params.put("PageQuery", mMetaDataMap.get(Constants.X_PAGE_PAGE_UNIT_QUERY));
                String isLoaded = mMetaDataMap.get(Constants.PAGE_LOADED);
                String isExposed = mMetaDataMap.get(Constants.PAGE_EXPOSED);
                String statusCode = mMetaDataMap.get(Constants.PAGE_STATUS_CODE);
                if (isLoaded == null) {
                    isLoaded = "0";
                }
                String isExposedCol = "0";
                if (isExposed != null && isExposed.equals("true")) {
                    isExposedCol = "1";
                }
                if (statusCode == null && (isLoaded.equals("1") || isExposedCol.equals("1"))) {
                    statusCode = "200";
                }
                stats.put("isLoaded", isLoaded);
                stats.put("isExposed", isExposedCol);
                stats.put("StatusCode", statusCode);
                AppMonitorStatistic.commitStat("XPage", "PageLoadMonitor", params, stats);
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    private void unregisterHybridViewLifeCycleCallback() {
        try {
            // Copied to locals first. Both fields are cleared only after a successful unregister.
            HybridViewCallback hybridViewCallback = mHybridViewCallback;
            Application application = mApplication;
            if (hybridViewCallback != null && application != null) {
                application.unregisterActivityLifecycleCallbacks(hybridViewCallback);
                mApplication = null;
                mHybridViewCallback = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads on the inner web view directly, bypassing this class's loadUrl overrides. The URL is
     * still recorded and logged when the view is already destroyed.
     */
    public void loadUrlForCookieWebView(String url) {
        mCurrentUrl = url;
        loadRequestLog();
        if (!isDestroied()) {
            mWebView.loadUrl(url);
        }
    }

    public void setRequestLoginInterceptor(HybridWebViewClient.WebViewRequestLoginInterceptor interceptor) {
        if (mHybridWebViewClient != null) {
            mHybridWebViewClient.setRequestLoginInterceptor(interceptor);
        }
    }

    @Override
    public void setLoadingView(View view) {
        getWvUIModel().setLoadingView(view);
    }

    @Override
    public void setErrorView(View view) {
        getWvUIModel().setErrorView(view);
    }

    @Override
    public void addUrlInterceptor(IHybridWebViewBase.Interceptor interceptor) {
        if (mHybridWebViewClient != null) {
            mHybridWebViewClient.addUrlInterceptor(interceptor);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Override
    public void postNotificationToJS(String event, String data) {
        WVStandardEventCenter.postNotificationToJS(HybridWebView.this, event, data);
    }

    @Override
    public void fireEvent(String event) {
        super.fireEvent(event);
        // Logged with "{}" as the data, since this overload has none.
        RealTimeLogUtil.jsEventLog(getWebViewId(), event, "{}");
    }

    @Override
    public void fireEvent(String event, String data) {
        super.fireEvent(event, data);
        RealTimeLogUtil.jsEventLog(getWebViewId(), event, data);
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public IWVWebView getWebView() {
        return this;
    }

    @Override
    public View getCoreView() {
        // Returns null once destroyed, so callers must handle a missing core view.
        if(isDestroied()){
            return null;
        }
        return super.getCoreView();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Each nested-scrolling method reads mChildHelper into a local and falls back to View's
        // own behaviour while it is null, that is before init() sets it and after destroy(). This
        // setter and stopNestedScroll do nothing in that state.
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.isNestedScrollingEnabled();
        }
        return super.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.startNestedScroll(axes);
        }
        return super.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            childHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.hasNestedScrollingParent();
        }
        return super.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
        }
        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        NestedScrollingChildHelper childHelper = mChildHelper;
        if (childHelper != null) {
            return childHelper.dispatchNestedPreFling(velocityX, velocityY);
        }
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * A new context for answering the page's JS bridge call; made on every call.
     */
    public android.taobao.windvane.jsbridge.WVCallBackContext getWVCallBackContext() {
        return new android.taobao.windvane.jsbridge.WVCallBackContext(this);
    }
}
