/*
 * Fetches a list of option statuses in the background, shows them in a pull-to-refresh list and
 * returns the one the user taps to the hosting activity as a result. onCreate builds the adapter,
 * onCreateView wires the views to it, and onViewCreated starts loadData. loadData either runs
 * OptionStatusAsyncTask or shows an offline state; the task hands its result to bindData or
 * emptyView and then stops the refresh spinner. Pull-to-refresh resets mPageIndex to 0 and loads
 * again, while isUpPulling and isLoadFinish track the paging state across these calls.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.adapter.OptionStatusAdapter;
import android.alibaba.onetouch.profit.sdk.biz.BizProfit;
import android.alibaba.onetouch.profit.sdk.pojo.OptionStatus;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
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

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class OptionStatusFragment extends FragmentParentBase
        implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    /**
     * The status is written straight into the field rather than into arguments, and onCreate
     * passes it to the adapter, so it must be set before the fragment is created.
     */
    public static OptionStatusFragment newInstance(String selectStatus){
        OptionStatusFragment fragment = new OptionStatusFragment();
        fragment.mSelectStatus = selectStatus;
        return fragment;
    }
    protected RecyclerViewExtended mOptionStatusRecyclerView;
    private TextView footViewInfo;
    private View footView;
    private OptionStatusAdapter mOptionStatusAdapter;
    private View mRootView;
    private View mEmptyView;
    private TextView mEmptyViewText;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Stays empty when the fragment is built without newInstance.
     */
    public String mSelectStatus = "";
    public int mPageIndex = 0;
    public int mPageSize = 10;
    public boolean isUpPulling = false;
    public boolean isLoadFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before any view exists so that onCreateView can attach it, and
        // the fragment itself receives item clicks.
        mOptionStatusAdapter = new OptionStatusAdapter(getActivity(), mSelectStatus);
        mOptionStatusAdapter.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profit_option_status, container, false);

        //emptyview
        mEmptyView = mRootView.findViewById(R.id.option_status_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.option_status_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mOptionStatusRecyclerView = (RecyclerViewExtended) mRootView.findViewById(R.id.option_status_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mOptionStatusRecyclerView.setLayoutManager(linearLayoutManager);
        mOptionStatusRecyclerView.setAdapter(mOptionStatusAdapter);
        mOptionStatusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        footView = inflater.inflate(R.layout.footer_list_load_finish, mOptionStatusRecyclerView, false);
        footViewInfo =  (TextView) footView.findViewById(R.id.list_load_finish_info);
        footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));
        // The padding header is added to the list through the extended recycler view.
        mOptionStatusRecyclerView.addHeaderView(inflater.inflate(R.layout.header_recycle_view_padding, mOptionStatusRecyclerView, false));
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    public void loadData(){
        // When online the flag is cleared and the task is started; doInBackground does not read
        // the argument it is given.
        if (isNetworkConnected()){
            isLoadFinish = false;
            new OptionStatusAsyncTask().execute(2);
        }else {
            // When offline the list is cleared, the spinner is stopped and the network-unavailable
            // view is shown inside the root layout, and loading counts as finished.
            isLoadFinish = true;
            mOptionStatusAdapter.setArrayList(null);
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
        }
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // A retry from the network-unavailable view goes through the same path as the first load.
        loadData();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position is used directly as an index into the adapter's list, and null entries are
        // ignored.
        OptionStatus.StatusItem location = mOptionStatusAdapter.getArrayList().get(position);
        if (location != null){
            Intent intent = new Intent();
            intent.putExtra("status",location.stateCode);
            intent.putExtra("statusName",location.stateName);
            // The result code is 0, the same value as Activity.RESULT_CANCELED, so the caller has
            // to read the status and statusName extras instead of checking for RESULT_OK.
            getActivity().setResult(0, intent);
            finishActivity();

            Map<String, String> stringMap = new HashMap<String, String>(1);
            stringMap.put("statusCode", location.stateCode);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "statusSelect",stringMap,0);
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    public class OptionStatusAsyncTask extends AsyncTask<String, Void, OptionStatus>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A full loading control is shown only when no up-pull is running and the swipe layout
            // is not already showing its own spinner, so the user never sees two indicators.
            if (!isUpPulling && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
                showLoadingControl();
            }
        }

        @Override
        protected OptionStatus doInBackground(String... params) {
            OptionStatus optionStatus = null;
            // Any failure is caught and turned into a null result, which onPostExecute shows as
            // the empty state.
            try {
                optionStatus = BizProfit.getInstance().getOptionStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return optionStatus;
        }

        @Override
        protected void onPostExecute(OptionStatus optionStatus) {
            super.onPostExecute(optionStatus);
            // The fragment may have been detached while the request ran, so the loading control is
            // dismissed only while the activity is available, and views are touched only if the
            // fragment is still added.
            if (isActivityAvaiable()){
                dismisLoadingControl();
                if (isAdded()){
                    if (optionStatus != null){
                        bindData(optionStatus);
                    }else {
                        emptyView();
                    }
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    private void bindData(OptionStatus result){
        // A null result, a null list or an empty list all lead to the empty state.
        if(result == null || result.resultList == null || result.resultList.size() == 0){
            emptyView();
        }else {
            mEmptyView.setVisibility(View.GONE);
            int actualListSize = result.resultList.size();
            // The page index, page size and received count go to the list, e.g. page 0, size 10
            // and 4 items means less than a full page came back.
            mOptionStatusRecyclerView.onLoadCompletedAction(mPageIndex,mPageSize,actualListSize);
            // The first page replaces the current items instead of being appended to them.
            if(mPageIndex == 0&&mOptionStatusAdapter != null) {
                mOptionStatusAdapter.removeAll();
            }
            if (mPageIndex == 0 && (result.resultList == null || result.resultList.size() == 0)){
                emptyView();
            }else{
                mOptionStatusAdapter.addArrayList(result.resultList);
            }
            isUpPulling = false;
            // Paging ends once the adapter holds at least totalNumber items, e.g. 7 items against
            // a total of 7 turns off load-more, while 5 against 7 leaves it on.
            if (mOptionStatusAdapter != null && mOptionStatusAdapter.getArrayList() != null && mOptionStatusAdapter.getArrayList().size() >= result.totalNumber){
                mOptionStatusRecyclerView.onLoadCompletedAction(false);
                isLoadFinish = true;
            }
        }
    }

    /**
     * Does nothing without an adapter; otherwise it turns off load-more, stops the spinner, clears
     * the list and shows the no-item view.
     */
    private void emptyView(){
        if(mOptionStatusAdapter != null) {
            mOptionStatusRecyclerView.onLoadCompletedAction(false);
            onCompleteLoadAsyncTask();
            mOptionStatusAdapter.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onCompleteLoadAsyncTask(){
        if(mSwipeRefreshLayout != null){
            // The spinner is cleared after 200 ms, and the runnable reads the field again when it
            // runs.
            mSwipeRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null){
            // During an up-pull the gesture only keeps the spinner visible and starts no second
            // load; otherwise paging restarts at page 0 and data is loaded again.
            if(mSwipeRefreshLayout != null && isUpPulling){
                mSwipeRefreshLayout.setRefreshing(true);
            }else{
                mPageIndex = 0;
                isLoadFinish = false;
                loadData();
            }
        }
    }
}
