/*
 * Shows a seller's business-history inquiries in pages of 20, fetched by a creation-time cursor
 * rather than a page number. realFetchData reads the last listed item's gmtCreate. showDataList
 * replaces or appends items depending on mCurrentPage, then falls back to the empty view when
 * nothing is listed. Clicking an item opens its inquiry sublist and records a click event.
 */
package android.alibaba.hermes.im.profile.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.profile.adapter.BusinessHistoryInquiriesAdapter;
import android.alibaba.hermes.im.sdk.biz.BizTradeAssurance;
import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiry;
import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiryList;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class FragmentBusinessHistoryInquiries extends FragmentBusinessHistoryBase<BusinessHistoryInquiryList, BusinessHistoryInquiry> {

    private static final int PAGE_SIZE = 20;

    @Override
    public void setNoItemText(TextView textView) {
        if (textView != null) {
            textView.setText(getString(R.string.im_pro_subpage_empty_inquiry));
        }
    }

    @Override
    public RecyclerViewBaseAdapter createRecyclerViewAdapter() {
        BusinessHistoryInquiriesAdapter adapter = new BusinessHistoryInquiriesAdapter(getActivity());
        return adapter;
    }

    @Override
    public BusinessHistoryInquiryList realFetchData() throws Exception {
        // Without a seller id nothing is requested; the null result leads showDataList to the
        // empty view if no items are listed.
        if (TextUtils.isEmpty(mSellerMemberId)) {
            return null;
        } else {
            // -1 is sent when no items are listed yet; otherwise the cursor is the last item's
            // gmtCreate, so with 20 items loaded it is the value at index 19.
            long gmtCreate = -1;
            if (mRecyclerViewAdapter.getArrayList() != null && mRecyclerViewAdapter.getArrayList().size() > 0) {
                gmtCreate = mRecyclerViewAdapter.getArrayList().get(mRecyclerViewAdapter.getArrayList().size() - 1).gmtCreate;
            }
            return BizTradeAssurance.getInstance().getBusinessHistoryInquiries(mSellerMemberId, gmtCreate, PAGE_SIZE);
        }
    }

    @Override
    public void showDataList(BusinessHistoryInquiryList results) {
        mLoading = false;
        dismisLoadingControl();
        // A null or empty page changes nothing here, so items from earlier pages stay, and on an
        // empty first load isDataInitiated stays false.
        if (results != null && results.object != null && results.object.size() > 0) {
            isDataInitiated = true;
            mErrorViewContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            // Reports the page, the page size and the received count to the list before the
            // adapter changes.
            mRecyclerView.onLoadCompletedAction(mCurrentPage, PAGE_SIZE, results.object == null ? 0 : results.object.size());
            // Page 0 scrolls to the top and replaces the list; later pages are appended with a
            // notify.
            if (mCurrentPage == 0) {
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerViewAdapter.setArrayList(results.object);
            } else {
                mRecyclerViewAdapter.addDataListWithNotify(results.object);
            }
        }

        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            displayEmptyView();
        }
    }

    @Override
    public void onItemClicked(int position) {
        BusinessHistoryInquiry data = mRecyclerViewAdapter.getArrayList().get(position);
        AliSourcingHermesRouteImpl.jumpToPageInquirySublist(getContext(), data.secTradeId, data.tradeId, data.secTradeId);

        // The click event is keyed by the item's secTradeId under the page name from getPageInfo.
        TrackMap trackMap = new TrackMap("inquiryID", data.secTradeId);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "InquiryItem", trackMap);
    }
}
