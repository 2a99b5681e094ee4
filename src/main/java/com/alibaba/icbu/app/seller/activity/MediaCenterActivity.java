/*
 * Shows the "media_center" page, whose rows are rendered by a FreeBlock engine from templates the
 * server sends with the page data. onCreate builds the engine and its event handler first, then
 * the adapter that needs the engine, then the views, and then requests the page. The same request
 * runs again on pull-to-refresh and whenever a local "MainActivityRefresh" broadcast arrives. The
 * request runs in the background, saves any shared templates, and waits briefly for them to exist
 * before the adapter gets the result on the UI side. Clicks on rendered views open their action
 * and are tracked; onDestroy releases the receiver, the event handler and the adapter.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.product.base.pojo.VvTemplate;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.layoutmanager.InternalLinearLayoutManager;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.daldafen.workbench.business.adapter.FbTemplateSaver;
import com.daldafen.workbench.business.adapter.HomeAdapter;
import com.daldafen.workbench.business.adapter.HomePageInfo;
import com.taobao.android.dinamicx.template.DXTemplateInfoManager;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Iterator;
import java.util.Map;

/**
 * The route annotation makes this screen reachable through the "media_center" scheme host.
 */
@RouteScheme(scheme_host = "media_center")
public class MediaCenterActivity extends ParentSecondaryActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Page name reported with every click-tracking event from the FreeBlock handler.
     */
    private static final String MEDIA_CENTER_PAGE_NAME = "Media_Center_Page_Name";
    /**
     * This name serves as the FreeBlock module id, as the namespace templates are saved under, and
     * as the namespace they are looked up in. All three uses must match, or the existence check
     * never succeeds.
     */
    private static final String DX_ENGINE_NAME = "supplier_media_center";
    private ImageView mIvBack;
    private ParentRecyclerView mContentRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyView;
    public HomeAdapter mHomeCellAdapter;
    public FreeBlockEngine mFreeBlockEngine;
    public EventHandler mEventHandler;
    private BroadcastReceiver mRefreshReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_center);
        // The order matters: the adapter constructor takes mFreeBlockEngine, and initView hands
        // mHomeCellAdapter to the RecyclerView. Running either step earlier would pass null.
        initFreeBlock();
        initAdapter();
        initView();
        loadChildModule();
        // Any in-process broadcast with this action reloads the whole page. The receiver is
        // removed again in onDestroy.
        IntentFilter intentFilter = new IntentFilter("MainActivityRefresh");
        mRefreshReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        loadChildModule();
                    }
                };
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, intentFilter);
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // On API 35 and above the window is drawn edge to edge, so the root gets padding from
            // the insets instead. For example, a 24px status bar and a 48px navigation bar give
            // top padding 24 and bottom padding 48. Left and right padding stay as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // 设置背景色
                rootView.setBackgroundColor(Color.WHITE);
                // 设置浅色导航栏
                EdgeToEdgeUtils.setLightNavigationBar(getWindow(), true);
                ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                        int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        v.setPadding(v.getPaddingLeft(), statusBarHeight, v.getPaddingRight(), navigationBarHeight);
                        return insets;
                    }
                });
            }
        }
    }

    private void initAdapter() {
        // The adapter gets the application context from AppContext, and the activity is attached
        // separately on the next line.
        mHomeCellAdapter = new HomeAdapter(AppContext.getInstance().getContext(), mFreeBlockEngine);
        mHomeCellAdapter.setActivity(this);
    }

    private void initFreeBlock() {
        initFreeBlockEngine();
        initFreeBlockEventHandler();
        mFreeBlockEngine.registerEventHandler(mEventHandler);
    }

    private void initView() {
        mIvBack = this.findViewById(R.id.iv_back);
        mSwipeRefreshLayout = this.findViewById(R.id.layout_swipeRefresh);
        mContentRecycleView = this.findViewById(R.id.frag_home_list);
        mEmptyView = this.findViewById(R.id.empty_content);
        mIvBack.setOnClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The refresh spinner starts at 120dp and ends at 184dp, converted to pixels. For example,
        // density 3 gives 360px and 552px.
        mSwipeRefreshLayout.setProgressViewOffset(false, (int) (dm.density * 120), (int) (dm.density * 184));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.layout_ontheway);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        InternalLinearLayoutManager mLayoutManager = new InternalLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mLayoutManager.setRecyclerView(mContentRecycleView);
        mContentRecycleView.setLayoutManager(mLayoutManager);
        mContentRecycleView.setAdapter(mHomeCellAdapter);
        mContentRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //设置item点击事件
        mHomeCellAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }
        });

        // Gives the adapter a reference to the list it is shown in.
        mHomeCellAdapter.setAttachedRecyclerView(mContentRecycleView);
    }

    /**
     * Builds a POST request whose only parameter is page=mediacenter. Each key of the small JSON
     * object is copied in as a request parameter. Failures while building the request are printed
     * and the method returns without loading.
     */
    private void loadChildModule() {
        try {
            MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build(
                    "mtop.alibaba.intl.mobile.requestSellerHome",
                    "1.0",
                    "POST");

            JSONObject test = new JSONObject();
            test.put("page", "mediacenter");
            Iterator iterator1 = test.keySet().iterator();

            while(iterator1.hasNext()) {
                String key = (String)iterator1.next();
                String value = test.getString(key);
                mtopRequestWrapper.addRequestParameters(key, value);
            }
            MtopRequestWrapper finalMtopRequestWrapper = mtopRequestWrapper;
            // Async.on binds the job to this activity. fireNetworkAsync runs doJob off the main
            // thread and then delivers the result to success.
            Async.on(MediaCenterActivity.this, new Job<HomePageInfo>() {
                @Override
                public HomePageInfo doJob() throws Exception {
                    MtopResponseWrapper responseWrapper = MtopClient.syncRequest(finalMtopRequestWrapper, MtopResponseWrapper.class);
                    HomePageInfo homePageInfo = responseWrapper.parseResponseDataAsObject(HomePageInfo.class);
                    // With no response or no shared templates, the result is returned without
                    // saving anything and without waiting.
                    if (homePageInfo == null || homePageInfo.sharedTemplates == null) {
                        return homePageInfo;
                    }
                    FbTemplateSaver.saveTemplates(DX_ENGINE_NAME, homePageInfo.sharedTemplates);

                    // 等待模板保存完成，最多重试3次
                    for (int i = 0; i < 3; i++) {
                        boolean allExist = true;
                        for (VvTemplate template: homePageInfo.sharedTemplates) {
                            DXTemplateItem item = new DXTemplateItem();
                            // Each lookup item is built from the server template's name and url,
                            // with version fixed at 1. Once allExist turns false, the
                            // short-circuit skips isTemplateExist for the remaining templates in
                            // that pass.
                            item.version = 1;
                            item.name = template.name;
                            item.templateUrl = template.template;
                            if (allExist && DXTemplateInfoManager.getInstance().isTemplateExist(DX_ENGINE_NAME, item)) {
                                allExist = true;
                            } else {
                                allExist = false;
                            }
                        }
                        if (allExist) {
                            break;
                        } else {
                            Thread.sleep(100);
                            LogUtil.d(MediaCenterActivity.class, "waiting saveTemplates i=" + i);
                        }
                    }
                    return homePageInfo;
                }
            }).success(new Success<HomePageInfo>() {
                @Override
                public void result(HomePageInfo homePageInfo) {
                    // The result can arrive after the user has left the screen, so the UI is not
                    // touched in that case.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The spinner stops for every load path, including those that did not start
                    // from a swipe.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        if (homePageInfo == null) {
                            // A failed load shows the empty view only when the adapter has never
                            // received data. Otherwise the earlier content stays on screen.
                            if (mHomeCellAdapter.getArrayList() == null) {
                                mContentRecycleView.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // After a successful load, the list comes back if an earlier failure had
                        // switched to the empty view.
                        if (!mContentRecycleView.isShown()) {
                            mEmptyView.setVisibility(View.GONE);
                            mContentRecycleView.setVisibility(View.VISIBLE);
                        }
                        mHomeCellAdapter.setHomePageInfo(MediaCenterActivity.this, homePageInfo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).fireNetworkAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the event's extraInfo into a tracking map, skipping null entries, empty keys and the
     * "param" key. An "spm" key in any letter case is written twice. Example:
     * {"SPM":"a.b","param":"x","k":"v"} gives spm=a.b, spm-cnt=a.b and k=v. A null event or null
     * extraInfo gives an empty map.
     */
    public TrackMap getTrackMap(FbEventData fbEventData) {
        TrackMap trackMap = new TrackMap();
        if (fbEventData != null && fbEventData.extraInfo != null) {
            for (Map.Entry<String, String> entry : fbEventData.extraInfo.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !entry.getKey().equals("param")) {
                    if ("spm".equalsIgnoreCase(entry.getKey())) {
                        trackMap.addMap("spm", entry.getValue());
                        trackMap.addMap("spm-cnt", entry.getValue());
                    } else {
                        trackMap.addMap(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return trackMap;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public void initFreeBlockEngine(){
        String engineId = DX_ENGINE_NAME;
        // The engine is fetched by module id using the application context, not the activity.
        mFreeBlockEngine = FreeBlock.getViewEngineWithModule(AppContext.getInstance().getContext(), engineId);
    }

    public void initFreeBlockEventHandler(){
        this.mEventHandler = new EventHandler() {
            @Override
            public void onViewClicked(FbEventData fbEventData) {
                // A click with no action does nothing, and it is not tracked either.
                if (fbEventData == null || TextUtils.isEmpty(fbEventData.action)) {
                    return;
                }

                //点击以后要打开新的界面
                ContainerRouter.getsInstance().router(MediaCenterActivity.this, fbEventData.action);
                // The click is tracked after routing, with the view name as the control name.
                BusinessTrackInterface.getInstance().onClickEvent(MEDIA_CENTER_PAGE_NAME, fbEventData.viewName, getTrackMap(fbEventData));
            }

            @Override
            public void onViewLongClicked(FbEventData fbEventData) {

            }

            @Override
            public void onViewAttached(FbEventData fbEventData) {
                if (fbEventData != null) {
                    // Exposure tracking passes viewName both as the name and as the second
                    // identifier.
                    BusinessTrackInterface.getInstance().setViewParam(fbEventData.view, fbEventData.viewName, fbEventData.viewName, getTrackMap(fbEventData));
                }
            }

            @Override
            public void onTimerEnd(FbEventData fbEventData) {

            }


            @Override
            public void onEventChainCallback(FbEventChainData eventChainData) {
                EventHandler.super.onEventChainCallback(eventChainData);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reloading a destroyed screen. Nulling the field
        // keeps the cleanup from running twice.
        if (mRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
        if (mFreeBlockEngine != null) {
            // The engine was created in onCreate with this activity's handler, so the handler is
            // detached here before the reference is dropped.
            mFreeBlockEngine.unregisterEventHandler();
            mFreeBlockEngine = null;
        }
        if (mHomeCellAdapter != null) {
            mHomeCellAdapter.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        loadChildModule();
    }
}
