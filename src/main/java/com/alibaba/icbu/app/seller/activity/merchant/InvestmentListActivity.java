/*
 * Screen that shows a paged list of investment items, with pull-to-refresh and load-more. Both
 * gestures ask the presenter for a page whose start is mPageIndex times mPageSize. The presenter
 * answers through onDataLoaded or onLoadDataError, which update the adapter, the empty view and
 * the network error view. The isUpPulling and isDownPulling flags let only one request run at a
 * time, and either callback clears both of them. The presenter is released in onDestroy.
 */
package com.alibaba.icbu.app.seller.activity.merchant;

import android.alibaba.support.analytics.PageTrackInfo;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.merchant.adapter.InvestmentListAdapter;
import com.alibaba.icbu.app.seller.activity.merchant.presenter.InvestmentPresenter;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo.InvestmentListEntity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

/**
 * Opened through the merchantActivityList route scheme.
 */
@RouteScheme(scheme_host = "merchantActivityList")
public class InvestmentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewExtended.OnLoadMoreListener {
    private RecyclerViewExtended mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InvestmentListAdapter mDataAdapter;
    private InvestmentPresenter mDataPresenter;
    private View mNetworkUnavailableView;
    private Button mNetworkUnavailableRefreshBtn;

    private CommonNoneView mNoDataView;
    /**
     * Up is set for load-more and down for refresh. At most one of them is set while a request is
     * in flight.
     */
    private boolean isUpPulling, isDownPulling;

    /**
     * Zero-based page number. With a page size of 20, page 2 asks for items starting at 40.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;


    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_layout_investment_list);

        mRecycleView = (RecyclerViewExtended) findViewById(R.id.rcv_investment_list_layout_investment_list);

        mNetworkUnavailableView = findViewById(R.id.id_view_network_unavailable_display_layout_investment_list);
        // Both placeholder views start hidden. The callbacks show one of them when the first page
        // fails or comes back empty.
        mNetworkUnavailableView.setVisibility(View.GONE);
        mNetworkUnavailableRefreshBtn = (Button) mNetworkUnavailableView.findViewById(R.id.id_refresh_network_unavailable_tips);
        mNetworkUnavailableRefreshBtn.setOnClickListener(this);

        mNoDataView = (CommonNoneView) findViewById(R.id.id_cnv_no_investment_layout_investment_list);
        mNoDataView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setOnLoadMoreListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDataAdapter = new InvestmentListAdapter(this, getPageInfo());
        mRecycleView.setAdapter(mDataAdapter);

        mDataPresenter = new InvestmentPresenter(this);

        // Starts the first load as soon as the views exist, with the spinner showing.
        refreshDataByDrag();
    }

    /**
     * Shows the spinner and loads page zero. The setRefreshing call is posted so it runs after
     * layout. onRefresh is called directly and may return early if a load is already running.
     */
    public void refreshDataByDrag() {
        if (mSwipeRefreshLayout != null) {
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
        // If a load is in flight, this refresh is dropped. A refresh that is already running keeps
        // its spinner, because its own callback will clear it.
        if (isUpPulling || isDownPulling) {
            if (!isDownPulling) {
                // No refresh will finish to clear the spinner, so stop it here.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
            return;
        }
        isDownPulling = true;
        // A refresh always restarts from page zero and replaces the whole list.
        mPageIndex = 0;
        int fromIndex = mPageIndex * mPageSize;
        mDataPresenter.getInvestmentList(fromIndex, mPageSize);

    }

    @Override
    public void onLoadMore() {
        if (isUpPulling || isDownPulling) {
            return;
        }
        isUpPulling = true;
        // The page number advances before the request. onLoadDataError steps it back if the load
        // fails, so a retry asks for the same page.
        ++mPageIndex;

        int fromIndex = mPageIndex * mPageSize;
        mDataPresenter.getInvestmentList(fromIndex, mPageSize);
    }

    public void onDataLoaded(InvestmentListEntity data) {
        if (data != null) {
            // Page zero replaces the list and resets the placeholders; any later page appends to
            // the list instead.
            if (mPageIndex == 0) {
                mNetworkUnavailableView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);
                if (data.investmentList != null && data.investmentList.size() > 0) {
                    mDataAdapter.setArrayList(data.investmentList);
                    mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, data.investmentList.size());
                } else {
                    // A missing or empty first page shows the no-data view in place of the list.
                    mNoDataView.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                // On later pages, a null list appends nothing and skips the completion call.
                if (data.investmentList != null) {
                    mDataAdapter.addArrayList(data.investmentList);
                    mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, data.investmentList.size());
                }
            }
        }
        // Both flags are cleared even when data is null, so a later gesture can start a new
        // request.
        isUpPulling = false;
        isDownPulling = false;
    }

    public void onLoadDataError(String error) {
        if (error != null) {
            showToastMessage(error, Toast.LENGTH_LONG);
        }
        // A failed first page replaces the list with the network error view. A failed later page
        // only rolls the index back and keeps the items already shown.
        if (mPageIndex == 0) {
            mNetworkUnavailableView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            mRecycleView.setVisibility(View.GONE);
        } else {
            --mPageIndex;
        }

        isUpPulling = false;
        isDownPulling = false;
        // Receives the index after rollback: if loading page 3 fails, the list is told 2.
        mRecycleView.onLoadError(mPageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button on the network error view reloads from page zero.
            case R.id.id_refresh_network_unavailable_tips:
                refreshDataByDrag();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Tells the presenter its view is gone before the activity is torn down.
        if (mDataPresenter != null) {
            mDataPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_investment_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.merchant_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // This tracking info is also handed to the adapter when it is created.
        return new PageTrackInfo("InvestmentList");
    }
}
