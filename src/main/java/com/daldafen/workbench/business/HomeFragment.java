/*
 * Shows the workbench home screen: a header, plus a pull-to-refresh list whose cells a FreeBlock
 * engine renders from a page description fetched over MTOP. onCreate builds the engine, then its
 * event handler, then the adapter that needs the engine. onCreateView inflates the layout, wires
 * the views, attaches the header and starts the first fetch, which onRefresh repeats. A fetch runs
 * on the network queue. On success it stores the shared templates under the engine name and hands
 * the page info to the adapter; on failure it shows the empty view only when the adapter has no
 * list yet. Cell clicks and attaches route action links and send tracking data built by
 * getTrackMap.
 */
package com.daldafen.workbench.business;

import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.freeblock.FreeBlock;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.layoutmanager.InternalLinearLayoutManager;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.daldafen.workbench.business.adapter.FbTemplateSaver;
import com.daldafen.workbench.business.adapter.HomeAdapter;
import com.daldafen.workbench.business.adapter.HomePageInfo;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.business.feedback.SupplierFeedback;
import com.daldafen.workbench.business.header.ContentHeaderIcbu;
import com.daldafen.workbench.business.header.Header;

import java.util.Map;

public class HomeFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Header headerView;
    /**
     * initContentData gives this provider its fragment before initSubView passes it to the header,
     * so the header always receives a provider that already knows the fragment.
     */
    protected EnvProvider envProvider = new EnvProvider();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ParentRecyclerView mContentRecycleView;
    private LinearLayout mEmptyView;
    /**
     * Set in onCreate and nulled in onDestroy after its handler is unregistered; the adapter keeps
     * the reference it got at construction.
     */
    public FreeBlockEngine mFreeBlockEngine;
    public HomeAdapter mHomeCellAdapter;
    public EventHandler mEventHandler;
    private View rootView;

    /**
     * Page name for click tracking in onViewClicked; the attach tracking in onViewAttached does
     * not use it.
     */
    private static final String HOME_PAGE_NAME = "Alisupplier_Home";
    /**
     * dx引擎名
     */
    private static final String DX_ENGINE_NAME = "supplier_home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFreeBlock must run first: initAdapter passes mFreeBlockEngine to the HomeAdapter
        // constructor, which would otherwise receive null.
        initFreeBlock();
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_workbench_home, container, false);
        // Order matters here: the provider is bound before initSubView attaches the header. The
        // fetch starts last, because its callbacks use mSwipeRefreshLayout, mContentRecycleView
        // and mEmptyView, which initSubView assigns.
        initContentData();
        initSubView();
        loadChildModuleAsync();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart with the root view inflated in onCreateView.
        SupplierFeedback.init(getActivity(), rootView);
    }

    /**
     * 初始化内容数据
     */
    public void initContentData() {
        envProvider.setFragment(this);
    }

    /**
     * 初始化子视图
     */
    public void initSubView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.frag_home_refresh_layout);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // The refresh spinner's start and end offsets are 120 and 184 density-independent pixels
        // converted to px; for example, at density 3.0 they become 360 and 552 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, (int) (dm.density * 120), (int) (dm.density * 184));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.containerColor);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mContentRecycleView = (ParentRecyclerView) rootView.findViewById(R.id.frag_home_list);
        mEmptyView = (LinearLayout) rootView.findViewById(R.id.empty_content);
        final InternalLinearLayoutManager linearLayoutManager = new InternalLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        // The layout manager is given the same recycler view it is then set on, so both sides
        // reference each other.
        linearLayoutManager.setRecyclerView(mContentRecycleView);
        mContentRecycleView.setLayoutManager(linearLayoutManager);

        mContentRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        mContentRecycleView.setAdapter(mHomeCellAdapter);
        mHomeCellAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }
        });
        // The adapter is told about its recycler view after setAdapter, so it holds the same
        // instance the list displays.
        mHomeCellAdapter.setAttachedRecyclerView(mContentRecycleView);

        if (null != mHomeCellAdapter.getArrayList()) {
            mHomeCellAdapter.getArrayList().isEmpty();
        }

        // 初始化Header
        headerView = new ContentHeaderIcbu();
        // The root view is cast to ViewGroup so the header can attach inside it; this relies on
        // the fragment layout's root being a ViewGroup.
        headerView.attach(this, (ViewGroup) rootView, envProvider);

    }

    /**
     * Returns the current workbench account's user id, or 0 when there is no such account.
     */
    public long getUserId() {
        Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        if(null != account){
            return account.getUserId();
        }
        return 0L;
    }

    private void initFreeBlock() {
        initFreeBlockEngine();
        initFreeBlockEventHandler();
        // The handler is registered only after both the engine and the handler exist, so every
        // cell event reaches the handler set in initFreeBlockEventHandler.
        mFreeBlockEngine.registerEventHandler(mEventHandler);
    }

    public void initFreeBlockEventHandler() {
        mEventHandler = new EventHandler() {
            @Override
            public void onViewLongClicked(FbEventData event) {

            }

            @Override
            public void onViewClicked(FbEventData eventData) {
                // Only clicks that carry a non-empty action are routed and tracked; all other
                // clicks are ignored.
                if (eventData != null && !TextUtils.isEmpty(eventData.action)) {
                    ContainerRouter.getsInstance().router(getActivity(), eventData.action);
                    BusinessTrackInterface.getInstance().onClickEvent(HOME_PAGE_NAME, eventData.viewName, getTrackMap(eventData));
                }
            }

            @Override
            public void onTimerEnd(FbEventData event) {
            }

            @Override
            public void onViewAttached(FbEventData data) {
                if (data != null) {
                    // The view name is passed as both the second and third tracking argument, with
                    // extra info converted by getTrackMap.
                    BusinessTrackInterface.getInstance().setViewParam(data.view, data.viewName, data.viewName, getTrackMap(data));
                }
            }
        };
    }

    public void initFreeBlockEngine() {
        // Uses the application context, so the engine does not hold this fragment's activity.
        mFreeBlockEngine = FreeBlock.getViewEngineWithModule(AppContext.getInstance().getContext(), DX_ENGINE_NAME);
    }

    public void initAdapter() {
        mHomeCellAdapter = new HomeAdapter(AppContext.getInstance().getContext(), mFreeBlockEngine);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != headerView) {
            // The header is released before the engine, and the engine's handler is unregistered
            // before the field is cleared.
            headerView.onDestroy();
        }

        if (mFreeBlockEngine != null) {
            mFreeBlockEngine.unregisterEventHandler();
            mFreeBlockEngine = null;
        }
    }

    private void loadChildModuleAsync() {
        try{
            // A GET request with one parameter, page=sellerhome; each key in jsonObject is copied
            // into the request as a string in the loop below.
            final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.requestSellerHome", "1.0", "GET");

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "sellerhome");

            for (String key : jsonObject.keySet()) {
                mtopRequestWrapper.addRequestParameters(key, jsonObject.getString(key));
            }
            // doJob calls MtopClient.syncRequest and so blocks; it is fired on the network queue,
            // and the success and error callbacks receive its result or exception.
            Async.on(this, new Job<MtopResponseWrapper>() {
                @Override
                public MtopResponseWrapper doJob() throws Exception {
                    return MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                }
            }).success(new Success<MtopResponseWrapper>() {
                @Override
                public void result(MtopResponseWrapper mtopResponseWrapper) {
                    // The spinner is stopped before parsing, so it also ends when parsing fails or
                    // yields null.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        HomePageInfo homePageInfo = mtopResponseWrapper.parseResponseDataAsObject(HomePageInfo.class);
                        // A response that parses to null is handled like a network failure.
                        if(homePageInfo == null) {
                            onError();
                            return;
                        }

                        // Restores the list when onError had earlier swapped in the empty view.
                        if(!mContentRecycleView.isShown()) {
                            mEmptyView.setVisibility(View.GONE);
                            mContentRecycleView.setVisibility(View.VISIBLE);
                        }
                        // Templates are saved under the engine name before the adapter gets the
                        // page info, so they are stored when the cells render.
                        FbTemplateSaver.saveTemplates(DX_ENGINE_NAME, homePageInfo.sharedTemplates);
                        mHomeCellAdapter.setHomePageInfo(getActivity(), homePageInfo);
                    } catch (MtopException e) {
                        e.printStackTrace();
                        onError();
                    }
                }
            }).error(new Error() {
                @Override
                public void error(Exception e) {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    onError();
                }
            }).fire(Queues.obtainNetworkQueue());
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // A per-account "domain_chg" flag, keyed by the foreground account's user id, selects a
        // full header reInit over a plain onResume. The flag is reset to false right after, so the
        // next resume takes the onResume branch again. headerView is created in onCreateView, so
        // this relies on the view having been created first.
        boolean isDomainChg = PriviVel.account(String.valueOf(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId())).getBoolean("domain_chg", false);
        if (isDomainChg) {
            headerView.reInit();

            PriviVel.account(String.valueOf(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId())).putBoolean("domain_chg", false);
        } else {
            headerView.onResume();
        }
    }

    /**
     * http请求异常处理
     **/
    public void onError() {
        // The empty view replaces the list only while the adapter has never received a list, so
        // content from an earlier load stays visible when a later refresh fails.
        if (mHomeCellAdapter.getArrayList() == null) {
            mContentRecycleView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the same request; the spinner is stopped in the success or
        // error callback.
        loadChildModuleAsync();
    }

    /**
     * fb getTrackMap
     *
     */
    public TrackMap getTrackMap(FbEventData data) {
        // Copies every entry of extraInfo except those with a null or empty key or the exact key
        // "param". A key equal to "spm" in any case is written as both "spm" and "spm-cnt". For
        // example, {SPM=a.b, param=x, foo=1} gives spm=a.b, spm-cnt=a.b, foo=1. Null data or null
        // extraInfo gives an empty map.
        TrackMap map = new TrackMap();
        if (data != null && data.extraInfo != null) {
            for (Map.Entry<String, String> extraInfoMap : data.extraInfo.entrySet()) {
                if (extraInfoMap != null && !TextUtils.isEmpty(extraInfoMap.getKey())
                        && !extraInfoMap.getKey().equals("param")) {
                    if ("spm".equalsIgnoreCase(extraInfoMap.getKey())) {
                        map.addMap("spm", extraInfoMap.getValue());
                        map.addMap("spm-cnt", extraInfoMap.getValue());
                    } else {
                        map.addMap(extraInfoMap.getKey(), extraInfoMap.getValue());
                    }
                }
            }
        }
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header gets the result first; when it returns true, the superclass never sees the
        // result.
        if (headerView.onActivityResult(requestCode, resultCode, data)) {
            LogUtil.d("HomeFragment", "onActivityResult -- header");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
