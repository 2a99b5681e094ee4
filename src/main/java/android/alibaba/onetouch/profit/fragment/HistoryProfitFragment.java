/*
 * Shows the paged history list of profit orders under a summary header, with pull-to-refresh,
 * load-more and a filter screen. loadFromNet checks the network and runs
 * ProfitHistoryDataAsyncTask, which sends mListType, a 1-based page number, the page size and the
 * filter fields to BizProfit. onPostExecute then sends the result to bindData, cancelLoadMore or
 * emptyView. mPageIndex, isUpPulling and isLoadFinish are shared by the refresh, load-more and
 * result paths, and they keep only one load-more request running at a time. Filters come back
 * through onActivityResult, which resets paging and reloads.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.activity.ProfitDetailActivity;
import android.alibaba.onetouch.profit.activity.ProfitFiltrateActivity;
import android.alibaba.onetouch.profit.adapter.ProfitHomeAdapter;
import android.alibaba.onetouch.profit.constants.IntentProfitExtrasNamesConstants;
import android.alibaba.onetouch.profit.sdk.biz.BizProfit;
import android.alibaba.onetouch.profit.sdk.pojo.OrderInfo;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitHomeData;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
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

public class HistoryProfitFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    public static PredictProfitFragment newInstance() {
        return new PredictProfitFragment();
    }

    private View mEmptyView;
    private TextView mEmptyViewText;
    protected RecyclerViewExtended mProfitHistoryRecyclerView;
    private ProfitHomeAdapter mProfitHomeAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mRootView;

    /**
     * Zero-based index of the last page requested; the request sends mPageIndex + 1. onLoadMore
     * raises it before loading and cancelLoadMore lowers it again if that load fails.
     */
    public int mPageIndex = 0;
    public int mPageSize = 10;

    /**
     * True while a load-more request is pending. It blocks further load-more calls, skips the
     * full-screen loading view, and makes onRefresh only show the spinner.
     */
    public boolean isUpPulling = false;
    /**
     * Set once the adapter holds at least totalNumber rows; it stops onLoadMore until onRefresh or
     * a new filter result clears it.
     */
    public boolean isLoadFinish = false;
    public String mListType = "HISTORY";
    /**
     * Filter values, where an empty string means no filter. onActivityResult may store null here,
     * which TextUtils.isEmpty also counts as unset. The two name fields are never checked; they
     * only go back to the filter screen.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and its click listener are set up here, before onCreateView attaches the
        // adapter to the recycler view.
        mProfitHomeAdapter = new ProfitHomeAdapter(getActivity());
        mProfitHomeAdapter.setOnItemClickListener(this);
    }

    private View mHeaderView;
    private View footView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_profit , container , false);
        mRootView = view;
        mEmptyView = view.findViewById(R.id.history_profit_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.history_profit_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mProfitHistoryRecyclerView = (RecyclerViewExtended)view.findViewById(R.id.history_profit_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mProfitHistoryRecyclerView.setLayoutManager(manager);
        mProfitHistoryRecyclerView.setAdapter(mProfitHomeAdapter);
        mProfitHistoryRecyclerView.setOnLoadMoreListener(this);
        mProfitHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mProfitHistoryRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
        mHeaderView = view.findViewById(R.id.header_profit_history);
        // Hidden until a result or the empty state decides whether it should show.
        mHeaderView.setVisibility(View.GONE);
        // Inflated against the recycler view for layout params but not attached, then added as the
        // list footer. It stays hidden until bindData finds every row loaded.
        footView = inflater.inflate(R.layout.footer_list_load_finish,mProfitHistoryRecyclerView,false);
        mProfitHistoryRecyclerView.addFooterView(footView);
        footView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load runs once the host activity exists, since the task later needs it for the
        // network check and the UI.
        loadFromNet();
    }

    /**
     * Non-static inner task. doInBackground reads the fragment's fields when it runs, so filter
     * and page values at that moment decide the request.
     */
    public class ProfitHistoryDataAsyncTask extends AsyncTask<String, Void, ProfitHomeData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The full loading view shows only for a fresh or filtered load. It is skipped during
            // load-more, and when the swipe spinner is already showing.
            if (!isUpPulling&&(mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())){
                showLoadingControl();
            }
        }

        @Override
        protected ProfitHomeData doInBackground(String... strings) {

            ProfitHomeData profitHomeData = null;

            try {
                // Page numbers sent are 1-based: mPageIndex 0 asks for page 1, and after one
                // load-more mPageIndex 1 asks for page 2.
                profitHomeData = BizProfit.getInstance().getProfitHomeData(mListType , mPageIndex+1 ,
                        mPageSize , mOrderNum ,
                        mBussinessType ,
                        mStatus ,
                        mCustomerCode,
                        mPartitionStart,
                        mPartitionEnd,
                        mPartition);
            } catch (Exception e) {
                // Any failure leaves the result null, which onPostExecute handles as a failed
                // load.
                e.printStackTrace();
            }

            return profitHomeData;
        }

        @Override
        protected void onPostExecute(ProfitHomeData profitHomeData) {
            super.onPostExecute(profitHomeData);

            // Stop before touching views if the host activity is no longer available.
            if (!isActivityAvaiable())
                return;

            dismisLoadingControl();
            if (!isAdded()) {
                return;
            }

            // A null result during load-more rolls the page back and keeps the rows already shown.
            // A null result otherwise shows the empty state. Its header is filled from a blank
            // ProfitHomeData, so it reads "-" with "0.00" and "0".
            if(profitHomeData != null) {
                    bindData(profitHomeData);
            }else if (isUpPulling) {
                cancelLoadMore();
            }else {
                emptyView();
                setHeaderViewData(new ProfitHomeData());
            }


            // Runs for every outcome so the swipe spinner never stays on.
            onCompleteLoadAsyncTask();
        }
    }

    public void loadFromNet(){
        if(isNetworkConnected()){
            new ProfitHistoryDataAsyncTask().execute(2);
        }else {
            // Offline: undo any pending load-more, stop the spinner and show the
            // network-unavailable view instead of loading.
            cancelLoadMore();
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView);
        }
    }

    /**
     * Acts only when a load-more is pending. It lowers mPageIndex so the next attempt asks for the
     * same page: if onLoadMore moved it from 1 to 2, it goes back to 1.
     */
    private void cancelLoadMore() {
        if (isUpPulling) {
            isUpPulling = false;
            mPageIndex--;
            mProfitHistoryRecyclerView.onLoadCompletedAction(true);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    public void onCompleteLoadAsyncTask() {


        if (mSwipeRefreshLayout != null) {
            // Hides the spinner 200 ms later through the view's message queue, so several calls
            // only post several hides.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    private void emptyView() {
        // Does nothing before onCreateView has built the views.
        if(mProfitHistoryRecyclerView != null) {
            mProfitHomeAdapter.removeAll();
            footView.setVisibility(View.GONE);
            mProfitHistoryRecyclerView.onLoadCompletedAction(false);
            onCompleteLoadAsyncTask();
            // With no filter set, the header hides and the generic no-item text shows. With any
            // filter set, the header stays visible and the filtered-empty tip shows, because the
            // header holds the control that opens the filter screen.
            if(TextUtils.isEmpty(mOrderNum) &&
                                    TextUtils.isEmpty(mBussinessType)&&
                                    TextUtils.isEmpty(mStatus)&&
                                    TextUtils.isEmpty(mCustomerCode)&&
                                    TextUtils.isEmpty(mPartition)&&
                                    TextUtils.isEmpty(mPartitionEnd)&&
                                    TextUtils.isEmpty(mPartitionStart)
                    ){
            mHeaderView.setVisibility(View.GONE);
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
            }else {
                mHeaderView.setVisibility(View.VISIBLE);
                mEmptyViewText.setText(getResources().getString(R.string.otp_partner_profits_home_empty_result_tip));
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Ignored while a refresh is already showing. Otherwise it starts the same reload as a
        // swipe and then shows the spinner.
        if(!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        if(mSwipeRefreshLayout != null) {
            // If a load-more is pending, no new request starts; the spinner is shown and that
            // load's completion hides it. Otherwise paging resets to the first page, and bindData
            // then replaces rows instead of appending.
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
        // The position indexes the adapter's list directly. A null item is ignored; otherwise the
        // detail screen gets the item's four detail extras.
        OrderInfo.ProfitOrderItem orderItem = mProfitHomeAdapter.getArrayList().get(position);
        if(orderItem != null) {
            Intent i = new Intent(getActivity(),ProfitDetailActivity.class);
            i.putExtra(IntentProfitExtrasNamesConstants.PROFIT_DETAIL_ORDER_NUMBER , orderItem.orderNumber);
            i.putExtra(IntentProfitExtrasNamesConstants.PROFIT_DETAIL_BUSINESS_TYPE , orderItem.businessType);
            i.putExtra(IntentProfitExtrasNamesConstants.PROFIT_DETAIL_BUSINESS_ID , orderItem.businessId);
            i.putExtra(IntentProfitExtrasNamesConstants.PROFIT_DETAIL_QUERY_STATUS , orderItem.queryStatus);
            startActivity(i);

            Map<String , String> buttonParam = new HashMap<>(2);
            buttonParam.put("orderNumber" , orderItem.orderNumber);
            buttonParam.put("pageType" , "history");
            // Logs the tapped order number with pageType "history" under this page's name.
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName() ,"itemClick" , buttonParam , 0);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {

        // Long clicks are not consumed.
        return false;
    }

    @Override
    public void onLoadMore() {
        // Ignored while a load-more is pending or everything is loaded. The index rises before
        // loading so doInBackground requests the next page.
        if(!isUpPulling&& !isLoadFinish){
            isUpPulling = true;
            mPageIndex++;
            loadFromNet();
        }
    }

    public void bindData(ProfitHomeData profitHomeData) {

        OrderInfo orderInfo = profitHomeData.orders;

        if(profitHomeData != null) {

            mEmptyView.setVisibility(View.GONE);

            /**
             * 头部数据
             */
            setHeaderViewData(profitHomeData);
             // A non-empty page goes to the recycler view's load-completed hook with index, size
             // and count. Page 0 replaces the adapter rows, while later pages append. An empty
             // resultList goes to emptyView.
             if(orderInfo != null && orderInfo.resultList.size() > 0) {
                 int currentPageCount = orderInfo.resultList.size();
                 mProfitHistoryRecyclerView.onLoadCompletedAction(mPageIndex ,mPageSize, currentPageCount);
                 if (mPageIndex == 0&&mProfitHomeAdapter!=null){
                     mProfitHomeAdapter.removeAll();
                 }
                 mProfitHomeAdapter.addArrayList(orderInfo.resultList);
             }else {
                 emptyView();
             }
        }
        else if (mPageIndex == 0)
            emptyView();

        // Cleared after binding so the next scroll to the end can start another load-more.
        isUpPulling = false;
        // Loading ends when the adapter count reaches totalNumber. With totalNumber 23 and page
        // size 10, pages 1 to 3 give 10 + 10 + 3 = 23 rows, so the footer shows and isLoadFinish
        // stops further loads.
        if (mProfitHomeAdapter!=null&&mProfitHomeAdapter.getArrayList()!=null
                &&mProfitHomeAdapter.getArrayList().size()>0&&
                mProfitHomeAdapter.getArrayList().size()>= orderInfo.totalNumber){
            mProfitHistoryRecyclerView.onLoadCompletedAction(false);
            footView.setVisibility(View.VISIBLE);
            isLoadFinish = true;
        }
    }

    /**
     * Fills the amount and count rows, using "-" with "0.00" or "0" when a block is missing. The
     * filter icon is set by the same seven-field test that emptyView uses. The click listener is
     * set again on each call.
     */
    public void setHeaderViewData(ProfitHomeData profitHomeData) {
        if(profitHomeData != null) {

            mHeaderView.setVisibility(View.VISIBLE);

            TextView moneyNameTV = (TextView)mHeaderView.findViewById(R.id.profit_money_unit_text_view);
            TextView mTextViewName = (TextView)mHeaderView.findViewById(R.id.profit_money_name_text_view);
            TextView mTextViewContent = (TextView)mHeaderView.findViewById(R.id.profit_money_content_text_view);
            if(profitHomeData.shareAmount != null) {
                mTextViewName.setText(profitHomeData.shareAmount.name);
                mTextViewContent.setText(profitHomeData.shareAmount.value);
            }else {
                mTextViewName.setText("-");
                mTextViewContent.setText("0.00");
            }

            TextView mTextViewName2 = (TextView)mHeaderView.findViewById(R.id.profit_number_name_text_view);
            TextView mTextViewContent2 = (TextView)mHeaderView.findViewById(R.id.profit_number_content_text_view);
            if(profitHomeData.shareCount != null) {
                mTextViewName2.setText(profitHomeData.shareCount.name);
                mTextViewContent2.setText(profitHomeData.shareCount.value);
            }else {
                mTextViewName2.setText("-");
                mTextViewContent2.setText("0");
            }

            RelativeLayout optionRl = (RelativeLayout)mHeaderView.findViewById(R.id.option_select_rl);
            ImageView optionIv = (ImageView)mHeaderView.findViewById(R.id.option_image_view);
            if(TextUtils.isEmpty(mOrderNum) &&
                    TextUtils.isEmpty(mBussinessType)&&
                    TextUtils.isEmpty(mStatus)&&
                            TextUtils.isEmpty(mCustomerCode)&&
                                    TextUtils.isEmpty(mPartition)&&
                                            TextUtils.isEmpty(mPartitionEnd)&&
                                                    TextUtils.isEmpty(mPartitionStart)
                    )
                optionIv.setImageResource(R.drawable.ic_profit_option_unselect);
            else
                optionIv.setImageResource(R.drawable.ic_profit_option_select);

            optionRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent options = new Intent(getActivity(), ProfitFiltrateActivity.class);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_FLAG, IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_HISTORY);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_ORDER_NUM , mOrderNum);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_BUSSINESS_TYPE , mBussinessType);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_BUSSINESS_TYPE_NAME , mBussinessTypeName);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_STATUS,mStatus);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_STATUS_NAME,mStatusName);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_CUSTOMER_CODE,mCustomerCode);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_PARTITION_START,mPartitionStart);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_PARTITION_END,mPartitionEnd);
                    options.putExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_PARTITION_TIME,mPartition);
                    // Request code 0 is the only case that onActivityResult reads filters from.
                    // The flag marks the filter screen as opened from the history list.
                    startActivityForResult(options , 0);

                    Map<String , String> buttonParam = new HashMap<>(1);
                    buttonParam.put("pageType" , "history");
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName() ,"filtrateClick" , buttonParam , 0);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only runs with result data, so returning without data keeps the current filters and
        // list.
        if(data != null) {
            switch (requestCode) {
                case 0: {
                    // Request code 0 replaces every filter field from the result. The paging state
                    // is reset so the reload starts at page 1 and replaces the rows.
                    mOrderNum = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_ORDER_NUM);//订单号
                    mBussinessType = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_BUSSINESS_TYPE);//业务类型
                    mBussinessTypeName = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_BUSSINESS_TYPE_NAME);
                    mStatus = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_STATUS);
                    mStatusName = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_STATUS_NAME);
                    mCustomerCode = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_CUSTOMER_CODE);
                    mPartitionStart = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_PARTITION_START);
                    mPartitionEnd = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_PARTITION_END);
                    mPartition = data.getStringExtra(IntentProfitExtrasNamesConstants.PROFIT_FILTRATE_PARTITION_TIME);
                    mPageIndex = 0;
                    isUpPulling = false;
                    isLoadFinish = false;
                    break;
                }
            }

            // Reloads for any request code that returned data, using whatever filters and page
            // state are current.
            loadFromNet();

        }
    }
}
