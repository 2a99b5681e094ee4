/*
 * Shows a paged list of profit orders under a summary header, fetched in the background through
 * BizProfit.getProfitHomeData using list type "CURRENT" and the filter values held in this
 * fragment's fields. The first load runs from onActivityCreated. Pull-to-refresh resets to page 0,
 * which replaces the rows, while scrolling to the end raises mPageIndex and sets isUpPulling so
 * the next page is appended instead. The task's onPostExecute sends each result to one of
 * bindData, cancelLoadMore or emptyView, and bindData marks the list finished once the adapter
 * holds totalNumber rows. The filter screen hands new filter values back through onActivityResult,
 * which resets paging and reloads.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.activity.ProfitDetailActivity;
import android.alibaba.onetouch.profit.activity.ProfitFiltrateActivity;
import android.alibaba.onetouch.profit.adapter.ProfitHomeAdapter;
import android.alibaba.onetouch.profit.sdk.biz.BizProfit;
import android.alibaba.onetouch.profit.sdk.pojo.OrderInfo;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitHomeData;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class PredictProfitFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    protected RecyclerViewExtended mProfitPredictRecyclerView;
    private View mRootView;
    private View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyViewText;
    private ProfitHomeAdapter mProfitHomeAdapter;

    /**
     * Zero-based page counter; the request sends mPageIndex + 1, so page 0 is fetched as page 1
     * and page 2 as page 3.
     */
    public int mPageIndex = 0;
    public int mPageSize = 10;

    /**
     * True while a load-more request is in flight. It blocks a second load-more, stops onRefresh
     * from resetting paging, and suppresses the full-screen loader.
     */
    public boolean isUpPulling = false;
    /**
     * Set once every row is loaded; onLoadMore then does nothing until a refresh or a new filter
     * clears it.
     */
    public boolean isLoadFinish = false;

    public String mListType = "CURRENT";
    /**
     * Filter values: an empty string means unset, and any non-empty one switches the header icon
     * and the empty-list text to their filtered forms. The order, type, status, customer and
     * partition values go into each request, while the two name fields are only passed back to the
     * filter screen.
     */
    public String mOrderNum = "";
    public String mBussinessType = "";
    public String mBussinessTypeName = "";
    public String mStatus = "";
    public String mStatusName = "";
    public String mCustomerCode = "";
    public String mPartitionStart = "";
    public String mPartitionEnd = "";
    public String mPartition = "";

    private View mHeaderView;
    /**
     * The "load finished" footer; shown only when bindData finds every row loaded, and hidden
     * again by refresh and by emptyView.
     */
    private View footView;

    public static PredictProfitFragment newInstance() {
        PredictProfitFragment fragment = new PredictProfitFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onCreateView attaches it to the list, and this fragment
        // receives its item clicks.
        mProfitHomeAdapter = new ProfitHomeAdapter(getActivity());
        mProfitHomeAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_predict_profit, container, false);
        mRootView = fragmentView;

        mEmptyView = fragmentView.findViewById(R.id.predict_profit_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.predict_profit_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mProfitPredictRecyclerView = (RecyclerViewExtended) fragmentView.findViewById(R.id.predict_profit_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mProfitPredictRecyclerView.setLayoutManager(linearLayoutManager);
        mProfitPredictRecyclerView.setAdapter(mProfitHomeAdapter);
        mProfitPredictRecyclerView.setOnLoadMoreListener(this);
        mProfitPredictRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mProfitPredictRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

        // The header stays hidden until setHeaderViewData first runs.
        mHeaderView = fragmentView.findViewById(R.id.header_profit_predict);
        mHeaderView.setVisibility(View.GONE);

        // Inflated with the list as layout parent but not attached, so addFooterView can attach
        // it; it stays hidden until the last page is in.
        footView = inflater.inflate(R.layout.footer_list_load_finish, mProfitPredictRecyclerView, false);
        mProfitPredictRecyclerView.addFooterView(footView);
        footView.setVisibility(View.GONE);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load: mPageIndex is still 0 here, so page 1 is requested.
        loadFromNet();
    }

    public void loadFromNet() {
        if (isNetworkConnected()) {
            // The task reads every request value from this fragment's fields, not from the execute
            // argument.
            new ProfitPredictDataAsyncTask().execute(2);
        } else {
            // Offline: undo a pending load-more page step, stop the refresh spinner and show the
            // network-unavailable view in place of the list.
            cancelLoadMore();
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    /**
     * Rolls back the page step made by onLoadMore so the same page is asked for again; e.g. a
     * failed load of index 2 drops mPageIndex to 1, and the next scroll raises it back to 2.
     * Outside a load-more it does nothing.
     */
    private void cancelLoadMore() {
        if (isUpPulling) {
            isUpPulling = false;
            mPageIndex--;
            mProfitPredictRecyclerView.onLoadCompletedAction(true);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Stops the swipe spinner 200 ms later through a posted Runnable; called after every load
     * outcome, whether or not the spinner is showing.
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200L);
        }
    }

    private void emptyView() {
        if (mProfitPredictRecyclerView != null) {
            // Clears all rows, hides the finished footer and makes the same list-completion call
            // that bindData makes once every row is loaded.
            mProfitHomeAdapter.removeAll();
            footView.setVisibility(View.GONE);
            mProfitPredictRecyclerView.onLoadCompletedAction(false);
            onCompleteLoadAsyncTask();

            // With no filter set, the header is hidden and the text is the plain no-items message.
            // With a filter, it stays visible so the filter button can still be reached, and the
            // text changes to the empty-result tip.
            if (TextUtils.isEmpty(mOrderNum) && TextUtils.isEmpty(mBussinessType) && TextUtils.isEmpty(mStatus) && TextUtils.isEmpty(mCustomerCode) && TextUtils.isEmpty(mPartition) && TextUtils.isEmpty(mPartitionEnd) && TextUtils.isEmpty(mPartitionStart)) {
                mHeaderView.setVisibility(View.GONE);
                mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
            } else {
                mHeaderView.setVisibility(View.VISIBLE);
                mEmptyViewText.setText(getResources().getString(R.string.otp_partner_profits_home_empty_result_tip));
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Starts a refresh only when none is spinning, so repeated calls do not queue extra loads.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // During a load-more, a swipe only keeps the spinner showing and starts no request, so
            // the page index is not reset in the middle of an append. Otherwise paging restarts at
            // page 0, and bindData will replace the rows.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                mPageIndex = 0;
                isLoadFinish = false;
                footView.setVisibility(View.GONE);
                loadFromNet();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's list directly, and the detail screen gets the four
        // keys it needs to load that order.
        OrderInfo.ProfitOrderItem data = mProfitHomeAdapter.getArrayList().get(position);
        if (data != null) {
            Intent i = new Intent(getActivity(), ProfitDetailActivity.class);
            i.putExtra("orderNumber", data.orderNumber);
            i.putExtra("businessType", data.businessType);
            i.putExtra("businessId", data.businessId);
            i.putExtra("queryStatus", data.queryStatus);
            startActivity(i);

            Map<String, String> extras = new HashMap<>(2);
            extras.put("orderNumber", data.orderNumber);
            extras.put("pageType", "current");
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "itemClick", extras, 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onLoadMore() {
        // Allows one load-more at a time and none after the last page. The index is raised before
        // loading, and cancelLoadMore lowers it again on failure.
        if (!isUpPulling && !isLoadFinish) {
            isUpPulling = true;
            mPageIndex++;
            loadFromNet();
        }
    }

    public class ProfitPredictDataAsyncTask extends AsyncTask<String, Void, ProfitHomeData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen loader is shown only for a first or filter load, not during
            // load-more or while the swipe spinner is already visible.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }
        @Override
        protected ProfitHomeData doInBackground(String... params) {
            ProfitHomeData profitHomeData = null;
            try {
                // Any exception from the fetch becomes a null result, which onPostExecute handles
                // as a failed load.
                profitHomeData = BizProfit.getInstance().getProfitHomeData(mListType, mPageIndex + 1, mPageSize, mOrderNum, mBussinessType, mStatus, mCustomerCode, mPartitionStart, mPartitionEnd, mPartition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return profitHomeData;
        }

        @Override
        protected void onPostExecute(ProfitHomeData profitHomeData) {
            super.onPostExecute(profitHomeData);
            // UI work is skipped once the activity is gone or the fragment is detached.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    // Three outcomes: data is bound; null during a load-more rolls the page back
                    // and keeps the existing rows; null on a first page or refresh shows the empty
                    // view. In that last case setHeaderViewData, given a blank ProfitHomeData,
                    // makes the header visible again, whatever emptyView chose for it.
                    if (profitHomeData != null) {
                        bindData(profitHomeData);
                    } else if (isUpPulling) {
                        cancelLoadMore();
                    } else {
                        emptyView();
                        setHeaderViewData(new ProfitHomeData());
                    }
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    /**
     * Page 0 replaces the rows and later pages are appended. A page with an empty resultList goes
     * to emptyView, which clears every row whatever the page index. The per-page completion call
     * receives the index, the page size and the count returned.
     */
    public void bindData(ProfitHomeData profitHomeData) {
        // 设置列表数据
        OrderInfo orderInfo = profitHomeData.orders;
        if (profitHomeData != null) {
            mEmptyView.setVisibility(View.GONE);
            setHeaderViewData(profitHomeData);

            if (orderInfo != null && orderInfo.resultList.size() > 0) {
                int countNum = orderInfo.resultList.size();
                mProfitPredictRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, countNum);

                if (mPageIndex == 0  && mProfitHomeAdapter != null) {
                    mProfitHomeAdapter.removeAll();
                }
                mProfitHomeAdapter.addArrayList(orderInfo.resultList);
            }else {
                emptyView();
            }
        }else {
            if(mPageIndex == 0) {
                emptyView();
            }
        }

        // Cleared here so the next scroll can start another load-more.
        isUpPulling = false;

        if (mProfitHomeAdapter != null && mProfitHomeAdapter.getArrayList() != null && mProfitHomeAdapter.getArrayList().size() > 0) {
            // Finished once the adapter holds at least totalNumber rows. E.g. totalNumber 23 with
            // page size 10: after pages of 10, 10 and 3 the adapter has 23, so the footer appears
            // and isLoadFinish blocks further loads.
            if(mProfitHomeAdapter.getArrayList().size() >= orderInfo.totalNumber) {
                mProfitPredictRecyclerView.onLoadCompletedAction(false);
                footView.setVisibility(View.VISIBLE);
                isLoadFinish = true;
            }
        }
    }

    /**
     * Fills the amount and count blocks from their name/value pairs, falling back to "-" with
     * "0.00" or "0" when a pair is null. The option icon shows whether any filter is set, and the
     * filter-button listener is set again on each call.
     */
    public void setHeaderViewData(ProfitHomeData profitHomeData) {
        if (profitHomeData != null) {
            mHeaderView.setVisibility(View.VISIBLE);

            TextView profitMoneyUnitTextView = (TextView) mHeaderView.findViewById(R.id.profit_money_unit_text_view);
            TextView profitMoneyNameTextView = (TextView) mHeaderView.findViewById(R.id.profit_money_name_text_view);
            TextView profitMoneyContentTextView = (TextView) mHeaderView.findViewById(R.id.profit_money_content_text_view);
            if (profitHomeData.shareAmount != null) {
                profitMoneyNameTextView.setText(profitHomeData.shareAmount.name);
                profitMoneyContentTextView.setText(profitHomeData.shareAmount.value);
            } else {
                profitMoneyNameTextView.setText("-");
                profitMoneyContentTextView.setText("0.00");
            }

            TextView profitNumberNameTextView = (TextView) mHeaderView.findViewById(R.id.profit_number_name_text_view);
            TextView profitNumberContentTextView = (TextView) mHeaderView.findViewById(R.id.profit_number_content_text_view);
            if (profitHomeData.shareCount != null) {
                profitNumberNameTextView.setText(profitHomeData.shareCount.name);
                profitNumberContentTextView.setText(profitHomeData.shareCount.value);
            } else {
                profitNumberNameTextView.setText("-");
                profitNumberContentTextView.setText("0");
            }

            RelativeLayout optionSelectRelativeLayout = (RelativeLayout) mHeaderView.findViewById(R.id.option_select_rl);
            ImageView optionImageView = (ImageView) mHeaderView.findViewById(R.id.option_image_view);
            if (TextUtils.isEmpty(mOrderNum) && TextUtils.isEmpty(mBussinessType) && TextUtils.isEmpty(mStatus) && TextUtils.isEmpty(mPartition) && TextUtils.isEmpty(mCustomerCode) && TextUtils.isEmpty(mPartitionEnd) && TextUtils.isEmpty(mPartitionStart)) {
                optionImageView.setImageResource(R.drawable.ic_profit_option_unselect);
            } else {
                optionImageView.setImageResource(R.drawable.ic_profit_option_select);
            }

            // Opens the filter screen with flag "predict" and the current values, so it can show
            // them. Request code 1 is the one onActivityResult reads.
            optionSelectRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ProfitFiltrateActivity.class);
                    i.putExtra("flag", "predict");
                    i.putExtra("orderNum", mOrderNum);
                    i.putExtra("bussinessType", mBussinessType);
                    i.putExtra("bussinessTypeName", mBussinessTypeName);
                    i.putExtra("status", mStatus);
                    i.putExtra("statusName", mStatusName);
                    i.putExtra("customerCode", mCustomerCode);
                    i.putExtra("partitionStart", mPartitionStart);
                    i.putExtra("partitionEnd", mPartitionEnd);
                    i.putExtra("partitionTime", mPartition);
                    startActivityForResult(i, 1);

                    Map<String, String> extras = new HashMap<>(1);
                    extras.put("pageType", "current");
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "filtrateClick", extras, 0);
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result that carries an Intent triggers a reload, but only request code 1 copies
        // filters and resets paging. A result with no Intent changes nothing.
        if (intent != null) {
            switch (requestCode) {
                case 1: {
                    // getStringExtra gives null for a missing key; TextUtils.isEmpty counts null
                    // as empty, so a missing key reads as "no filter" in the header and empty-view
                    // checks.
                    mOrderNum = intent.getStringExtra("orderNum");
                    mBussinessType = intent.getStringExtra("bussinessType");
                    mBussinessTypeName = intent.getStringExtra("bussinessTypeName");
                    mStatus = intent.getStringExtra("status");
                    mStatusName = intent.getStringExtra("statusName");
                    mCustomerCode = intent.getStringExtra("customerCode");
                    mPartitionStart = intent.getStringExtra("partitionStart");
                    mPartitionEnd = intent.getStringExtra("partitionEnd");
                    mPartition = intent.getStringExtra("partitionTime");

                    // Resets paging so the reload replaces the list, starting from page 1 of the
                    // filtered results.
                    mPageIndex = 0;
                    isUpPulling = false;
                    isLoadFinish = false;
                }
                break;
            }

            loadFromNet();
        }
    }
}
