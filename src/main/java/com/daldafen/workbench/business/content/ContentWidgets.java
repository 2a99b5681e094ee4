/*
 * Drives the workbench widget list inside a host fragment or activity. Construction registers the
 * instance on MsgBus, and one attach call wires pull-to-refresh and the RecyclerView. The
 * RecyclerView shows a placeholder adapter while WidgetController is asked to load widgets, with
 * event type 0 for the first load, 1 for pull-down and 2 for reInit. Loaded lists come back as
 * onEventMainThread bus events; onWidgetsLoaded checks the account, installs the real adapter with
 * a header view, and ends the refresh. Lifecycle and activity-result calls are forwarded to that
 * adapter, so one attach method must run before them.
 */
package com.daldafen.workbench.business.content;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.workbentch.ICallback;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.adapter.WorkbenchWidgetAdapter;
import com.daldafen.workbench.business.content.adapter.WorkbenchWidgetPlaceHolderAdapter;
import com.daldafen.workbench.business.content.view.ItemDecoration;
import com.daldafen.workbench.business.widget.block.WorkbenchGlobals;
import com.daldafen.workbench.business.widget.controller.WidgetController;
import com.daldafen.workbench.component.CommonSearchView;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.daldafen.module.login.workflow.performance.LoginPerformanceUtils;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.top.android.TrackConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentWidgets {

    private static final String TAG = "ContentWidgets";

    /**
     * Read only by attachFragment to look up the account.
     */
    private long userId;
    /**
     * Exactly one of activity or fragment is set by attach. Every context lookup prefers activity
     * and falls back to fragment.getContext().
     */
    private Activity activity;
    private BaseFragment fragment;
    private CoPullToRefreshView mCoPullToRefreshView;
    private RecyclerView mRecyclerView;
    private WorkbenchWidgetAdapter adapter;
    private EnvProvider envProvider;
    /**
     * Set only by attachFragment. In the activity path it stays null, so every load uses
     * OpenAccountCompatible.getCurrentAccount().
     */
    private Account account;

    static {
        ReportUtil.by(105797731);
    }

    public ContentWidgets(long userId) {
        // Registration happens here, before attach, and is undone only in onDestroy.
        MsgBus.register(this);
        this.userId = userId;
    }

    public void attachFragment(BaseFragment fragment, ViewGroup parentView, EnvProvider envProvider) {
        LogUtil.d(TAG, "attach");
        this.fragment = fragment;
        this.envProvider = envProvider;
        // Must be assigned before bindPullToRefresh, because that method issues the first load
        // with this account.
        this.account = envProvider.getAccountManager().getAccount(userId);
        // Issues the first load request before initRecyclerView creates the adapter and the
        // recycler.
        bindPullToRefresh(parentView);
        initRecyclerView(parentView);
    }

    public void attachActivity(Activity activity, ViewGroup parentView, EnvProvider envProvider) {
        LogUtil.d(TAG, "attach");
        this.activity = activity;
        this.envProvider = envProvider;
        bindPullToRefresh(parentView);
        initRecyclerView(parentView);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + requestCode);
        // Requires an attach call first, since the adapter is created in initRecyclerView.
        return adapter.dispatchActivityResult(requestCode, resultCode, data);
    }

    public void reInit() {
        reInitWithAccount(account);
    }

    public void reInitWithAccount(Account account) {
        LogUtil.d(TAG, "reInit");
        if (account == null) {
            // A null argument falls back to the current account for this one load only. The
            // account field is not changed here.
            account = OpenAccountCompatible.getCurrentAccount();
        }
        // Event type 2 marks a reload requested by reInit, as opposed to 0 for the first load and
        // 1 for pull-down.
        loadWidgets(2, account);
    }

    public void onStart() {
        LogUtil.d(TAG, "onResume ");
        // Start (4) and resume (1) are forwarded only when the adapter holds items. Stop (5) and
        // pause (2) are forwarded whenever an adapter exists.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.dispatchLifecycleEvent(4);
        }
    }

    public void onStop() {
        LogUtil.d(TAG, "onPause ");
        if (adapter != null) {
            adapter.dispatchLifecycleEvent(5);
        }
    }

    public void onResume() {
        LogUtil.d(TAG, "onResume ");
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.dispatchLifecycleEvent(1);
        }
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause ");
        if (adapter != null) {
            adapter.dispatchLifecycleEvent(2);
        }
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy ");
        MsgBus.unregister(this);
        // Destroy (3) is dispatched after unregistering, so no bus event can arrive once the
        // blocks are torn down. This assumes attach has created the adapter.
        adapter.dispatchLifecycleEvent(3);
    }

    private void bindPullToRefresh(ViewGroup parentView) {
        mCoPullToRefreshView = parentView.findViewById(R.id.pull_to_refresh_view);
        mCoPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                TrackHelper.trackLogs(AppModule.HOME, TrackConstants.ACTION_PULL_REFRESH);
                // A pull-down reloads with event type 1; the spinner is cleared in onWidgetsLoaded
                // by setRefreshCompleteWithTimeStr.
                loadWidgets(1, account);
            }

            @Override
            public void onPullUp() {
            }
        });

        loadWidgets(0, account);
        IcbuTrack.icbuMonitorTrack("WorkbenchCache", new TrackMap().addMap("ABTestEnable", "true"));
    }

    private void initRecyclerView(ViewGroup parentView) {
        mRecyclerView = parentView.findViewById(R.id.recycler_view);
        // The invalidate callback notifies whichever adapter the recycler holds at that moment,
        // which may still be the placeholder.
        adapter = new WorkbenchWidgetAdapter(activity == null ? fragment.getContext() : activity, envProvider, new ICallback() {

            @Override
            public void invalidate() {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void setSwipeRefreshEnabled(boolean isEnabled) {

            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity == null ? fragment.getContext() : activity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ItemDecoration(Color.parseColor("#eeeeee"), Utils.dp2px(12)));
        // After the pool accepts a holder, the adapter gets a chance to destroy holders that
        // failed to recycle.
        mRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool() {
            @Override
            public void putRecycledView(RecyclerView.ViewHolder holder) {
                super.putRecycledView(holder);
                adapter.tryToDestroyRecycleFailedHolder(holder);
            }
        });
        // The placeholder stays in place until onWidgetsLoaded swaps in the real adapter.
        mRecyclerView.setAdapter(new WorkbenchWidgetPlaceHolderAdapter());
    }

    private void loadWidgets(int eventType, Account account) {
        if (null == account) {
            account = OpenAccountCompatible.getCurrentAccount();
        }
        // The call only starts the request; its result is delivered through the onEventMainThread
        // handlers below.
        envProvider.getWidgetController().loadVisibleWidgets(eventType, account);
    }

    public void onEventMainThread(WidgetController.EventLoadWidgets event) {
        final long endTime = System.currentTimeMillis();

        Map<String, String> reportData = new HashMap<>();
        reportData.put("taskName", "WidgetFragmentEventLoadWidgets");
        reportData.put("process", AppContext.getInstance().getProcessSimpleName());
        reportData.put("thread", Thread.currentThread().getName());
        reportData.put("endTime", String.valueOf(endTime));
        // The list is forwarded even when it is null, so a failed remote load reaches
        // onWidgetsLoaded and shows the failure toast.
        onWidgetsLoaded(event.list, event.accountId);
    }

    public void onEventMainThread(WidgetController.EventLoadLocalWidgets event) {
        // Only a non-empty cached list is applied, so an empty or missing cache neither replaces
        // the placeholder nor shows a toast.
        if (event != null && event.list != null && event.list.size() > 0) {
            final long endTime = System.currentTimeMillis();

            Map<String, String> reportData = new HashMap<>();
            reportData.put("taskName", "WidgetFragmentEventLoadLocalWidgets");
            reportData.put("process", AppContext.getInstance().getProcessSimpleName());
            reportData.put("thread", Thread.currentThread().getName());
            reportData.put("endTime", String.valueOf(endTime));
            onWidgetsLoaded(event.list, event.accountId);
        }
    }

    public void onEventMainThread(WorkbenchGlobals.EventWidgetSettingsChanged event) {
        // A settings change reloads with the event type the event carries, using the stored
        // account or the current one.
        loadWidgets(event.getEventType(), account);
    }

    private void onWidgetsLoaded(final List<WorkbenchItem> list, String accountId) {
        // Drops results for any account other than the one envProvider currently holds, such as a
        // late response after an account switch.
        if (!StringUtils.equals(envProvider.getAccount().getAccountId(), accountId)) {
            return;
        }
        LoginPerformanceUtils.reportMainActivityOnReady();
        if (null != list) {
            // The viewport is the recycler's inner size. For example, a width of 1080 with 24
            // padding on each side gives 1032.
            adapter.setViewPort(new Rect(0, 0,
                    mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight(),
                    mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom()));
            adapter.setWorkbenchItemList(list);
            mRecyclerView.removeAllViews();
            // A siteId of 4 or null gets a 1-pixel blank header instead of the search bar.
            Integer siteId = (account != null ? account : OpenAccountCompatible.getCurrentAccount()).getUserSite();
            if (siteId != null && siteId != 4) {
                // 智能搜索
                CommonSearchView commonSearchView = new CommonSearchView(activity == null ? fragment.getContext() : activity);
                commonSearchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("kb", "all");
                        bundle.putBoolean("back", true);
                        UIPageRouter.startActivity(activity == null ? fragment.getContext() : activity, "global_search", bundle);
                        QnTrackUtil.ctrlClickWithParam("Btn_MainSearch", "a271x.11427193", "Btn_MainSearch", null);
                    }
                });
                adapter.setHeaderView(commonSearchView);
            } else {
                View view = new View(activity == null ? fragment.getContext() : activity);
                view.setMinimumHeight(1);
                adapter.setHeaderView(view);
            }
            mRecyclerView.setAdapter(adapter);
        } else {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.load_failed_try_later);
        }

        // Refresh, refresh completion and the page-loaded notice run for a null list as well, so
        // the spinner always stops.
        adapter.refresh();
        mCoPullToRefreshView.setRefreshCompleteWithTimeStr();
        if (fragment != null) {
            fragment.notifyPageResponseLoadFinished();
        }

        reportInitTime();
    }

    /**
     * Reports startup timings at most once, guarded by the app context's uploaded flag. Example:
     * start 1000, end 1500, main-activity creation 1800 and report 2600 give launchTime 1600,
     * initializingTime 500, launchingTime 300 and pageLoadTime 800.
     */
    public void reportInitTime() {
        IAppContext appContext = CoreApiImpl.getInstance().getAppContextImpl();
        if (appContext != null && !appContext.getIsInitTimeUploaded()) {
            long reportTime = System.currentTimeMillis();
            android.alibaba.track.base.model.TrackMap trackMap = new android.alibaba.track.base.model.TrackMap();
            trackMap.addMap("page", "Home");
            trackMap.addMap("activity", "AppInit");
            trackMap.addMap("isInstallLaunch", Boolean.toString(AppContext.getIsLaunchWithLogin()));
            trackMap.addMap("launchTime", String.valueOf(reportTime - appContext.getStartTime()));
            trackMap.addMap("initializingTime", String.valueOf(appContext.getEndTime() - appContext.getStartTime()));
            trackMap.addMap("launchingTime", String.valueOf(appContext.getMainActivityCreateTime() - appContext.getEndTime()));
            trackMap.addMap("pageLoadTime", String.valueOf(reportTime - appContext.getMainActivityCreateTime()));
            trackMap.addMap("isSuccess", "1");
            BusinessTrackInterface.getInstance().onCustomEvent("PageResponse", trackMap);
            // Setting the flag stops later widget loads from reporting again.
            AppContext.setIsInitTimeUploaded(true);
        }
    }

}
