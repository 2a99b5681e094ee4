/*
 * Shows a paged transaction history list with pull-to-refresh and load-more, fetching each page
 * off the main thread through TransactionHistoryAsyncTask. loadData starts a fetch for the current
 * mPageIndex and transactionType. onRefresh and switchTitleRefresh reset the index to 0 first,
 * while onLoadMore advances it. When a fetch ends, bindData replaces the rows for page 0 or
 * appends them for later pages, and adds a "no more data" footer once the adapter holds
 * totalNumber rows. All these paths share the isUpPulling and isLoadFinish flags, which keep a
 * load-more from overlapping another one or running past the last page.
 */
package android.alibaba.onetouch.funds.transaction.history.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transaction.history.adapter.TransactionHistoryAdapter;
import android.alibaba.onetouch.funds.transaction.history.sdk.biz.BizTransactionHistory;
import android.alibaba.onetouch.funds.transaction.history.sdk.pojo.TransactionHistoryData;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

public class TransactionHistoryFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener {

    protected RecyclerViewExtended mTransactionHistoryRecyclerView;
    private TransactionHistoryAdapter mTransactionHistoryAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mEmptyViewText;

    /**
     * Passed unchanged to the history request as its type filter; switchTitleRefresh replaces it.
     */
    public String transactionType = "";

    /**
     * Zero-based here but sent as mPageIndex + 1, so index 0 requests page 1 of mPageSize rows.
     */
    public int mPageIndex = 0;//用于做服务器段数据抓取Page索引
    public int mPageSize = 10;

    private View footView;
    private TextView footViewInfo;
    private View mEmptyView;

    private View mRootView;

    //判断是否加载完毕
    public boolean isUpPulling = false; // 上拉加载更多数据
    /**
     * Set once the whole list has been shown or the device is offline; it blocks onLoadMore until
     * loadData starts a new request.
     */
    public boolean isLoadFinish = false;

    public static TransactionHistoryFragment newInstance() {
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made in onCreate rather than onCreateView, so every run of onCreateView
        // attaches this same instance.
        mTransactionHistoryAdapter = new TransactionHistoryAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);
        mRootView = rootView;
        mEmptyView = rootView.findViewById(R.id.transaction_history_layout_no_item);

        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        // 设置Item Empty的文字描述
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.transaction_history_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mTransactionHistoryRecyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.transaction_history_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mTransactionHistoryRecyclerView.setLayoutManager(linearLayoutManager);
        mTransactionHistoryRecyclerView.setAdapter(mTransactionHistoryAdapter);
        mTransactionHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mTransactionHistoryRecyclerView.setOnLoadMoreListener(this);

