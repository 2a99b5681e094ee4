/*
 * Base fragment that gives each instance an id, used to group background jobs, UI controller
 * callbacks and a console registry, and that reports the page to analytics. onCreate starts
 * optional page-response timing, checks the language, restores the user id and registers the
 * console. It also posts a runnable that measures the time until the main thread is next free.
 * onPause commits that number together with the time spent since onResume. onResume and
 * onHiddenChanged re-announce the page to the tracker when it is visible through the whole
 * BaseFragment parent chain, and register or resume the group module proxy. onDestroyView undoes
 * the MsgBus registration and dispatches the module destroy.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.DefaultFragmentGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppMonitorActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.android.qthread.uicontroll.UIController;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.utils.TopConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements FragmentOnBackPressListener, UTBaseContext {
    private static final String sTAG = "BaseFragment";

    /**
     * Created anew in initUIConsole on each onCreate; trackLogs calls the static TrackHelper
     * method instead of using this instance.
     */
    TrackHelper trackHelper;

    // Used for UIController
    protected String uniqueId = sTAG + "-" + UUidUtils.getUUID();
    /**
     * Subclasses configure this in openConsole before it is stored in UIInfo under
     * getIdentifier(); its MsgBus switch decides whether initMsgBus and cleanUp register and
     * unregister this fragment.
     */
    protected UIConsole console = new UIConsole();
    /**
     * 0 means unknown: getUserId fills it lazily, onCreate restores it from saved state or
     * arguments, and onSaveInstanceState writes it under "key_user_id".
     */
    private long userId = 0;
    private long mStartTime;
    private long mEnterTime;
    /**
     * Set in onResume and reset to 0 in onPause, so it is non-zero only while resumed.
     */
    private long mInPageStartTime;
    /**
     * Main-looper handler, so the posted runnable runs only after the main-thread message that
     * called onCreate has finished.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PageResponse mPageResponse = null;
    private Runnable mGetCreateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: onCreate at 1000 ms and the runnable at 1180 ms give mEnterTime 180, which
            // onPause reports as enter_time.
            mEnterTime = SystemClock.elapsedRealtime() - mStartTime;
            LogUtil.d(sTAG, "switch time:" + mEnterTime);
        }
    };

    public BaseFragment() {
    }

    /**
     * Child fragments get the back press first, and the first one that consumes it wins. Only when
     * this fragment has no children does it pop the back stack of the manager that holds it. Any
     * exception is logged and the press is reported as not handled.
     */
    public boolean onBackPressed() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof FragmentOnBackPressListener && ((FragmentOnBackPressListener) fragment).onBackPressed()) {
                        return true;
                    }
                }
            } else {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    if (getFragmentManager().popBackStackImmediate()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, "onBackPressed() exception !", e, new Object[0]);
        }
        return false;
    }

    /**
     * Looks the console up through UIInfo by identifier; this is the same object initUIConsole
     * stored there.
     */
    private void cleanUp() {
        if (UIInfo.INSTANCE.getUIConsole(getIdentifier()).getMsgBusSwitch()) {
            MsgBus.unregister(this);
        }
    }

    private void dispatchOnGroupModuleDestroy() {
        ModuleCodeInfo module = getGroupModuleInfo();
        DynamicModuleProxy.getInstance()
                          .dispatchOnGroupModuleDestroy(module);
    }

    /**
     * Builds a new proxy on every call, and returns null while getGroupModuleInfo returns null,
     * which is the default.
     */
    public AbsGroupModuleProxy getGroupModuleProxy() {
        ModuleCodeInfo module = getGroupModuleInfo();
        if (module != null) {
            return new DefaultFragmentGroupModuleProxy(module, this);
        }
        return null;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        // 先从arguments取，取不到再从宿主Activity的intent里取
        if (userId == 0 && getArguments() != null) {
            userId = getArguments().getLong("key_user_id");
        }
        if (userId <= 0 && getActivity() != null) {
            userId = getActivity().getIntent().getLongExtra("key_user_id", 0);
        }
        return userId;
    }

    private void initMsgBus() {
        if (console.getMsgBusSwitch()) {
            // Unregistering first keeps a repeated onCreateView from registering the same fragment
            // twice.
            MsgBus.unregister(this);
            MsgBus.register(this);
        }
    }

    /**
     * Recurses up only through BaseFragment parents. A parent of any other type ends the chain,
     * and then only this fragment's own visibility and user hint count.
     */
    public boolean isVisibleWithParent() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            return isVisible() && getUserVisibleHint() && (((BaseFragment) parentFragment).isVisibleWithParent() ? true : false);
        }
        return isVisible() && getUserVisibleHint();
    }

    /**
     * Passes the change only to children that are BaseFragments, have the user hint set and are
     * currently visible; each of them repeats this for its own children through onHiddenChanged.
     */
    public void onChildHiddendChange(boolean hidden) {
        FragmentManager cfm = getChildFragmentManager();
        if (cfm != null) {
            List<Fragment> fms = cfm.getFragments();
            if (fms != null) {
                for (Fragment f : fms) {
                    if (f instanceof BaseFragment && f.getUserVisibleHint() && f.isVisible()) {
                        f.onHiddenChanged(hidden);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so that the load-start mark covers the rest of creation; it does nothing
        // unless isGatheringPageResponseData is overridden to return true.
        notifyPageResponseLoadStart();
        CoreApiImpl.getInstance().getLanguageImpl().checkContextDefaultLanguage(getActivity(),
                CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
        CoreApiImpl.getInstance().getLanguageImpl().checkSystemLanguage();

        // A value restored here takes priority: the arguments below only fill the field while it
        // is still 0.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("key_user_id");
        }
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mGetCreateTimeRunnable);
        // Registers the console and creates trackHelper before super.onCreate and the monitoring
        // hook run.
        init();
        super.onCreate(savedInstanceState);
        onLineMonitorFragment();

        Bundle bundle = getArguments();

        if (getArguments() != null) {
            // Reads the separate "userId" argument only for page tracking properties; a missing
            // key is reported as "0". The local variable hides the field here.
            long userId = getArguments().getLong("userId", 0L);
            Map<String, String> properties = new HashMap<>();
            properties.put("user_id", userId + "");
            QnTrackUtil.updatePageProperties(this, properties);
        }

        if (bundle != null && userId == 0) {
            userId = bundle.getLong("key_user_id");
        }
    }

    /**
     * Returns no view. A subclass builds its own view and must call super to get the MsgBus
     * registration and the DB access trace.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 此处是onCreate()和onActivityCreated()之间的生命周期
        setHasOptionsMenu(true);
        initMsgBus();

        if (DBManager.instance() != null) {
            DBManager.instance().registerAccessTrace(getClass().getSimpleName());
        }
        return null;
    }

    public String getIdentifier() {
        return getUniqueId();
    }

    /**
     * Cancels the jobs with this tag that were submitted under this fragment's unique id; it
     * returns true whatever the cancel does.
     */
    public boolean cancel(String tag) {
        ThreadManager.getInstance()
                     .cancel(tag, getUniqueId());
        return true;
    }

    /**
     * Jobs are grouped by getUniqueId(). The submit variants differ only in the last flag passed
     * to ThreadManager: true here, and false in the NoCancel forms.
     */
    public void submitJob(String tag, Runnable job) {
        ThreadManager.getInstance()
                     .submit(job, tag, getUniqueId(), true);
    }

    public void submitJobNoCancel(String tag, Runnable job) {
        ThreadManager.getInstance()
                     .submit(job, tag, getUniqueId(), false);
    }

    public void submitJob(Runnable job) {
        ThreadManager.getInstance()
                     .submit(job, getUniqueId(), true);
    }

    public void submitJobNoCancel(Runnable job) {
        ThreadManager.getInstance()
                     .submit(job, getUniqueId(), false);
    }

    /**
     * Hook called once per onCreate, after the console gets its id and before UIInfo stores it.
     */
    protected void openConsole(UIConsole console) {
    }

    private void init() {
        initUIConsole();
    }

    private void initUIConsole() {
        trackHelper = new TrackHelper();
        console.setID(getIdentifier());
        openConsole(console);
        UIInfo.INSTANCE.addUIConsole(getIdentifier(), console);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        QnTrackUtil.clearSkipFragmentTracker(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Uses the same unique id as the onStart and onStop calls to UIController, so all of them
        // address the same group.
        UIController.onDestroy(String.valueOf(getUniqueId()));
        cleanUp();

        if (DBManager.instance() != null) {
            DBManager.instance().unregisterPrintAccessTrace(getClass().getSimpleName());
        }

        super.onDestroyView();

        // Runs after super.onDestroyView. With the default null module info, null is what gets
        // passed to the proxy singleton.
        dispatchOnGroupModuleDestroy();
    }

    protected void onLineMonitorFragment() {
    }

    /**
     * Has effect only if notifyPageResponseLoadStart created a response, which requires
     * isGatheringPageResponseData to return true.
     */
    public final void notifyPageResponseLoadFinished() {
        if (mPageResponse != null) {
            mPageResponse.onPageLoadFinished();
        }
    }

    /**
     * 当前是否处于可见状态
     * 1.fragment生命周期状态：已resume
     * 2.fragment未隐藏
     *
     * @return 返回是否状态可见
     */
    public boolean isResumeAndVisible() {
        return isResumed() && !isHidden();
    }

    /**
     * 通知统计页面响应
     */
    final void notifyPageResponseLoadStart() {
        if (!isGatheringPageResponseData()) {
            return;
        }
        // Creates the response at most once per instance, using the simple class name as both of
        // its name arguments.
        if (mPageResponse == null) {
            String pageName = getClass().getSimpleName();
            mPageResponse = PageResponse.buildPagResponse(pageName, pageName, "");
            mPageResponse.onPageLoadStart();
        }
    }

    protected boolean isGatheringPageResponseData() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the tracker is first told that the activity's current
        // page has gone and is then told it has appeared, so the page is counted as this fragment.
        // Children receive the change whether the fragment is shown or hidden.
        if (!hidden) {
            registerGroupModuleProxy();
            if (isVisibleWithParent()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    BusinessTrackInterface.getInstance()
                                          .pageDisAppear(activity);
                    BusinessTrackInterface.getInstance()
                                          .pageAppearDonotSkip(activity);
                    if (isAnalyticsPage()) {
                        BusinessTrackInterface.getInstance()
                                              .updatePageName(getActivity(), this, new TrackMap());
                    }
                }
            }

            onLineMonitorFragment();
        }
        onChildHiddendChange(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: resumed at 5000 ms and paused at 12000 ms gives a stay_time of 7000 ms.
        long time = SystemClock.elapsedRealtime() - mInPageStartTime;

        final Map<String, String> dimensions = new HashMap<>();
        dimensions.put("page", getClass().getSimpleName());
        final Map<String, Double> measures = new HashMap<>();
        measures.put("stay_time", Double.valueOf(time));
        measures.put("enter_time", Double.valueOf(mEnterTime));
        AppMonitorActivity.commit(dimensions, measures);
        mInPageStartTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInPageStartTime = SystemClock.elapsedRealtime();
        // getAppModule defaults to null, so subclasses supply the module used for the appear log.
        trackLogs(getAppModule(), TopConstant.TrackConstants.ACTION_APPEAR);

        if (isVisibleWithParent()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                BusinessTrackInterface.getInstance()
                                      .pageDisAppear(activity);
                BusinessTrackInterface.getInstance()
                                      .pageAppearDonotSkip(activity);
                // Unlike onHiddenChanged, this also requires page info; the default getPageInfo
                // never returns null.
                if (isAnalyticsPage() && getPageInfo() != null) {
                    BusinessTrackInterface.getInstance()
                                          .updatePageName(getActivity(), this, new TrackMap());
                }
            }
        }

        registerGroupModuleProxy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved even when it is 0; onCreate then restores 0 and falls back to the arguments.
        outState.putLong("key_user_id", userId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The UIController resume and pause are tied to onStart and onStop, not to onResume and
        // onPause.
        UIController.onResume(String.valueOf(getUniqueId()));
    }

    @Override
    public void onStop() {
        super.onStop();
        UIController.onPause(String.valueOf(getUniqueId()));
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public ModuleCodeInfo getGroupModuleInfo() {
        return null;
    }

    //注册动态模块代理
    private void registerGroupModuleProxy() {
        ModuleCodeInfo module = getGroupModuleInfo();
        DynamicModuleProxy proxy = DynamicModuleProxy.getInstance();

        // Does nothing without module info. A proxy that is already registered is only resumed;
        // otherwise a newly built proxy is registered.
        if (module != null && proxy != null) {
            if (proxy.hasGroupModuleProxy(getGroupModuleInfo())) {
                proxy.onGroupModuleResume(getGroupModuleInfo());
            } else {
                proxy.registerGroupModuleProxy(getGroupModuleProxy());
            }
        }
    }

    protected AppModule getAppModule() {
        return null;
    }

    public void trackLogs(AppModule module, String actionId) {
        TrackHelper.trackLogs(module, actionId);
    }

    @Override
    public TrackPageInfo getPageInfo() {
        // The tracked page name is the subclass's simple class name.
        return new UTPageTrackInfo(getClass().getSimpleName());
    }

    @Override
    public boolean isAnalyticsPage() {
        return true;
    }
}
