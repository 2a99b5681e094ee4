/*
 * Shows a paged list of past inquiries with one chat contact and opens an inquiry's sublist when a
 * row is tapped. The contact ids come from newInstance's arguments, and onCreate copies them into
 * the shared base-class fields. realFetchData fills in a missing login id once and asks for the
 * page after the last loaded item, using that item's gmtCreate as the cursor. showDataList then
 * replaces the list for page 0 or appends later pages, and falls back to the empty view when no
 * rows are loaded.
 */
package com.alibaba.hermes.im.profile.fragment;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.profile.adapter.BusinessHistoryInquiriesAdapter;
import android.alibaba.hermes.im.sdk.biz.BizTradeAssurance;
import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiry;
import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiryList;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class FragmentBusinessHistoryInquiries extends FragmentBusinessHistoryBase<BusinessHistoryInquiryList, BusinessHistoryInquiry> {

    private static final int PAGE_SIZE = 20;

    /**
     * The bundle keys written here must match the ones onCreate reads. A null loginId is allowed,
     * because realFetchData looks it up from aliId later.
     */
    public static FragmentBusinessHistoryInquiries newInstance(String aliId, @Nullable String chatToken, @Deprecated @Nullable String loginId) {
        Bundle args = new Bundle();
        args.putString("targetAliId", aliId);
        args.putString("chatToken", chatToken);
        args.putString("targetLoginId", loginId);

        FragmentBusinessHistoryInquiries fragment = new FragmentBusinessHistoryInquiries();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTargetAliId = getArguments().getString("targetAliId");
            mChatToken = getArguments().getString("chatToken");
            mTargetLoginId = getArguments().getString("targetLoginId");
        }
    }

    @Override
    public void onItemClicked(int position) {
        // position indexes the adapter's current list, so it must be below that list's size. The
        // route receives secTradeId twice and tradeId once, and the click event logs the same
        // secTradeId as the inquiry id.
        BusinessHistoryInquiry inquiry = mRecyclerViewAdapter.getArrayList().get(position);
        AliSourcingHermesRouteImpl.jumpToPageInquirySublist(
                getContext(), inquiry.secTradeId, inquiry.tradeId, inquiry.secTradeId);

        TrackMap trackMap = new TrackMap(
                "inquiryID", inquiry.secTradeId
                );
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "InquiryItem", trackMap);
    }

    @Nullable
    @Override
    public BusinessHistoryInquiryList realFetchData() throws Exception {
        // The resolved login id is stored in mTargetLoginId, so the lookup runs only while that
        // field is empty, not for every page.
        if (TextUtils.isEmpty(mTargetLoginId)) {
            ApiTokenParam param = new ApiTokenParam()
                    .chatToken(mChatToken)
                    .trackFrom(new TrackFrom("FragmentBusinessHistoryInquiries"));

            mTargetLoginId = AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(mTargetAliId, param);
        }

        // With no login id, no request is made and null is returned, so showDataList adds no rows.
        if (TextUtils.isEmpty(mTargetLoginId)) return null;
        // The cursor is -1 when nothing is loaded yet. Otherwise it is the gmtCreate of the last
        // loaded item: after a first page of 20 rows, the 20th row's gmtCreate is sent.
        long gmtCreate = -1;
        if (mRecyclerViewAdapter.getArrayList() != null && mRecyclerViewAdapter.getArrayList().size() > 0) {
            gmtCreate = mRecyclerViewAdapter.getArrayList().get(mRecyclerViewAdapter.getArrayList().size() - 1).gmtCreate;
        }
        BusinessHistoryInquiryList list = BizTradeAssurance.getInstance().getBusinessHistoryInquiries(
                mTargetLoginId,
                gmtCreate,
                PAGE_SIZE
        );
        return list;
    }

    @Override
    public void showDataList(BusinessHistoryInquiryList inquiryList) {
        mLoading = false;
        dismisLoadingControl();

        // Only a non-empty page changes the list. A null or empty result leaves any rows already
        // shown in place.
        if (inquiryList != null
                && inquiryList.object != null && inquiryList.object.size() > 0) {
            isDataInitiated = true;
            mErrorViewContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }

            mRecyclerView.onLoadCompletedAction(mCurrentPage, PAGE_SIZE, inquiryList.object == null ? 0 : inquiryList.object.size());
            // Page 0 replaces the whole list and scrolls to the top, so a reload keeps no stale
            // rows. Any other page is appended.
            if (mCurrentPage == 0) {
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerViewAdapter.setArrayList(inquiryList.object);
            } else {
                mRecyclerViewAdapter.addDataListWithNotify(inquiryList.object);
            }
        }

        // This check runs after the merge, so the empty view appears only when the adapter holds
        // no rows at all, not just when the latest page was empty.
        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            displayEmptyView();
        }
    }

    @Override
    public RecyclerViewBaseAdapter createRecyclerViewAdapter() {
        return new BusinessHistoryInquiriesAdapter(getActivity());
    }

    @Override
    public void setNoItemText(TextView tvNoItems) {
        if(tvNoItems != null){
            tvNoItems.setText(getString(R.string.im_pro_subpage_empty_inquiry));
        }
    }
}
