/*
 * Builds and drives a pull-to-refresh home screen whose list rows come from server-described
 * modules shown through a template engine and a RecyclerView adapter. onCreate wires the engine,
 * the adapter, the data processor and the click and exposure handlers in that order, and
 * onCreateView inflates the layout and fires the first network load. Each load, whether started at
 * creation, by a refresh broadcast, a profile-change broadcast or a swipe, first shows cached data
 * for the current account once, then requests fresh data on the network queue. On success the
 * result is processed, cached per account and handed to the adapter; on failure the empty view and
 * error reporting take over. The fields mHomePageData and remoteDataLoaded are shared between the
 * load callbacks, the cache callback and the template event handler.
 */
package com.daldafen.workbench.business.home;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.ParentBaseTabUTFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.common.utils.StatusBarKt;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.dai.helper.RecyclerViewBXEventHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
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
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.LazyValue;
import com.daldafen.workbench.business.adapter.FbTemplateSaver;
import com.daldafen.workbench.business.adapter.HomeAdapter;
import com.daldafen.workbench.business.adapter.HomeModule;
import com.daldafen.workbench.business.adapter.HomePageInfo;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.business.feedback.SupplierFeedback;
import com.daldafen.workbench.business.hometools.LocalHomeDataMgr;
import com.daldafen.workbench.business.processor.HomeDataProcessorManager;
import com.daldafen.workbench.business.processor.VajraDataProcessor;
import com.daldafen.workbench.business.widget.GocLogUtil;
import com.daldafen.workbench.business.widget.NewHomeControllerUtils;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.xstate.XState;

/**
 * Fragment hosting the home list; it is its own swipe listener, so onRefresh runs when the user
 * pulls down.
 */
