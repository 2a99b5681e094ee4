/*
 * Shows a paged list of quotations for one chat contact and opens a quotation's detail page when a
 * row is tapped. onCreate copies the contact ids from newInstance's arguments into the base-class
 * fields. realFetchData fills in a missing login id once and then requests a page, and
 * showDataList merges that page into the adapter. Each request sends both a time cursor as a
 * string and the current page number. Fetching any page after the first also records a custom
 * tracking event.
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
import android.alibaba.hermes.im.profile.adapter.QuotationListAdapter;
import android.alibaba.hermes.im.sdk.biz.BizTradeAssurance;
import android.alibaba.hermes.im.sdk.pojo.QuotationHistoryList;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class FragmentBusinessHistoryQuotations extends FragmentBusinessHistoryBase<QuotationHistoryList, QuotationHistoryList.ResultBean> {

    private static final int PAGE_SIZE = 20;

    /**
     * The keys must match those onCreate reads. A null loginId is filled in later from aliId by
     * realFetchData.
     */
    public static FragmentBusinessHistoryQuotations newInstance(String aliId, @Nullable String chatToken, @Deprecated @Nullable String loginId) {
        Bundle args = new Bundle();
        args.putString("targetAliId", aliId);
        args.putString("chatToken", chatToken);
        args.putString("targetLoginId", loginId);

        FragmentBusinessHistoryQuotations fragment = new FragmentBusinessHistoryQuotations();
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
        // position must index the adapter's current list. The item's id and rfq id select the
        // detail page, and only the id is logged with the click.
        QuotationHistoryList.ResultBean item = mRecyclerViewAdapter.getArrayList().get(position);
        AliSourcingHermesRouteImpl.jumpToPageQuotationDetail(getContext(), item.getId(), item.getRfqId());

        TrackMap trackMap = new TrackMap(
                "quotationID", item.getId()
        );
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "QuotationItem", trackMap);
    }

    @Nullable
    @Override
    public QuotationHistoryList realFetchData() throws Exception {
        // The lookup runs only while mTargetLoginId is empty. The result is stored, so later pages
        // reuse it.
        if (TextUtils.isEmpty(mTargetLoginId)) {
            ApiTokenParam param = new ApiTokenParam()
                    .chatToken(mChatToken)
                    .trackFrom(new TrackFrom("FragmentBusinessHistoryQuotations"));

            mTargetLoginId = AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(mTargetAliId, param);
        }

        // With no login id, no request is made. The null result makes showDataList add nothing,
        // and it shows the empty view if no rows exist.
        if (TextUtils.isEmpty(mTargetLoginId)) return null;

        // A non-empty adapter means a later page. The cursor is the last loaded item's gmtCreate,
        // sent as its decimal string together with mCurrentPage.
        if(mRecyclerViewAdapter.getArrayList() != null
                && mRecyclerViewAdapter.getArrayList().size() > 0) {
            BusinessTrackInterface.getInstance().onCustomEvent("ContactQuoteList_NextPage", null);
            long gmtCreate = mRecyclerViewAdapter.getArrayList().get(mRecyclerViewAdapter.getArrayList().size() - 1).getGmtCreateLong();
            QuotationHistoryList list = BizTradeAssurance.getInstance().getQuotationHistoryList(
                    mTargetLoginId,
                    String.valueOf(gmtCreate),
                    mCurrentPage,
                    PAGE_SIZE
            );
            return list;
        } else {
            // With nothing loaded, the current time in milliseconds is the cursor, so the first
            // page starts from the present.
            QuotationHistoryList list = BizTradeAssurance.getInstance().getQuotationHistoryList(
                    mTargetLoginId,
                    String.valueOf(System.currentTimeMillis()),
                    mCurrentPage,
                    PAGE_SIZE
            );
            return list;
        }
    }

    @Override
    public void showDataList(QuotationHistoryList quotationList) {
        mLoading = false;
        dismisLoadingControl();

        // A null or empty result leaves rows already shown untouched.
        if (quotationList != null
                && quotationList.getResult() != null && quotationList.getResult().size() > 0) {
            isDataInitiated = true;
            mErrorViewContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }

            mRecyclerView.onLoadCompletedAction(mCurrentPage, PAGE_SIZE, quotationList.getResult() == null ? 0 : quotationList.getResult().size());
            // Page 0 replaces the list and scrolls to the top. Any other page is appended after
            // the existing rows.
            if (mCurrentPage == 0) {
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerViewAdapter.setArrayList(quotationList.getResult());
            } else {
                mRecyclerViewAdapter.addDataListWithNotify(quotationList.getResult());
            }
        }

        // This runs after the merge, so the empty view shows only when the adapter holds no rows
        // at all.
        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            displayEmptyView();
        }
    }

    @Override
    public RecyclerViewBaseAdapter createRecyclerViewAdapter() {
        return new QuotationListAdapter(getContext());
    }

    @Override
    public void setNoItemText(TextView tvNoItems) {
        if(tvNoItems != null){
            tvNoItems.setText(getString(R.string.im_pro_subpage_empty_quotation));
        }
    }
}
