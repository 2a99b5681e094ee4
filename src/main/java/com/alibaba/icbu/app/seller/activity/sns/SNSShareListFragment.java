/*
 * Shows a paged vertical list of share entries. The first page loads when the view is created and
 * further pages load as the list scrolls to its end. Each page is fetched on the network queue at
 * offset mPageIndex × 10; page 0 replaces the adapter's contents and later pages add to them.
 * mIsRequesting allows only one request at a time. A failed load moves the page index back one
 * step. Tapping an entry opens its detail page, and tapping its widget starts the share activity
 * with target type "s".
 */
package com.alibaba.icbu.app.seller.activity.sns;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.graphics.Rect;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.sns.adapter.SNSShareListAdapter;
import com.alibaba.icbu.app.seller.activity.sns.sdk.biz.BizSnsPopularize;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSOneStepShareData;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListData;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListEntity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

/**
 * SNS 分享列表
 */
public class SNSShareListFragment extends FragmentParentBase implements View.OnClickListener, OnRecyclerViewItemClickListener, RecyclerViewExtended.OnLoadMoreListener {

    private RecyclerViewExtended mRecyclerView;

    private SNSShareListAdapter mAdapter;

    private View mNetworkUnavailableView;

    private CommonNoneView mNoneDataView;

    private Button mNetworkUnavailableRefreshBtn;

    /**
     * Zero-based page counter; the request offset is this times 10, so page 2 asks from offset 20.
     */
    private int mPageIndex = 0;

    /**
     * 网络访问状态
     * true：正在请求，false：请求已经返回
     */
    private boolean mIsRequesting;


