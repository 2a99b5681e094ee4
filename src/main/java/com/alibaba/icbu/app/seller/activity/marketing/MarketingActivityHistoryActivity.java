/*
 * Shows a paged list of past coupon activities with pull-to-refresh and load-more. Two flags
 * ensure only one page request is in flight at a time. A refresh always reloads page 0, and
 * load-more asks for the next page, with the offset computed as page index times page size. Result
 * and error callbacks clear both flags. On the first page they choose between the list, an empty
 * view and a network-error view; on later pages they append rows or step the index back.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.alibaba.support.analytics.PageTrackInfo;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.marketing.adapter.MarketingActivityItemAdapter;
import com.alibaba.icbu.app.seller.activity.marketing.presenter.VisitorMarketingActivityPresenter;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityItem;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityListEntity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

/**
 * 优惠券活动列表（浏览客历史）
 */
@RouteScheme(scheme_host = "marketingActivityHistory")
public class MarketingActivityHistoryActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewExtended.OnLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecycleView;
    private View mNetworkUnavailableView;
    private CommonNoneView mNoVisitorView;

    private Button mNetworkUnavailableRefreshBtn;

    private VisitorMarketingActivityPresenter mDataPresenter;
    /**
     * isUpPulling is set while a load-more request is pending and isDownPulling while a refresh is
     * pending. Both are cleared only in onDataLoaded and onLoadDataError.
     */
    private boolean isUpPulling;
    private boolean isDownPulling;
    /**
     * This is the index of the last requested page. The offset passed to the presenter is
     * mPageIndex * mPageSize, so page 2 starts at item 40.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;
    private MarketingActivityItemAdapter mDataAdapter;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_layout_marketing_activity_history);
        mRecycleView = (RecyclerViewExtended) findViewById(R.id.rcv_visitor_list_layout_marketing_activity_history);

        mNetworkUnavailableView = findViewById(R.id.id_view_network_unavailable_display_layout_marketing_activity_history);
        mNetworkUnavailableView.setVisibility(View.GONE);

        mNetworkUnavailableRefreshBtn = (Button) findViewById(R.id.id_refresh_network_unavailable_tips);
        mNetworkUnavailableRefreshBtn.setOnClickListener(this);

        mNoVisitorView = (CommonNoneView) findViewById(R.id.id_cnv_no_product_layout_marketing_activity_history);
        mNoVisitorView.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setOnLoadMoreListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mDataAdapter = new MarketingActivityItemAdapter(this, getPageInfo());
        mRecycleView.setAdapter(mDataAdapter);

        mDataPresenter = new VisitorMarketingActivityPresenter(this);
        refreshDataByDrag();
    }

    public void refreshDataByDrag() {
        if (null != mSwipeRefreshLayout) {
            // The spinner is switched on in a posted runnable so it takes effect after the layout
            // has been laid out. The load itself starts immediately.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a refresh is already pending. While a load-more is pending,
        // only the spinner is switched off so the user's drag does not leave it spinning.
        if (!isUpPulling && !isDownPulling) {
            isDownPulling = true;
            mPageIndex = 0;
            int skip = mPageIndex * mPageSize;
            mDataPresenter.getActivityList(skip, mPageSize);
        } else if (!isDownPulling) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more requests are dropped while any request is pending, so mPageIndex advances only
        // once per request.
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            mPageIndex++;
            int skip = mPageIndex * mPageSize;
            mDataPresenter.getActivityList(skip, mPageSize);
        }
    }

    public void onDataLoaded(MarketingActivityListEntity data) {
        if (null != data) {
            // The first page replaces the adapter contents and resets any empty or error view from
            // an earlier attempt.
            if (0 == mPageIndex) {
                mNetworkUnavailableView.setVisibility(View.GONE);
                mNoVisitorView.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);
                if (data.activityList != null && data.activityList.size() > 0) {
                    ArrayList<MarketingActivityItem> activityItems = new ArrayList<>();
                    // When present, the effect summary is put ahead of the activities as the
                    // list's first row.
                    if (data.activitiesEffect != null) {
                        activityItems.add(data.activitiesEffect);
                    }
                    activityItems.addAll(data.activityList);
                    mDataAdapter.setArrayList(activityItems);
                } else {
                    mNoVisitorView.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                ArrayList<MarketingActivityItem> activityItems = new ArrayList<>();
                if (data.activityList != null) {
                    activityItems.addAll(data.activityList);
                }
                mDataAdapter.addArrayList(activityItems);
            }
            mDataAdapter.notifyDataSetChanged();
            // The list view receives the page index, the page size and the number of items
            // actually returned.
            mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize,
                    data.activityList == null ? 0 : data.activityList.size());
        }
        // Both flags are cleared even when data is null, so later refreshes and load-more requests
        // are not blocked.
        isUpPulling = false;
        isDownPulling = false;
    }

    public void onLoadDataError(String errorMessage) {
        if (null != errorMessage) {
            showToastMessage(errorMessage, Toast.LENGTH_LONG);
        }
        // A failed first page hides the list and shows the network-unavailable view, whose retry
        // button calls refreshDataByDrag.
        if (0 == mPageIndex) {
            mNetworkUnavailableView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            mRecycleView.setVisibility(View.GONE);
        } else {
            // Stepping back means the next load-more requests the same page again. A failure on
            // page 3 resets the index to 2, and the next onLoadMore asks for 3 again.
            --mPageIndex;
        }
        isUpPulling = false;
        isDownPulling = false;
        mRecycleView.onLoadError(mPageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_refresh_network_unavailable_tips:
                refreshDataByDrag();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is notified before the activity is torn down.
        if (mDataPresenter != null) {
            mDataPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_marketing_activity_history;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.marketing_holding_coupon_list_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("ActivityHistoryList");
    }
}
