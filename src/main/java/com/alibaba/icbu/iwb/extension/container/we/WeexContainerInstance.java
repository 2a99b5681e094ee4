/*
 * Hosts a Weex page inside the fragment's container. It creates the SDK instances, forwards each
 * fragment lifecycle step to them, and handles their render and statistics callbacks. loadPage
 * builds a new main instance and, for qap-scheme pages shown on top, a one-time instance that runs
 * a lifecycle script; it then posts the render to the main thread, and onViewCreated mounts the
 * resulting view into containerView. The render outcome is tracked through the shared
 * viewCreateTime and errorResult fields: onRenderSuccess or onException starts the clock, and
 * onLayoutChangeListener later decides between success and failure and sends a "renderJS" alarm.
 * renderView drives a separate extra instance whose results go to the caller's callback. canReload
 * blocks a new load until the posted render task or onException has run.
 */
package com.alibaba.icbu.iwb.extension.container.we;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.android.prefetchx.core.data.PFMtop;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.AbstractQAPContainerInstance;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.util.AutoTestUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.WeexAnalyticsPresenter;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.analyzer.WeexDevOptions;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as render and statistics listener only on the main instance, so the callbacks
 * implemented here concern the main page render, not the lifecycle or extra instances.
 */
public class WeexContainerInstance extends AbstractQAPContainerInstance implements IWXRenderListener, IWXStatisticsListener {

    /**
     * Created at most once per container, guarded by hasOnCreate, for qap pages only. It runs the
     * lifecycle onCreate script before the page render. Every loadPage destroys and nulls it, so
     * after the first load it stays null.
     */
    private QAPWXSDKInstance mPreWxSDKIntance;
    /**
     * Replaced on every loadPage. It is the only instance whose size, global events, context and
     * activity results are driven from this class.
     */
    private QAPWXSDKInstance mWxsdkInstance;
    /**
     * Owned by renderView; each call destroys the previous one before creating a new one.
     */
    private QAPWXSDKInstance mExtraSDKInstance;//用来渲染view用
    private BroadcastReceiver mReceiver;
    /**
     * Created only when the APK is debuggable. Every use is null-checked, so in other builds all
     * dev-tool forwards do nothing.
     */
    private WeexDevOptions options;
    /**
     * Error held by onException for the delayed success or failure decision; cleared at the start
     * of each loadPage.
     */
    private BridgeResult errorResult;
    /**
     * Set once in onFragmentDestroy. It makes onViewCreated ignore late views and switches the
     * layout listener into its final-report branch.
     */
    private boolean destroy;

