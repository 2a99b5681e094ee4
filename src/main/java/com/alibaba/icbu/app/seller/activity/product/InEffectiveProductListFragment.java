/*
 * Shows a paged list of ineffective products for the end date of the first staff-allowed day, with
 * pull-to-refresh, load-more paging and a take-down button on each item. Refresh and load-more
 * both ask the presenter for one page, using an offset of page index times page size. The public
 * methods onDataLoaded, onLoadDataError, takeOffResult and onDoActionError take the results. The
 * two pulling flags are shared state that lets only one list request run at a time, and either
 * load callback clears them. Page index 0 replaces the list and may show the empty or error view,
 * while later pages are appended.
 */
package com.alibaba.icbu.app.seller.activity.product;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.product.adapter.InEffectiveProductAdapter;
import com.alibaba.icbu.app.seller.activity.product.presenter.InEffectiveProductPresenter;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.IneffectProductInfo;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.IneffectiveProductDownEntity;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.IneffectiveProductEntity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

/**
 * 无效产品操作
 */

public class InEffectiveProductListFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnRecyclerViewItemClickListener, RecyclerViewExtended.OnLoadMoreListener{
    /**
     * End date of the first staff-allowed day, sent with every list request; it is set once in
     * onViewCreated.
     */
    private String mStatDay;
    private DataOverView mDataOverView;
    private View mNetworkUnavailableView;
    private Button mNetworkUnavailableRefreshBtn;
    private RecyclerViewExtended mRecycleView;
    private CommonNoneView mNoDataView;
    private InEffectiveProductAdapter mDataAdapter;
    private InEffectiveProductPresenter mDataPresenter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page counter; the request offset is mPageIndex * mPageSize, so page 2 starts at 2
     * * 20 = 40.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;
    /**
     * isUpPulling marks a load-more in flight and isDownPulling a refresh; while either is set,
     * neither onRefresh nor onLoadMore starts a request.
     */
    private boolean isUpPulling, isDownPulling;

    public InEffectiveProductListFragment() {
    }

    /**
     * The overview is stored in the arguments under "key_data" so onViewCreated reads it back from
     * there, including when the framework recreates the fragment.
     */
    public static Fragment newInstance(DataOverView dataOverView) {
        Fragment fragmentInEffective = new InEffectiveProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", dataOverView);
        fragmentInEffective.setArguments(bundle);
        return fragmentInEffective;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, adapter and presenter are all built here, before onViewCreated issues the first
        // request, which needs mDataPresenter to exist.
        View view = inflater.inflate(R.layout.layout_ineffective_product_list, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout_effective_product);
        mRecycleView = (RecyclerViewExtended) view.findViewById(R.id.rcv_effective_product_layout_effective_product);
        //无网络
        mNetworkUnavailableView = view.findViewById(R.id.id_view_network_unavailable_display_layout_effective_product);
        // Error and empty views start hidden; onDataLoaded and onLoadDataError decide which one
        // shows.
        mNetworkUnavailableView.setVisibility(View.GONE);
        mNetworkUnavailableRefreshBtn = (Button) mNetworkUnavailableView.findViewById(R.id.id_refresh_network_unavailable_tips);
        mNetworkUnavailableRefreshBtn.setOnClickListener(this);
        //无数据提示语
        mNoDataView = (CommonNoneView) view.findViewById(R.id.id_cnv_no_product_layout_effective_product);
        mNoDataView.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setOnLoadMoreListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mDataAdapter = new InEffectiveProductAdapter(getActivity(), getPageInfo());
        mRecycleView.setAdapter(mDataAdapter);

        mDataPresenter = new InEffectiveProductPresenter(this);

        mDataAdapter.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null) {
            mDataOverView = (DataOverView) getArguments().getSerializable("key_data");
        }

        // A missing or empty month, day or week list finishes the host activity and stops here;
        // the day list is read just below, so its first element must exist.
        if (mDataOverView == null || mDataOverView.getStaffAllowedMonth() == null || mDataOverView.getStaffAllowedMonth().size() == 0
                || mDataOverView.getStaffAllowedDays() == null || mDataOverView.getStaffAllowedDays().size() == 0
                || mDataOverView.getStaffAllowedWeeks() == null || mDataOverView.getStaffAllowedWeeks().size() == 0) {
            finishActivity();
            return;
        }

        mStatDay = mDataOverView.getStaffAllowedDays().get(0).getEndDate();