public class HomeDataFragment extends ParentBaseTabUTFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFragment";
    public static final String MONITOR_MODULE = "ASHomepage";
    public static final String PAGE_NAME = "page_home";
    public static final String LOCAL_STORAGE_KEY = "page_home_data";

    /**
     * Static, so it is shared by every instance in the process; loadHomePageLocalData clears it
     * before reading the cache, and nothing in this class sets it back to true.
     */
    public static boolean needLoadLocalData = true;
    private View rootView;

    public HomePageInfo mHomePageData;
    public FreeBlockEngine mFreeBlockEngine;
    public EventHandler mEventHandler;
    public HomeAdapter mHomeCellAdapter;
    private InternalLinearLayoutManager mLayoutManager;
    private HomeDataProcessorManager mHomeDataProcessorManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ParentRecyclerView mContentRecycleView;

    private RelativeLayout mRlGuestHomepageBg;
    private ImageView mIvBackgroundImg;

    private LinearLayout mEmptyView;

    /**
     * Handed this fragment in initContentData, which onCreateView calls before the views are
     * built.
     */
    protected EnvProvider envProvider = new EnvProvider();

    private long currentLoginId = 0;

    /**
     * Set to false when a network load starts and to true when it succeeds or fails; the cache
     * callback reads it so that late cached data never replaces fresher network data.
     */
    private boolean remoteDataLoaded = false;

    /**
     * Yields the current account's service type, or null when there is no account or the type is
     * empty; it decides which endpoint and which page parameter are used.
     */
    private final LazyValue<String> accountType = new LazyValue<>(() -> {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.serviceType)) {
            return accountInfo.serviceType;
        } else {
            return null;
        }
    });

    /**
     * Yields the current account's id, or null; it keys the per-account cache, filters cached data
     * by owner and is sent as a page property.
     */
    private final LazyValue<String> aliId = new LazyValue<>(() -> {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.aliId)) {
            return accountInfo.aliId;
        } else {
            return null;
        }
    });

    /**
     * 监听首页刷新广播，重新加载数据
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so it reloads the page for the
        // whole life of the fragment, even while it is hidden or paused.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 加载首页数据
            if (NewHomeControllerUtils.isUseNewCnfm(accountType.get())) {
                // 走cnFm接口
                loadCNFMChildModuleAsync();
            } else {
                // 走老首页接口
                loadChildModuleAsync();
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so profile changes only trigger a reload
     * while the fragment is resumed.
     */
    private final BroadcastReceiver profileChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    /**
     * Order matters: the adapter takes the engine, the processor manager takes the adapter, and
     * initFreeBlock registers handlers on the engine, so the engine must be created first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFreeBlockEngine();
        initAdapter();
        initFreeBlock();
        if (PriviVel.global().getBoolean("guest_login_mode", false)) {
            currentLoginId = -1;
        }
        // The broadcast goes through LocalBroadcastManager, so only senders inside this app can
        // trigger a reload.
        IntentFilter intentFilter = new IntentFilter("MainActivityRefresh");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(refreshReceiver, intentFilter);
        configSystemUIColor();
    }

    /**
     * The request is fired before the view is returned so the network round trip overlaps with the
     * first layout pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initContentData and initSubView both need rootView, so they must run after this
        // inflation.
        rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initContentData();
        initSubView();
        showLoadingControl();
        // 第一时间发起网络请求
        if (NewHomeControllerUtils.isUseNewCnfm(accountType.get())) {
            // 走cnFm接口
            loadCNFMChildModuleAsync();
        } else {
            // 走老首页接口
            loadChildModuleAsync();
        }
        return rootView;
    }

    /**
     * 检查 RecyclerView 是否可下拉
     */
    private boolean canSwipeRefresh() {
        // Decides whether pull-to-refresh may start: only when the list is at its very top.
        // Example: the first visible row is position 0 with a top of -10 px, so the result is
        // false and a downward drag scrolls the list instead of refreshing.
        try {
            int firstItemCompletelyVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
            // NO_POSITION means no rows are laid out, such as an empty list, so refreshing is
            // allowed.
            if (firstItemCompletelyVisiblePosition == RecyclerView.NO_POSITION) {
                return true;
            }
            View itemView = mLayoutManager.findViewByPosition(firstItemCompletelyVisiblePosition);
            // A null view, or a top at or below the parent's top edge, counts as fully scrolled
            // up.
            return itemView == null || itemView.getTop() >= 0;
        } catch (Exception ignored) {
        }
        // Any failure in the layout lookup falls back to allowing refresh rather than locking the
        // gesture.
        return true;
    }

    /**
     * Called by the swipe layout and by the profile-change receiver; it picks the endpoint by
     * account type just as the first load does.
     */
    @Override
    public void onRefresh() {
        if (NewHomeControllerUtils.isUseNewCnfm(accountType.get())) {
            // 走cnFm接口
            loadCNFMChildModuleAsync();
        } else {
            // 走老首页接口
            loadChildModuleAsync();
        }

    }

    /**
     * 根据深色模式调整状态栏图标颜色
     */
    private void configSystemUIColor() {
        boolean isDarkMode = DarkModeController.isDarkMode(getContext());
        StatusBarKt.setDarkStatusIcon(getActivity().getWindow(), !isDarkMode);
    }

    /**
     * 处理是否可见
     *
     * @param visible
     */
    private void handleContentVisible(boolean visible) {
        // Shows either the list or the empty view, never both.
        mContentRecycleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The empty view lives in a ViewStub, which can be inflated only once; it is inflated the
        // first time the list must be hidden, and the field being non-null afterwards keeps the
        // stub from being inflated again.
        if (mEmptyView == null && !visible) {
            ((ViewStub) rootView.findViewById(R.id.empty_content_stub)).inflate();
            mEmptyView = rootView.findViewById(R.id.empty_content);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the engine scoped to PAGE_NAME; it must exist before initAdapter, which passes it to
     * the adapter.
     */
    public void initFreeBlockEngine() {
        mFreeBlockEngine = FreeBlock.getViewEngineWithModule(AppContext.getInstance().getContext(), PAGE_NAME);
    }

    public void initAdapter() {
        mHomeCellAdapter = new HomeAdapter(AppContext.getInstance().getContext(), mFreeBlockEngine);
        mHomeCellAdapter.setActivity(getActivity());
        // The processor manager gets the adapter so that processResponseData can prepare each
        // network result before it is cached and shown.
        mHomeDataProcessorManager = new HomeDataProcessorManager(mHomeCellAdapter, mHomeCellAdapter.getContext());
        mHomeDataProcessorManager.addProcessor(new VajraDataProcessor());
    }

    /**
     * Creates the engine callback only once; a second call keeps the existing handler.
     */
    public void initFreeBlockEventHandler() {
        if (mEventHandler != null) {
            return;
        }
        mEventHandler = new EventHandler() {

            @Override
            public void onTimerEnd(FbEventData eventData) {

            }

            @Override
            public void onViewClicked(FbEventData eventData) {
                // Clicks with no action string are ignored, so neither routing nor tracking
                // happens for them.
                if (eventData == null || TextUtils.isEmpty(eventData.action)) {
                    return;
                }
                // The action string is routed from the host activity, then the click is tracked
                // with the same page info used for exposure events.
                ContainerRouter.getsInstance().router(getActivity(), eventData.action);
                TrackUtils.handleFbEventDataTrack(getPageInfo(), eventData, false);
            }

            // Exposure tracking uses the same helper as clicks, with true instead of false as its
            // last argument.
            @Override
            public void onViewAttached(FbEventData eventData) {
                if (eventData == null) {
                    return;
                }
                TrackUtils.handleFbEventDataTrack(getPageInfo(), eventData, true);
            }

            @Override
            public void onViewLongClicked(FbEventData eventData) {

            }

            @Override
            public void onEventChainCallback(FbEventChainData eventChainData) {
                EventHandler.super.onEventChainCallback(eventChainData);
            }
        };
    }

    /**
     * Gives the environment provider a reference to this fragment before the views are built.
     */
    public void initContentData() {
        envProvider.setFragment(this);
    }

    /**
     * 调整布局适配状态栏
     */
    public void initSubView() {
        mSwipeRefreshLayout = rootView.findViewById(R.id.frag_home_refresh_layout);

        float density = getResources().getDisplayMetrics().density;
        // Offsets scale with screen density; at a density of 3.0 the spinner starts at 360 px and
        // settles at 552 px from the top.
        mSwipeRefreshLayout.setProgressViewOffset(false, (int) (density * 120), (int) (density * 184));
        mSwipeRefreshLayout.setColorSchemeResources(2131100081);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mContentRecycleView = rootView.findViewById(R.id.frag_home_list);
        // The layout manager is also kept in a field because canSwipeRefresh and saleStatusChanged
        // query its visible positions.
        mLayoutManager = new InternalLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setRecyclerView(mContentRecycleView);

        mContentRecycleView.setLayoutManager(mLayoutManager);
        // The scroll helper is created with PAGE_NAME and an empty second argument; the overrides
        // call super first so the helper's own handling still runs.
        mContentRecycleView.addOnScrollListener(new RecyclerViewBXEventHelper(PAGE_NAME, "") {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Recomputed when scrolling settles or starts, so the swipe gesture is
                        // enabled only while the list is at its top.
                        mSwipeRefreshLayout.setEnabled(canSwipeRefresh());
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Runs on every scroll step, so the adapter always learns the current
                        // visible range.
                        saleStatusChanged(); // 通知适配器可见区域变化
                    }
                }
        );

        // Set again here because at onCreate time getActivity may not yet have given the activity
        // the views now need.
        mHomeCellAdapter.setActivity(getActivity());
        mContentRecycleView.setAdapter(mHomeCellAdapter);
        mHomeCellAdapter.setAttachedRecyclerView(mContentRecycleView);

        View mTitleLayer = rootView.findViewById(R.id.seller_activity_main_title_layer);
        if (mTitleLayer != null && getContext() != null) {
            // Pushes the title layer below the status bar by adding the bar height to its existing
            // top padding; with 0 px padding and a 72 px bar the padding becomes 72 px.
            int paddingTop = mTitleLayer.getPaddingTop() + Utils.getStatusBarHeight(getContext());
            mTitleLayer.setPadding(mTitleLayer.getPaddingLeft(), paddingTop, mTitleLayer.getPaddingRight(),
                    mTitleLayer.getPaddingBottom());
            mTitleLayer.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Needs mFreeBlockEngine, so it runs after initFreeBlockEngine and initAdapter in onCreate.
     */
    private void initFreeBlock() {
        initFreeBlockEventHandler();
        mFreeBlockEngine.registerEventHandler(mEventHandler);
        // A custom template event handler: when a template switches type, it writes the new type
        // into that module's stored data and rebinds the whole page.
        mFreeBlockEngine.dxRegisterCustomEventHandler(8051980848951345469L, new IDXEventHandler() {
            @Override
            public void handleEvent(DXEvent dxEvent, Object[] objArr, DXRuntimeContext dxRuntimeContext) {
                try {
                    // The first event argument must be the new type string and the runtime context
                    // must carry both data and a template item; otherwise the event is dropped.
                    if (objArr == null || objArr.length == 0 || dxRuntimeContext == null || dxRuntimeContext.getData() == null || dxRuntimeContext.getDxTemplateItem() == null) {
                        return;
                    }
                    String currentType = (String) objArr[0];
                    JSONObject data = dxRuntimeContext.getData();
                    String templateName = dxRuntimeContext.getDxTemplateItem().name;
                    // Without loaded page data there is no module list to update, so the event is
                    // dropped.
                    if (mHomePageData == null || mHomePageData.body == null || mHomePageData.body.moduleList == null || templateName == null || data == null) {
                        return;
                    }
                    // Written straight into the template's live data object, so the stored module
                    // JSON below includes it.
                    data.put("currentType", currentType);
                    ArrayList<HomeModule> homeModuleList = mHomePageData.body.moduleList;
                    // Only the first module whose template name matches is updated; the loop stops
                    // after it. Example: modules at index 1 and 3 both use the template, and only
                    // index 1 is changed.
                    for (int i = 0; i < homeModuleList.size(); i++) {
                        HomeModule module = homeModuleList.get(i);
                        // Null modules and modules built from other templates are skipped.
                        if (module == null || !templateName.equals(module.freeBlockTemplateName)) {
                            continue;
                        }
                        // 非老首页时，同时写入 data[0].value.result
                        if (!NewHomeControllerUtils.isUseOldHome(accountType.get())) {
                            // For non-old-home accounts the type is also written into data, then
                            // its first element, then value, then result, then currentType; an
                            // unexpected shape throws a cast or null-pointer exception, which the
                            // outer catch swallows, so the event changes nothing.
                            JSONArray dataJSONArray = (JSONArray) data.get("data");
                            JSONObject jsonObject = (JSONObject) dataJSONArray.get(0);
                            JSONObject value = (JSONObject) jsonObject.get("value");
                            JSONObject result = (JSONObject) value.get("result");
                            result.put("currentType", currentType);
                            value.put("result", result);
                            jsonObject.put("value", value);
                            dataJSONArray.set(0, jsonObject);
                            data.put("data", dataJSONArray);
                        }
                        // The module keeps the updated data as a JSON string, so the next bind
                        // reads the new type.
                        module.setData(data.toJSONString());
                        homeModuleList.set(i, module);
                        break;
                    }
                    // Runs after the loop even when no module matched, so the page is rebound on
                    // every accepted event.
                    mHomeCellAdapter.setHomePageInfo(getActivity(), mHomePageData);
                } catch (Exception e) {
                }
            }

            @Override
            public void prepareBindEventWithArgs(Object[] objArr, DXRuntimeContext dxRuntimeContext) {

            }
        });
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new UTPageTrackInfo(PAGE_NAME);
    }

    @Override
    public boolean isAnalyticsPage() {
        return false;
    }

    /**
     * Releases the engine, the processor manager, the adapter and the listeners.
     */
    @Override
    public void onDestroy() {
        // Each resource is released only if still present and then set to null, so later calls
        // find null instead of a destroyed object.
        super.onDestroy();
        if (mFreeBlockEngine != null) {
            mFreeBlockEngine.unregisterEventHandler();
            mFreeBlockEngine.destroy();
            mFreeBlockEngine.clear();
            mFreeBlockEngine = null;
        }

        if (mHomeDataProcessorManager != null) {
            mHomeDataProcessorManager.destroy();
            mHomeDataProcessorManager = null;
        }

        if (mHomeCellAdapter != null) {
            mHomeCellAdapter.onDestroy();
            mHomeCellAdapter = null;
        }

        // Detaching the listeners stops swipes and scroll events from reaching a fragment that is
        // being destroyed.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }
        if (mContentRecycleView != null) {
            mContentRecycleView.clearOnScrollListeners();
        }
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Reports the first and last visible adapter positions to the adapter; with no rows laid out
     * both are RecyclerView.NO_POSITION, which is -1.
     */
    public void saleStatusChanged() {
        if (mLayoutManager == null) {
            return;
        }
        int startPosition = mLayoutManager.findFirstVisibleItemPosition();
        int endPosition = mLayoutManager.findLastVisibleItemPosition();

        if (mHomeCellAdapter != null) {
            mHomeCellAdapter.onItemChanged(getActivity(), startPosition, endPosition);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs rootView, which onCreateView has set by the time onStart runs.
        SupplierFeedback.init(getActivity(), rootView);
    }

    /**
     * 通过cnFm接口加载首页的数据
     */
    private void loadCNFMChildModuleAsync() {
        // Reset first so that a cache read started by this call does not see the previous load's
        // true value.
        remoteDataLoaded = false;
        // The cache is read before the request is sent; loadHomePageLocalData does nothing after
        // the first time it runs.
        try {
            // 开始加载本地数据
            loadHomePageLocalData();

            // Any open popup from the adapter is closed before the page is reloaded.
            if (mHomeCellAdapter != null) {
                mHomeCellAdapter.stopShowSalesPoplayer(getActivity());
            }
            final MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.cnfmSellerHome",
                    "1.0",
                    "GET");
            // The producer runs on the network queue: it makes a blocking request, and on success
            // saves the shared templates, processes the data and caches it as JSON under the
            // account id before returning it.
            Async.on(this, () -> {
                MtopResponseWrapper responseWrapper = MtopClient.syncRequest(wrapper,
                        MtopResponseWrapper.class);
                if (responseWrapper != null && responseWrapper.isApiSuccess()) {
                    HomePageInfo homePageInfo = responseWrapper.parseResponseDataAsObject(HomePageInfo.class);
                    // A successful response that parses to null returns null instead of throwing;
                    // the success callback then treats it as a failure.
                    if (homePageInfo == null) {
                        return null;
                    } else {
                        FbTemplateSaver.saveTemplates(PAGE_NAME, homePageInfo.sharedTemplates);
                        mHomeDataProcessorManager.processResponseData(homePageInfo);
                        // 缓存到本地，供下次启动时先行展示
                        PriviVel.account(aliId.get()).putString(LOCAL_STORAGE_KEY, JSON.toJSONString(homePageInfo));
                        return homePageInfo;
                    }
                } else {
                    // Without a response the code is -1 and the return code is empty; the
                    // exception is thrown so the chain takes its error path.
                    int responseCode = -1;
                    String code = "";
                    if (responseWrapper != null) {
                        responseCode = responseWrapper.getResponseCode();
                        code = responseWrapper.getRetCode();
                    }
                    throw new MtopException(responseCode, code);
                }
            }).error(exception -> {
                // Both outcomes set remoteDataLoaded, stop the refresh spinner and dismiss loading
                // before handling the result.
                remoteDataLoaded = true;
                mSwipeRefreshLayout.setRefreshing(false);
                dismisLoadingControl();
                onError(exception);
            }).success((homePageInfo) -> {
                remoteDataLoaded = true;
                mSwipeRefreshLayout.setRefreshing(false);
                dismisLoadingControl();

                try {
                    // 若homePageInfo为null，则视作数据请求失败，走error流程
                    if (homePageInfo == null) {
                        // Routes through onError with no exception, so the user sees the short
                        // toast and monitoring records the fail code -1.
                        onError(null);
                        return;
                    }

                    // 只要是数据请求成功，就要重置该框架的显示状态
                    handleContentVisible(true);

                    // Checked before the adapter is given the new data, so an empty adapter means
                    // no cached data was shown first.
                    if (mHomeCellAdapter.getArrayList() == null || mHomeCellAdapter.getArrayList().isEmpty()) {
                        // 之前没有数据
                        GocLogUtil.commitHomePageLog(GocLogUtil.INTERFACE_SUCCESS_WITHOUT_CACHE, "");
                    } else {
                        GocLogUtil.commitHomePageLog(GocLogUtil.INTERFACE_SUCCESS_WITH_CACHE, "");
                    }
                    // Stored so the template event handler can find and change modules of the page
                    // currently on screen.
                    mHomePageData = homePageInfo;
                    mHomeCellAdapter.setHomePageInfo(getActivity(), homePageInfo);
                    JSONObject monitorJson = new JSONObject();
                    monitorJson.put("type", "dataLoad");
                    monitorJson.put("subType", getCurrentType());
                    // 首页数据加载成功，埋入AppMonitor 成功事件
                    AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, "Homepage", monitorJson.toJSONString());
                    // Run after setHomePageInfo because the background URL is read from the
                    // adapter's newly bound data.
                    refreshBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载首页的数据
     */
    private void loadChildModuleAsync() {
        // Same flow as loadCNFMChildModuleAsync, using a different endpoint and a page parameter
        // chosen by account.
        remoteDataLoaded = false;
        try {
            // 开始加载本地数据
            loadHomePageLocalData();

            if (mHomeCellAdapter != null) {
                mHomeCellAdapter.stopShowSalesPoplayer(getActivity());
            }
            final MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile" +
                            ".requestSellerHome",
                    "1.0",
                    "GET");
            JSONObject params = new JSONObject();
            // 旧首页传参不同
            if (NewHomeControllerUtils.isUseOldHome(accountType.get())) {
                // Old-home accounts and new-home accounts ask for different page values.
                params.put("page", "sellerhome");
            } else {
                params.put("page", "seller_new_home");
            }
            // Without a fore account the page value is replaced by the visitor page. Example: an
            // old-home account with no fore account sends the visitor value, not the old-home one.
            if (CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() == null) {
                params.put("page", "sellervisitor");
                String innerKey = StringUtils.concatStr("INNER", "DEFAULT");
                XState.n(innerKey, "sid");
                XState.n(innerKey, "uid");
            }
            // Every entry of params becomes a request parameter; at present params only ever holds
            // page.
            for (String key : params.keySet()) {
                wrapper.addRequestParameters(key, params.getString(key));
            }
            Async.on(this, () -> {
                MtopResponseWrapper responseWrapper = MtopClient.syncRequest(wrapper,
                        MtopResponseWrapper.class);
                if (responseWrapper != null && responseWrapper.isApiSuccess()) {
                    HomePageInfo homePageInfo = responseWrapper.parseResponseDataAsObject(HomePageInfo.class);
                    if (homePageInfo == null) {
                        return null;
                    } else {
                        FbTemplateSaver.saveTemplates(PAGE_NAME, homePageInfo.sharedTemplates);
                        mHomeDataProcessorManager.processResponseData(homePageInfo);
                        // 缓存到本地，供下次启动时先行展示
                        PriviVel.account(aliId.get()).putString(LOCAL_STORAGE_KEY, JSON.toJSONString(homePageInfo));
                        return homePageInfo;
                    }
                } else {
                    // A null response gives code -1; a null return code is turned into an empty
                    // string before the exception is built.
                    int responseCode = responseWrapper == null ? -1 : responseWrapper.getResponseCode();
                    String code = responseWrapper == null ? null : responseWrapper.getRetCode();
                    if (code == null) {
                        code = "";
                    }
                    throw new MtopException(responseCode, code);
                }
            }).error(exception -> {
                // Same handling as the other loader's error callback.
                remoteDataLoaded = true;
                mSwipeRefreshLayout.setRefreshing(false);
                dismisLoadingControl();
                onError(exception);
            }).success((homePageInfo) -> {
                // Same handling as the other loader's success callback.
                remoteDataLoaded = true;
                mSwipeRefreshLayout.setRefreshing(false);
                dismisLoadingControl();

                try {
                    // 若homePageInfo为null，则视作数据请求失败，走error流程
                    if (homePageInfo == null) {
                        onError(null);
                        return;
                    }

                    // 只要是数据请求成功，就要重置该框架的显示状态
                    handleContentVisible(true);

                    if (mHomeCellAdapter.getArrayList() == null || mHomeCellAdapter.getArrayList().isEmpty()) {
                        // 之前没有数据
                        GocLogUtil.commitHomePageLog(GocLogUtil.INTERFACE_SUCCESS_WITHOUT_CACHE, "");
                    } else {
                        GocLogUtil.commitHomePageLog(GocLogUtil.INTERFACE_SUCCESS_WITH_CACHE, "");
                    }
                    mHomePageData = homePageInfo;
                    mHomeCellAdapter.setHomePageInfo(getActivity(), homePageInfo);
                    JSONObject monitorJson = new JSONObject();
                    monitorJson.put("type", "dataLoad");
                    monitorJson.put("subType", getCurrentType());
                    // 首页数据加载成功，埋入AppMonitor 成功事件
                    AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, "Homepage", monitorJson.toJSONString());
                    refreshBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows cached data for the current account while the network request is in flight.
     */
    private void loadHomePageLocalData() {
        // The flag is cleared before reading, so later loads, refreshes included, skip the cache.
        if (!needLoadLocalData) {
            return;
        }
        needLoadLocalData = false;

        // Built before the callback so the monitor record keeps the visitor sub type in force when
        // the read started.
        JSONObject monitorJson = new JSONObject();
        monitorJson.put("type", "localDataLoad");
        monitorJson.put("subType", getCurrentType());
        // The callback receives the owner id with the cached page; the fragment and the aliId
        // value are passed along too.
        LocalHomeDataMgr.getInstance().receiveData((String userId, HomePageInfo homeData) -> {
            // 收到回调后也需要 dismisLoadingControl()
            dismisLoadingControl();

            // Loading is dismissed first, then data cached for a different account, or none at
            // all, is ignored.
            if (!TextUtils.equals(userId, aliId.get())) {
                return;
            }
            if (homeData == null) {
                return;
            }
            // Records whether the network data had already arrived when the cache was read.
            monitorJson.put("remoteDataLoaded", remoteDataLoaded);
            // 上报本次读取本地数据的成功结果
            AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, "Homepage", monitorJson.toJSONString());
            GocLogUtil.commitLoadLocalSuccessTime(remoteDataLoaded);

            // If the network load finished first, its data stays on screen and the cached copy is
            // only reported.
            if (remoteDataLoaded) {
                return;
            }
            // 只要是数据请求成功，就要重置该框架的显示状态
            handleContentVisible(true);
            mHomePageData = homeData;
            if (mHomeCellAdapter != null) {
                mHomeCellAdapter.setHomePageInfo(getActivity(), homeData);
            }
        }, this, aliId);
    }

    /**
     * Returns the visitor sub type when there is no fore account, else an empty string; every
     * monitor record here uses it as its subType.
     */
    public static String getCurrentType() {
        if (CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() == null) {
            return "sellervisitor";
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onPause, so registrations never pile up
        // across resumes.
        IntentFilter intentFilter = new IntentFilter("notifyProfileChanged");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(profileChangeReceiver, intentFilter);
        String aliId = this.aliId.get();
        Map<String, String> props = new HashMap<>();
        // The account id may be null when no account is available; it is put into the map as is.
        props.put("user_id", aliId);
        props.put("language", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang());
        QnTrackUtil.updatePageProperties(this, props);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(profileChangeReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Showing the fragment again re-reports the visible range; hiding it closes any open popup
     * from the adapter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            saleStatusChanged();
        } else {
            if (mHomeCellAdapter != null) {
                mHomeCellAdapter.stopShowSalesPoplayer(getActivity());
            }
        }
    }

    /**
     * Shared by both loaders' error and null-result paths; e may be null.
     */
    public void onError(Exception e) {
        String errMsg = "";
        if (e != null) {
            errMsg = e.getMessage();
        }
        // Debug builds with an exception show a long toast that adds the exception message; every
        // other case shows the short toast.
        if (e != null && AppContext.getInstance().isDebug()) {
            ToastUtils.showLong(getContext(), getContext().getString(2131889376) +
                    e.getMessage());
        } else {
            ToastUtils.showShort(getContext(), 2131889376);
        }

        // An empty adapter means nothing, not even cached data, is on screen, so the empty view
        // replaces the list; otherwise the old data stays.
        if (mHomeCellAdapter.getArrayList() == null || mHomeCellAdapter.getArrayList().isEmpty()) {
            // 之前没有数据
            handleContentVisible(false);
            GocLogUtil.commitHomePageLog(GocLogUtil.INTERFACE_ERROR_WITHOUT_CACHE, errMsg);
        } else {
            // 有缓存
            GocLogUtil.commitHomePageLog(GocLogUtil.INTERFACE_ERROR_WITH_CACHE, errMsg);
        }
        JSONObject monitorJson = new JSONObject();
        monitorJson.put("type", "dataLoad");
        monitorJson.put("subType", getCurrentType());
        // 更新AppMonitor

        if (e instanceof MtopException) {
            // Network exceptions report their own error code and message; a null or any other
            // exception reports -1 with a generic message.
            AppMonitor.Alarm.commitFail(MONITOR_MODULE, "Homepage",
                    monitorJson.toJSONString(), ((MtopException) e).getErrorCode(),
                    ((MtopException) e).getErrorMsg());
        } else {
            AppMonitor.Alarm.commitFail(MONITOR_MODULE, "Homepage",
                    monitorJson.toJSONString(), "-1", "mtop error");
        }
    }

    /**
     * 根据适配器数据设置首页背景图
     */
    public void refreshBackground() {
        // Uses the adapter's background URL from the data it was last given, so it must run after
        // setHomePageInfo.
        String url = mHomeCellAdapter.getBackgroundImage();
        // The background ViewStub is inflated only once, the first time a non-empty URL arrives;
        // until then an empty URL does nothing.
        if (com.alibaba.icbu.alisupplier.utils.StringUtils.isNotEmpty(url) && mRlGuestHomepageBg == null) {
            ((ViewStub) rootView.findViewById(R.id.bg_guest_homepage_stub)).inflate();
            mRlGuestHomepageBg = rootView.findViewById(R.id.bg_guest_homepage);
            mIvBackgroundImg = rootView.findViewById(R.id.guest_bg);
        }
        // Once inflated, the background is shown with the image loaded for a non-empty URL and
        // hidden for an empty one.
        if (mRlGuestHomepageBg != null) {
            if (com.alibaba.icbu.alisupplier.utils.StringUtils.isNotEmpty(url)) {
                mRlGuestHomepageBg.setVisibility(View.VISIBLE);
                ScrawlerManager.load(url, mIvBackgroundImg);
            } else {
                mRlGuestHomepageBg.setVisibility(View.GONE);
            }
        }
    }
}
