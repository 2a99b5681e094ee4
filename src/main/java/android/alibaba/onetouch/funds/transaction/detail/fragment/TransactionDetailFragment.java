/*
 * Shows the detail of one transaction, identified by the id given to newInstance, as a
 * pull-to-refresh list. Once the view exists, loadData does one of two things. Online, it starts a
 * background task that fetches the records through BizTransactionDetail; offline, it clears the
 * list and shows the network-unavailable view. The task's result goes to bindData, which fills the
 * adapter, or to emptyView when there is none, and onCompleteLoadAsyncTask then stops the refresh
 * spinner. The isUpPulling flag is shared by onRefresh, the task and the completion path. It marks
 * a user pull in progress, so a second pull does not start another load and the task skips its own
 * loading control.
 */
package android.alibaba.onetouch.funds.transaction.detail.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transaction.detail.adapter.TransactionDetailAdapter;
import android.alibaba.onetouch.funds.transaction.detail.sdk.biz.BizTransactionDetail;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailBaseData;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

public class TransactionDetailFragment extends FragmentParentBase
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public View mRootView;
    public View mEmptyView;
    public TextView mEmptyViewText;
    public String mTransactionID;
    public boolean isUpPulling = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerViewExtended mTransactionDetailRecyclerView;
    private TransactionDetailAdapter mTransactionDetailAdapter;

    public TransactionDetailFragment() {
    }

    /**
     * The id is stored on the new instance and read by the background task whenever loadData runs.
     */
    public static TransactionDetailFragment newInstance(String transactionID) {
        TransactionDetailFragment fragment = new TransactionDetailFragment();
        fragment.mTransactionID = transactionID;
        return fragment;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before onCreateView, so it already exists when the list is
        // wired to it.
        mTransactionDetailAdapter = new TransactionDetailAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_transaction_detail, container, false);
        mEmptyView = mRootView.findViewById(R.id.transaction_detail_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.
                findViewById(R.id.transaction_detail_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mTransactionDetailRecyclerView = (RecyclerViewExtended) mRootView
                .findViewById(R.id.transaction_detail_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mTransactionDetailRecyclerView.setLayoutManager(layoutManager);
        mTransactionDetailRecyclerView.setAdapter(mTransactionDetailAdapter);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only after the view exists, because both the success and the offline
        // paths touch the list, the empty view and the refresh layout.
        loadData();
    }


    public void loadData() {
        //只在网络好的时候 才会执行AsyncTask，否则显示 网络不好的异常界面
        if (isNetworkConnected()) {
            new TransactionDetailAsyncTask().execute(2);
        } else {
            // Offline, the list is cleared and the completion path still runs. This stops a pull's
            // spinner and clears isUpPulling.
            mTransactionDetailAdapter.setArrayList(null);
            displayNetworkUnavailable(mRootView,
                    1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        // Reloads the data after the base refresh action runs.
        super.onCallRefreshAction();

        loadData();
    }

    /**
     * 绑定数据填充到页面上
     */
    @SuppressWarnings("ConstantConditions")
    private void bindData(ArrayList<TransactionDetailBaseData> data) {
        // A non-null but empty list hides the empty view and shows no rows. Only a missing result
        // shows the empty view.
        if (data != null) {
            mEmptyView.setVisibility(View.GONE);

            if (mTransactionDetailAdapter != null) {
                mTransactionDetailAdapter.removeAll();
                mTransactionDetailAdapter.setArrayList(data);
            }

        } else {
            emptyView();
        }

        isUpPulling = false;
    }

    /**
     * 当没有刷新到数据的时候显示空白页面
     */
    private void emptyView() {
        // The empty view is shown only when the adapter exists; without one, nothing changes.
        if (mTransactionDetailAdapter != null) {
            mTransactionDetailAdapter.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载数据完毕以后回调的方法
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner turns off 200 ms later through the layout's message queue, while
            // isUpPulling clears at once. A new pull may therefore start a load before the
            // previous spinner hides.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
        isUpPulling = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // A pull made while another pull is still loading only keeps the spinner showing.
        // Otherwise the pull is marked as in progress and a new load starts.
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isUpPulling = true;
                loadData();
            }
        }
    }


    /**
     * 异步加载
     */
    public class TransactionDetailAsyncTask extends AsyncTask<String, Void, ArrayList<TransactionDetailBaseData>> {
        @Override
        protected void onPreExecute() {
            // The page's loading control appears only for loads not started by a pull and not
            // already showing the swipe spinner, so a user pull shows just one indicator.
            if (!isUpPulling && (mSwipeRefreshLayout == null ||
                    !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected ArrayList<TransactionDetailBaseData> doInBackground(String... params) {
            ArrayList<TransactionDetailBaseData> resultData = null;
            try {
                // Any exception from the fetch is printed and turned into a null result, which
                // onPostExecute treats the same as no data.
                resultData = BizTransactionDetail.getInstance().getTransactionDetailData(mTransactionID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(ArrayList<TransactionDetailBaseData> resultData) {
            super.onPostExecute(resultData);
            // Results are bound only while the activity is available and the fragment is attached,
            // because bindData and emptyView touch this fragment's views. Otherwise the result is
            // dropped.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    if (resultData != null) {
                        bindData(resultData);
                    } else {
                        emptyView();
                    }
                    onCompleteLoadAsyncTask();
                }
            }
        }

    }
}
