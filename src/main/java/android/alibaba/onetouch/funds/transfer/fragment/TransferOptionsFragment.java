/*
 * Shows a pull-to-refresh list of transfer choices loaded in the background, and hands the tapped
 * choice back to the hosting activity before closing it. Loading starts in onViewCreated, where
 * loadData runs an async task that calls BizTransfer.getListPayeeType with the type, payee type
 * and name set by newInstance. onPostExecute either binds the list or shows the empty view, then
 * onCompleteLoadAsyncTask stops the spinner. The shared isUpPulling flag marks a swipe-driven
 * load, so repeated pulls do not start extra tasks and the full loading control stays hidden.
 * newInstance must fill the fields before onCreate, because the adapter copies mSelectContent
 * there.
 */
package android.alibaba.onetouch.funds.transfer.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.adapter.TransferOptionsAdapter;
import android.alibaba.onetouch.funds.transfer.sdk.biz.BizTransfer;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferOptionsBaseData;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.app.Activity;
import android.content.Intent;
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
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransferOptionsFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnItemClickListener {

    /**
     * Passed as the first argument to getListPayeeType; stays 0 unless newInstance sets it.
     */
    public int mTransferType = 0;
    public String mPayeeType;
    public String mPayeeName;
    public String mSelectContent;
    /**
     * Set by onRefresh when a pull starts a load, and cleared by bindData and
     * onCompleteLoadAsyncTask; while it is true, further pulls only keep the spinner on and
     * onPreExecute skips the loading control.
     */
    public boolean isUpPulling = false;
    public View mEmptyView;
    public View mRootView;
    public TextView mEmptyViewText;
    protected RecyclerViewExtended mTransactionDetailRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TransferOptionsAdapter mTransferOptionsAdapter;

    /**
     * The values are stored straight into fields rather than an arguments bundle; note that
     * payeeTypeCode goes to mPayeeType and payeeType goes to mPayeeName.
     */
    public static TransferOptionsFragment newInstance(int type, String payeeTypeCode, String payeeType, String selectContent) {
        TransferOptionsFragment transferOptionsFragment = new TransferOptionsFragment();
        transferOptionsFragment.mTransferType = type;
        transferOptionsFragment.mPayeeName = payeeType;
        transferOptionsFragment.mPayeeType = payeeTypeCode;
        transferOptionsFragment.mSelectContent = selectContent;
        return transferOptionsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built before any view exists so that onCreateView can attach it, and it
        // receives mSelectContent, which must already be set by newInstance.
        mTransferOptionsAdapter = new TransferOptionsAdapter(getActivity(), mSelectContent);
        mTransferOptionsAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_transfer_options, container, false);
        mEmptyView = mRootView.findViewById(R.id.transfer_options_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.transfer_options_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mTransactionDetailRecyclerView = (RecyclerViewExtended) mRootView.findViewById(R.id.transfer_options_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mTransactionDetailRecyclerView.setLayoutManager(layoutManager);
        mTransactionDetailRecyclerView.setAdapter(mTransferOptionsAdapter);
        // The padding header is inflated against the list for its layout params but not attached,
        // then added through addHeaderView.
        View headerView = inflater.inflate(R.layout.header_recycle_view_padding, mTransactionDetailRecyclerView,
                false);
        mTransactionDetailRecyclerView.addHeaderView(headerView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading waits until the view exists, because bindData and emptyView change mEmptyView.
        loadData();
    }

    public void loadData() {
        // Offline, no task starts and the pull ends at once.
        if (isNetworkConnected()) {
            TransferOptionsAsyncTask task = new TransferOptionsAsyncTask();
            task.execute(2);
        } else {
            // Shows the base class's network-unavailable display inside the root view, then clears
            // the spinner and flag as a finished load would.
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
        loadData();
    }

    /**
     * A non-empty list replaces the adapter's content and hides the empty view, while null or
     * empty input falls through to emptyView; either way the pull flag is cleared.
     */
    private void bindData(ArrayList<TransferOptionsBaseData> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            if (mTransferOptionsAdapter != null) {
                mTransferOptionsAdapter.removeAll();
                mTransferOptionsAdapter.setArrayList(arrayList);
            }
        } else {
            emptyView();
        }
        isUpPulling = false;
    }

    /**
     * The empty view is shown only when the adapter exists, and the list is cleared first so old
     * rows do not stay under it.
     */
    private void emptyView() {
        if (mTransferOptionsAdapter != null) {
            mTransferOptionsAdapter.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner is hidden 200 ms later rather than at once, but the flag is cleared right away
     * so the next pull can load again.
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
        isUpPulling = false;
    }

    /**
     * Starts a refresh from code only while the activity is alive and no refresh is showing; it
     * turns the spinner on first so that onPreExecute skips the full loading control.
     */
    public void switchTitleRefresh() {
        if (getActivity() != null && !getActivity().isFinishing()
                && mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * For example, two quick swipes: the first sets isUpPulling and calls loadData, and the second
     * finds the flag set and only keeps the spinner visible.
     */
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isUpPulling = true;
                loadData();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Takes the item at the tapped position from the adapter's list and, by its type, puts the
     * chosen ids and names into an intent. It logs one "ItemClick" event keyed by that id, sets
     * the intent as the activity result with RESULT_CANCELED, and finishes the activity. A type
     * outside 1 to 4 does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        TransferOptionsBaseData item = mTransferOptionsAdapter.getArrayList().get(position);
        if (item != null) {
            Intent intent = new Intent();
            String action = "ItemClick";
            Map<String, String> maps = new HashMap<>(1);
            switch (item.type) {
                case 1:
                    // If the sub-item is null, the event is still logged with an empty map and the
                    // result intent carries no extras; cases 2 to 4 follow the same pattern.
                    if (item.payeeTypeItem != null) {
                        intent.putExtra("payeeType", item.payeeTypeItem.code);
                        intent.putExtra("payeeTypeName", item.payeeTypeItem.name);
                        maps.put("type.code", String.valueOf(item.payeeTypeItem.code));
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), action, maps, 0);
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    finishActivity();
                    break;
                case 2:
                    if (item.payeeItem != null) {
                        intent.putExtra("payeeName", item.payeeItem.payeeName);
                        intent.putExtra("payeeId", item.payeeItem.payeeId);
                        maps.put("payee.id", String.valueOf(item.payeeItem.payeeId));
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), action, maps, 0);
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    finishActivity();
                    break;
                case 3:
                    if (item.accountItem != null) {
                        intent.putExtra("bankId", item.accountItem.bankId);
                        intent.putExtra("bankAccount", item.accountItem.bankAccount);
                        intent.putExtra("bankName", item.accountItem.bankName);
                        maps.put("bank.id", String.valueOf(item.accountItem.bankId));
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), action, maps, 0);
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    finishActivity();
                    break;
                case 4:
                    if (item.subsidiaryItem != null) {
                        intent.putExtra("subsidiaryId", item.subsidiaryItem.subsidiaryId);
                        intent.putExtra("subsidiaryName", item.subsidiaryItem.name);
                        maps.put("subsidiary.id", String.valueOf(item.subsidiaryItem.subsidiaryId));
                    }
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), action, maps, 0);
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    finishActivity();
                    break;
            }
        }

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    public class TransferOptionsAsyncTask extends AsyncTask<String, Void, ArrayList<TransferOptionsBaseData>> {
        @Override
        protected void onPreExecute() {
            // The full loading control appears only for loads that are neither a pull nor already
            // showing the spinner, such as the first load from onViewCreated.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected ArrayList<TransferOptionsBaseData> doInBackground(String... params) {
            ArrayList<TransferOptionsBaseData> datas = null;
            // Any exception is printed and turned into a null result, which onPostExecute shows as
            // the empty view.
            try {
                datas = BizTransfer.getInstance().getListPayeeType(mTransferType, mPayeeType, mPayeeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return datas;
        }

        @Override
        protected void onPostExecute(ArrayList<TransferOptionsBaseData> result) {
            super.onPostExecute(result);
            // If the activity is unavailable, or the fragment is no longer added, the result is
            // dropped, and the spinner and isUpPulling are left as they were.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (TransferOptionsFragment.this.isAdded()) {
                    // A null result goes straight to emptyView; a non-null empty list reaches the
                    // same view through bindData, which also clears the pull flag.
                    if (result != null) {
                        bindData(result);
                    } else {
                        emptyView();
                    }
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }
}
