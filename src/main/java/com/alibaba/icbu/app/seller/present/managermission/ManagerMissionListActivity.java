/*
 * A screen that lists subordinates' missions, with pull-to-refresh and paging when the list is
 * scrolled to the bottom. Fetching is delegated to ManagerMissionListPresenter, and results come
 * back through the public methods onLoadMissionData, onLoadMissionListNetError,
 * onRequestIgnoreMission and dismissDialogLoading. The adapter's item count serves as the paging
 * offset: 0 reloads from the start and any other value appends. Each onResume, and each retry from
 * the no-network view, clears the list and reloads it. Tapping a mission opens its URL through the
 * router and logs a click event whose name depends on whether the mission is finished.
 */
package com.alibaba.icbu.app.seller.present.managermission;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.present.managermission.adapter.MissionListAdapter;
import com.alibaba.icbu.app.seller.present.managermission.vm.MissionItemVM;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.icbu.app.seller.sdk.pojo.MissionItem;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 下属任务列表
 */
public class ManagerMissionListActivity extends BaseSellerActivity implements SwipeRefreshLayout.OnRefreshListener,
View.OnClickListener, MissionListAdapter.OnAdapterMissionListener{
    private static final String TAG = ManagerMissionListActivity.class.getSimpleName();
    private TextView tipTv;
    private RecyclerViewExtended missionListRv;
    private SwipeRefreshLayout refreshLayout;
    private CommonNoneView mCommonNoneView;
    private MissionListAdapter adapter;
    private ManagerMissionListPresenter presenter;

    private View mUnNetorkView;

    /**
     * A footer shown while the next page loads; dismissDialogLoading hides it again.
     */
    private View loadMoreView;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_manager_mission_list;
    }

    @Override
    protected void initBodyControl() {
        presenter = new ManagerMissionListPresenter(this);
        tipTv = (TextView) findViewById(R.id.activity_manager_mission_list_tip_tv);
        missionListRv = (RecyclerViewExtended) findViewById(R.id.activity_manager_mission_list_rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_manager_mission_list_srl);
        mCommonNoneView = (CommonNoneView) findViewById(R.id.activity_manager_mission_list_none_view);
        mUnNetorkView = findViewById(R.id.view_network_unavailable_network_activity_manager_mission_list);
        findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);

        // Replaces the {date} placeholder with today's date, formatted with a pattern taken from
        // the string resources.
        tipTv.setText(getString(R.string.bosstodo_manager_mission_tip_to_be_deal).replace("{date}",
                new SimpleDateFormat(getString(R.string.bosstodo_common_date_format_yy_dd)).format(new Date())));

        setActivityNavTitle(getString(R.string.bosstodo_subordinate_management));

        refreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        missionListRv.setLayoutManager(layoutManager);
        adapter = new MissionListAdapter(this);
        adapter.setOnAdapterMissionListener(this);
        missionListRv.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        // Inflated without a parent, added as the list footer, and hidden until a bottom-of-list
        // load starts.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.item_load_more, null);
        missionListRv.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.GONE);

        missionListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Fires each time scrolling settles with the last adapter position fully visible.
                // It shows the footer and then requests a page starting at the current item count.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == rv.getAdapter().getItemCount() - 1){
                    Log.i(TAG, "on bottom...");
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMissionList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward swipe in mid-list scrolls the list instead of refreshing it.
                refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Queued on the UI thread through the view. Clearing the list first makes loadMissionList
        // request offset 0 and show the offline view if the network is down.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                adapter.setArrayList(new ArrayList<MissionItemVM>());
                refreshLayout.setRefreshing(true);
                loadMissionList();
            }
        });
    }

    @Override
    public void onRefresh() {
        // An empty list goes through loadMissionList so the network check applies. A non-empty
        // list is reloaded from offset 0 directly, and its old rows stay until onLoadMissionData
        // replaces them.
        if (adapter.getItemCount() == 0) {
            loadMissionList();
        } else {
            presenter.loadMissionList(0);
        }
    }

    /**
     * The offline view appears only when the list is empty and there is no network. Otherwise the
     * request is sent with the current count as its offset; for example, with 20 items it asks for
     * the page starting at 20.
     */
    private void loadMissionList(){

        if (adapter.getItemCount() == 0 && !NetworkInfoHelper.isNetworkAvailable(this)) {
            mUnNetorkView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
        } else {
            mUnNetorkView.setVisibility(View.GONE);
            presenter.loadMissionList(adapter.getItemCount());
        }
    }

    @Override
    public void onMissionItemClick(int position, MissionItemVM missionItemVM) {
        onMissionItemAction(position, missionItemVM);
    }

    @Override
    public void onMissionItemAction(int position, MissionItemVM missionItemVM) {
        // With a null view model or an empty URL, nothing is opened and no event is logged.
        if(missionItemVM != null){
            String url = missionItemVM.getUrl();
            if(!TextUtils.isEmpty(url)){
                RouteInfo routeInfo = new RouteInfo(url);
                routeInfo.autoLogin = true;
                AliSupplierRoute.jump(ManagerMissionListActivity.this, routeInfo, null);

                MissionItem missionItem = missionItemVM.getObj();
                if(missionItem != null){
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("missionType", missionItem.getMissionType());
                    trackMap.put("status", missionItem.getStatus());

                    // Status "finish" logs cellTap; every other status, including null, logs
                    // btnProcess.
                    if("finish".equals(missionItem.getStatus())){//已完成
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "cellTap", trackMap);
                    } else {//待处理
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnProcess", trackMap);
                    }
                }
            }
        }
    }

    /**
     * Offset 0 replaces the list and any other offset appends to it. If the list is still empty
     * afterwards, the empty-state message is shown; otherwise that view is dismissed.
     */
    public void onLoadMissionData(int itemCountOffset, ArrayList<MissionItemVM> missionItemVMs) {
        if(itemCountOffset == 0)
            adapter.setArrayList(new ArrayList<MissionItemVM>());

        adapter.addArrayList(missionItemVMs);
        if(adapter.getItemCount() <= 0){
            mCommonNoneView.displayEmpty(R.string.bosstodo_no_item_to_deal_with);
        } else {
            mCommonNoneView.dismiss();
        }
    }

    /**
     * Only the none view changes; any rows already loaded stay in the adapter.
     */
    public void onLoadMissionListNetError() {
        mCommonNoneView.displayNetError();
    }

    /**
     * Requires getObj() to be non-null. It marks the mission ignored locally and redraws every
     * row.
     */
    public void onRequestIgnoreMission(MissionItemVM missionItemVM){
        missionItemVM.getObj().setStatus("ignore");
        adapter.notifyDataSetChanged();
    }

    /**
     * Also stops the refresh spinner and hides the load-more footer, which ends both the refresh
     * state and the paging state.
     */
    @Override
    public void dismissDialogLoading() {
        super.dismissDialogLoading();

        refreshLayout.setRefreshing(false);
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Built once and then cached in the inherited mPageTrackInfo field, so later calls return the
     * same object.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BossTODOHomePage");
            mPageTrackInfo.setSpm("a271x.8062805", mSpmUrl);
        }

        return mPageTrackInfo;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_refresh_network_unavailable_tips:

                // Runs the same reset as onResume. loadMissionList checks the network again and
                // hides the offline view if the network is available.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setArrayList(new ArrayList<MissionItemVM>());
                        refreshLayout.setRefreshing(true);
                        loadMissionList();
                    }
                });

                break;
        }
    }
}
