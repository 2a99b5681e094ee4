/*
 * Binds one QAP page, described by a QAPAppPageRecord, to a host Fragment and keeps the page's
 * state in step with that fragment's lifecycle. The onFragment* methods mirror lifecycle steps in
 * this order: onFragmentCreate reads or restores the record and builds pageParams from the intent
 * params plus the page URL's query; onFragmentCreateView builds a fresh PageContextImpl through
 * init and styles the navigation bar and container; the resume, pause and hidden-change methods
 * emit appear and disappear events through notifyLifecycleCallback. Navigation requests go to the
 * per-activity QAPStackInstance and its page stack. Subclasses supply rendering, back handling,
 * debugging and delivery of lifecycle events.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.api.PageDataManager;
import com.alibaba.icbu.iwb.extension.bridge.api.SessionStorageExt;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStack;
import com.alibaba.icbu.iwb.extension.stack.QAPAppTimeTracker;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shares the page record, page params and lifecycle flags with every subclass; getType,
 * startDebug, renderView and goBack are left abstract.
 */
public abstract class AbstractQAPContainerInstance implements IQAPContainer, IQAPFragment {
    private static final String TAG = "AbstractQAPContainerInstance";
    /**
     * 参数，表示本页面是否stop
     */
    public static final String ARG_KEY_PAGE_ON_STOP_HAS_CALLED = "on_stop_has_called";

    protected INavigatorSetter navigatorSetter;

    protected IQAPRenderListener loadQAPWeexPageListener;

    /**
     * Stays null until onFragmentCreate caches the debugger check; while it is null,
     * isDebuggable() asks the debugger again on each call.
     */
    private Boolean isDebuggable;

    /**
     * Set in onFragmentCreate, either from extraData.supportSwipeRefresh in the page params or
     * from the supportSwipeRefresh fragment argument.
     */
    protected boolean enablePullToRefresh;

    protected boolean enableDebug;

    /** 标志fragment是否已经被杀死后重建了 */
    protected boolean recoverMode;

    /**
     * onStop时是否已经调用过
     */
    protected boolean mOnStopHasCalled = false;

    /**
     * onPause时是否已经调用过
     */
    protected boolean mOnPauseHasCalled = false;

    /** 是否需要响应生命周期事件 */
    protected boolean mAlwaysNotifyLifecycle = false;

    protected QAPAppPageRecord qapAppPageRecord;

    protected JSONObject pageParams;

    /**
     * init replaces this with a new PageContextImpl, so anything holding the instance created
     * here, or one from an earlier init, holds a context no longer in use.
     */
    protected PageContextImpl container = new PageContextImpl();

    protected ViewGroup containerView;

    /**
     * Read from "qapAppPageTop" in the arguments, saved state or a new intent, and written back
     * under the same key when state is saved.
     */
    protected boolean pageTop;

    protected Fragment fragment;

    /**
     * Set only by onContentReady and never cleared in this class.
     */
    protected boolean mContentReady;

    /**
     * Run once and then emptied by onContentReady.
     */
    protected List<Runnable> runnables;

    /**
     * The 60000 default survives only when there are no fragment arguments; with arguments that
     * lack the key, Bundle.getLong gives 0.
     */
    protected long refreshInterval = 60000L;

    protected long preRefreshTime = 0L;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only for pages hosted outside the configured container activity (isNormalQAP false), to
     * start and end tracking as the page shows and hides.
     */
    private QAPAppTimeTracker mTimeTracker;

    /**
     * Leaves the record null, so onFragmentCreate must find it under "qapAppPageRecord" in the
     * fragment arguments.
     */
    public AbstractQAPContainerInstance(Fragment fragment,IQAPRenderListener loadQAPWeexPageListener) {
        mContentReady = false;
        runnables = new ArrayList<Runnable>();
        this.fragment = fragment;
        mTimeTracker = new QAPAppTimeTracker(fragment.getActivity());
        this.loadQAPWeexPageListener = loadQAPWeexPageListener;
    }

    /**
     * A record given here is kept on a fresh create, but onFragmentCreate replaces it with the
     * saved one when the fragment is recreated.
     */
    public AbstractQAPContainerInstance(Fragment fragment,QAPAppPageRecord qapAppPageRecord,IQAPRenderListener loadQAPWeexPageListener) {
        mContentReady = false;
        runnables = new ArrayList<Runnable>();
        this.fragment = fragment;
        this.qapAppPageRecord = qapAppPageRecord;
        mTimeTracker = new QAPAppTimeTracker(fragment.getActivity());
        this.loadQAPWeexPageListener = loadQAPWeexPageListener;
    }

