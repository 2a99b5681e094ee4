/*
 * Shows a paged list of work orders for one category and status group, loads it through BizFlow on
 * background tasks, and lets the user close, resolve or reply to each entry. The list task fetches
 * the page named by mPageIndex and mPageSize. bindData then merges that page into the adapter and
 * shows either the empty view or the end-of-list footer, and onCompleteLoadAsyncTask stops the
 * swipe spinner. Pull-to-refresh resets to page 0 and load-more advances one page, with
 * isUpPulling keeping the two from overlapping. Close and resolve pass through a confirmation
 * dialog, then run their own task and patch the matching row in place. A REFRESH_WORK_ORDER_LIST
 * broadcast patches the row last recorded by recordWorkOrderInfo the same way.
 */
package android.alibaba.onetouch.biz.flow.fragment;

import android.alibaba.onetouch.biz.flow.activity.WorkFlowReplyActivity;
import android.alibaba.onetouch.biz.flow.adapter.WorkFlowListAdapter;
import android.alibaba.onetouch.biz.flow.constants.BroadcastActionConstants;
import android.alibaba.onetouch.biz.flow.sdk.biz.BizFlow;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowList;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowListItem;
import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.listener.OnFlowActionListener;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.HashMap;
import java.util.Map;

public class WorkFlowListFragment extends FragmentParentBase implements OnFlowActionListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, RecyclerViewExtended.OnLoadMoreListener {
    /**
     * Page numbering starts at this value, and bindData compares against it to decide whether the
     * adapter must be cleared before rows are added.
     */
    private int DEFAULT_PAGE_INDEX = 0;
    /**
     * The page requested by the next list load. onLoadMore increments it before loading, and
     * bindData steps it back by one when a later page returns null. So after page 0 loads, a
     * failed page 1 drops the index back to 0, and the next scroll asks for page 1 again.
     */
    private int mPageIndex = DEFAULT_PAGE_INDEX;
    private int mPageSize = 20;
    private String mCategory;

    private TextView mEmptyViewText;
    private RecyclerViewExtended mRecyclerViewWorkFlowList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WorkFlowListAdapter mAdapterWorkFlowList;
    private View mEmptyView;

    /**
     * Set while a refresh or load-more request is in flight. It blocks onLoadMore, and it makes
     * onRefresh only keep the spinner showing. bindData clears it, and so does asyncData when
     * there is no network.
     */
    private boolean isUpPulling = false;
    /**
     * When true, the list task shows the full loading control. It starts true for the first load,
     * is cleared when a list result arrives and before a close or resolve, and is set again by
     * switchTitleRefresh.
     */
    private boolean isLoading = true;

    /**
     * Set once the adapter holds at least totalNumber rows, and onLoadMore does nothing while it
     * is true. onRefresh and switchTitleRefresh reset it.
     */
    public boolean isLoadFinish = false;
    private boolean isTouched = false;
    private WorkOrderListLoadAsyncTask mWorkOrderListAsyncTask;
    private CloseWorkOrderAsyncTask mCloseWorkOrderAsyncTask;
    private ResolveWorkOrderAsyncTask mResolveWorkOrderAsyncTask;
    private View footView;
    private TextView footViewInfo;
    private View mRootView;

    /**
     * Row id reported by the adapter through recordWorkOrderInfo; the broadcast receiver updates
     * this row when a refresh broadcast arrives.
     */
    private long mSelectedWorkOrderId;
    private String mStatusGroup;

    /**
     * Stores both values under the keys that onCreate reads back.
     */
    public static WorkFlowListFragment newInstance(String category, String statusGroup) {

        Bundle args = new Bundle();
        args.putString("workOrderCategory", category);
        args.putString("workOrderStatusGroup", statusGroup);
        WorkFlowListFragment fragment = new WorkFlowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both filters become empty strings instead of staying unset.
        Bundle b = getArguments();
        if (b != null) {
            mCategory = b.getString("workOrderCategory");
            mStatusGroup = b.getString("workOrderStatusGroup");
        } else {
            mCategory = "";
            mStatusGroup = "";
        }
    }