        mTransactionHistoryRecyclerView.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
        //init footview
        footView = inflater.inflate(R.layout.footer_list_load_finish, mTransactionHistoryRecyclerView, false);
        // The footer is only inflated here; bindData adds it when the last page arrives, and
        // onRefresh and emptyView remove it.
        footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
        footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));

        //add padding view
        View view = inflater.inflate(R.layout.header_recycle_view_padding, mTransactionHistoryRecyclerView, false);
        mTransactionHistoryRecyclerView.addHeaderView(view);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first page is requested only once the view exists, because bindData and emptyView
        // use views set up in onCreateView.
        loadData();
    }

    public void loadData() {
        if (isNetworkConnected()) {
            // Clearing the flag lets load-more work again after a refresh, a type switch or an
            // earlier offline attempt.
            isLoadFinish = false;
            TransactionHistoryAsyncTask transactionHistoryAsyncTask = new TransactionHistoryAsyncTask();
            transactionHistoryAsyncTask.execute(2, new String[0]);
        } else {
            //空item处理
            isLoadFinish = true;
            // When offline, the list is cleared and isLoadFinish blocks load-more until a later
            // call finds a connection.
            mTransactionHistoryAdapter.setArrayList(null);
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    @Override
    public void onLoadMore() {
        // isUpPulling stops a second request while one is in flight, and isLoadFinish stops
        // requests after the last page. The index is advanced before loadData, so the task asks
        // for the next page.
        if (!isUpPulling && !isLoadFinish) {
            isUpPulling = true;
            mPageIndex++;
            loadData();
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();

        loadData();
    }

    private void bindData(TransactionHistoryData transactionHistoryData) {
        // Only a non-empty result takes this branch; an empty or missing page goes to the
        // load-more or empty-view branches below.
        if (transactionHistoryData != null && transactionHistoryData.resultList.size() != 0) {
            //需要显示列表控件
            mEmptyView.setVisibility(View.GONE);

            int dataMException = transactionHistoryData.resultList.size();

            mTransactionHistoryRecyclerView.onLoadCompletedAction(mPageIndex, mPageSize, dataMException);
            // Page 0 means a fresh load, so the old rows are dropped and this result replaces them
            // instead of being appended.
            if (mPageIndex == 0 && null != mTransactionHistoryAdapter) {
                mTransactionHistoryAdapter.removeAll();
            }
            if (mPageIndex == 0 && (transactionHistoryData.resultList == null || transactionHistoryData.resultList.size() == 0)) {
                emptyView();
            } else {
                mTransactionHistoryAdapter.addArrayList(transactionHistoryData.resultList);
            }

            isUpPulling = false;

            // For example, with totalNumber 23 and mPageSize 10, the adapter holds 10, 20 and then
            // 23 rows after three pages. The third bind therefore stops load-more, adds the footer
            // and sets isLoadFinish.
            if (null != mTransactionHistoryAdapter && mTransactionHistoryAdapter.getArrayList() != null && mTransactionHistoryAdapter.getArrayList().size() >= transactionHistoryData.totalNumber) {
                mTransactionHistoryRecyclerView.onLoadCompletedAction(false);

                mTransactionHistoryRecyclerView.addFooterView(footView);
                isLoadFinish = true;
            }
        } else if (isUpPulling) {
            // An empty later page means there is nothing more to load; keep the rows already shown.
            isUpPulling = false;
            // This is the same end state as reaching totalNumber: load-more is switched off and
            // the footer is shown.
            mTransactionHistoryRecyclerView.onLoadCompletedAction(false);
            mTransactionHistoryRecyclerView.addFooterView(footView);
            isLoadFinish = true;
        } else {
            //空item处理
            emptyView();
        }
    }


    /**
     * The footer is removed, load-more is disabled, the spinner is stopped and all rows are
     * cleared before the empty placeholder is made visible.
     */
    private void emptyView() {
        if (null != mTransactionHistoryAdapter) {

            mTransactionHistoryRecyclerView.removeFooterView(footView);

            //设置加载完毕业
            mTransactionHistoryRecyclerView.onLoadCompletedAction(false);

            onCompleteLoadAsyncTask();
            mTransactionHistoryAdapter.removeAll();

            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner is stopped 200 ms later through a posted Runnable. The null check covers
            // calls made before onCreateView has run.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }


    public void switchTitleRefresh(String title, String type) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            // A new type restarts at page 0, so bindData clears the old type's rows when the new
            // result arrives.
            mPageIndex = 0;
            this.transactionType = type;
            loadData();
        }
    }


    public class TransactionHistoryAsyncTask extends com.alibaba.intl.android.graphics.AsyncTask<String, Void, TransactionHistoryData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full loading control appears only for a plain load, because a load-more or a
            // pull-to-refresh already shows its own progress.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected TransactionHistoryData doInBackground(String... params) {
            TransactionHistoryData transactionHistoryData = null;
            try {
                // The fields are read when the task runs, and the server page is one-based, so
                // mPageIndex 0 fetches page 1. Any exception is printed and becomes a null result,
                // which onPostExecute handles.
                transactionHistoryData = BizTransactionHistory.getInstance().getTransactionHistoryData(transactionType, mPageIndex + 1, mPageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return transactionHistoryData;
        }

        @Override
        protected void onPostExecute(TransactionHistoryData transactionHistoryData) {
            super.onPostExecute(transactionHistoryData);
            // Views are touched only while the activity is alive and the fragment is attached,
            // since the task can finish after either has gone.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    if (transactionHistoryData != null) {
                        bindData(transactionHistoryData);
                    } else if (isUpPulling) {
                        // A failed load-more keeps the rows already shown and allows a retry.
                        isUpPulling = false;
                        // Undoing the increment from onLoadMore makes the next load-more ask for
                        // the same page. For example, index 2 falls back to 1, and the retry
                        // raises it to 2 again.
                        mPageIndex--;
                        mTransactionHistoryRecyclerView.onLoadError(mPageIndex);
                    } else {
                        emptyView();
                    }
                    // The pull-to-refresh spinner is stopped whichever of the three branches ran.
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout == null) {
            return;
        }

        // A refresh is not started during a load-more; the spinner is kept showing, and the page
        // in flight decides what the list shows.
        if (mSwipeRefreshLayout != null && isUpPulling) {
            mSwipeRefreshLayout.setRefreshing(true);
            return;
        }

        mPageIndex = 0;
        isLoadFinish = false;

        // The old "no more data" footer is removed and isLoadFinish cleared, so the reloaded list
        // can page again from page 1.
        mTransactionHistoryRecyclerView.removeFooterView(footView);
        loadData();
    }

}