    /**
     * Falls back to the application when the fragment has no context, for example before it is
     * attached or after it is detached.
     */
    public final Context getContext() {
        return fragment.getContext() != null ? fragment.getContext() : IWB.getApplication();
    }

    public abstract int getType();

    @Override
    public final INavigatorSetter getNavigatorSetter() {
        return navigatorSetter;
    }

    public final void setNavigatorSetter(INavigatorSetter navigatorSetter) {
        this.navigatorSetter = navigatorSetter;
    }

    /**
     * Before onFragmentCreate caches the answer, this asks the debugger again on each call, using
     * the spaceId and appId from the record.
     */
    public boolean isDebuggable() {
        return isDebuggable == null ? QAPDebugger.getInstance().checkAppIsDebuggable(getSpaceId(), getAppId()) : isDebuggable;
    }

    public abstract void startDebug();

    public void onFragmentCreate(Bundle savedInstanceState) {
        Bundle bundle = fragment.getArguments();
        // No saved state means a fresh create and arguments are used; otherwise the record, stop
        // flag and top flag come from what onFragmentSaveInstanceState wrote.
        if (savedInstanceState == null) {
            qapAppPageRecord = qapAppPageRecord != null ? qapAppPageRecord : (QAPAppPageRecord) bundle.getParcelable("qapAppPageRecord");
            pageTop = bundle == null ? false : bundle.getBoolean("qapAppPageTop");
        } else {
            recoverMode = true;
            qapAppPageRecord = (QAPAppPageRecord) savedInstanceState.getParcelable("qapAppPageRecord");
            mOnStopHasCalled = savedInstanceState.getBoolean(ARG_KEY_PAGE_ON_STOP_HAS_CALLED);
            pageTop = savedInstanceState.getBoolean("qapAppPageTop");
        }

        // Every later step assumes a record with a name and token, so creation fails here rather
        // than later on a null.
        if (qapAppPageRecord == null || TextUtils.isEmpty(qapAppPageRecord.getName())
                || TextUtils.isEmpty(qapAppPageRecord.getToken())) {
            throw new IllegalArgumentException("'QAPAppPageRecord' is null or 'QAPAppPageRecord.name' is empty or 'QAPAppPageRecord.token' is empty!");
        }
        mAlwaysNotifyLifecycle = bundle == null ? false : bundle.getBoolean("alwaysNotifyLifecycle", false);
        // Caches the debug flag so later isDebuggable() calls skip the debugger lookup.
        isDebuggable = QAPDebugger.getInstance().checkAppIsDebuggable(getSpaceId(), getAppId());

        // Query parameters from the page value are written into the intent's own params object and
        // override keys with the same name; e.g. value "p?a=1" with params {a:0,b:2} gives
        // {a:"1",b:2}, with query values as strings.
        JSONObject params = qapAppPageRecord.getQAPAppPageIntent().getPageParams();
        String value = qapAppPageRecord.getQAPAppPage().getValue();
        Uri uri = Uri.parse(value);
        Set<String> queryNames = uri.getQueryParameterNames();
        if (queryNames != null) {
            for (String name : queryNames) {
                String paramValue = uri.getQueryParameter(name);
                params.put(name, paramValue);
            }
        }

        this.pageParams = params;

        // When extraData is present it alone decides the flags: swipe refresh is on for a boolean
        // true or the number 1. Any exception is swallowed, so values assigned before the failure
        // stay.
        if(params.containsKey("extraData")) {
            try {
                JSONObject extraData = params.getJSONObject("extraData");
                enablePullToRefresh = extraData.getBooleanValue("supportSwipeRefresh") || extraData.getIntValue("supportSwipeRefresh") == 1;
                refreshInterval = extraData.getLong("refreshMinInterval");
            } catch (Exception e) {}
        } else {
            // Without extraData, the flags come from the fragment arguments, and pull-to-refresh
            // stays off when there are none.
            enablePullToRefresh = bundle != null ? bundle.getBoolean("supportSwipeRefresh") : false;
            refreshInterval = bundle == null ? 60000L : bundle.getLong("refreshMinInterval");
        }
    }

