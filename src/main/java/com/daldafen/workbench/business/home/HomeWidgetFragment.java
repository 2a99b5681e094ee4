/*
 * Shows a widget page whose cells are drawn by a FreeBlock view engine from page info sent by the
 * server. Nothing loads until the view exists and the fragment has been made visible, either by a
 * visibility hint or by a delayed fallback. Loading then inflates the layout, builds the engine,
 * adapter and list, shows any cached page info, and requests fresh data. A good response saves its
 * templates, caches its JSON per account, fills the adapter and reports a success alarm. A failed
 * one may show the empty view and reports a failure alarm, and pull-to-refresh repeats the
 * request.
 */
package com.daldafen.workbench.business.home;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.StringCacheManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.ParentBaseTabUTFragment;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.layoutmanager.InternalLinearLayoutManager;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.business.adapter.FbTemplateSaver;
import com.daldafen.workbench.business.adapter.HomePageInfo;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.settings.bussiness.view.mine.EquityHomeAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HomeWidgetFragment extends ParentBaseTabUTFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String PAGE_NAME = "page_widget";
    private static final String MONITOR_MODULE = "ASWidget";
    private static final String MONITOR_POINT = "Widget";
    /**
     * Used as the engine module name, the key for saving templates, and the prefix of the
     * per-account cache file name.
     */
    private static final String DX_ENGINE_NAME = "supplier_widget";
    public EventHandler mEventHandler;
    public EquityHomeAdapter mWidgetCellAdapter;
    public FreeBlockEngine mFreeBlockEngine;
    private ParentRecyclerView mContentRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InternalLinearLayoutManager mLayoutManager;
    private LinearLayout mEmptyView;

    private ViewGroup rootView;
    /**
     * These three flags gate initPageData: a view must exist, the fragment must have been allowed
     * to show, and loading must not have run yet.
     */
    private boolean isViewInit = false;
    private boolean isDataInit = false;
    private boolean isFrgCanShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // An empty holder is returned at once; the real layout is added to it later by
        // initPageData, so views may be missing if loading never runs.
        rootView = new FrameLayout(getContext());
        isViewInit = true;
        // Usually returns early here, because isFrgCanShow is still false unless a visible hint
        // arrived before the view was created.
        initPageData();

        // Load the page after 6 seconds even if it has not been made visible yet
        container.postDelayed(() -> {
            setUserVisibleHint(true);
        }, 6 * 1000);
        return rootView;
    }

    /**
     * The engine must exist before its handler is registered and before initAdapter, which hands
     * mFreeBlockEngine to the adapter.
     */
    private void initFreeBlock() {
        initFreeBlockEngine();
        initFreeBlockEventHandler();
        mFreeBlockEngine.registerEventHandler(mEventHandler);
    }

    private void initPageData() {
        if (isDataInit || !isViewInit || !isFrgCanShow) {
            return;
        }
        Activity activity = getActivity();
        // Loading is skipped, and the flag stays false, while there is no live activity, so a
        // later visibility hint can retry.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Set before the work starts so that a re-entrant call cannot load the page twice.
            isDataInit = true;
            // Inflated without attaching and then added by hand, so the layout gets the holder's
            // layout params.
            View mainView = getLayoutInflater().inflate(R.layout.fragment_widget_page, rootView, false);
            rootView.addView(mainView);
            initFreeBlock();
            // Order matters: initSubView looks up views inside mainView and sets the adapter on
            // the list, and both load calls use the adapter and the refresh layout.
            initAdapter();
            initSubView();
            loadModuleFromCache();
            loadChildModuleAsync();
        }
    }

    @Override
    public boolean isAnalyticsPage() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine loses its handler before it is destroyed, cleared and dropped.
        if (mFreeBlockEngine != null) {
            mFreeBlockEngine.unregisterEventHandler();
            mFreeBlockEngine.destroy();
            mFreeBlockEngine.clear();
            mFreeBlockEngine = null;
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    @Override
    public void onRefresh() {
        // Only the network request runs again; the cache is not reread on refresh.
        loadChildModuleAsync();
    }

    private void asyncCache(final Context context, final String cacheFileName, final String json) {
        // Returns silently on a missing context, file name or JSON. Any write failure inside the
        // job is swallowed.
        if (context == null || TextUtils.isEmpty(cacheFileName) || TextUtils.isEmpty(json)) {
            return;
        }
        Async.on(new Job() {
            @Override
            public Object doJob() throws Exception {
                try {
                    StringCacheManager.putStringToLocalCache(context.getFilesDir(), cacheFileName, json);
                } catch (Exception e) {

                }
                return null;
            }
        }).fireAsync();
    }

    private void loadChildModuleAsync() {
        try {
            // Builds a GET request; the loop copies every key of the JSON object into the request
            // parameters, which here is just the page key.
            final MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.requestSellerHome", "1.0", "GET");
            JSONObject param = new JSONObject();
            param.put("page", "seller_widget");
            Set<String> keys = param.keySet();
            for (String key : keys) {
                mtopRequest.addRequestParameters(key, param.getString(key));
            }
            Async.on(new Job<HomePageInfo>() {
                @Override
                public HomePageInfo doJob() throws Exception {
                    // Runs synchronously, on the network queue thread the job is fired on.
                    MtopResponseWrapper mtopResponse = MtopClient.syncRequest(mtopRequest, MtopResponseWrapper.class);
                    if (mtopResponse.isApiSuccess()) {
                        HomePageInfo pageInfo = mtopResponse.parseResponseDataAsObject(HomePageInfo.class);
                        // A null result from the job reaches the success handler, which treats it
                        // as an error.
                        if (pageInfo == null) {
                            return null;
                        }
                        // Templates are saved before the response is cached or shown, so the
                        // engine can use them when the adapter renders.
                        FbTemplateSaver.saveTemplates(DX_ENGINE_NAME, pageInfo.sharedTemplates);
                        String json = mtopResponse.getDataJsonObject().toString();
                        if (TextUtils.isEmpty(json)) {
                            json = "";
                        }
                        if (getActivity() != null && StringUtils.isNotBlank(json)) {
                            // The file name joins the engine name and the account id, so an id of
                            // "abc" gives "supplier_widgetabc", and each account keeps its own
                            // cache.
                            asyncCache(getActivity(), DX_ENGINE_NAME + MemberInterface.getInstance().getCurrentAccountAlid(), json);
                        }
                        return pageInfo;
                    }
                    return null;
                }
            }).success(new Success<HomePageInfo>() {
                @Override
                public void result(final HomePageInfo pageInfo) {
                    // The spinner is stopped first, so it ends whether the result is good, null or
                    // throws.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        if (pageInfo == null) {
                            onError();
                            return;
                        }
                        // The list may be hidden after an earlier failure; the empty view is
                        // swapped back out before new data is shown.
                        if (!mContentRecycleView.isShown()) {
                            if (mEmptyView != null) {
                                mEmptyView.setVisibility(View.GONE);
                            }
                            mContentRecycleView.setVisibility(View.VISIBLE);
                        }
                        mWidgetCellAdapter.setHomePageInfo(getActivity(), pageInfo);
                        JSONObject failJSON = new JSONObject();
                        failJSON.put("type", "dataLoad");
                        failJSON.put("subType", PAGE_NAME);
                        // The success alarm carries the same type and subType as the failure alarm
                        // in onError.
                        AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, MONITOR_POINT, failJSON.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).error(e -> {
                // Errors thrown by the job also stop the spinner and go through onError.
                mSwipeRefreshLayout.setRefreshing(false);
                onError();
            }).fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadModuleFromCache() {
        // The cache is read on the default queue, so file access stays off the main thread.
        Async.on(this::getPageInfoFromCache).
                success(new Success<HomePageInfo>() {
                    @Override
                    public void result(HomePageInfo pageInfo) {
                        if (pageInfo == null) {
                            // With no cached data the spinner shows until the network result stops
                            // it.
                            mSwipeRefreshLayout.setRefreshing(true);
                        } else {
                            mWidgetCellAdapter.setHomePageInfo(getActivity(), pageInfo);
                        }
                    }
                }).error(e -> {

        }).fire(Queues.obtainDefaultQueue());
    }

    public HomePageInfo getPageInfoFromCache() {
        if (getActivity() == null) {
            return null;
        }
        // Returns null without an activity; it reads the same account-keyed file that asyncCache
        // writes.
        return StringCacheManager.getObjFormLocalCache(getActivity().getFilesDir(), DX_ENGINE_NAME + MemberInterface.getInstance().getCurrentAccountAlid(), HomePageInfo.class);
    }

    public void onError() {
        // The empty view replaces the list only when the adapter has no list at all, so content
        // already shown stays up; the failure alarm is committed either way.
        if (mWidgetCellAdapter.getArrayList() == null) {
            mContentRecycleView.setVisibility(View.GONE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        JSONObject mFailJSON = new JSONObject();
        mFailJSON.put("type", "dataLoad");
        mFailJSON.put("subType", PAGE_NAME);
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, MONITOR_POINT, mFailJSON.toJSONString(), "-1", "mtop error");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives 0 when no workbench account is present, so the page property becomes "0".
        long currentAliId = getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "" + currentAliId);
        map.put("language", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang());
        QnTrackUtil.updatePageProperties(getActivity(), map);
    }

    public long getUserId() {
        Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        if (account != null) {
            return account.getUserId();
        } else {
            return 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isFrgCanShow = true;
            initPageData();
        }
    }

    /**
     * These accessors act on the root holder, which exists once onCreateView has run.
     */
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new UTPageTrackInfo(PAGE_NAME);
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    /**
     * Measured width, which stays 0 until the holder has been measured.
     */
    public int getWidth() {
        return rootView.getMeasuredWidth();
    }

    public void initAdapter() {
        mWidgetCellAdapter = new EquityHomeAdapter(getActivity(), mFreeBlockEngine, true);
        mWidgetCellAdapter.setActivityContext(getActivity());
    }

    public void initSubView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_widget_slide_refresh_layout);
        // Offsets are in dp scaled to pixels: at density 3.0 the spinner starts at 360 px and ends
        // at 552 px.
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        mSwipeRefreshLayout.setProgressViewOffset(false,
                (int) (120 * metrics.density), (int) (184 * metrics.density));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.qn_orange_3);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A ParentRecyclerView, whose layout manager is given a link back to the list.
        mContentRecycleView = (ParentRecyclerView) rootView.findViewById(R.id.view_widget_slide_list);
        mLayoutManager = new InternalLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setRecyclerView(mContentRecycleView);
        mContentRecycleView.setLayoutManager(mLayoutManager);
        mContentRecycleView.setAdapter(mWidgetCellAdapter);
        mWidgetCellAdapter.setActivityContext(getActivity());
        mWidgetCellAdapter.setAttachedRecyclerView(mContentRecycleView);
        if (mWidgetCellAdapter.getArrayList() != null) {
            mWidgetCellAdapter.getArrayList().isEmpty();
        }
    }


    public void initFreeBlockEngine() {
        // Obtained with the application context, so the engine does not hold on to the activity.
        mFreeBlockEngine = FreeBlock.getViewEngineWithModule(
                AppContext.getInstance().getContext(), DX_ENGINE_NAME);
    }

    public void initFreeBlockEventHandler() {
        mEventHandler = new EventHandler() {
            @Override
            public void onViewAttached(FbEventData fbEventData) {
                // Attach events are tracked as exposures, marked by the true flag.
                if (fbEventData != null) {
                    TrackUtils.handleFbEventDataTrack(getPageInfo(), fbEventData, true);
                }
            }

            @Override
            public void onViewClicked(FbEventData fbEventData) {
                if (fbEventData != null) {
                    // Clicks with no action string are ignored; others are routed first and then
                    // tracked as clicks.
                    if (!TextUtils.isEmpty(fbEventData.action)) {
                        ContainerRouter.getsInstance().router(HomeWidgetFragment.this.getActivity(), fbEventData.action);
                        TrackUtils.handleFbEventDataTrack(getPageInfo(), fbEventData, false);
                    }
                }
            }

            @Override
            public void onViewLongClicked(FbEventData fbEventData) {

            }

            @Override
            public void onTimerEnd(FbEventData fbEventData) {

            }

            @Override
            public void onEventChainCallback(FbEventChainData fbEventChainData) {
                // Chain callbacks are left to the interface's default behaviour.
                EventHandler.super.onEventChainCallback(fbEventChainData);
            }
        };
    }


}