    @Override
    public void onDestroy() {
        // The receiver was registered on the application context, so it is removed from that same
        // context. The exception is caught so teardown continues even if the receiver is not
        // registered.
        try {
            getActivity().getApplicationContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first use and reused for page and click tracking.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("WorkOrderList", "W01");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Reloads the current page index with the current filters.
        asyncData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree, adapter and footer are built only on the first call. Later calls reuse
        // mRootView, which keeps the rows already loaded.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_work_order_list, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));

            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            if (AppTypeHelper.isSellerAppStyle()) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            } else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }
            mRecyclerViewWorkFlowList = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_work_order_list);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewWorkFlowList.setLayoutManager(layoutManager);
            mAdapterWorkFlowList = new WorkFlowListAdapter(getActivity());
            mAdapterWorkFlowList.setFlowActionListener(this);
            mRecyclerViewWorkFlowList.setAdapter(mAdapterWorkFlowList);
            mRecyclerViewWorkFlowList.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewWorkFlowList.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);
            mRecyclerViewWorkFlowList.setOnLoadMoreListener(this);
            // Footer shown by bindData once every row has been loaded. It starts hidden, and both
            // refresh and a category switch hide it again.
            footView = inflater.inflate(R.layout.recyclerview_footer_load_finish, mRecyclerViewWorkFlowList, false);
            footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
            footViewInfo.setText(getString(R.string.otp_common_footer_noMoreData));
            mRecyclerViewWorkFlowList.addFooterView(footView);
            footView.setVisibility(View.GONE);

        }
        // A REFRESH_WORK_ORDER_LIST broadcast updates the row in mSelectedWorkOrderId instead of
        // reloading the list.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActionConstants.REFRESH_WORK_ORDER_LIST);
        getActivity().getApplicationContext().registerReceiver(broadcastReceiver, filter);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load of page 0 happens here, once the activity exists.
        asyncData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void asyncData() {
        if (isNetworkConnected()) {
            // A new list task starts unless the current one reports status 1. In that case this
            // call does nothing and the running task's result is used.
            if (mWorkOrderListAsyncTask == null || mWorkOrderListAsyncTask.getStatus() != 1) {
                mWorkOrderListAsyncTask = new WorkOrderListLoadAsyncTask();
                mWorkOrderListAsyncTask.execute(2, new String[0]);
            }
        } else {
            // Without a network the pull state and the spinner are reset so that a later pull or
            // scroll can try again. The network-unavailable view is then shown over the root.
            isUpPulling = false;
            onCompleteLoadAsyncTask();
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);

        }
    }

    private void doCloseWorkOrder(long workOrderId) {
        if (isNetworkConnected()) {
            // Same single-task guard as asyncData, kept separately for each action type, so a
            // close and a resolve can still run at the same time.
            if (mCloseWorkOrderAsyncTask == null || mCloseWorkOrderAsyncTask.getStatus() != 1) {
                mCloseWorkOrderAsyncTask = new CloseWorkOrderAsyncTask(workOrderId);
                mCloseWorkOrderAsyncTask.execute(2, new String[0]);
            }
        } else {
            showToastMessage("无网络", 0);
        }
    }

    private void doResolveWorkOrder(long workOrderId) {
        if (isNetworkConnected()) {
            if (mResolveWorkOrderAsyncTask == null || mResolveWorkOrderAsyncTask.getStatus() != 1) {
                mResolveWorkOrderAsyncTask = new ResolveWorkOrderAsyncTask(workOrderId);
                mResolveWorkOrderAsyncTask.execute(2, new String[0]);
            }
        } else {
            showToastMessage("无网络", 0);
        }
    }

    /**
     * Clears the rows and shows the empty layout; does nothing before the adapter exists.
     */
    private void emptyView() {
        if (mAdapterWorkFlowList != null) {
            mAdapterWorkFlowList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges one page of results into the list: page 0 replaces the existing rows and later pages
     * append. Example with page size 20 and totalNumber 45: pages 0, 1 and 2 bring 20, 20 and 5
     * rows. After page 2 the adapter holds 45, which reaches totalNumber, so the footer appears
     * and isLoadFinish stops further load-more calls.
     */
    public void bindData(WorkFlowList data) {
        // A null result means the background request failed or threw.
        if (data == null) {
            isTouched = false;
            isUpPulling = false;

            if (mPageIndex == DEFAULT_PAGE_INDEX && mAdapterWorkFlowList != null) {
                mAdapterWorkFlowList.removeAll();
            }
            if (mAdapterWorkFlowList.isEmpty()) {
                emptyView();
            }
            if (mRecyclerViewWorkFlowList != null) {
                mRecyclerViewWorkFlowList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
            }
            // Steps back from a failed later page so that the next load-more asks for the same
            // page again.
            if (mPageIndex > DEFAULT_PAGE_INDEX) {
                mPageIndex--;
            }
        } else {
            isTouched = false;
            isUpPulling = false;
            if (mPageIndex == DEFAULT_PAGE_INDEX && mAdapterWorkFlowList != null) {
                mAdapterWorkFlowList.removeAll();
            }
            // A non-empty page hides the empty view and reports its row count to the list before
            // the rows are added.
            if (data.resultList != null && data.resultList.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                int dataCount = data.resultList.size();
                mRecyclerViewWorkFlowList.onLoadCompletedAction(mPageIndex, mPageSize, dataCount);
                if (mPageIndex == DEFAULT_PAGE_INDEX && mAdapterWorkFlowList != null) {
                    mAdapterWorkFlowList.removeAll();
                }
                mAdapterWorkFlowList.addArrayList(data.resultList);
            } else {
                // An empty page leaves existing rows in place; the empty view is shown only when
                // the adapter has no rows at all.
                int dataCount = 0;
                mRecyclerViewWorkFlowList.onLoadCompletedAction(mPageIndex, mPageSize, dataCount);
                if (mAdapterWorkFlowList.isEmpty()) {
                    emptyView();
                }
            }
            if (mAdapterWorkFlowList != null && mAdapterWorkFlowList.getArrayList() != null) {
                // Completion is judged by the total rows held, not by the size of the last page. A
                // short final page and an exact multiple are both caught: with 40 total, two full
                // pages give 40 rows, and 40 >= 40 ends the list.
                if (mAdapterWorkFlowList.getArrayList().size() >= data.totalNumber) {
                    mRecyclerViewWorkFlowList.onLoadCompletedAction(false);
                    // The footer appears only when at least one row exists, so an empty list shows
                    // just the empty view.
                    if (mAdapterWorkFlowList.getArrayList().size() > 0) {
                        footView.setVisibility(View.VISIBLE);
                    }
                    isLoadFinish = true;
                }
            }
        }
    }


    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // Stops the spinner 200 ms after the load completes, posted on the layout's own
            // handler.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // A pull during an active request only keeps the spinner showing and does not start a
            // second load.
            if (mSwipeRefreshLayout != null && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                isUpPulling = true;
                // A refresh restarts from the first page and clears the finished state so that
                // load-more works again.
                mPageIndex = DEFAULT_PAGE_INDEX;
                isLoadFinish = false;
                footView.setVisibility(View.GONE);
                asyncData();
            }
        }
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Ignored while a request is in flight or all rows are loaded, so repeated scroll
        // callbacks do not advance the page twice.
        if (!isUpPulling && !isLoadFinish) {
            isUpPulling = true;
            mPageIndex++;
            asyncData();
        }
    }

    @Override
    public void closeWorkOrder(long workOrderId) {
        // The final true routes the confirmed dialog to the close request.
        showDialogConfirm(getResources().getString(R.string.otp_workOrder_close_alert_title), getResources().getString(R.string.otp_workOrder_close_alert_content), workOrderId, true);
    }

    @Override
    public void resolveWorkOrder(long workOrderId) {
        showDialogConfirm(getResources().getString(R.string.otp_workOrder_resolve_alert_title), getResources().getString(R.string.otp_workOrder_resolve_alert_content), workOrderId, false);
    }

    @Override
    public void recordWorkOrderInfo(long id) {
        mSelectedWorkOrderId = id;
    }

    @Override
    public void replyWorkOrder(long workOrderId) {
        // Opens the reply screen for the given id and logs the button click.
        Intent intent = new Intent();
        intent.setClass(getContext(), WorkFlowReplyActivity.class);
        intent.putExtra("workOrderId", workOrderId);
        startActivity(intent);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", new TrackMap("btnTitle", "reply"));
    }


    /**
     * Updates the matching row in place: the row gets the closed status text and both of its
     * action buttons are hidden. Close, resolve and the refresh broadcast all use this. Ids of
     * zero or below are ignored, which covers a broadcast that arrives before any row was
     * recorded.
     */
    private void notifyData(long workOrderId) {
        if (workOrderId > 0 && mAdapterWorkFlowList != null && mAdapterWorkFlowList.getArrayList() != null) {
            for (WorkFlowListItem temp : mAdapterWorkFlowList.getArrayList()) {
                if (temp.workOrderId == workOrderId) {
                    temp.statusName = getResources().getString(R.string.otp_workOrder_state_closed);
                    if (temp.resolveButton != null) {
                        temp.resolveButton.show = false;
                    }
                    if (temp.closeButton != null) {
                        temp.closeButton.show = false;
                    }
                }
            }
            // Redraws the whole list even when no row matched the id.
            mAdapterWorkFlowList.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyData(mSelectedWorkOrderId);
        }
    };

    /**
     * Loads the page selected by mPageIndex with the current category and status group.
     */
    public class WorkOrderListLoadAsyncTask extends AsyncTask<String, Void, WorkFlowList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full loading control is skipped during a pull, where the swipe spinner already
            // shows progress.
            if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
                mEmptyView.setVisibility(View.GONE);
                if (isLoading) {
                    showLoadingControl();
                }
            }
        }

        @Override
        protected WorkFlowList doInBackground(String... params) {
            WorkFlowList response = null;
            try {
                // Any exception is printed and becomes a null result, which bindData treats as a
                // failed page.
                response = BizFlow.getInstance().getWorkOrderList(mCategory, mPageIndex, mPageSize, mStatusGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(WorkFlowList response) {
            super.onPostExecute(response);
            // Results are dropped if the screen is gone or if a newer task has replaced this one,
            // for example after switchTitleRefresh. This keeps rows from an old category out of
            // the adapter.
            if (isActivityAvaiable() && this == mWorkOrderListAsyncTask) {
                isLoading = false;
                dismisLoadingControl();
                bindData(response);
                onCompleteLoadAsyncTask();
            }
        }
    }

    /**
     * Sends a close request for one work order and reports the result in a toast.
     */
    public class CloseWorkOrderAsyncTask extends AsyncTask<String, Void, Integer> {
        private long workOrderId;

        public CloseWorkOrderAsyncTask(long workOrderId) {
            this.workOrderId = workOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at 500 so that a thrown exception reaches the failure message, since only 200
            // and 10001 count as handled.
            Integer response = 500;
            try {
                response = BizFlow.getInstance().closeWorkOrder(workOrderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                // Both 200 and 10001 update the row; 10001 shows its own message instead of the
                // success text.
                if (10001 == response.intValue() || 200 == response.intValue()) {
                    notifyData(workOrderId);
                    if (10001 == response.intValue()) {
                        showToastMessage(getResources().getString(R.string.otp_workOrder_error_reentry), 0);
                    } else {
                        showToastMessage(getResources().getString(R.string.otp_workOrder_close_success), 0);
                    }
                } else {
                    showToastMessage(getResources().getString(R.string.otp_workOrder_close_failure), 0);
                }
            }
        }
    }

    /**
     * Same flow as the close task, but it calls the resolve request and uses the resolve messages.
     */
    public class ResolveWorkOrderAsyncTask extends AsyncTask<String, Void, Integer> {
        private long workOrderId;

        public ResolveWorkOrderAsyncTask(long workOrderId) {
            this.workOrderId = workOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Same default as the close task: an exception leaves 500 and leads to the failure
            // toast.
            Integer response = 500;
            try {
                response = BizFlow.getInstance().resolveWorkOrder(workOrderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Integer response) {
            super.onPostExecute(response);
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                // As with closing, 200 and 10001 both patch the row, and only the toast differs.
                if (10001 == response.intValue() || 200 == response.intValue()) {
                    notifyData(workOrderId);
                    if (10001 == response.intValue()) {
                        showToastMessage(getResources().getString(R.string.otp_workOrder_error_reentry), 0);
                    } else {
                        showToastMessage(getResources().getString(R.string.otp_workOrder_resolve_success), 0);
                    }
                } else {
                    showToastMessage(getResources().getString(R.string.otp_workOrder_resolve_failure), 0);
                }
            }
        }
    }


    /**
     * Builds a confirm dialog that cannot be cancelled, so the user must pick a button. Only the
     * positive button acts, and close chooses between the close and the resolve request for id.
     */
    private void showDialogConfirm(String title, String msg, final long id, final boolean close) {
        DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
        dialogConfirm.setCustomTitle(title);
        dialogConfirm.setTextContent(msg);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setCancelLabel(getString(R.string.common_cancel));
        dialogConfirm.setConfirmLabel(getString(R.string.common_confirm));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Cleared so that a later list load does not show the full loading control.
                    isLoading = false;
                    if (close) {
                        doCloseWorkOrder(id);
                    } else {
                        doResolveWorkOrder(id);
                    }
                }
            }
        });
        dialogConfirm.show();
    }

    /**
     * Switches to another category and reloads from the first page with the full loading control.
     * Does nothing while the activity is missing or finishing.
     */
    public void switchTitleRefresh(String title, String category) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mPageIndex = 0;
            mCategory = category;
            mPageIndex = DEFAULT_PAGE_INDEX;
            isTouched = true;
            isLoading = true;
            isLoadFinish = false;
            footView.setVisibility(View.GONE);
            // Dropping the reference makes asyncData always start a new task, and the older task's
            // result is then ignored by its identity check.
            mWorkOrderListAsyncTask = null;
            asyncData();
            // Logs the chosen category as an analytics event on this page.
            Map<String, String> properties = new HashMap<>(1);
            properties.put("category", mCategory);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "OrderCategory", properties, 0);
        }
    }
}
