/*
 * Shows a seller's quotation history in pages of 20. realFetchData sends the seller id, a
 * creation-time cursor, mCurrentPage and the page size. showDataList replaces the list on page 0,
 * appends on later pages and shows the empty view when nothing is listed. Clicking an item opens
 * the quotation detail and records a click event keyed by the quotation id.
 */
package android.alibaba.hermes.im.profile.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.profile.adapter.QuotationListAdapter;
import android.alibaba.hermes.im.sdk.biz.BizTradeAssurance;
import android.alibaba.hermes.im.sdk.pojo.QuotationHistoryList;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class FragmentBusinessHistoryQuotations extends FragmentBusinessHistoryBase<QuotationHistoryList, QuotationHistoryList.ResultBean> {

    private static final int PAGE_SIZE = 20;

    @Override
    public void setNoItemText(TextView textView) {
        if (textView != null) {
            textView.setText(getString(R.string.im_pro_subpage_empty_quotation));
        }
    }

    @Override
    public RecyclerViewBaseAdapter createRecyclerViewAdapter() {
        QuotationListAdapter adapter = new QuotationListAdapter(getContext());
        return adapter;
    }

    @Override
    public QuotationHistoryList realFetchData() throws Exception {
        // No seller id means no request; the null result reaches showDataList, which shows the
        // empty view if no items are listed.
        if (TextUtils.isEmpty(mSellerMemberId)) {
            return null;
        } else {
            // With items listed this is a next-page request: it logs a custom event and uses the
            // last item's creation time as the cursor, so with 20 items loaded and mCurrentPage at
            // 1 it sends item 19's time and page 1.
            if (mRecyclerViewAdapter.getArrayList() != null && mRecyclerViewAdapter.getArrayList().size() > 0) {
                BusinessTrackInterface.getInstance().onCustomEvent("ContactQuoteList_NextPage", null);
                long lastGetCreate = mRecyclerViewAdapter.getArrayList().get(mRecyclerViewAdapter.getArrayList().size() - 1).getGmtCreateLong();
                return BizTradeAssurance.getInstance().getQuotationHistoryList(mSellerMemberId, String.valueOf(lastGetCreate), mCurrentPage, PAGE_SIZE);
            } else {
                // With no items listed the cursor is the current time in milliseconds, together
                // with page 0 on a first load.
                return BizTradeAssurance.getInstance().getQuotationHistoryList(mSellerMemberId, String.valueOf(System.currentTimeMillis()), mCurrentPage, PAGE_SIZE);
            }
        }
    }

    @Override
    public void showDataList(QuotationHistoryList results) {
        mLoading = false;
        dismisLoadingControl();
        // A null or empty result keeps earlier items and leaves isDataInitiated false, so an empty
        // first load can be retried on the next visibility change.
        if (results != null && results.getResult() != null && results.getResult().size() > 0) {
            isDataInitiated = true;
            mErrorViewContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            // Reports the page, the page size and the received count to the list before the
            // adapter changes.
            mRecyclerView.onLoadCompletedAction(mCurrentPage, PAGE_SIZE, results.getResult() == null ? 0 : results.getResult().size());
            // Page 0 scrolls to the top and replaces the list; later pages are appended with a
            // notify.
            if (mCurrentPage == 0) {
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerViewAdapter.setArrayList(results.getResult());
            } else {
                mRecyclerViewAdapter.addDataListWithNotify(results.getResult());
            }
        }

        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            displayEmptyView();
        }
    }

    @Override
    public void onItemClicked(int position) {
        QuotationHistoryList.ResultBean data = mRecyclerViewAdapter.getArrayList().get(position);
        // Opens the detail using the item's id and its RFQ id.
        AliSourcingHermesRouteImpl.jumpToPageQuotationDetail(getContext(), data.getId(), data.getRfqId());

        TrackMap trackMap = new TrackMap("quotationID", data.getId());
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo().getPageName(), "QuotationItem", trackMap);
    }
}