    /**
     * 构造
     */
    public static Fragment newInstance() {
        SNSShareListFragment fragment = new SNSShareListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fg_share_list, container, false);
        mRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.recycler_fg_share_list);
        mNetworkUnavailableView = view.findViewById(R.id.network_unavailable_view_fg_share_list);
        mNoneDataView = (CommonNoneView) view.findViewById(R.id.none_data_view_fg_share_list);
        mNetworkUnavailableRefreshBtn = (Button) view.findViewById(R.id.id_refresh_network_unavailable_tips);
        mNetworkUnavailableRefreshBtn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SNSShareListAdapter(getActivity());
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Adds 10 dp above every item except the first, so spacing appears only between entries.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = DensityUtil.dip2px(getActivity(), 10);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created in onCreateView, so a new view always starts again from page 0.
        if (mAdapter != null) {
            mPageIndex = 0;
            requestShareList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_refresh_network_unavailable_tips:
                // A retry while a request is in flight is ignored; otherwise the list reloads from
                // the first page.
                if (mIsRequesting) {
                    break;
                }
                mPageIndex = 0;
                requestShareList();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        SNSShareListData snsShareListData = mAdapter.getItem(position);
        if (snsShareListData != null) {
            AliSupplierRoute.jump2HybridH5(getActivity(), snsShareListData.detailUrl);
            // Sent as null when no account is logged in; the activity id is added as a string.
            String memberId = BizMember.getInstance().getLoginAccountInfo() != null ? BizMember.getInstance().getLoginAccountInfo().memberId : null;
            BusinessTrackInterface.getInstance().onClickEvent("SNSAlibabaActivity",
                    "sns_activity_detail_click", new TrackMap("member_id", memberId)
                            .addMap("activity_id", String.valueOf(snsShareListData.snsId)));

        }
    }

    @Override
    public void onItemWidgetClick(View view, int position) {
        // The host must be SNSPopularizeListActivity, because the activity is cast without a check
        // to get the auth support model for the share screen.
        SNSShareListData snsShareListData = mAdapter.getItem(position);
        SNSOneStepShareData snsOneStepShareData = new SNSOneStepShareData();
        snsOneStepShareData.title = snsShareListData.title;
        snsOneStepShareData.content = snsShareListData.description;
        snsOneStepShareData.url = snsShareListData.benefitUrl;
        snsOneStepShareData.imageUrl = snsShareListData.imgUrl;
        snsOneStepShareData.targetId = String.valueOf(snsShareListData.getSnsId());
        snsOneStepShareData.targetType = "s";
        Intent intent = SNSShareActionActivity.getLauncherIntent(getActivity(), ((SNSPopularizeListActivity) getActivity()).getSNSAuthSupportModel(), snsOneStepShareData);
        getActivity().startActivity(intent);
        String memberId = BizMember.getInstance().getLoginAccountInfo() != null ? BizMember.getInstance().getLoginAccountInfo().memberId : null;
        BusinessTrackInterface.getInstance().onClickEvent("SNSAlibabaActivity",
                "sns_activity_alishare_click", new TrackMap("member_id", memberId));
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only shows the offline view; it is hidden again in the success callback once the
        // network is back.
        if (!NetworkInfoHelper.isNetworkAvailable(getActivity())) {
            mNetworkUnavailableView.setVisibility(View.VISIBLE);
        }
    }

    private void requestShareList() {
        if (mIsRequesting) {
            return;
        }
        // Set before the job is queued and cleared only in a callback, and only while the host
        // activity is still running.
        mIsRequesting = true;
        Async.on(getActivity(), new Job<ArrayList<SNSShareListData>>() {
            @Override
            public ArrayList<SNSShareListData> doJob() throws Exception {
                int pageSize = 10;
                // mPageIndex is read when the job runs, so the offset is based on its value at
                // that moment.
                SNSShareListEntity snsShareListEntity = BizSnsPopularize.getInstance().getSnsShareList(mPageIndex * pageSize);
                // Gives null when there is no entity, when isSuccess is false or when the list is
                // missing; otherwise the list is copied into a new ArrayList.
                return snsShareListEntity != null && snsShareListEntity.isSuccess && snsShareListEntity.getSnsShareList() != null ? new ArrayList<SNSShareListData>(snsShareListEntity.getSnsShareList()) : null;
            }
        }).success(new Success<ArrayList<SNSShareListData>>() {
            @Override
            public void result(ArrayList<SNSShareListData> result) {
                // Returns before clearing mIsRequesting, because the views cannot be updated once
                // the host has gone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mIsRequesting = false;
                if (NetworkInfoHelper.isNetworkAvailable(getActivity())) {
                    mNetworkUnavailableView.setVisibility(View.GONE);
                }
                // The empty view appears only when the first page brings no data; an empty later
                // page keeps the rows already shown.
                if (mPageIndex == 0 && (result == null || result.size() == 0)) {
                    mNoneDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoneDataView.setVisibility(View.GONE);
                }
                if (result != null) {
                    if (result.size() > 0) {
                        // The page size reported is never below 3. Two results report a page size
                        // of 3 with a count of 2; ten results report 10 and 10.
                        int pageSize = Math.max(3, result.size());
                        mRecyclerView.setSupportPullPageSize(pageSize);
                        mRecyclerView.onLoadCompletedAction(mPageIndex, pageSize, result.size());
                    } else {
                        // An empty page is reported with a page size of 10 and a count of 1.
                        final int pageSize = 10;
                        mRecyclerView.onLoadCompletedAction(mPageIndex, pageSize, 1);
                    }
                    // Page 0 replaces the adapter's contents; any later page is added after the
                    // rows already shown.
                    if (mPageIndex == 0) {
                        mAdapter.setArrayList(result);
                    } else {
                        mAdapter.addArrayList(result);
                    }
                } else {
                    // A null result leaves the adapter unchanged and is reported to the list the
                    // same way as an empty page.
                    final int pageSize = 10;
                    mRecyclerView.onLoadCompletedAction(mPageIndex, pageSize, 1);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // On error the request flag is cleared, the list is told the load failed and a
                // later page index steps back so that page is asked for again.
                mIsRequesting = false;
                mRecyclerView.onLoadError(mPageIndex);
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onLoadMore() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mAdapter != null && !mIsRequesting) {
            // The index moves forward before the request; the error callback moves it back, so the
            // same page is fetched on the next attempt.
            mPageIndex++;
            requestShareList();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created the first time it is needed and then reused for tracking this page.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("SNSAlibabaActivity");
        }
        return mPageTrackInfo;
    }
}