    /**
     * Never returns null, but the empty fallback is new on each call and not stored, so writes to
     * it are lost.
     */
    public JSONObject getPageParams() {
        return pageParams == null ? new JSONObject() : pageParams;
    }

    public void onFragmentCreateView(ViewGroup containerView, Bundle savedInstanceState) {
        // init must come first: it replaces container, and pushPage must register the new context.
        init(qapAppPageRecord, containerView, savedInstanceState);

        // 添加SessionStorage
        SessionStorageExt.pushPage(container);

        INavigatorSetter navigatorSetter = getNavigatorSetter();
        if(pageParams != null) {
            // A missing "#" is added before the colour is sent, e.g. "ff0000" goes to the
            // navigator as {"color":"#ff0000"}.
            if(pageParams.containsKey("titleBarColor") && navigatorSetter != null) {
                String colorSetter = "#";
                JSONObject titleBar = new JSONObject();
                String color = pageParams.getString("titleBarColor");
                if(!TextUtils.isEmpty(color) && !color.startsWith(colorSetter)) {
                    color = colorSetter + color;
                }
                titleBar.put("color", color);
                navigatorSetter.setBackground(titleBar.toJSONString());
            }

            if(pageParams.containsKey("backgroundColor") && containerView != null) {
                String background = pageParams.getString("backgroundColor");
                // Color.parseColor throws IllegalArgumentException for an unknown format; catching
                // it keeps view creation going with the default background.
                try {
                    containerView.setBackgroundColor(Color.parseColor(background));
                } catch (IllegalArgumentException e) {
                    IWBLogUtilsExt.w("backgroundColor wrong format", e);
                }
            }
        }

        // Runs after the titleBarColor step, so a theme background from the app JSON is sent to
        // the navigator after that colour.
        onSetNavBar(navigatorSetter);
    }

    /**
     * Sends title data to the navigator from up to two sources in order, the intent's argument
     * bundle and then the page config's title, with the theme background in between.
     */
    public void onSetNavBar(INavigatorSetter navigatorSetter) {
        if(navigatorSetter != null
                && qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle() != null) {
            navigatorSetter.setNavBarTitle(ArgumentsUtils.fromBundle(qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle()).toJSONString());
        }

        // Parse errors in the app JSON are logged and do not stop the title step below.
        String qapJson = qapAppPageRecord.getQAPApp() != null ? qapAppPageRecord.getQAPApp().getQAPJson() : null;
        if(!TextUtils.isEmpty(qapJson) && navigatorSetter != null) {
            try {
                JSONObject qapObj = JSONObject.parseObject(qapJson);
                JSONObject theme = qapObj.getJSONObject("theme");
                if(theme != null) {
                    navigatorSetter.setBackground(theme.getString("background"));
                }
            } catch (Exception e) {
                IWBLogUtilsExt.w(qapAppPageRecord, "use theme encounted exception!", e);
            }
        }

        QAPAppPage qapAppPage = qapAppPageRecord.getQAPAppPage();
        if(!TextUtils.isEmpty(qapAppPage.getConfig())) {
            try {
                // The config's title object gets a "title" key copied from "text", e.g.
                // {"text":"Home"} is sent as {"text":"Home","title":"Home"}.
                JSONObject page = JSONObject.parseObject(qapAppPage.getConfig());
                JSONObject title = page.getJSONObject("title");
                if(title != null) {
                    title.put("title", title.get("text"));
                    if (navigatorSetter != null)
                    {
                        navigatorSetter.setNavBarTitle(title.toJSONString());
                    }
                }
            } catch (Exception e) {
                IWBLogUtilsExt.w(qapAppPageRecord, "find title encounted exception", e);
            }
        }
    }

