/*
 * Shows a card-based home page rendered by a FreeBlock engine inside a swipe-to-refresh list. The
 * page is filled first from a per-account local cache and then from a network request. onCreate
 * builds the engine, its event handler and the adapter, which must exist before onCreateView wires
 * the views and starts both loads; a pull to refresh repeats only the network load. The loads
 * share mNetworkFinished and mNetworkSucceeded, so cached data never replaces network data and the
 * spinner is not turned on after the network has answered. A successful network response is
 * written back under the key the cache read uses, and clicks in the cards are routed to pages or
 * to an account-switch event.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.ParentBaseTabUTFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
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
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.daldafen.workbench.business.adapter.FbTemplateSaver;
import com.daldafen.workbench.business.adapter.HomePageInfo;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.daldafen.common.track.QnTrackUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 权益首页
 */
public class EquityHomeFragment extends ParentBaseTabUTFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreate from the module named by DX_ENGINE_NAME, and unregistered, destroyed,
     * cleared and set to null in onDestroy.
     */
    public FreeBlockEngine mFreeBlockEngine;
    public EventHandler mEventHandler;
    /**
     * Serves as the tracking page name and as the subType of both the success and failure monitor
     * alarms.
     */
    private static final String PAGE_NAME = "page_mine";
    /**
     * Names the engine module and the template group, and is the cache key prefix; the current
     * account id is appended, so each account reads and writes its own cached page.
     */
    private static final String DX_ENGINE_NAME = "supplier_equity";

    private View rootView;
    private InternalLinearLayoutManager mLayoutManager;
    private ParentRecyclerView mContentRecycleView;
    private LinearLayout mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Given this fragment in initContentData, which runs from onCreateView.
     */
    protected EnvProvider envProvider = new EnvProvider();
    public EquityHomeAdapter mEquityHomeCellAdapter;
    private ImageView mIvBackgroundImg;
    private RelativeLayout mRlEquityHomePageBg;
    /**
     * Set by either network callback; once true, a cache miss that arrives later no longer turns
     * the refresh spinner on.
     */
    private boolean mNetworkFinished;
    /**
     * Set only when the network returns a page; once true, a cached page that arrives later is
     * ignored.
     */
    private boolean mNetworkSucceeded;

    public EquityHomeFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh() {
        loadChildModuleAsync();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Writes the response string to a file-backed cache in a background job. It returns without
     * doing anything if the context, key or value is null or empty, and a write that throws is
     * dropped without a retry.
     */
    private void asyncCache(Context context, String key, String result) {
        if (context == null ||
                TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(result)) {
            return;
        }
        Async.on(() -> {
            try {
                StringCacheManager.putStringToLocalCache(context.getFilesDir(), key, result);
            } catch (Exception e) {
            }
            return null;
        }).fireAsync();
    }

    /**
     * The handler is registered right after the engine is created; initAdapter runs next in
     * onCreate and passes this engine to the adapter.
     */
    private void initFreeBlock() {
        initFreeBlockEngine();

        initFreeBlockEventHandler();
        mFreeBlockEngine.registerEventHandler(mEventHandler);

    }
    /**
     * In doJob, which runs on the network queue, a failed call or a null parsed page yields null;
     * otherwise the templates are saved, the raw data JSON is cached and the page is returned. The
     * success callback treats null as a failure, so both cases reach onError.
     */
    private void loadChildModuleAsync() {
            try {
                final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.requestEquityHome", "1.0", "GET");
                Async.on(this, new Job<HomePageInfo>() {
                    @Override
                    public HomePageInfo doJob() throws Exception {
                        MtopResponseWrapper mtopResponseWrapper = MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {

                            HomePageInfo homePageInfo = mtopResponseWrapper.parseResponseDataAsObject(HomePageInfo.class);
                            if (homePageInfo == null) return null;
                            // The shared templates are stored under the engine name before the
                            // page reaches the adapter on the main thread.
                            FbTemplateSaver.saveTemplates(DX_ENGINE_NAME,homePageInfo.sharedTemplates);

                            // The whole data object is cached, the same shape that
                            // getPageInfoFromCache later parses back into HomePageInfo.
                            String finalDxJson = mtopResponseWrapper.getDataJsonObject().toString();
                            if(TextUtils.isEmpty(finalDxJson))finalDxJson="";
                            if(getContext()!=null&&StringUtils.isNotBlank(finalDxJson)){
                                // For an account id of 123, the key becomes supplier_equity123,
                                // matching the key read in getPageInfoFromCache.
                                asyncCache(getContext(), DX_ENGINE_NAME+MemberInterface.getInstance().getCurrentAccountAlid(),finalDxJson);
                            }
                            return homePageInfo;
                        } else {
                            return null;
                        }
                    }
                }).success(new Success<HomePageInfo>() {
                    @Override
                    public void result(HomePageInfo result) {
                        // Both callbacks mark the network as finished and stop the spinner first,
                        // so a cache miss handled afterwards cannot restart it.
                        mNetworkFinished = true;
                        mSwipeRefreshLayout.setRefreshing(false);
                        try {
                            if(result!=null){
                                mNetworkSucceeded = true;
                                // Brings the list back if an earlier failure with no data had
                                // swapped in the empty view.
                                if (!mContentRecycleView.isShown()) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mContentRecycleView.setVisibility(View.VISIBLE);
                                }
                                //刷新DX数据
                                mEquityHomeCellAdapter.setHomePageInfo(getActivity(),result);

                                JSONObject appMonitorObject = new JSONObject();
                                appMonitorObject.put("type", "dataLoad");
                                appMonitorObject.put("subType", PAGE_NAME);
                                // Uses the same module and monitor point names as commitFail in
                                // onError.
                                AppMonitor.Alarm.commitSuccess("ASMine", "Mine", appMonitorObject.toJSONString());
                                // The background URL is read from the adapter, so this call has to
                                // follow setHomePageInfo.
                                refreshBackground();
                            }else {
                                onError();
                            }

                        } catch (Exception e) {
                            // An exception while binding the result is printed and dropped; the
                            // spinner is already off by this point.
                            e.printStackTrace();
                        }
                    }
                }).error(error -> {
                    // Reached when doJob throws; it ends the same way as a null result, in
                    // onError.
                    mNetworkFinished = true;
                    mSwipeRefreshLayout.setRefreshing(false);
                    onError();
                }).fire(Queues.obtainNetworkQueue());
            } catch (Exception e) {
                // A failure to build or submit the request is only printed; no callback runs in
                // that case, so both network flags stay unset.
                e.printStackTrace();
            }
    }

    /**
     * Reads the cached page on the default queue. On a miss while the network is still pending,
     * the spinner is shown. On a hit before network success, the cached page and its background
     * are bound. On a hit after network success, nothing happens.
     */
    private void loadModuleFromCache() {
        Async.on(() -> {
            return getPageInfoFromCache();
        }).success(result -> {
            // Results are dropped when isActivityAvaiable reports false.
            if(!isActivityAvaiable())return;
            if (result == null) {
                if (!mNetworkFinished) mSwipeRefreshLayout.setRefreshing(true);
            } else if (!mNetworkSucceeded) {
                mEquityHomeCellAdapter.setHomePageInfo(getActivity(),result);
                refreshBackground();
            }
        }).error(error -> {
            isActivityAvaiable();
        }).fire(Queues.obtainDefaultQueue());
    }
    /**
     * Returns null when the fragment has no context; the key must match the one asyncCache writes.
     */
    public HomePageInfo getPageInfoFromCache(){
        if(getContext()==null)return null;
        HomePageInfo pageInfo = StringCacheManager.getObjFormLocalCache(getContext().getFilesDir(), DX_ENGINE_NAME+ MemberInterface.getInstance().getCurrentAccountAlid(),HomePageInfo.class);
        return pageInfo;
    }
    /**
     * Returns 0 when there is no current workbench account, so onResume then reports "0" as
     * user_id.
     */
    public long getUserId() {
        long longlocalId = 0;
        Account currentWorkbenchAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        if (currentWorkbenchAccount != null) {
            longlocalId = currentWorkbenchAccount.getUserId();
        }
        return longlocalId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFreeBlock must run before initAdapter because the adapter is built with
        // mFreeBlockEngine; in the reverse order it would receive null.
        super.onCreate(savedInstanceState);
        initFreeBlock();
        initAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initSubView relies on this inflated rootView and on the adapter already built in
        // onCreate.
        rootView = inflater.inflate(R.layout.fragment_equity_layout, container, false);
        initContentData();
        initSubView();
        // The cache read runs on the default queue and the network load on the network queue. No
        // order is enforced between them, but a cache result arriving after network data is skipped.
        loadModuleFromCache();
        loadChildModuleAsync();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an engine that is already released or that was never obtained.
        if (null != mFreeBlockEngine) {
            mFreeBlockEngine.unregisterEventHandler();
            mFreeBlockEngine.destroy();
            mFreeBlockEngine.clear();
            mFreeBlockEngine = null;
        }

        if (null != mSwipeRefreshLayout) {
            // Detaches this fragment so the layout stops calling onRefresh on it.
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    /**
     * The empty view replaces the list only when the adapter's getArrayList returns null;
     * otherwise whatever is on screen stays. The failure alarm, with code "-1", is committed in
     * every case.
     */
    public void onError() {
        if (mEquityHomeCellAdapter.getArrayList() == null) {
            mContentRecycleView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        JSONObject appMonitorObject = new JSONObject();
        appMonitorObject.put("type", "dataLoad");
        appMonitorObject.put("subType", PAGE_NAME);
        AppMonitor.Alarm.commitFail("ASMine", "Mine", appMonitorObject.toJSONString(), "-1", "mtop error");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume pushes the current user id and the default language as page tracking
        // properties.
        long userId = getUserId();
        Map<String, String> properties = new HashMap<>();
        properties.put("user_id", userId + "");
        properties.put("language", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang());
        QnTrackUtil.updatePageProperties(this, properties);
    }

    /**
     * The image view is looked up once and then reused. An empty URL hides it, so a page without a
     * background clears any earlier image.
     */
    public void refreshBackground() {
        if (mIvBackgroundImg == null)
            mIvBackgroundImg = rootView.findViewById(R.id.equity_home_bg);
        String bgUrl = mEquityHomeCellAdapter.getBackgroundImage();
        if (StringUtils.isNotEmpty(bgUrl)) {
            mIvBackgroundImg.setVisibility(View.VISIBLE);
            ScrawlerManager.load(bgUrl, mIvBackgroundImg);
        } else {
            mIvBackgroundImg.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the status bar height to the existing top padding and keeps the other sides; for
     * example, 10px plus a 63px bar gives 73px. Each call adds the height again.
     */
    public void useStatusBarPaddingOnKitkatAbove(View statusBarBgActually) {

        int statusBarIt = Utils.getStatusBarHeight(getContext());

        int oldLeft = statusBarBgActually.getPaddingLeft();
        int oldTop = statusBarBgActually.getPaddingTop();
        int oldRight = statusBarBgActually.getPaddingRight();
        int oldBottom = statusBarBgActually.getPaddingBottom();

        oldTop = oldTop + statusBarIt;

        statusBarBgActually.setPadding(oldLeft, oldTop, oldRight, oldBottom);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Tracking for this page uses PAGE_NAME.
        return new UTPageTrackInfo(PAGE_NAME);
    }

    public void initAdapter() {
        // Built with the application context and the engine; the activity context is set here and
        // again in initSubView.
        mEquityHomeCellAdapter = new EquityHomeAdapter(AppContext.getInstance().getContext(),mFreeBlockEngine,true);
        mEquityHomeCellAdapter.setActivityContext(getActivity());
    }
    public void initContentData() {
        envProvider.setFragment(this);
    }

    public void initFreeBlockEngine() {
        // The engine is taken from the application context under the same module name the
        // templates are saved with.
        mFreeBlockEngine = FreeBlock.getViewEngineWithModule(AppContext.getInstance().getContext(),DX_ENGINE_NAME);

    }

    public void initFreeBlockEventHandler() {
        // Routes clicks. An action beginning with the equity list route opens the list with an
        // empty selectKey. An equity action carrying key=abc opens the list with selectKey=abc.
        // The exact change-account action posts a menu event. Anything else is routed as given.
        // Each click with a non-empty action is tracked afterwards.
        mEventHandler = new EventHandler() {
            @Override
            public void onViewClicked(FbEventData eventData) {
                if(eventData==null|| TextUtils.isEmpty(eventData.action))return;
                if(eventData.action.startsWith("enalibaba://equityList"))
                    ContainerRouter.getsInstance().router(getActivity(), "enalibaba://equityList?selectKey=");
                else if(eventData.action.startsWith("enalibaba://equity?key=")) {
                    Uri uri = Uri.parse(eventData.action);
                    String key = uri.getQueryParameter("key");
                    ContainerRouter.getsInstance().router(getActivity(), "enalibaba://equityList?selectKey="+key);
                }
                else if("enalibaba://changeAccount".equals(eventData.action)) {
                    //切换账号
                    MainSlideMenuControllerEvent mainSlideMenuControllerEvent = new MainSlideMenuControllerEvent();
                    // The event is posted on the default EventBus with open set; no page is routed
                    // in this case.
                    mainSlideMenuControllerEvent.open = true;
                    EventBus.getDefault().post(mainSlideMenuControllerEvent);
                } else
                ContainerRouter.getsInstance().router(getActivity(), eventData.action);

                //事件埋点上报
                TrackUtils.handleFbEventDataTrack(getPageInfo(), eventData, false);

            }

            @Override
            public void onViewAttached(FbEventData eventData) {
                // Attach events are tracked with the flag true, and clicks with false.
                if(eventData!=null) {
                    //事件埋点上报
                    TrackUtils.handleFbEventDataTrack(getPageInfo(), eventData, true);
                }
            }
            // Long clicks and timer ends are ignored, and chain callbacks fall through to the
            // interface default.
            @Override
            public void onViewLongClicked(FbEventData eventData) {
            }

            @Override
            public void onTimerEnd(FbEventData fbEventData) {

            }
            @Override
            public void onEventChainCallback(FbEventChainData fbEventChainData) {
                EventHandler.super.onEventChainCallback(fbEventChainData);
            }
        };
    }

    public void initSubView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_equity_refresh_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // The offsets are 120 and 184 in dp, scaled by density; at a density of 3.0 the spinner
        // moves from 360px to 552px.
        mSwipeRefreshLayout.setProgressViewOffset(false, (int) (120 * density), (int) (184 * density));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color);
        mSwipeRefreshLayout.setOnRefreshListener(EquityHomeFragment.this);

        mContentRecycleView = (ParentRecyclerView) rootView.findViewById(R.id.frag_equity_content);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.empty_content);
        mLayoutManager = new InternalLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The layout manager also gets the recycler view itself, in addition to being set on it
        // below.
        mLayoutManager.setRecyclerView(mContentRecycleView);
        mContentRecycleView.setLayoutManager(mLayoutManager);
        mContentRecycleView.setAdapter(mEquityHomeCellAdapter);
        mEquityHomeCellAdapter.setActivityContext(getActivity());
        // Gives the adapter the list it is attached to, after the adapter has been set on that
        // list.
        mEquityHomeCellAdapter.setAttachedRecyclerView(mContentRecycleView);
        if (null != mEquityHomeCellAdapter.getArrayList()) {
            mEquityHomeCellAdapter.getArrayList().isEmpty();
        }

        // Pads the refresh layout by the status bar height so the content starts below the bar.
        useStatusBarPaddingOnKitkatAbove(mSwipeRefreshLayout);
    }
}