        // The first load runs as a refresh, so page 0 replaces the list.
        refreshDataByDrag();
    }

    /**
     * 下拉刷新
     */
    public void refreshDataByDrag() {
        if (mSwipeRefreshLayout != null) {
            // Posted so the spinner is set from the view's message queue rather than in the middle
            // of view creation.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        // onRefresh is called directly because setRefreshing(true) does not notify the refresh
        // listener.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh starts only when no request is in flight, and it resets to page 0, offset 0.
        if (!isUpPulling && !isDownPulling) {
            isDownPulling = true;
            mPageIndex = 0;
            int start = mPageIndex * mPageSize;
            mDataPresenter.getInEffectiveProductOverview(mStatDay,start,mPageSize);
        } else if (!isDownPulling) {
            // Reached only while a load-more is running: the gesture-started spinner is stopped
            // and this refresh is dropped. If a refresh is already running, nothing changes and
            // its spinner stays.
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
        if (!isUpPulling && !isDownPulling) {
            isUpPulling = true;
            // The page advances before the request; onLoadDataError steps it back if that page
            // fails.
            mPageIndex++;
            int start = mPageIndex * mPageSize;
            mDataPresenter.getInEffectiveProductOverview(mStatDay,start,mPageSize);
        }
    }


    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public void onItemWidgetClick(View v, int position) {
        // The item comes from the clicked widget's tag; a tag of any other type does nothing.
        doProductAction(v.getTag());
    }

    private void doProductAction(Object o) {
        if (o instanceof IneffectProductInfo) {
            IneffectProductInfo info = (IneffectProductInfo) o;
            // Only items still displayed can be taken down, and the numeric product id is sent as
            // a string.
            if (info != null && info.display) {
                mDataPresenter.takedownIneffectiveProduct(String.valueOf(info.productId));
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "product_unshelve", null);
            }
        }
    }

    /**
     * Success is judged by the first entry of the result list alone. On success the matching item,
     * found by comparing ids as strings, is marked not displayed and the whole list is redrawn;
     * any other result shows a failure toast.
     */
    public void takeOffResult(IneffectiveProductDownEntity resultEntity, String productId){
        if(resultEntity != null && resultEntity.resultList != null && resultEntity.resultList.size() > 0
                && resultEntity.resultList.get(0).isSuccess) {
            //下架成功，更新对应数据列表
            for(IneffectProductInfo info : mDataAdapter.getArrayList()) {
                if(StringUtil.equals(String.valueOf(info.productId), productId)) {
                    info.display = false;
                    break;
                }
            }
            mDataAdapter.notifyDataSetChanged();
        } else {
            showToastMessage(getString(R.string.data_my_product_no_effect_offline_failed), 1);
        }
    }

    public void onDoActionError(String error) {
        if(error != null) showToastMessage(error, 1);
    }


    /**
     * Page 0 replaces the list, or shows the empty view when the result is empty. Later pages are
     * appended, and a null result list on those pages changes nothing. The list view gets the page
     * index, page size and loaded count so it can judge whether more pages exist.
     */
    public void onDataLoaded(IneffectiveProductEntity entity) {
        if(entity != null) {
            if (mPageIndex == 0) {
                mNetworkUnavailableView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);
                if (entity.resultList != null && entity.resultList.size() > 0) {
                    mDataAdapter.setArrayList(entity.resultList);
                    mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, entity.resultList.size());
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                if (entity.resultList != null) {
                    mDataAdapter.addArrayList(entity.resultList);
                    mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, entity.resultList.size());
                }
            }
        }
        // Both flags are cleared in every case, a null entity included, so the next refresh or
        // load-more can run.
        isUpPulling = false;
        isDownPulling = false;
    }

    public void onLoadDataError(String error) {
        if(error != null) showToastMessage(error, 1);

        // A failed first page shows the network-unavailable view with its retry button. A failed
        // later page rolls the index back, so the next load-more asks for the same page again.
        if (mPageIndex == 0) {
            mNetworkUnavailableView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            mRecycleView.setVisibility(View.GONE);
        } else {
            mPageIndex -= 1;
        }
        isUpPulling = false;
        isDownPulling = false;
        mRecycleView.onLoadError(mPageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button reruns the full refresh from page 0, spinner included.
            case R.id.id_refresh_network_unavailable_tips:
                refreshDataByDrag();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView built the presenter.
        if(mDataPresenter != null) mDataPresenter.onViewerDestroy();
        super.onDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and reused, so the adapter and the take-down click event share one page
        // name.
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("InEffectiveProductList");
        }
        return mPageTrackInfo;
    }

}