    /**
     * Resumes the page context and marks this record as the SDK's current page before any events
     * are sent.
     */
    public void onFragmentResume() {
        if (container != null) {
            container.onResume();
        }

        if(qapAppPageRecord != null) {
            QAPSDKManager.getInstance().setCurrentPage(qapAppPageRecord);
        }

        // The first resume after creation sends no appear events unless always-notify is on,
        // because mOnStopHasCalled is only set by onFragmentStop.
        if (mOnStopHasCalled || mAlwaysNotifyLifecycle) // 如果stop过，才发appear事件
        {
            notifyLifecycleCallback("WillAppear", null);
            notifyLifecycleCallback("DidAppear", null);
        }
        // Outside the container activity, tracking starts unless the record is flagged as pushed;
        // the flag is then cleared, so a later resume starts tracking. Exceptions here are
        // swallowed.
        try {
            if (fragment.isVisible()) {
                if(!isNormalQAP()) {
                    if(!qapAppPageRecord.isPagePushed()) {
                        mTimeTracker.onTrackStart(qapAppPageRecord);
                    }
                    qapAppPageRecord.setPagePushed(false);
                    qapAppPageRecord.setFromWidget(true);
                }
            }
        }catch (Exception e){}
    }

    public void onFragmentStart() {
    }

    protected boolean isNormalQAP() {
        // True only when the host activity's class name equals the configured container activity
        // class; a missing fragment, activity or configured class gives false.
        if(fragment != null && fragment.getActivity() != null && QAPSDKManager.getInstance().getContainerActivityClass() != null) {
            return fragment.getActivity().getClass()
                    .getName().equals(QAPSDKManager.getInstance().getContainerActivityClass().getName());
        }
        return false;
    }

    public void onFragmentHiddenChanged(boolean hidden) {
        // When pause has already sent disappear events, hiding does not send them again; the flag
        // is then reset so the next hide sends them.
        if (hidden) {
            if(!mOnPauseHasCalled) // 只调隐藏事件
            {
                notifyLifecycleCallback("WillDisappear", null);
                notifyLifecycleCallback("DidDisappear", null);
            }
            mOnPauseHasCalled = false; // 状态恢复
        } else {
            // Showing a hidden fragment always sends appear events and makes this record the
            // current page again.
            if(qapAppPageRecord != null) {
                QAPSDKManager.getInstance().setCurrentPage(qapAppPageRecord);
            }
            notifyLifecycleCallback("WillAppear", null);
            notifyLifecycleCallback("DidAppear", null);
        }
        // Hiding and showing end and restart time tracking only for pages outside the container
        // activity.
        if(!isNormalQAP()) {
            if (hidden) {
                // 消失
                mTimeTracker.onTrackEnd();
                qapAppPageRecord.setFromWidget(false);
            } else {
                //显示
                mTimeTracker.onTrackStart(qapAppPageRecord);
                qapAppPageRecord.setFromWidget(true);
            }
        }
    }

    /**
     * Always sends disappear events and clears the SDK's current page, which is what the
     * hidden-change guard relies on.
     */
    public void onFragmentPause() {
        if (container != null) {
            container.onPause();
        }

        if(qapAppPageRecord != null) {
            QAPSDKManager.getInstance().setCurrentPage(null);
        }

        notifyLifecycleCallback("WillDisappear",null);
        notifyLifecycleCallback("DidDisappear",null);

        // Tells onFragmentHiddenChanged that disappear events were already sent for this pause.
        mOnPauseHasCalled = true;
        if (!isNormalQAP()) {
            // A page flagged as pushed keeps its tracking running across this pause.
            if(!qapAppPageRecord.isPagePushed()) {
                mTimeTracker.onTrackEnd();
            }

            qapAppPageRecord.setFromWidget(false);
        }
    }

    public void refreshSize() {

    }

    /**
     * The size is read once, so tasks added while earlier ones run are skipped and then dropped by
     * clear.
     */
    public void onContentReady() {
        mContentReady = true;
        if (!fragment.isDetached()) {
            // 只执行当前已排队的任务
            int size = runnables.size();
            for (int i = 0; i < size; i++) {
                runnables.get(i).run();
            }
            runnables.clear();
        } else {
            // Queued tasks for a detached fragment are dropped without running.
            runnables.clear();
        }
    }

    public void onFragmentSaveInstanceState(Bundle outState) {
        // The keys must match those onFragmentCreate reads from savedInstanceState when the
        // fragment is recreated.
        outState.putParcelable("qapAppPageRecord", getQAPPageRecord());
        outState.putBoolean(ARG_KEY_PAGE_ON_STOP_HAS_CALLED, mOnStopHasCalled); // 记录页面stop状态
        outState.putBoolean("qapAppPageTop", pageTop);
        if (container != null) {
            container.onSaveInstanceState(outState);
        }
        notifyLifecycleCallback("onsave",null);
    }

