/*
 * Hosts a Weex page inside a fragment: it chooses a content source from WeexData, fetches the page
 * text through ContentFetcher, renders it in a WXSDKInstance and attaches the resulting view to a
 * container. Control runs from showWeexPage to ContentFetcher, back through
 * mContentFetcherObserver, which posts internalRenderByTextContent to mHandler, and on to
 * mIWXRenderListener, which attaches the view, hides the progress view and reports the outcome.
 * Fetch and render failures go to WeexPageFragmentCallback as network, service, downgrade or
 * render-error callbacks, and are also reported as monitor events. showWeexPage does nothing until
 * onCreateView has set hasCreatedView and data is present, and observer callbacks post to
 * mHandler, which onActivityCreated creates. The render-success flag shares the fragment's
 * monitor, and mTrackUrl pairs one page-load start with one finish.
 */
package com.alibaba.android.intl.weex.fragment;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.contentfetcher.ContentFetcher;
import com.alibaba.android.intl.weex.contentfetcher.ContentFetcherObserver;
import com.alibaba.android.intl.weex.contentfetcher.WeexContent;
import com.alibaba.android.intl.weex.util.Logger;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WeexPageFragment extends FragmentParentBase {
    /**
     * These keys go into mConfigMap, which is passed to every render call, so the Weex page can
     * read the bundle URL and orientation from its config.
     */
    public static final String KEY_SC_BUNDLEURL = "bundleUrl";
    public static final String KEY_SC_SCREEN_IS_PORTRAIT = "scScreenIsPortrait";
    public static final String KEY_SC_SCREEN_CHANGED = "scOrientationChange";
    public static final String KEY_SC_SCREEN_WIDTH = "scScreenWidth";
    public static final String KEY_SC_SCREEN_HEIGHT = "scScreenHeight";

    public static final String KEY_EVENT_SC_ONUSERLOGIN = "scLoginSuccess";

    /**
     * Saved with the value VALUE_LOAD_CACHE when the state is saved, so a recreated fragment
     * fetches with isForceRefresh false instead of forcing a refresh.
     */
    private static final String KEY_RESOURCE_LOAD = "wx_load_resource";
    private static final String KEY_WEEX_DATA = "wx_data";
    private static final String VALUE_LOAD_CACHE = "useCache";

    /**
     * Replaced on every render that renews the instance. The host's lifecycle events are forwarded
     * to it, and it is destroyed and set to null in onDestroy.
     */
    protected WXSDKInstance mWXSDKInstance;
    private WeexPageFragmentCallback mCallback;

    private Context mContext;
    private WeexData mWeexData;
    /**
     * Set in onCreateView. showWeexPage returns early while it is false, so data that arrives
     * before the view exists is only stored, and it is shown later by the showWeexPage call in
     * onActivityCreated.
     */
    private boolean hasCreatedView = false;

    private String mWeexPageName = null;
    /**
     * Holds the value restored from saved state. It equals VALUE_LOAD_CACHE only after recreation,
     * which lets the fetcher use its cache.
     */
    private String mContentResource;

    private FrameLayout mWeexPageContainer;
    private FrameLayout mProgressContainer;
    private View mWeexView;
    private Map<String, Object> mConfigMap = new HashMap<>();
    /**
     * Created in onActivityCreated on the main thread, so posted fetch results and render calls
     * run on the main looper. It is null before then, and renderWeexContent drops content while it
     * is null.
     */
    private Handler mHandler = null;
    private View.OnLayoutChangeListener mLayoutChangeListener = null;

    /**
     * The bundle URL and text of the last render. They are kept so that
     * handleWeexScreenConfigurationChanged can render the same page again with a fresh instance.
     */
    private String mCurrentBundleUrl = null;

    private String mCurrentWeexText = null;

    /**
     * Set true by onRenderSuccess and onRefreshSuccess, and set false before each new fetch or
     * render. It decides whether identical cached content is skipped and whether onException may
     * downgrade.
     */
    private boolean isRenderJsContentSuccess = false;

    /**
     * Non-null only between startTrackPageLoad and the first endTrackPageLoad after it, which
     * keeps one start and one finish per load.
     */
    private String mTrackUrl = null;

    /**
     * The content URL reported by the last fetch. getCurrentPageContentUrl prefers it over the
     * bundle URL, both for the render name and for the addresses in monitor events.
     */
    private String mPageContentUrl = null;

    /**
     * Creates a fragment that shows the given weex data.
     */
    public static WeexPageFragment newWeexPageFragment(Context context, WeexData weexData) {
        // The data is stored in a field rather than in fragment arguments, so it survives
        // recreation only through onSaveInstanceState and onActivityCreated. The context argument
        // is not stored here.
        WeexPageFragment fragment = new WeexPageFragment();
        fragment.mWeexData = weexData;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Pairs with onActivityCreated, which reads both values back. The second value makes
            // the next fetch prefer cached content.
            outState.putParcelable(KEY_WEEX_DATA, mWeexData);
            outState.putString(KEY_RESOURCE_LOAD, VALUE_LOAD_CACHE);
        }
    }

    public void setCallback(WeexPageFragmentCallback callback) {
        this.mCallback = callback;
    }

    public void loadWeexPage(Context context, WeexData weexData) {
        // The stored context overrides getContext, so it becomes the context used for fetching,
        // for new WXSDKInstance objects and for broadcasts.
        this.mContext = context;
        this.mWeexData = weexData;
        showWeexPage();
    }

    public void handleWeexInstanceRefresh(WeexData weexData) {
        // Replaces the data and starts a new fetch or render only while the activity check passes.
        // Otherwise the call is ignored and the old data is kept.
        if (isActivityAvaiable()) {
            this.mWeexData = weexData;
            showWeexPage();
        }
    }

    public void handleWeexScreenConfigurationChanged() {
        // Re-renders the stored text with a renewed instance and without fetching again. Nothing
        // happens until a render has recorded both a bundle URL and its text.
        if (!TextUtils.isEmpty(mCurrentWeexText) && !TextUtils.isEmpty(mCurrentBundleUrl)) {
            internalRenderByTextContent(mPageContentUrl, mCurrentBundleUrl, mCurrentWeexText, true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The restored data replaces the field only when it really is a WeexData. A missing or
            // foreign value keeps whatever was set through newWeexPageFragment.
            Object objectWeex = savedInstanceState.getParcelable(KEY_WEEX_DATA);
            mContentResource = savedInstanceState.getString(KEY_RESOURCE_LOAD);
            if (objectWeex instanceof WeexData) {
                mWeexData = (WeexData) objectWeex;
            }
        }

        // Created before showWeexPage, because fetch results that arrive on other threads post
        // their work to this handler.
        mHandler = new Handler();

        showWeexPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_weex_page, container, false);
        mWeexPageContainer = (FrameLayout) view.findViewById(R.id.weex_container);
        mProgressContainer = (FrameLayout) view.findViewById(R.id.progresscontainer);

        // Set before showing the progress view, so any showWeexPage call from now on can proceed
        // once data is present.
        hasCreatedView = true;
        showWeexLoadingPageView(true);

        try {
            // The monitor call is wrapped in a try block that swallows every Throwable, so a
            // reporting failure can never stop the view from being returned.
            AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
            aliMonitorBuilder.sendBusinessCommitEvent("WeexPageEnter");
        } catch (Throwable throwable) {
            // do nothing
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            // Each lifecycle override forwards its event to the current Weex instance, if one
            // exists, so the page sees the host's start, stop, pause, resume and destroy.
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
            // Cleared after destroy so later lifecycle forwards skip it. The flag reset below
            // keeps a stale success from affecting a fragment that is reused.
            mWXSDKInstance = null;
        }

        setRenderJsContentSuccess(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-broadcasts the permission result locally under a fixed action, so that receivers
        // registered with LocalBroadcastManager on this context get the request code, permissions
        // and grants.
        Intent intent = new Intent("actionRequestPermissionsResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWXSDKInstance != null) {
            // The instance receives the result directly. The broadcast below carries the same
            // result to local receivers.
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }

        Intent intent = null;
        if (data == null) {
            // When there is no result data, an empty intent is created so the broadcast still
            // carries the request and result codes. Otherwise the copy keeps the original extras
            // and adds the codes to them.
            intent = new Intent();
        } else {
            intent = new Intent(data);
        }
        intent.setAction("actionActivityResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public Context getContext() {
        // Prefers the context given to loadWeexPage and falls back to the fragment's host. The
        // value can be null before the fragment is attached and no context was given.
        return mContext != null ? mContext : super.getContext();
    }

    private void showWeexLoadingPageView(boolean isShow) {
        if (isShow) {
            // Checks for null because this can run before onCreateView has inflated the progress
            // container. Visibility changes only when it differs from the wanted state.
            if (mProgressContainer != null && mProgressContainer.getVisibility() != View.VISIBLE) {
                mProgressContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressContainer != null && mProgressContainer.getVisibility() != View.GONE) {
                mProgressContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showWeexPageView(String whereCall, boolean isShow) {
        if (isShow) {
            // The Weex view is null until the first onViewCreated, so hiding or showing it before
            // then does nothing.
            if (mWeexView != null) {
                mWeexView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mWeexView != null) {
                mWeexView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when the fetched content turns out to be HTML. The host is asked to downgrade, the load
     * timing is closed and the event is reported.
     */
    private void handleRenderHtmlContent(String trackUrl) {
        if (isActivityAvaiable()) {
            if (mCallback != null) {
                mCallback.onWeexPageRenderDowngrade(getContext(), mWeexData, trackUrl);
            }
        }

        endTrackPageLoad();

        try {
            AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
            aliMonitorBuilder.add("address", trackUrl);
            aliMonitorBuilder.sendBusinessCommitEvent("WeexRenderHtmlContent");
        } catch (Throwable throwable) {
            // do nothing
        }
    }

    /**
     * show weex page
     */
    private void showWeexPage() {
        // Locks the fragment's monitor, which setRenderJsContentSuccess and
        // isRenderJsContentSuccess also use, so the flag reset inside this block cannot interleave
        // with their reads and writes.
        synchronized (WeexPageFragment.this) {
            // The progress view is shown first, even when the checks below return early, so any
            // later run starts from the loading state.
            showWeexLoadingPageView(true);

            if (isActivityAvaiable() == false) {
                return;
            }
            WeexData currentWeexData = mWeexData;
            boolean currentNeedCheckData = hasCreatedView;

            if (currentWeexData == null || !currentNeedCheckData) {
                return;
            }
            // Hides the previous Weex view while new content loads. internalRenderByTextContent
            // shows it again.
            showWeexPageView("showWeexPage", false);

            mWeexPageName = currentWeexData.titleName;
            // An empty title is stored as null, so the field is either a real name or null.
            mWeexPageName = TextUtils.isEmpty(mWeexPageName) ? null : mWeexPageName;

            boolean isForceRefresh = true;
            // isForceRefresh is false only after restoring saved state. Every other run asks the
            // fetcher for fresh content.
            if (VALUE_LOAD_CACHE.equals(mContentResource)) {
                isForceRefresh = false;
            }

            // Sources are tried in a fixed order: uri, then url, then inline snippet, then asset
            // name. For example, data with both a uri and a snippet loads the uri, and the snippet
            // is ignored.
            if (currentWeexData.uri != null) {
                mTrackUrl = currentWeexData.uri.toString();
                mCurrentBundleUrl = mTrackUrl;

                // Starts timing only for network sources. It ends in onViewCreated, or on a
                // downgrade or fetch failure.
                startTrackPageLoad();

                // Cleared before fetching, so that identical cached content arriving for this load
                // is not skipped on account of an earlier success.
                setRenderJsContentSuccess(false);

                ContentFetcher.getInstance().executeContentFetch(getContext(),
                        currentWeexData.uri, mContentFetcherObserver, isForceRefresh);
            } else if (!TextUtils.isEmpty(currentWeexData.url)) {
                mTrackUrl = currentWeexData.url;
                mCurrentBundleUrl = mTrackUrl;

                startTrackPageLoad();

                setRenderJsContentSuccess(false);

                ContentFetcher.getInstance().executeContentFetch(getContext(),
                        currentWeexData.url, mContentFetcherObserver, isForceRefresh);
            } else if (!TextUtils.isEmpty(currentWeexData.snippet)) {
                // A snippet is rendered at once under a fixed bundle URL, with no fetch and no
                // load timing.
                this.internalRenderByTextContent(null, "enalibaba://android/snippet", currentWeexData.snippet, true);
            } else if (!TextUtils.isEmpty(currentWeexData.assetResourceName)) {
                // Asset content is delivered through the same observer as network content.
                ContentFetcher.getInstance().executeContentFetchByAssetName(getContext(), currentWeexData.assetResourceName, mContentFetcherObserver);
            } else {
                // No source field is set. The user is told, the host gets onWeexDataError and a
                // downgrade event is reported.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "the uri is empty!", Toast.LENGTH_SHORT).show();
                }

                if (mCallback != null) {
                    mCallback.onWeexDataError(getContext(), currentWeexData);
                }

                try {
                    AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                    aliMonitorBuilder.add("reason", "WeexDataError");
                    aliMonitorBuilder.sendBusinessCommitEvent("WeexDowngrade");
                } catch (Throwable e) {
                    // do nothing
                }
            }
        }
    }

    private void startTrackPageLoad() {
        // endTrackPageLoad sets the URL to null after reporting. A start with no URL does nothing,
        // and only the first end after a start reports a finish.
        if (mTrackUrl != null) {
            PerformanceTracker.getInstance().onPageLoadStart(mTrackUrl);
        }
    }

    private void endTrackPageLoad() {
        if (mTrackUrl != null) {
            PerformanceTracker.getInstance().onPageLoadFinished(mTrackUrl);
            mTrackUrl = null;
        }
    }

    private void renewWXSDKInstance(boolean renew) {
        // If the activity check fails, the existing instance is kept, possibly null.
        // internalRenderByTextContent has already run the same check before calling this method.
        if(!isActivityAvaiable()) {
            return;
        }

        // A new instance is created when renewal is requested or none exists. With renew false an
        // existing instance is reused.
        if (renew || mWXSDKInstance == null) {
            if (mWXSDKInstance != null) {
                // The listener is detached before destroy, so the old instance cannot call back
                // into this fragment. The container child at index 2 is removed only when the
                // container holds more than two children.
                mWXSDKInstance.registerRenderListener(null);
                mWXSDKInstance.destroy();
                if (mWeexPageContainer != null && mWeexPageContainer.getChildCount() > 2) {
                    mWeexPageContainer.removeViewAt(2);
                }
            }

            mWXSDKInstance = new WXSDKInstance(getContext());
            // Render events from every new instance go to mIWXRenderListener, which attaches the
            // view and handles success and errors.
            mWXSDKInstance.registerRenderListener(mIWXRenderListener);
        }
    }

    private ContentFetcherObserver mContentFetcherObserver = new ContentFetcherObserver() {
        // Shared by the network and cache callbacks. It drops content once the activity check
        // fails, while the handler is missing, or when the content is null.
        private void renderWeexContent(final WeexContent content, final boolean sameWithCache) {
            final Handler handler = mHandler;
            if (!isActivityAvaiable() || handler == null || content == null) {
                return;
            }

            // A content type such as "text/html; charset=utf-8" starts with "text/html;" after
            // lowercasing, so the page is downgraded instead of rendered. A bare "text/html" with
            // no semicolon does not match.
            if (content.contentType != null && content.contentType.toLowerCase().startsWith("text/html;")) {
                handleRenderHtmlContent(content.bundleUrl);
                return;
            }

            //the resource is same with cache,so we ignore to re-render it if we have been called onRenderSuccess
            if (isRenderJsContentSuccess() && content.sameWithCache && !content.isLocalContent) {
                return;
            }

            // Recorded before posting, so the posted render and getCurrentPageContentUrl use the
            // URL of this content.
            mPageContentUrl = content.contentUrl;
            // Rendering is posted to the main-thread handler, because fetch callbacks may arrive
            // on other threads and the instance creates views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    internalRenderByTextContent(mPageContentUrl, content.bundleUrl, content.content, true);
                }
            });
        }

        @Override
        public void onFetchContentSuccess(WeexContent content) {
            renderWeexContent(content, false);
        }

        @Override
        public void onFetchCacheSuccess(WeexContent cache) {
            renderWeexContent(cache, true);
        }

        @Override
        public void onFetchFromUnsupportAddress(final String trackUrl) {
            // This uses mHandler without a null check, so it relies on onActivityCreated having
            // run before any fetch was started.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        if (mCallback != null) {
                            mCallback.onWeexPageRenderDowngrade(getContext(), mWeexData, trackUrl);
                        }
                    }
                }
            });

            // Timing and reporting happen at once on the calling thread. Only the host callback
            // waits for the main thread.
            endTrackPageLoad();

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("address", trackUrl);
                aliMonitorBuilder.sendBusinessCommitEvent("WeexFetchUnsupportAddress");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

        @Override
        public void onNetworkUnavailabe(final String trackUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        // The progress view is hidden before handing the container to the host, so
                        // the host can show its own offline view in it.
                        showWeexLoadingPageView(false);
                        if (mCallback != null) {
                            mCallback.onNetworkUnavailable(mWeexPageContainer, getContext(), mWeexData);
                        }
                    }
                }
            });

            endTrackPageLoad();
        }

        @Override
        public void onServiceUnavailable(final String trackUrl, final int statusCode, final String exception) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        // Like the network case, but the HTTP status code and error text are also
                        // passed to the host and to the monitor.
                        showWeexLoadingPageView(false);

                        if (mCallback != null) {
                            mCallback.onServiceUnavailable(mWeexPageContainer, getContext(), mWeexData, statusCode, exception);
                        }
                    }
                }
            });

            endTrackPageLoad();

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("address", trackUrl);
                aliMonitorBuilder.add("errorMsg", exception);
                aliMonitorBuilder.add("statusCode", String.valueOf(statusCode));
                aliMonitorBuilder.sendBusinessCommitEvent("WeexFetchServiceUnavailable");
            } catch (Throwable throwable) {
                // do nothing
            }
        }
    };

    protected int getWeexPageDisplayWidth() {
        // Prefers the host's container width. When there is no callback, or it reports zero or
        // less, the cached screen width is used instead. For example, a host reporting 0 on a
        // 1080-pixel-wide screen gives 1080.
        int width = (mCallback == null) ? 0 : mCallback.getWeexContainerWidth();
        if (width <= 0) {
            initScreenPoint();
            width = mScreenWidth;
        }
        return width;
    }

    protected int getWeexPageDisplayHeight() {
        // Same fallback as the width: a positive height from the host wins, otherwise the cached
        // screen height is used.
        int height = (mCallback == null) ? 0 : mCallback.getWeexContainerHeight();
        if (height <= 0) {
            initScreenPoint();
            height = mScreenHeight;
        }
        return height;
    }

    private int mScreenWidth;
    private int mScreenHeight;

    private void initScreenPoint() {
        // The metrics are read again only while a dimension is still zero, so the first values
        // read are kept for later calls. Without an activity or display, both stay 0 and the
        // render gets a size of 0.
        if (mScreenWidth == 0 || mScreenHeight == 0) {
            Activity activity = getActivity();
            if (activity != null) {
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(outMetrics);
                    mScreenWidth = outMetrics.widthPixels;
                    mScreenHeight = outMetrics.heightPixels;
                }
            }
        }
    }

    private String getCurrentPageContentUrl() {
        // An empty content URL falls back to the bundle URL. For example, after a snippet render,
        // mPageContentUrl stays as the previous fetch left it, and is null if no fetch has
        // reported one.
        return (TextUtils.isEmpty(mPageContentUrl)) ? mCurrentBundleUrl : mPageContentUrl;
    }

    private void internalRenderByTextContent(String pageContentUrl, String bundleUrl, String renderTextContent, boolean needRenewWeexInstance) {
        // A null bundle URL is replaced with a fixed default, so setBundleUrl and the config map
        // always receive a value.
        if (bundleUrl == null) {
            bundleUrl = "enalibaba://android";
        }

        if (!isActivityAvaiable()) {
            return;
        }

        int width = getWeexPageDisplayWidth();
        int height = getWeexPageDisplayHeight();

        /**
         * weex 新模块 系统的参数通知能力
         */
        mConfigMap.put(KEY_SC_BUNDLEURL, bundleUrl);
        // Orientation is sampled at each render, so a re-render after a configuration change
        // reports the new orientation.
        mConfigMap.put(KEY_SC_SCREEN_IS_PORTRAIT, ScreenSizeUtil.isPort());

        //record the bundle url
        this.mCurrentBundleUrl = bundleUrl;
        this.mCurrentWeexText = renderTextContent;

        // The flag is cleared before the new instance renders, so onException treats failures in
        // this render as first-render failures that may downgrade.
        setRenderJsContentSuccess(false);

        renewWXSDKInstance(needRenewWeexInstance);

        // The name passed to render falls back in steps: the fetched content URL, then the bundle
        // URL, then a fixed name. For example, pageContentUrl null with bundleUrl "" gives
        // "WeexPageName".
        String contentUrl = getCurrentPageContentUrl();
        if (TextUtils.isEmpty(contentUrl)) {
            if (TextUtils.isEmpty(bundleUrl)) {
                contentUrl = "WeexPageName";
            } else {
                contentUrl = bundleUrl;
            }
        }

        showWeexPageView("internalRenderByTextContent", true);

        mWXSDKInstance.setBundleUrl(bundleUrl);
        // Renders the text with the config map and the computed size. APPEND_ASYNC is the Weex
        // render strategy, and the results arrive later through mIWXRenderListener.
        mWXSDKInstance.render(contentUrl, renderTextContent, mConfigMap, null, width, height, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Synchronized on the fragment, the same monitor as showWeexPage's block, because fetch
     * callbacks read this flag on other threads while render callbacks write it.
     */
    private synchronized void setRenderJsContentSuccess(boolean isSuccess) {
        this.isRenderJsContentSuccess = isSuccess;
    }

    private synchronized boolean isRenderJsContentSuccess() {
        return this.isRenderJsContentSuccess;
    }

    private IWXRenderListener mIWXRenderListener = new IWXRenderListener() {

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            if (!isActivityAvaiable()) {
                return;
            }

            log("into--[onViewCreated]");
            // The previous Weex view is removed only when it is still a child of the container, so
            // re-rendering does not stack old page views.
            if (mWeexView != null && mWeexPageContainer != null) {
                if (mWeexView.getParent() == mWeexPageContainer) {
                    mWeexPageContainer.removeView(mWeexView);
                }
            }

            if (mWeexPageContainer != null && instance != null) {
                // size the instance to the container
                int width = mWeexPageContainer.getWidth();
                int height = mWeexPageContainer.getHeight();
                // Sizes the instance to the container only once the container has been laid out.
                // Before layout its width and height are 0, and the size passed to render stays in
                // effect.
                if (width > 0 && height > 0) {
                    instance.setSize(width, height);
                }
            }

            mWeexView = view;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            mWeexPageContainer.addView(view, params);
            log("WARenderListener.onViewCreated");
            // View creation ends the load timing, so the measured time runs from the start of the
            // fetch to the first Weex view.
            endTrackPageLoad();
        }

        @Override
        public void onRenderSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
            log("WARenderListener.onRenderSuccess width:" + width + ", height:" + height);
            setRenderJsContentSuccess(true);

            showWeexLoadingPageView(false);

            if (mWeexPageContainer != null && wxSDKInstance != null) {
                final int pvWidth = mWeexPageContainer.getWidth();
                final int pvHeight = mWeexPageContainer.getHeight();
                // This check uses the size reported by the render, but applies the container's
                // current size.
                if (width > 0 && height > 0) {
                    wxSDKInstance.setSize(pvWidth, pvHeight);
                }
            }

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("address", mCurrentBundleUrl);
                aliMonitorBuilder.sendBusinessCommitEvent("WeexRenderSuccess");
            } catch (Throwable throwable) {
                // do nothing
            }

            if (wxSDKInstance != null) {
                wxSDKInstance.setSize(mWeexPageContainer.getWidth(), mWeexPageContainer.getHeight());
                // Any listener left from an earlier render is removed first, so only one listener
                // is attached to the container at a time.
                if (mLayoutChangeListener != null) {
                    mWeexPageContainer.removeOnLayoutChangeListener(mLayoutChangeListener);
                }
                mLayoutChangeListener = new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                            int oldTop, int oldRight, int oldBottom) {

                        // Resizes the instance only when the container's size really changes. For
                        // example, a change from 1080x1920 to 1920x1080 calls setSize(1920, 1080),
                        // while a move that keeps the size does not.
                        if ((right - left != oldRight - oldLeft)
                                || (bottom - top != oldBottom - oldTop)) {

                            wxSDKInstance.setSize(right - left, bottom - top);
                        }
                    }
                };
                mWeexPageContainer.addOnLayoutChangeListener(mLayoutChangeListener);
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
            // A refresh sets the success flag and hides the progress view, but does not resize the
            // instance or attach a layout listener.
            log("WARenderListener.onRefreshSuccess width:" + width + ", height:" + height);

            setRenderJsContentSuccess(true);
            showWeexLoadingPageView(false);

            try {
                AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                aliMonitorBuilder.add("address", mCurrentBundleUrl);
                aliMonitorBuilder.sendBusinessCommitEvent("WeexRefreshSuccess");
            } catch (Throwable throwable) {
                // do nothing
            }
        }

        @Override
        public void onException(WXSDKInstance wxSDKInstance, String errorCode, String errorMsg) {
            log("WARenderListener.onException: errorCode: " + errorCode + ", errorMsg: " + errorMsg);
            // Decides whether to downgrade. It starts as true, so a non-empty message that no
            // branch below matches still downgrades.
            boolean hasStartService = true;
            // After a successful render, errors are only reported, and shown as a toast in debug
            // or HTTPS-hook mode. The page stays in place and no downgrade happens.
            if (isRenderJsContentSuccess()) {
                try {
                    AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                    aliMonitorBuilder.add("address", getCurrentPageContentUrl());
                    aliMonitorBuilder.add("reason", "WeexException");
                    aliMonitorBuilder.add("errorMsg", errorMsg);
                    if (!TextUtils.isEmpty(errorCode)) {
                        aliMonitorBuilder.add("errorCode", errorCode);
                    }
                    aliMonitorBuilder.sendBusinessCommitEvent("WeexOnException");
                } catch (Throwable throwable) {
                    // do nothing
                }

                /**
                 * 增加错误显示
                 */
                if (!TextUtils.isEmpty(errorMsg)) {
                    RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
                    if (wxSDKInstance.getContext() != null && runtimeContext != null) {
                        if (runtimeContext.isHttpsHook() || runtimeContext.isDebug()) {
                            Toast.makeText(wxSDKInstance.getContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // we will only downgrade to h5 if errorCode starts with 1.
                if (!TextUtils.isEmpty(errorCode) && errorCode.contains("|")) {
                    // A code such as "1|abc" has "1" before the bar, so the page downgrades.
                    // "2|abc" does not. A code without a bar goes on to the checks below.
                    hasStartService = TextUtils.equals("1", errorCode.substring(0, errorCode.indexOf("|")));
                } else if (TextUtils.equals(errorCode, "wx_user_intercept_error") && TextUtils.equals(errorMsg, "degradeToH5")) {
                    hasStartService = true;
                } else if (TextUtils.equals(errorCode, "wx_network_error")) {
                    // Network errors do not downgrade. The host gets its offline callback instead.
                    hasStartService = false;

                    if (mCallback != null) {
                        mCallback.onNetworkUnavailable(mWeexPageContainer, getContext(), mWeexData);
                    }
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    if (errorMsg.startsWith("callJSTypeError")) {
                        // JS type errors do not downgrade. They are only shown in debug or
                        // HTTPS-hook mode and reported.
                        hasStartService = false;

                        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
                        if (wxSDKInstance.getContext() != null && runtimeContext != null) {
                            if (runtimeContext.isHttpsHook() || runtimeContext.isDebug()) {
                                Toast.makeText(wxSDKInstance.getContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        }

                        try {
                            AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                            aliMonitorBuilder.add("address", getCurrentPageContentUrl());
                            aliMonitorBuilder.add("reason", "WeexRenderException");
                            aliMonitorBuilder.add("errorMsg", errorMsg);
                            if (!TextUtils.isEmpty(errorCode)) {
                                aliMonitorBuilder.add("errorCode", errorCode);
                            }
                            aliMonitorBuilder.sendBusinessCommitEvent("WeexJSTypeError");
                        } catch (Throwable throwable) {
                            // do nothing
                        }
                    }
                } else {
                    // No code pattern matched and the message is empty, so nothing downgrades. The
                    // progress view is still hidden below.
                    hasStartService = false;
                }

                showWeexLoadingPageView(false);

                // Only a downgrade decision calls onWeexPageRenderError, ends the load timing and
                // reports the downgrade event.
                if (hasStartService) {
                    if (mCallback != null) {
                        mCallback.onWeexPageRenderError(getContext(), mWeexData, errorCode, errorMsg);
                    }

                    endTrackPageLoad();

                    try {
                        AliMonitorBuilder aliMonitorBuilder = new AliMonitorBuilder();
                        aliMonitorBuilder.add("address", getCurrentPageContentUrl());
                        aliMonitorBuilder.add("reason", "WeexRenderException");
                        aliMonitorBuilder.add("errorMsg", errorMsg);
                        if (!TextUtils.isEmpty(errorCode)) {
                            aliMonitorBuilder.add("errorCode", errorCode);
                        }
                        aliMonitorBuilder.sendBusinessCommitEvent("WeexDowngrade");
                    } catch (Throwable throwable) {
                        // do nothing
                    }
                }
            }
        }
    };

    private void log(String info) {
        Logger.d("WeexPageFragment", info);
    }

    /**
     * Returns the current instance, which is null before the first render and after onDestroy, and
     * changes whenever a render renews it.
     */
    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

}
