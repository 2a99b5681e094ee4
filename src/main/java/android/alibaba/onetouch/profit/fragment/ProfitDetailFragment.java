/*
 * Shows the detail rows of a single profit order, identified by the order number, business type,
 * query status and business id that newInstance stores. Once the view exists, a background task
 * calls BizProfit.getProfitDetail with those four values; a non-null result replaces the adapter's
 * contents, and a null one shows the empty view. Swipe refresh and onCallRefreshAction both reload
 * the whole list. Here isUpPulling marks a swipe refresh in progress rather than paging.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.adapter.ProfitDetailAdapter;
import android.alibaba.onetouch.profit.sdk.biz.BizProfit;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetailBaseData;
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

public class ProfitDetailFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    protected RecyclerViewExtended mTransactionDetailRecyclerView;
    public View mRootView;
    public View mEmptyView;
    public TextView mEmptyViewText;
    /**
     * Set by onRefresh before loading, and cleared by bindData and onCompleteLoadAsyncTask. While
     * it is set, a further swipe only keeps the spinner showing, and onPreExecute skips the
     * full-screen loader.
     */
    public boolean isUpPulling = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProfitDetailAdapter mProfitDetailAdapter;

    /**
     * Set directly on the instance by newInstance, not through an arguments Bundle, and read by
     * the background task for every load.
     */
    public String mOrderNumber;
    public String mBusinessType;
    public String mQueryStatus;
    public String mBusinessId;

    public static ProfitDetailFragment newInstance(String orderNumber, String businessType, String queryStatus, String businessId) {
        ProfitDetailFragment profitDetailFragment = new ProfitDetailFragment();
        profitDetailFragment.mBusinessId = businessId;
        profitDetailFragment.mOrderNumber = orderNumber;
        profitDetailFragment.mBusinessType = businessType;
        profitDetailFragment.mQueryStatus = queryStatus;
        return profitDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onCreateView attaches it to the list.
        mProfitDetailAdapter = new ProfitDetailAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profit_detail, container, false);

        mRootView = view;
        mEmptyView = view.findViewById(R.id.profit_detail_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.profit_detail_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mTransactionDetailRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.profit_detail_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mTransactionDetailRecyclerView.setLayoutManager(linearLayoutManager);
        mTransactionDetailRecyclerView.setAdapter(mProfitDetailAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads as soon as the view is built.
        loadData();
    }

    public void loadData() {
        if (isNetworkConnected()) {
            new ProfitDetailAsyncTask().execute(2);
        } else {
            // Offline: drop the rows, show the network-unavailable view over the root view and
            // stop the spinner.
            mProfitDetailAdapter.setArrayList(null);
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Reloads unconditionally, with no check on whether a refresh is already spinning.
        loadData();
    }

    /**
     * Only null shows the empty view. A non-null list, even an empty one, hides it and replaces
     * the rows wholesale, since this screen has no paging.
     */
    private void bindData(ArrayList<ProfitDetailBaseData> profitDetailDataArrayList) {
        if (profitDetailDataArrayList != null) {
            mEmptyView.setVisibility(View.GONE);

            if (mProfitDetailAdapter != null) {
                mProfitDetailAdapter.removeAll();
                mProfitDetailAdapter.setArrayList(profitDetailDataArrayList);
            }

        } else {
            emptyView();
        }
        isUpPulling = false;
    }

    private void emptyView() {
        if (mProfitDetailAdapter != null) {
            mProfitDetailAdapter.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200L);
        }
        // Cleared here as well, so an offline or failed load still lets the next swipe start a new
        // request.
        isUpPulling = false;
    }

    public class ProfitDetailAsyncTask extends AsyncTask<String, Void, ArrayList<ProfitDetailBaseData>> {
        @Override
        protected void onPreExecute() {
            // The full-screen loader is shown only when the load did not come from a swipe.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected ArrayList<ProfitDetailBaseData> doInBackground(String... strings) {
            try {
                // Any exception becomes null, which onPostExecute turns into the empty view.
                return BizProfit.getInstance().getProfitDetail(mOrderNumber, mBusinessType, mQueryStatus, mBusinessId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ProfitDetailBaseData> profitDetailDataArrayList) {
            super.onPostExecute(profitDetailDataArrayList);
            // UI work is skipped once the activity is gone or the fragment is detached.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    if (profitDetailDataArrayList != null) {
                        bindData(profitDetailDataArrayList);
                    } else {
                        emptyView();
                    }
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // While a swipe load is in flight, another swipe only keeps the spinner showing.
            // Otherwise the flag is set before the load, which suppresses the full-screen loader.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isUpPulling = true;
                loadData();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