    public void onFragmentStop() {
        // Lets the next onFragmentResume send appear events.
        mOnStopHasCalled = true;
    }

    public void onFragmentDestroy() {
        // 移除SessionStorage页面
        SessionStorageExt.popPage(getActivity(), container);

        if (container != null) {
            container.onDestroy();
        }
        notifyLifecycleCallback("BecomeInactive", null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 初始化信息
     */
    protected void init(QAPAppPageRecord qapAppPageRecord, ViewGroup containerView, Bundle savedInstanceState) {
        // Replaces the record, resets the stop flag and builds a fresh page context;
        // onFragmentCreateView and onNewIntent both rely on it.
        this.qapAppPageRecord = qapAppPageRecord;
        // After this reset, a resume sends appear events again only after a new stop or when
        // always-notify is on.
        this.mOnStopHasCalled = false; // 添加过程重置此标识

        container = new PageContextImpl();

        this.containerView = containerView;

        container.init(this, qapAppPageRecord, savedInstanceState);
    }

    public final IPageContext getContainer() {
        return container;
    }

    public abstract void renderView(String url, JSONObject options, IQAPRenderListener loadQAPWeexPageListener);

    public abstract boolean goBack();

    public void executeScript(String script) {
    }

    public void fireGlobalEvent(String event, Map<String, Object> params) {
    }

    public void reload() {
        // Only resets the navigator through the page context; nothing is rendered again here.
        container.getNavigatorSetter().reset("");
    }

    public void loadPage() {
        // Stores pageParams under the MD5Utils digest of the context's token followed by its
        // value, then reloads the context.
        String appMd5 = MD5Utils.getMD5String(container.getToken() + container.getValue());
        PageDataManager.putData(appMd5, pageParams);
        container.reload();
    }

    @Override
    public void onNewIntent() {
        // Reads the record and top flag from the fragment arguments again. An equal record is
        // ignored; otherwise init runs with the current containerView and no saved state, the
        // query merge repeats as in onFragmentCreate, and loadPage runs. extraData is not read
        // again.
        QAPAppPageRecord qapAppPageRecord = (QAPAppPageRecord) fragment.getArguments().getParcelable("qapAppPageRecord");
        this.pageTop = fragment.getArguments().getBoolean("qapAppPageTop");
        if(this.qapAppPageRecord != null && qapAppPageRecord != null) {
            if (this.qapAppPageRecord.equals(qapAppPageRecord)) {
                IWBLogUtilsExt.w(qapAppPageRecord, "Ignore onNewIntent(),because the new QAPAppPageRecord, which is same as the old !");
            } else {
                init(qapAppPageRecord, containerView, null);

                JSONObject params = qapAppPageRecord.getQAPAppPageIntent().getPageParams();
                String value = qapAppPageRecord.getQAPAppPage().getValue();
                Uri uri = Uri.parse(value);
                Set<String> queryNames = uri.getQueryParameterNames();
                if (queryNames != null) {
                    for (String name : queryNames) {
                        String paramValue = uri.getQueryParameter(name);
                        params.put(name, paramValue);
                    }
                }
                this.pageParams = params;

                loadPage();
            }
        }
    }

    public final String getPageName() {
        return qapAppPageRecord != null ? qapAppPageRecord.getName() : null;
    }

    public final String getToken() {
        return qapAppPageRecord != null ? qapAppPageRecord.getToken() : null;
    }

    public final String getAppKey() {
        // Prefers the app's key and falls back to the key on the page intent when the record has
        // no app.
        return qapAppPageRecord != null ? (qapAppPageRecord.getQAPApp() != null ? qapAppPageRecord.getQAPApp().getAppKey() : qapAppPageRecord.getQAPAppPageIntent().getAppKey()) : null;
    }

    public final String getAppVersion(){
        // Null when the record has no app.
        return qapAppPageRecord != null ? (qapAppPageRecord.getQAPApp() != null ? qapAppPageRecord.getQAPApp().getVersionName() : null) : null;
    }

    public final String getCallerAppKey() {
        return qapAppPageRecord != null ? qapAppPageRecord.getCallerAppKey() : null;
    }

    public final QAPAppPageRecord getQAPPageRecord() {
        return qapAppPageRecord;
    }

    @Override
    public final Activity getActivity() {
        return fragment.getActivity();
    }

    public final View getView() {
        return fragment.getView();
    }

    public final ViewGroup getContainerView() {
        return containerView;
    }

    public final String getNakeValue() {
        return qapAppPageRecord != null ? qapAppPageRecord.getQAPAppPage().getNakedValue() : null;
    }

    public final String getValue() {
        return qapAppPageRecord != null ? qapAppPageRecord.getQAPAppPage().getValue() : null;
    }

    public final String getSpaceId() {
        return qapAppPageRecord != null ? qapAppPageRecord.getQAPAppPage().getSpaceId() : null;
    }

    public final String getAppId() {
        return qapAppPageRecord != null ? qapAppPageRecord.getQAPAppPage().getAppId() : null;
    }

    public final String getLaunchMode() {
        return qapAppPageRecord != null ? qapAppPageRecord.getQAPAppPage().getLaunchMode() : null;
    }

    public final boolean finishPage() {
        return finishPage(1);
    }

    @Override
    public final boolean finishPage(int count) {
        // Returns false only when the activity has no stack holder; a count of 1 closes this page,
        // a larger count pops that many, and zero or less does nothing but still returns true.
        QAPStackInstance stack = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        if (stack == null) {
            return false;
        }
        if (count == 1) // 关闭当前页面
        {
            stack.closePage(qapAppPageRecord);
        } else if (count > 1) // 关闭多个页面
        {
            stack.pop(count, qapAppPageRecord);
        }
        return true;
    }

    @Override
    public final boolean popTo(int index, String pageKey) {
        QAPAppPageStack pageStack = getPageStack();
        // An index in range closes the pages above it: with 5 pages and index 2, finishPage(5-2-1)
        // closes 2. A negative or out-of-range index falls back to popping to pageKey. The result
        // is true even with no stack.
        if (index < 0 || pageStack == null || index + 1 >= pageStack.size()) {
            QAPStackInstance stack = QAPStackInstance.getInstanceHolder(fragment.getActivity());
            if (stack == null) {
                return true;
            }
            stack.popTo(pageKey);
        } else {
            finishPage(pageStack.size() - index - 1);
        }
        return true;
    }

    @Override
    public final boolean closePlugin() {
        // The plugin is closed in the stack if there is one, and the host activity is finished
        // either way.
        QAPStackInstance stack = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        if (stack != null) {
            stack.closePlugin(qapAppPageRecord);
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
        return true;
    }

    public boolean canGoBack() {
        QAPAppPageStack pageStack = getPageStack();
        // True only when the stack holds at least two pages, so there is one to go back to.
        return pageStack != null && pageStack.size() > 1;
    }

    public int getPageStackSize(){
        QAPAppPageStack pageStack = getPageStack();
        return pageStack != null ? pageStack.size() : 0;
    }

    protected final QAPAppPageStack getPageStack() {
        QAPStackInstance stack = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        return stack != null ? stack.getQAPAppPageStack() : null;
    }

    @Override
    public final void releaseMemory() {
        // Does nothing when the activity has no stack holder.
        QAPAppPageStack pageStack = getPageStack();
        if (pageStack != null) {
            pageStack.trimMemory();
        }
    }

    public void setAlwaysNotifyLifeCycle(boolean alwaysNotify){
        mAlwaysNotifyLifecycle = alwaysNotify;
    }

    /**
     * No-op here; the event names passed in this class are WillAppear, DidAppear, WillDisappear,
     * DidDisappear, onsave and BecomeInactive, and subclasses override this to deliver them.
     */
    protected void notifyLifecycleCallback(String event, Bundle extra) {}

    @Override
    public void setResult(int resultCode, Bundle bundle) {
        // The result is kept in the page stack when one exists, then set on the host activity with
        // the bundle as a JSON string under "RESPONSE" plus the raw extras.
        QAPAppPageStack pageStack = getPageStack();
        JSONObject bundleJson = ArgumentsUtils.fromBundle(bundle);
        if (pageStack != null) { // 可能自己异常关闭了
            pageStack.rememberPageResult(getQAPPageRecord(), resultCode, bundleJson);
        }
        Intent result = new Intent();
        result.putExtra("RESPONSE", bundleJson.toJSONString());
        result.putExtras(bundle);
        if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(resultCode, result);
        }
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public void enablePullToRefresh(boolean enable) {

    }

    public void changeActivity(Activity activity) {

    }
}
