/*
 * Shows the equity list page: one mtop request fetches a FreeBlock page description, its shared
 * templates are saved under the engine module name, and its modules go to EquityListAdapter for
 * display in a refreshable vertical list. onCreate keeps a fixed order: the FreeBlock engine and
 * its event handler first, then the adapter that takes the engine, then the views that take the
 * adapter, then the load. Pull to refresh runs the same load again. The event handler turns
 * FreeBlock exposures and clicks into tracking and routing, and a page change event renders the
 * stored response again for another user type.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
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
import com.taobao.android.dinamicx.expression.event.DXPageChangeEvent;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class EquityListActivity extends ParentSecondaryActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * One module name serves both FreeBlock.getViewEngineWithModule and FbTemplateSaver, so the
     * saved templates land in the same engine the adapter renders with.
     */
    private static final String DX_ENGINE_NAME = "supplier_equity_list";
    /**
     * Used for PageTrackInfo in every tracking call and as the monitor subType on both success and
     * failure.
     */
    private static final String EQUITY_LIST_PAGE_NAME = "page_equity_list";
    private ParentRecyclerView mContentRecycleView;

    public EquityListAdapter mEquityListCellAdapter;

    private ImageView mIvBackgroundImg;

    private LinearLayout mEmptyView;

    public EventHandler mEventHandler;

    public FreeBlockEngine mFreeBlockEngine;

    private InternalLinearLayoutManager mLayoutManager;
    private RelativeLayout mRlEquityListPageBg;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The last successful response, kept so a page change can render again without a new request;
     * while it is null, page change events are ignored.
     */
    private HomePageInfo mEquityListData;

    /**
     * The engine must exist before the handler is registered on it, and it must be set before
     * initAdapter, which passes it to the adapter.
     */
    private void initFreeBlock() {
        initFreeBlockEngine();
        initFreeBlockEventHandler();
        mFreeBlockEngine.registerEventHandler(mEventHandler);
    }

    private void loadChildModuleAsync() {
        try {
            // The request is built outside the job, so an exception while building it reaches the
            // outer catch and no job is fired.
            final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.requestFreePage", "1.0", "GET");
            mtopRequestWrapper.addRequestParameters("page", "equity_list");
            Async.on(this, new Job<HomePageInfo>() {

                // Runs on the network queue given to fire below. It returns null for a null
                // response, a failed API or unparseable data, and that null reaches the success
                // callback, which treats it as an error. Templates are saved before returning, so
                // they are in place before the adapter binds any cell.
                public HomePageInfo doJob() throws Exception {
                    MtopResponseWrapper mtopResponseWrapper = MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                    if (!(mtopResponseWrapper == null || !mtopResponseWrapper.isApiSuccess())) {
                        HomePageInfo tempHomePage = mtopResponseWrapper.parseResponseDataAsObject(HomePageInfo.class);
                        if (tempHomePage == null) {
                            return null;
                        }
                        FbTemplateSaver.saveTemplates(DX_ENGINE_NAME, tempHomePage.sharedTemplates);
                        return tempHomePage;
                    }
                    return null;
                }
            }).success(new Success<HomePageInfo>() {

                public void result(HomePageInfo pageInfo) {
                    // The spinner is stopped first so that it stops on the null-data path as well
                    // as on the success path.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        if (pageInfo == null) {
                            onError();
                            return;
                        }
                        // Brings the list back if an earlier onError hid it behind the empty view.
                        if (!mContentRecycleView.isShown()) {
                            mEmptyView.setVisibility(View.GONE);
                            mContentRecycleView.setVisibility(View.VISIBLE);
                        }
                        // Stored before the adapter is updated so that later page change events
                        // work with this response.
                        mEquityListData = pageInfo;
                        mEquityListCellAdapter.setHomePageInfo(EquityListActivity.this, pageInfo);
                        JSONObject extra = new JSONObject();
                        extra.put("type", "dataLoad");
                        extra.put("subType", EQUITY_LIST_PAGE_NAME);
                        AppMonitor.Alarm.commitSuccess("ASMine", "Mine", extra.toJSONString());
                        // Must come after setHomePageInfo, because the background URL is read from
                        // the modules now held by the adapter.
                        refreshBackground();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {

                // Reached when doJob throws; it stops the spinner and reports the failure in the
                // same way as a null result.
                public void error(Exception ex) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    onError();
                }
            }).fire(Queues.obtainNetworkQueue());
        } catch (Exception e1) {
            // Exceptions from building the request or queuing the job are only printed.
            e1.printStackTrace();
        }
    }

    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo(EQUITY_LIST_PAGE_NAME);
    }

    /**
     * Builds tracking parameters from an event. Plain extraInfo entries are copied except empty
     * keys and "param"; an "spm" key, matched without regard to case, is written as both spm and
     * spm-cnt. If viewName has no dot, spm is replaced: viewName "banner" gives
     * "a27e9.page_equity_list.banner.1" and ascutVer "3". The nested "param" and "utParam" maps
     * are then flattened with String.valueOf values. Returns an empty map for a null event.
     */
    public TrackMap getTrackMap(FbEventData fbEventData) {
        TrackMap trackMap = new TrackMap();
        if (fbEventData != null) {
            if (fbEventData.extraInfo != null) {
                for (Map.Entry<String, String> entry : fbEventData.extraInfo.entrySet()) {
                    if (!(entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getKey().equals("param"))) {
                        if ("spm".equalsIgnoreCase(entry.getKey())) {
                            trackMap.addMap("spm", entry.getValue());
                            trackMap.addMap("spm-cnt", entry.getValue());
                        } else {
                            trackMap.addMap(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            if (!fbEventData.viewName.contains(".")) {
                trackMap.addMap("spm", "a27e9.page_equity_list." + fbEventData.viewName + ".1");
                trackMap.addMap("ascutVer", "3");
            }
            try {
                if (!(fbEventData.extraInfo == null || fbEventData.extraInfo.get("param") == null)) {
                    // The value is cast to a HashMap. If it is anything else, the
                    // ClassCastException is swallowed below, and the entries added so far stay in
                    // the map.
                    HashMap<String, Object> data = (HashMap) (Object) fbEventData.extraInfo.get("param");
                    for (String key : data.keySet()) {
                        trackMap.put(key, String.valueOf(data.get(key)));
                    }
                    // Drops any "param" key brought in by the nested map itself, since the outer
                    // "param" key was already skipped above.
                    trackMap.remove("param");
                }
                if (!(fbEventData.extraInfo == null || fbEventData.extraInfo.get("utParam") == null)) {
                    // utParam entries are added after the param ones, so on a shared key the
                    // utParam value wins.
                    HashMap<String, Object> data2 = (HashMap) (Object) fbEventData.extraInfo.get("utParam");
                    for (String key2 : data2.keySet()) {
                        trackMap.put(key2, String.valueOf(data2.get(key2)));
                    }
                }
            } catch (Exception e) {
            }
        }
        return trackMap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    public long getWorkbenchUserId() {
        // Returns 0 when there is no current workbench account, and onResume then reports the user
        // id as "0".
        AccountEntity mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        if (mAccount != null) {
            return mAccount.getUserId();
        }
        return 0;
    }

    public int getLayoutContent() {
        return R.layout.fragment_enquity_list_layout;
    }

    public void initAdapter() {
        // The adapter gets the application context; the activity reaches it later through
        // setHomePageInfo.
        this.mEquityListCellAdapter = new EquityListAdapter(AppContext.getInstance().getContext(), this.mFreeBlockEngine);
    }

    public void initFreeBlockEngine() {
        this.mFreeBlockEngine = FreeBlock.getViewEngineWithModule(AppContext.getInstance().getContext(), DX_ENGINE_NAME);
    }

    public void initFreeBlockEventHandler() {
        this.mEventHandler = new EventHandler() {
            public void onEventChainCallback(FbEventChainData fbEventChainData) {
                // Delegates to the interface's default implementation.
                EventHandler.super.onEventChainCallback(fbEventChainData);
            }

            public void onViewAttached(FbEventData fbEventData) {
                if (fbEventData != null) {
                    // Each FreeBlock view that attaches reports an exposure with the same
                    // parameters that getTrackMap builds for clicks.
                    BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), fbEventData.viewName, "0", getTrackMap(fbEventData));
                }
            }

            public void onViewLongClicked(FbEventData fbEventData) {
            }

            public void onTimerEnd(FbEventData fbEventData) {
            }

            public void onViewClicked(FbEventData fbEventData) {
                if (!(fbEventData == null || TextUtils.isEmpty(fbEventData.action) || !fbEventData.action.startsWith("enalibaba://equity?key="))) {
                    if (fbEventData.dxContext == null || fbEventData.dxContext.getData() == null) {
                        // This return leaves the whole method, so the page change branch below is
                        // also skipped for this event.
                        return;
                    }
                    JSONArray mtopData = fbEventData.dxContext.getData().getJSONArray(mEquityListCellAdapter.getPageType());
                    String key = Uri.parse(fbEventData.action).getQueryParameter("key");
                    JSONObject data = new JSONObject();
                    data.put("list", (Object) mtopData);
                    data.put("key", (Object) key);
                    ContainerRouter.getsInstance().router((android.content.Context) EquityListActivity.this, "enalibaba://equityList?selectKey=" + URLEncoder.encode(data.toJSONString()));
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), fbEventData.viewName, getTrackMap(fbEventData));
                }
                // Checked on its own after the routing branch, so a page change event is handled
                // whatever its action is.
                if (fbEventData != null && (fbEventData.dxEvent instanceof DXPageChangeEvent)) {
                    int position = ((DXPageChangeEvent) fbEventData.dxEvent).pageIndex;
                    if (mEquityListData != null) {
                        // the selected pager index decides which user type the list is rendered for
                        String pageType = "cnfm";
                        // Index 0 gives "cnfm", 1 gives "cgs", 2 gives "deep2", and any other
                        // index keeps "cnfm".
                        if (position != 0) {
                            switch (position) {
                                case 1:
                                    pageType = "cgs";
                                    break;
                                case 2:
                                    pageType = "deep2";
                                    break;
                            }
                        }
                        mEquityListCellAdapter.setPageType(pageType);
                        // Sends the stored response again so that each bind writes the new page
                        // type into the modules' userType.
                        mEquityListCellAdapter.setHomePageInfo(EquityListActivity.this, mEquityListData);
                    }
                }
            }
        };
    }

    public void initSubView() {

        this.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.frag_equity_list_refresh_layout);
        float density = getResources().getDisplayMetrics().density;
        // The spinner offsets are 120dp and 184dp in pixels; at density 3.0 that is 360 and 552.
        this.mSwipeRefreshLayout.setProgressViewOffset(false, (int) (density * 120.0f), (int) (density * 184));
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.qn_base_urbanblue);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mContentRecycleView = (ParentRecyclerView) findViewById(R.id.frag_equity_list);
        this.mEmptyView = findViewById(R.id.empty_content);
        this.mLayoutManager = new InternalLinearLayoutManager(this, 1, false);
        this.mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.mLayoutManager.setRecyclerView(this.mContentRecycleView);
        this.mContentRecycleView.setLayoutManager(this.mLayoutManager);
        this.mContentRecycleView.setAdapter(this.mEquityListCellAdapter);
        // The adapter keeps a reference to the list view it is attached to.
        this.mEquityListCellAdapter.setAttachedRecyclerView(this.mContentRecycleView);
        if (this.mEquityListCellAdapter.getArrayList() == null || this.mEquityListCellAdapter.getArrayList().isEmpty()) {
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFreeBlock();
        initAdapter();
        initSubView();
        // Only the first load is started here; later loads come from onRefresh.
        loadChildModuleAsync();
    }

    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second cleanup a no-op, and the handler registered in
        // initFreeBlock is removed from the engine.
        if (this.mFreeBlockEngine != null) {
            this.mFreeBlockEngine.unregisterEventHandler();
            this.mFreeBlockEngine = null;
        }
    }

    /**
     * The list is swapped for the empty view only when the adapter has never received a list, so a
     * failed refresh keeps the modules already shown. A failure alarm with code "-1" is sent in
     * every case.
     */
    public void onError() {
        if (this.mEquityListCellAdapter.getArrayList() == null) {
            this.mContentRecycleView.setVisibility(View.GONE);
            this.mEmptyView.setVisibility(View.VISIBLE);
        }
        JSONObject extra = new JSONObject();
        extra.put("type", "dataLoad");
        extra.put("subType", EQUITY_LIST_PAGE_NAME);
        AppMonitor.Alarm.commitFail("ASMine", "Mine", extra.toJSONString(), "-1", "mtop error");
    }

    public void onRefresh() {
        // Each refresh replaces the adapter's list through setHomePageInfo rather than adding to
        // it.
        loadChildModuleAsync();
    }

    public void onResume() {
        super.onResume();
        // The user id and default language are set as page properties each time the page resumes.
        long userId = getWorkbenchUserId();
        Map<String, String> map = new HashMap();
        map.put("user_id", userId + "");
        map.put("language", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang());
        QnTrackUtil.updatePageProperties(this, map);
    }

    public void onStart() {
        super.onStart();
    }

    public void refreshBackground() {
        // The two views are looked up on the first call and reused after that.
        if (mRlEquityListPageBg == null) {
            mRlEquityListPageBg = findViewById(R.id.bg_equity_list_homepage);
            mIvBackgroundImg = findViewById(R.id.equity_list_bg);
        }
        String backgroundImageURL = mEquityListCellAdapter.getBackgroundImage();
        // An empty URL, which is also what the adapter returns when there is no background module,
        // hides the background container.
        if (StringUtils.isNotEmpty(backgroundImageURL)) {
            mRlEquityListPageBg.setVisibility(View.VISIBLE);
            ScrawlerManager.load(backgroundImageURL, mIvBackgroundImg);
        } else {
            mRlEquityListPageBg.setVisibility(View.GONE);
        }
    }

}