    public WeexContainerInstance(Fragment fragment, IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, loadQAPWeexPageListener);
    }

    public WeexContainerInstance(Fragment fragment, QAPAppPageRecord qapAppPageRecord, IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, qapAppPageRecord, loadQAPWeexPageListener);
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        if (WXEnvironment.isApkDebugable()) {
            options = new WeexDevOptions(getContext());
            options.onCreate();
        }
    }

    @Override
    public int getType() {
        // Fixed type code read through the base container; the value itself is not interpreted in
        // this class.
        return 2;
    }

    @Override
    public void onFragmentCreateView(ViewGroup container, Bundle savedInstanceState) {
        super.onFragmentCreateView(container, savedInstanceState);
    }

    @Override
    public void onSetNavBar(INavigatorSetter navigatorSetter) {
        super.onSetNavBar(navigatorSetter);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (mWxsdkInstance != null)
            mWxsdkInstance.onActivityResume();
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityResume();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityResume();
        }
        if (isDebuggable()) {
            registerBroadcastReceiver();
        }

        if (options != null) {
            options.onResume();
        }
    }

    @Override
    public void onFragmentStart() {
        super.onFragmentStart();
        if (mWxsdkInstance != null)
            mWxsdkInstance.onActivityStart();
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityStart();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityStart();
        }
        if (options != null) {
            options.onStart();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (mWxsdkInstance != null)
            mWxsdkInstance.onActivityPause();
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityPause();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityPause();
        }
        if (isDebuggable()) {
            unregisterBroadcastReceiver();
        }
        if (options != null) {
            options.onPause();
        }
    }

    @Override
    public void onFragmentStop() {
        // Besides forwarding stop, copies the main instance's APM stage map into a static field of
        // WeexAnalyticsPresenter, so that presenter sees the stages of the page stopped most
        // recently.
        super.onFragmentStop();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.onActivityStop();
            if (mWxsdkInstance.getApmForInstance() != null) {
                WeexAnalyticsPresenter.mApmMap = mWxsdkInstance.getApmForInstance().stageMap;
            }
        }
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityStop();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityStop();
        }
        if (options != null) {
            options.onStop();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Must be set before the forced layout callback below, so the listener takes its destroy
        // branch and sends a final report if a measurement is still pending.
        destroy = true;
        // Only child 0 is checked, because onViewCreated puts the newest view at index 0.
        if (containerView != null && containerView.getChildCount() > 0) {
            onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
        }
        if (mWxsdkInstance != null)
            mWxsdkInstance.onActivityDestroy();
        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.onActivityDestroy();
        }
        if (mExtraSDKInstance != null) {
            mExtraSDKInstance.onActivityDestroy();
        }

        if (options != null) {
            options.onDestroy();
        }
    }


    @Override
    public void refreshSize() {
        // Resizes the main instance to the container's pixel size. It is skipped until
        // onViewCreated has called onContentReady.
        if (containerView == null || !mContentReady) {
            return;
        }
        mWxsdkInstance.setSize(containerView.getWidth(), containerView.getHeight());
    }


    @Override
    public void reload() {
        super.reload();
        loadPage();
    }


    @Override
    protected final void init(QAPAppPageRecord qapAppPageRecord, ViewGroup containerView, Bundle bundle) {
        super.init(qapAppPageRecord, containerView, bundle);
        WXWebView webView = new WXWebView(qapAppPageRecord, this);
        this.container.setWVWebView(webView);
    }

    /**
     * Cleared when a load starts. It is set again when the posted render task finishes or when
     * onException fires; while it is false, loadPage returns immediately.
     */
    private volatile boolean canReload = true;
    private boolean hasOnCreate;
    /**
     * Time to first screen from onFirstScreen, or, if that never arrived, the time to
     * onRenderSuccess; measured from startTime.
     */
    private long renderTime;
    /**
     * Taken just before the main renderByUrl call.
     */
    private long startTime;

    /**
     * 加载新的页面
     */
    @Override
    public void loadPage() {
        if (!canReload) {
            return;
        }
        IWBLogUtilsExt.d(getQAPPageRecord(), "load weex instance start", " params:" + (pageParams == null ? "" : pageParams.toJSONString()));
        final Activity activity = getActivity();
        // Checked before super.loadPage and before canReload is cleared, so a finishing activity
        // leaves the container still reloadable.
        if (activity == null || activity.isFinishing()) {
            IWBLogUtilsExt.w(getQAPPageRecord(), "weex页面加载失败， but page is finished");
            return;
        }
        super.loadPage();
        canReload = false;
        errorResult = null;
        int startMode = (this.qapAppPageRecord.getQAPAppPageIntent().getStartType()) & 0x10;
        final String originUrl = this.qapAppPageRecord.getQAPAppPage().getValue();
        Uri uri = Uri.parse(originUrl);

        String renderUrl = originUrl;
        // For http or https URLs, a non-empty _wx_tpl query value replaces the whole URL as the
        // render target; a page URL whose _wx_tpl is T renders T. Other schemes keep the original
        // URL.
        boolean isHttpUrl = TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme());
        if (isHttpUrl) {
            String wxTemplateParam = uri.getQueryParameter("_wx_tpl");
            if (!TextUtils.isEmpty(wxTemplateParam)) {
                renderUrl = wxTemplateParam;
            }
        }
        final boolean isQAP = TextUtils.equals("qap", uri.getScheme());
        // The previous main instance is destroyed before the field is overwritten, so it is not
        // left alive without a reference.
        if (null != mWxsdkInstance) {
            mWxsdkInstance.destroy();
        }
        mWxsdkInstance = new QAPWXSDKInstance(getContext(), container, this.qapAppPageRecord);
        mWxsdkInstance.onActivityCreate();
        mWxsdkInstance.registerRenderListener(this);
        mWxsdkInstance.registerStatisticsListener(this);
        if (mWxsdkInstance != null && !TextUtils.isEmpty(renderUrl)) {
            // The prefetch call returns the URL that is actually rendered, which may differ from
            // the one passed in.
            renderUrl = PFMtop.getInstance().prefetch(mWxsdkInstance, renderUrl);
        }

        if (mPreWxSDKIntance != null) {
            mPreWxSDKIntance.destroy();
            mPreWxSDKIntance = null;
        }

        IWBLogUtilsExt.d(qapAppPageRecord, "currentPageTop:" + pageTop);
        // Created only for the qap scheme, only when the page is on top, and only on the first
        // load of this container.
        if (isQAP && !hasOnCreate && pageTop) {
            mPreWxSDKIntance = new QAPWXSDKInstance(getContext(), container, qapAppPageRecord);
            mPreWxSDKIntance.onActivityCreate();
            // Registers the lifecycle instance's id against this page record, as is done below for
            // the main instance.
            QAPSDKManager.getInstance().registerPageRecord(mPreWxSDKIntance.getInstanceId(), qapAppPageRecord);
            hasOnCreate = true;
        }

        QAPSDKManager.getInstance().registerPageRecord(mWxsdkInstance.getInstanceId(), qapAppPageRecord);

        Log.d("qap-app", "提交render task");
        // Reset so that the next onRenderSuccess or onException starts a fresh measurement for
        // this load.
        viewCreateTime = null;
        final String finalRenderUrl = renderUrl;
        // Rendering runs as a posted main-thread task, so the activity is checked again when the
        // task actually runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("qap-app", "开始执行render task");
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    // 先执行 lifecycle 脚本
                    if (mPreWxSDKIntance != null && !mPreWxSDKIntance.isDestroy() && isQAP) {
                        mPreWxSDKIntance.renderByUrl("default", "qap:///lifecycle/onCreate.js", null, pageParams == null ? "" : pageParams.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                        IWBLogUtilsExt.d(getQAPPageRecord(), "preload qap instance");
                    }
                    startTime = SystemClock.elapsedRealtime();
                    renderTime = 0;
                    if (!mWxsdkInstance.isDestroy()) {
                        mWxsdkInstance.renderByUrl("default", finalRenderUrl, null, pageParams == null ? "" : pageParams.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                        IWBLogUtilsExt.d(getQAPPageRecord(), "load weex instance in weex");
                    }
                } catch (Exception e) {
                    IWBLogUtilsExt.e(getQAPPageRecord(), "weex页面加载失败，Render by url failed:" + finalRenderUrl);
                }


                canReload = true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != options) {
            options.onReceiveTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != options) {
            return options.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    protected void notifyLifecycleCallback(final String lifecycleCode, final Bundle params) {
        super.notifyLifecycleCallback(lifecycleCode, params);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendWeexEvent(lifecycleCode, null);
            }
        };
        if (mContentReady) {
            runnable.run();
        } else {
            runnables.add(runnable);
        }
    }

    @Override
    public boolean goBack() {
        return finishPage();
    }

    @Override
    public void renderView(final String url, final JSONObject params, final IQAPRenderListener callback) {
        if (callback == null) {
            return;
        }
        if (null != mExtraSDKInstance) {
            mExtraSDKInstance.destroy();
        }
        mExtraSDKInstance = new QAPWXSDKInstance(getContext(), container, qapAppPageRecord);
        final QAPWXSDKInstance extraInstance = mExtraSDKInstance;
        mExtraSDKInstance.onActivityCreate();
        QAPSDKManager.getInstance().registerPageRecord(mExtraSDKInstance.getInstanceId(), qapAppPageRecord);
        mExtraSDKInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view onViewCreated:" + instance.getInstanceId());
                callback.onViewCreated(view, instance.getBundleUrl());
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view onRenderSuccess:" + instance.getInstanceId());
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view onRefreshSuccess:" + instance.getInstanceId());
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                IWBLogUtilsExt.e(getQAPPageRecord(), "load weex instance failed ! id:" + instance.getInstanceId() + " errCode:" + errCode + ",msg:" + msg);
                callback.onError(errCode, msg);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A URL containing "://" after position 0 is used as is. Otherwise it is passed,
                // together with the current page value, to getRealPath, and the result is
                // rendered.
                boolean isHttp = url.indexOf("://") > 0;
                String pageUrl = url;
                if (!isHttp) {
                    pageUrl = QAPAppPageStackManager.getInstance().getRealPath(qapAppPageRecord.getQAPAppPage().getValue(), url);
                }
                extraInstance.renderByUrl("default", pageUrl, null, params == null ? "" : params.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
                IWBLogUtilsExt.d(getQAPPageRecord(), "render weex view id:" + extraInstance.getInstanceId() + " url:" + pageUrl, " params:" + (params == null ? "" : params.toJSONString()));
            }
        });
    }

    @Override
    public void startDebug() {
        if (null != options) {
            options.onKeyUp(KeyEvent.KEYCODE_MENU, null);
        }
    }

    /**
     * Measurement state. Null means no outcome yet for this load. A positive value is the time a
     * success or a held error began the wait. 0 means the report is already sent. The layout
     * listener acts only while it is positive.
     */
    private Long viewCreateTime;

    /**
     * Sends a failed-render alarm with render false and the held error's code and message, and
     * tells the listener ERR_RENDER_FAIL. Setting viewCreateTime to 0 stops any further report for
     * this load.
     */
    private void onErrorOccurred(final BridgeResult result) {
        com.alibaba.fastjson.JSONObject errorMap = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject dimensions = new com.alibaba.fastjson.JSONObject();
        dimensions.put("appKey", getAppKey());
        dimensions.put("url", getNakeValue());
        dimensions.put("qapAppVersion", getAppVersion());
        dimensions.put("render", false);
        errorMap.put("arg", dimensions);
        errorMap.put("isSuccess", false);
        errorMap.put("errorCode", errorResult.getErrorCode());
        errorMap.put("errorMsg", errorResult.getErrorMsg());
        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "renderJS", errorMap);
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onError("ERR_RENDER_FAIL", result.getErrorMsg());
        }
        viewCreateTime = 0L;
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (destroy) {
            return;
        }
        IWBLogUtilsExt.i(getQAPPageRecord(), "load weex instance -->onViewCreated() width" + view.getWidth() + " height:" + view.getHeight());
        IWBLogUtilsExt.d(getQAPPageRecord(), "load weex instance -->weex width" + instance.getWeexWidth() + " height:" + instance.getWeexHeight());
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onViewCreated(view, instance.getBundleUrl());
        }
        // This is thrown only after the listener has already been given the view.
        if (containerView == null) {
            throw new IllegalStateException("must call setContainerView() first");
        }
        // If Weex has no size yet (both dimensions 0 or below), it is sized from the container,
        // with 90 taken off the height.
        if (mWxsdkInstance != null && mWxsdkInstance.getWeexHeight() <= 0 && mWxsdkInstance.getWeexWidth() <= 0) {
            IWBLogUtilsExt.d(getQAPPageRecord(), "onLayoutChange width" + containerView.getWidth() + " height:" + containerView.getHeight());
            mWxsdkInstance.setSize(containerView.getWidth(), containerView.getHeight() - 90);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //新视图放到最前,稍后移除其余旧视图
        if (hasContainer(containerView)) {
            containerView.addView(view, 0, layoutParams);
            containerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerView.removeViews(1, containerView.getChildCount() - 1);
                }
            }, 50);
        } else {
            containerView.removeAllViews();
            containerView.addView(view, layoutParams);
        }

        // Each later layout pass of the view reruns the render check until a report has been sent.
        view.addOnLayoutChangeListener(onLayoutChangeListener);
        onContentReady();
        if (options != null) {
            options.onWeexViewCreated(instance, view);
        }

    }

    private boolean hasContainer(ViewGroup containerView) {
        if (containerView.getChildCount() > 0) {
            int childCount = containerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (containerView.getChildAt(i) instanceof ViewGroup) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Decides and reports the render outcome at most once per load, based on viewCreateTime,
     * errorResult and the content of the view passed in.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (viewCreateTime == null || viewCreateTime <= 0) {
                return;
            }
            // A null or non-ViewGroup view counts as failure only when an error is held; the
            // delayed check from onException passes null when the container is empty.
            if (v instanceof ViewGroup) {
                JSONObject errorMap = new JSONObject();
                // At teardown, whatever state exists is reported at once, whatever the elapsed
                // time. The time is added only when content is present.
                if (destroy) {
                    boolean renderError = isRenderError((ViewGroup) v);
                    JSONObject arg = new JSONObject();
                    arg.put("appKey", getAppKey());
                    arg.put("url", getNakeValue());
                    arg.put("qapAppVersion", getAppVersion());
                    arg.put("render", !renderError);
                    if (!renderError) {
                        arg.put("time", SystemClock.elapsedRealtime() - viewCreateTime);
                    }
                    errorMap.put("arg", arg);
                    if (errorResult != null) {
                        errorMap.put("isSuccess", false);
                        errorMap.put("errorCode", errorResult.getErrorCode());
                        errorMap.put("errorMsg", errorResult.getErrorMsg());
                    } else {
                        errorMap.put("isSuccess", true);
                    }
                    viewCreateTime = 0L;
                } else {
                    // Live outcomes are as follows. A held error with no content after at least
                    // 1000 ms goes to onErrorOccurred. A held error with content sends isSuccess
                    // false and calls the listener's onError. No error with content is a success.
                    // No content and no error goes on waiting until 1000 ms, then reports
                    // error_view. For example, at 400 ms with an empty view nothing is sent; at
                    // 1200 ms with an empty view and no error, error_view is sent.
                    long time = SystemClock.elapsedRealtime() - viewCreateTime;
                    boolean renderError = isRenderError((ViewGroup) v);
                    if (time >= 1000 && errorResult != null && renderError) {
                        onErrorOccurred(errorResult);
                        return;
                    }
                    JSONObject arg = new JSONObject();
                    arg.put("appKey", getAppKey());
                    arg.put("url", getNakeValue());
                    arg.put("qapAppVersion", getAppVersion());
                    arg.put("render", true);
                    arg.put("time", time);
                    errorMap.put("arg", arg);
                    if (errorResult != null && !renderError) {
                        errorMap.put("isSuccess", false);
                        errorMap.put("errorCode", errorResult.getErrorCode());
                        errorMap.put("errorMsg", errorResult.getErrorMsg());
                        if (loadQAPWeexPageListener != null) {
                            loadQAPWeexPageListener.onError(errorResult.getErrorCode(), errorResult.getErrorMsg());
                        }
                    } else if (!renderError) {
                        errorMap.put("isSuccess", true);
                    } else if (time < 1000) {
                        return;
                    } else {
                        errorMap.put("isSuccess", false);
                        errorMap.put("errorCode", "error_view");
                        errorMap.put("errorMsg", "render view error");
                        // render was written as true above, so it is switched to false for this
                        // failure.
                        JSONObject jsonObject = errorMap.getJSONObject("arg");
                        jsonObject.put("render", false);
                    }
                    // Marks the report as sent, so later layout callbacks return at the top.
                    viewCreateTime = 0L;
                }
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "renderJS", errorMap);

            } else if (null != errorResult) {
                onErrorOccurred(errorResult);
            }
        }
    };


    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("qap-app", "渲染完成！com.alibaba.icbu.iwb.extension.container.QAPRenderContainer.onViewCreated");
        IWBLogUtilsExt.i(getQAPPageRecord(), "weex页面渲染成功");
        if (WXEnvironment.isApkDebugable()) {
            // Auto-test support is enabled only in debuggable APKs, on the main instance and the
            // fragment view.
            AutoTestUtils.enableAutoTest(mWxsdkInstance, getView());
        }
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onRenderSuccess();
        }
        // Only the first outcome of a load starts the clock. The check runs at once, in case the
        // view is already laid out.
        if (viewCreateTime == null) {
            viewCreateTime = SystemClock.elapsedRealtime();
            if (containerView.getChildCount() > 0) {
                onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
            }
        }
        // Appear events are sent after every render success and are queued if content is not yet
        // ready.
        notifyLifecycleCallback("WillAppear", null);
        notifyLifecycleCallback("DidAppear", null);
        if (options != null) {
            options.onWeexRenderSuccess(instance);
        }
        // Keeps the onFirstScreen value if there is one; otherwise the time is measured from
        // startTime up to now.
        if (renderTime <= 0) {
            renderTime = SystemClock.elapsedRealtime() - startTime;
        }
        // Only times between 0 and one hour (1000 * 60 * 60 = 3,600,000 ms) are sent as the
        // renderJSPerf statistic.
        if (renderTime > 0 && renderTime < 1000 * 60 * 60) {
            com.alibaba.fastjson.JSONObject renderTimeMap = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject dimensions = new com.alibaba.fastjson.JSONObject();
            dimensions.put("appKey", getAppKey());
            dimensions.put("url", getNakeValue());
            dimensions.put("qapAppVersion", getAppVersion());
            com.alibaba.fastjson.JSONObject measures = new com.alibaba.fastjson.JSONObject();
            measures.put("time", renderTime);
            renderTimeMap.put("dimensionValues", dimensions);
            renderTimeMap.put("measureValues", measures);
            QAPSDKManager.getInstance().getUserTrackAdapter().trackStat("qn-qap", "renderJSPerf", renderTimeMap);
        }

    }

    private boolean isRenderError(ViewGroup view) {
        // Content counts as rendered only when the view's first child is a ViewGroup with at least
        // one child. Any other case returns true, including a ClassCastException when the first
        // child is not a ViewGroup.
        try {
            if (view != null && view.getChildCount() > 0) {
                ViewGroup container = (ViewGroup) view.getChildAt(0);
                if (container.getChildCount() > 0) {
                    IWBLogUtilsExt.d(qapAppPageRecord, "render success");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IWBLogUtilsExt.w(qapAppPageRecord, "render fail");
        return true;

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        IWBLogUtilsExt.i(getQAPPageRecord(), "weex页面刷新成功");
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onViewRefreshed(instance.getBundleUrl());
        }

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Restored first, so a reload stays possible even when the page is closing.
        canReload = true;
        if (fragment.isRemoving() || getContext() == null) {
            IWBLogUtilsExt.w(getQAPPageRecord(), "weex页面加载失败，QAPAppPage was closed,return !");
            return;
        }
        // Tracking failures are swallowed so they cannot stop the error handling that follows.
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("businessName", "IWBJSException");
            args.put("errCode", errCode);
            args.put("msg", msg);
            args.put("url", getQAPPageRecord().getQAPAppPage().getValue());
            args.put("nakedUrl", getQAPPageRecord().getQAPAppPage().getNakedValue());
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, args);
        } catch (Exception e) {
        }

        // The new Exception adds the current stack trace to the log entry.
        IWBLogUtilsExt.e(getQAPPageRecord(), "weex页面加载失败 ! errCode:" + errCode + ",msg:" + msg, new Exception());
        // For these six JS-execution, native-invoke and degrade codes, the first error while
        // viewCreateTime is null is held and rechecked after 1000 ms, so a page that still shows
        // content is reported differently. If a measurement is pending or already reported, the
        // error goes straight to the listener.
        if (TextUtils.equals(errCode, WXErrorCode.WX_ERR_JS_EXECUTE.getErrorCode()) || TextUtils.equals(errCode, WXErrorCode.WX_ERR_INVOKE_NATIVE.getErrorCode())
                || TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR.getErrorCode()) || TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED.getErrorCode())
                || TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode()) || TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5.getErrorCode())) {
            if (viewCreateTime == null) {
                viewCreateTime = SystemClock.elapsedRealtime();
                errorResult = new BridgeResult();
                errorResult.setErrorCode(errCode);
                errorResult.setErrorMsg(msg);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (containerView.getChildCount() > 0) {
                            onLayoutChangeListener.onLayoutChange(containerView.getChildAt(0), 0, 0, 0, 0, 0, 0, 0, 0);
                        } else {
                            onLayoutChangeListener.onLayoutChange(null, 0, 0, 0, 0, 0, 0, 0, 0);
                        }
                    }
                }, 1000);
            } else {
                if (loadQAPWeexPageListener != null) {
                    loadQAPWeexPageListener.onError(errCode, msg);
                }
            }
            if (options != null) {
                options.onException(instance, errCode, msg);
            }

            return;
        }

        // Every other error code goes straight to the listener.
        if (loadQAPWeexPageListener != null) {
            loadQAPWeexPageListener.onError(errCode, msg);
        }
    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpFinish() {
        // Posted through mHandler so the listener is called from that handler's thread; -1 is the
        // value passed as progress.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadQAPWeexPageListener != null) {
                    loadQAPWeexPageListener.onProgress(-1);
                }
            }
        });
    }

    @Override
    public void onHeadersReceived() {

    }

    @Override
    public void onFirstScreen() {
        // Overrides the value that onRenderSuccess would otherwise compute from startTime.
        renderTime = SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void onJsFrameworkStart() {
    }

    @Override
    public void onJsFrameworkReady() {
    }

    @Override
    public void onSDKEngineInitialize() {
    }

    @Override
    public void onFirstView() {
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        if (mWxsdkInstance != null)
            mWxsdkInstance.fireGlobalEventCallback(eventName, params);
    }

    @Override
    public void changeActivity(Activity activity) {
        if (mWxsdkInstance != null)
            mWxsdkInstance.setContext(activity);
    }

    @Override
    public void onException(String s, String s1, String s2) {

    }


    /**
     * Protected, so subclasses can change how lifecycle events reach the container.
     */
    protected void sendWeexEvent(String event, Object params) {
        container.fireEvent(event, params);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                container.onActivityResult(recoverMode, requestCode, resultCode, data);
                recoverMode = false;
                if (mWxsdkInstance != null) {
                    mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
                }
            }
        };
        if (mContentReady) {
            runnable.run();
        } else {
            runnables.add(runnable);
        }
    }

    /**
     * Each call creates and registers a new receiver for the DEBUG_INSTANCE_REFRESH action; it is
     * called from onFragmentResume when debuggable.
     */
    private void registerBroadcastReceiver() {
        mReceiver = new RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEBUG_INSTANCE_REFRESH");
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Reloads through navigatorSetter with an empty string when the debug refresh broadcast
     * arrives.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEBUG_INSTANCE_REFRESH".equals(intent.getAction())) {
                navigatorSetter.reload("");
            }
        }
    }

}
