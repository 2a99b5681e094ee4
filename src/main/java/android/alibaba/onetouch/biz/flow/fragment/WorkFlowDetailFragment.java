/*
 * Shows the detail of one work order: the id comes from the fragment arguments, a background task
 * loads a WorkFlowDetail from BizFlow, the detail becomes a list of display items for a
 * RecyclerView, and up to three action buttons appear at the bottom. A load starts from
 * onActivityCreated, from every onResume, from pull-to-refresh, from the base class refresh action
 * and after a close or resolve that counts as done, and each of these goes through asyncData. The
 * buttons carry a WorkOrderBtnInfo tag set while binding. Reply opens WorkFlowReplyActivity, while
 * close and resolve ask for confirmation and then run their own background task. When one of those
 * counts as done, the detail reloads and a broadcast asks the work order list to refresh.
 */
package android.alibaba.onetouch.biz.flow.fragment;

import android.alibaba.onetouch.biz.flow.activity.WorkFlowReplyActivity;
import android.alibaba.onetouch.biz.flow.adapter.AdapterFlowStatus;
import android.alibaba.onetouch.biz.flow.adapter.WorkFlowListAdapter;
import android.alibaba.onetouch.biz.flow.constants.BroadcastActionConstants;
import android.alibaba.onetouch.biz.flow.sdk.biz.BizFlow;
import android.alibaba.onetouch.biz.flow.sdk.pojo.ActionButtonBean;
import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowStatusDisplayItem;
import android.alibaba.onetouch.biz.flow.sdk.pojo.StatusFlowBean;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowDetail;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowDetailFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Read from the "workOrderId" argument in onCreate. It stays 0 when the fragment has no
     * arguments. Close and resolve use this value, not the id stored in the button tag.
     */
    private long mWorkOrderId;

    private View mRootView;
    // 加载数据
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WorkOrderDetailLoadAsyncTask mTask;
    /**
     * The last non-null detail that bindData accepted. A failed load leaves the previous value
     * here.
     */
    private WorkFlowDetail mDetail;
    // 无数据显示
    private View mEmptyView;
    private TextView mEmptyViewText;
    private RelativeLayout rlActionButtonView;
    private Button mBtnLeft;
    private Button mBtnLeft2;
    private Button mBtnRight;

    /**
     * Kept so that doResolveWorkOrder and doCloseWorkOrder can check the status of the previous
     * task before starting another one.
     */
    private ResolveWorkOrderAsyncTask mResolveWorkOrderAsyncTask;
    private CloseWorkOrderAsyncTask mCloseWorkOrderAsyncTask;

    private RecyclerViewExtended mRecyclerViewFlowStatus;
    private AdapterFlowStatus mAdapterFlowStatus;
    /**
     * Created once and then cleared and refilled on each bind, so the adapter is always handed the
     * same list instance.
     */
    private ArrayList<FlowStatusDisplayItem> mFlowStatusDisplayItemList;

    /**
     * Footer row for the recycler view. handleActionBtn adds it only while the action bar is
     * visible, and onRefresh removes it before each reload.
     */
    private View footView;
    //no more data
    private TextView footViewInfo;

    /** init the fragment */
    public static WorkFlowDetailFragment newInstance(long workOrderId) {
        // The id goes in under the key "workOrderId", which is the key that onCreate reads back.
        Bundle args = new Bundle();
        args.putLong("workOrderId", workOrderId);
        WorkFlowDetailFragment fragment = new WorkFlowDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mWorkOrderId = arguments.getLong("workOrderId");
        }
    }

    /**
     * The page info is created on first use and then reused for the close and resolve analytics
     * events and the reply click tracking.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("WorkOrderDetail", "W02");
        }
        return mPageTrackInfo;
    }

    /**
     * Returning true lets the base class show its network-unavailable view. onCallRefreshAction
     * then retries through asyncData.
     */
    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();

        asyncData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached in mRootView, so if the view is created again, the same
        // views, adapter and listeners are returned and not built a second time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_work_order_detail, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);
            mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
            // The empty-state title is set once here. emptyView only toggles its visibility.
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The spinner colour of the pull-to-refresh indicator depends on which app style is
            // active.
            if(AppTypeHelper.isSellerAppStyle()) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            }else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }
            mRecyclerViewFlowStatus = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_work_order_detail);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewFlowStatus.setLayoutManager(linearLayoutManager);
            mAdapterFlowStatus = new AdapterFlowStatus(getActivity());
            mRecyclerViewFlowStatus.setAdapter(mAdapterFlowStatus);
            mRecyclerViewFlowStatus.setItemAnimator(new DefaultItemAnimator());


            // The footer is inflated against the recycler view but not attached to it. Attaching
            // is left to handleActionBtn.
            footView = inflater.inflate(R.layout.recyclerview_footer_load_finish, mRecyclerViewFlowStatus, false);
            footViewInfo = (TextView) footView.findViewById(R.id.list_load_finish_info);
            footViewInfo.setText("");

            // The bar and all three buttons start hidden. They become visible only after
            // handleActionBtn binds a detail that has at least one button to show.
            this.rlActionButtonView = (RelativeLayout)mRootView.findViewById(R.id.rl_action_button_view);
            this.rlActionButtonView.setVisibility(View.GONE);
            this.mBtnLeft = (Button)mRootView.findViewById(R.id.id_bt_button_left);
            this.mBtnLeft.setVisibility(View.GONE);
            this.mBtnLeft2 = (Button)mRootView.findViewById(R.id.id_bt_button_left2);
            this.mBtnLeft2.setVisibility(View.GONE);
            this.mBtnRight = (Button)mRootView.findViewById(R.id.id_bt_button_right);
            this.mBtnRight.setVisibility(View.GONE);

            mBtnLeft.setOnClickListener(this);
            mBtnLeft2.setOnClickListener(this);
            mBtnRight.setOnClickListener(this);

        }
        return mRootView;
    }

    /**
     * The first load. onResume follows right after and calls onRefresh, so the status check in
     * asyncData decides whether that second call starts another task.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncData();
    }

    /**
     * Every load goes through here. With no network, the base class unavailable view is shown and
     * the refresh spinner is still stopped, so a pull-to-refresh never keeps spinning.
     */
    private void asyncData() {
        if (isNetworkConnected()) {
            // A new task starts only when there is no task yet or the current task's status is not
            // 1. Otherwise the call is ignored, and that task's result is what gets bound.
            if (mTask == null || mTask.getStatus() != 1) {
                mTask = new WorkOrderDetailLoadAsyncTask();
                mTask.execute(2);
            }
        } else {
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }

    /** be sure to call the onCompleteLoadAsyncTask when the async finish or failed */
    public class WorkOrderDetailLoadAsyncTask extends AsyncTask<String, Void, WorkFlowDetail> {
        /**
         * When a pull-to-refresh is already spinning, the empty view and the loading control are
         * left alone, so only one progress indicator is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 防止与下拉刷新冲突
            if (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
                mEmptyView.setVisibility(View.GONE);
                showLoadingControl();
            }
        }

        @Override
        protected WorkFlowDetail doInBackground(String... params) {
            WorkFlowDetail workFlowDetail = null;
            // Any exception from BizFlow is printed and turned into a null result. bindData then
            // shows the empty view.
            try {
                workFlowDetail = BizFlow.getInstance().getWorkOrderDetail(mWorkOrderId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return workFlowDetail;
        }

        @Override
        protected void onPostExecute(WorkFlowDetail workFlowDetail) {
            super.onPostExecute(workFlowDetail);
            // If the activity is no longer available, nothing is touched: the loading control
            // stays up and the spinner is not stopped.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                bindData(workFlowDetail);
                onCompleteLoadAsyncTask();
            }
        }
    }

    /**
     * Clears the adapter and shows the empty view. If the adapter does not exist yet, the empty
     * view is not shown either.
     */
    private void emptyView() {
        if (mAdapterFlowStatus != null) {
            mAdapterFlowStatus.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null detail clears the list and leaves the action buttons as they were. A non-null detail
     * rebuilds the list and the buttons.
     */
    private void bindData(WorkFlowDetail workFlowDetail) {
        if (workFlowDetail != null && isActivityAvaiable()) {
            mDetail = workFlowDetail;

            // setFlowStatusData always fills a non-null list for a non-null detail, so the else
            // branch below runs only if that method returned early.
            setFlowStatusData();
            if (mFlowStatusDisplayItemList != null) {
                if (mAdapterFlowStatus != null) {
                    mAdapterFlowStatus.setArrayList(mFlowStatusDisplayItemList);
                }
                mEmptyView.setVisibility(View.GONE);
            } else {
                emptyView();
            }
            handleActionBtn(mDetail);
        } else {
            emptyView();
        }
    }

    /**
     * The visible beans are collected in a fixed order: resolve, reply, close. The bean at
     * position i goes to button i, in the order right, left, left2. For example, if only reply and
     * close are shown, reply lands on the right button, close on the left, and left2 stays hidden.
     * There are at most three beans for three buttons, so the index never goes past the button
     * list.
     */
    public void handleActionBtn(WorkFlowDetail workFlowDetail) {
        if(workFlowDetail != null) {
            // set default  state
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            mBtnLeft2.setVisibility(View.GONE);
            // get action list
            List<ActionButtonBean> btnList = new ArrayList<>();
            // A bean counts only when it exists and its show flag is true. Beans that are hidden
            // leave no gap, and the next one moves up a slot.
            if(workFlowDetail.resolveButton != null && workFlowDetail.resolveButton.show) {
                btnList.add(workFlowDetail.resolveButton);
            }
            if(workFlowDetail.replyButton != null && workFlowDetail.replyButton.show) {
                btnList.add(workFlowDetail.replyButton);
            }
            if(workFlowDetail.closeButton != null && workFlowDetail.closeButton.show) {
                btnList.add(workFlowDetail.closeButton);
            }
            // list Button
            List<Button> actionButtonList = new ArrayList<>();
            actionButtonList.add( mBtnRight);
            actionButtonList.add( mBtnLeft);
            actionButtonList.add( mBtnLeft2);
            //  show button
            for(int i=0; i<btnList.size(); i++) {
                ActionButtonBean actionButtonBean = btnList.get(i);
                Button actionButton = actionButtonList.get(i);

                if (actionButtonBean != null && actionButtonList != null) {
                    actionButton.setVisibility(View.VISIBLE);

                    actionButton.setText(actionButtonBean.name);
                    // set tag
                    WorkFlowListAdapter.WorkOrderBtnInfo listItemBtnInfo = new WorkFlowListAdapter.WorkOrderBtnInfo();
                    listItemBtnInfo.code = actionButtonBean.code;
                    // The string id of the work order is parsed with Long.parseLong, so it has to
                    // be a decimal number string for the tag to be built.
                    listItemBtnInfo.orderId = Long.parseLong(workFlowDetail.workOrderId);
                    listItemBtnInfo.name = actionButtonBean.name;
                    // The tag is what onClick reads back. The bean's code picks the action, and
                    // orderId is used only by the reply path.
                    actionButton.setTag(listItemBtnInfo);

                    // A strong bean gets the emphasized background and text colour. Any other bean
                    // gets the normal style.
                    if (actionButtonBean.strong) {
                        actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_button_strong_bg));
                        actionButton.setTextColor(getContext().getResources().getColor(R.color.color_standard_B1_6));
                    } else {
                        actionButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_button_bg));
                        actionButton.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
                    }

                }
            }
            // No visible bean means the bar and the footer are removed. With one or more beans,
            // the bar is shown and the footer is added.
            if(btnList.size() == 0 || (btnList.size()==1 && btnList.get(0) == null) ) {
                rlActionButtonView.setVisibility(View.GONE);
                mRecyclerViewFlowStatus.removeFooterView(footView);
            }else {
                rlActionButtonView.setVisibility(View.VISIBLE);
                mRecyclerViewFlowStatus.addFooterView(footView);
            }
        }
    }

    /**
     * Both the success path and the offline path call this. The 200 ms delay keeps the spinner
     * visible briefly before setRefreshing(false) hides it.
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
    }


    /**
     * Builds the display list from mDetail. A header item always comes first, followed by one item
     * per state flow entry, each marked by its position.
     */
    private void setFlowStatusData() {
        if (mDetail == null)
            return;
        // get flow status data
        if (mFlowStatusDisplayItemList == null) {
            mFlowStatusDisplayItemList = new ArrayList<>();
        } else {
            mFlowStatusDisplayItemList.clear();
        }
        // The header item is added even when workOrderInfo is empty. In that case its type keeps
        // the default value of FlowStatusDisplayItem, and type 5 is set only when there is info.
        FlowStatusDisplayItem flowStatusBaseItem = new FlowStatusDisplayItem();
        //set work order detail information
        if (mDetail.workOrderInfo != null && mDetail.workOrderInfo.size() > 0) {
            flowStatusBaseItem.workOrderInfo = mDetail.workOrderInfo;
            flowStatusBaseItem.type = 5;
        }
        mFlowStatusDisplayItemList.add(flowStatusBaseItem);

        // 订单状态流程
        if (mDetail.stateFlow != null && mDetail.stateFlow.size() > 0) {
            // Entries are numbered from 1. With three entries the types come out as 2, 3, 4. With
            // one entry the type is 6, and with two entries it is 2 then 4.
            int size = mDetail.stateFlow.size();
            if (size > 0) {
                int index = 1;
                for (StatusFlowBean flawFlowBean : mDetail.stateFlow) {
                    FlowStatusDisplayItem flowStatusDisplayItem = new FlowStatusDisplayItem();
                    if (index == 1) {
                        if (size == 1) {
                            // single
                            flowStatusDisplayItem.type = 6;
                        } else {
                            // first
                            flowStatusDisplayItem.type = 2;
                        }
                    } else if (index == size) {
                        // last
                        flowStatusDisplayItem.type = 4;
                    } else {
                        // between
                        flowStatusDisplayItem.type = 3;
                    }
                    flowStatusDisplayItem.eventCode = flawFlowBean.eventCode;
                    flowStatusDisplayItem.eventDesc = flawFlowBean.eventDesc;
                    // The same timestamp is formatted twice, once as the display date and once as
                    // the time of day.
                    flowStatusDisplayItem.eventDate = TimeUtil.convertDisplayFreecallWeekTime(flawFlowBean.eventTimeStamp);
                    flowStatusDisplayItem.eventTime = TimeUtil.getTime(flawFlowBean.eventTimeStamp);
                    flowStatusDisplayItem.eventName = flawFlowBean.eventName;
                    mFlowStatusDisplayItemList.add(flowStatusDisplayItem);
                    index++;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            // remove old footView
            mRecyclerViewFlowStatus.removeFooterView(footView);
            // Any old footer is removed first so that each reload starts without one.
            // handleActionBtn adds it back only when buttons are shown.
            asyncData();
        }
    }

    /**
     * Asks the work order list to reload. The broadcast is sent through the application context,
     * and only while the fragment is attached.
     */
    private void sendBroadcast() {
        if (isAdded()) {
            getActivity().getApplicationContext().sendBroadcast(new Intent(BroadcastActionConstants.REFRESH_WORK_ORDER_LIST));
        }
    }

    /**
     * Only the three action buttons are handled. A button that was never bound has a null tag, and
     * clickActionButton ignores it.
     */
    @Override
    public void onClick(View v) {

        if(R.id.id_bt_button_left == v.getId() || R.id.id_bt_button_right == v.getId() || R.id.id_bt_button_left2 == v.getId() ) {
            clickActionButton((WorkFlowListAdapter.WorkOrderBtnInfo)v.getTag());
        }

    }


    /**
     * Dispatches on the tag code. CLOSE and RESOLVE share one dialog, and the boolean picks which
     * task runs. REPLY opens the reply screen straight away and records a click event. Any other
     * code does nothing.
     */
    public void clickActionButton(WorkFlowListAdapter.WorkOrderBtnInfo btnInfo) {
        if(btnInfo != null && btnInfo.code != null) {
            if(btnInfo.code.equals("CLOSE")) {
                showDialogConfirm(getResources().getString(R.string.otp_workOrder_close_alert_title), getResources().getString(R.string.otp_workOrder_close_alert_content), true);
            }else if(btnInfo.code.equals("RESOLVE")) {
                showDialogConfirm(getResources().getString(R.string.otp_workOrder_resolve_alert_title), getResources().getString(R.string.otp_workOrder_resolve_alert_content), false);
            }else if(btnInfo.code.equals("REPLY")) {

                // The reply screen gets the id from the tag, which came from the detail's
                // workOrderId.
                long workOrderId = btnInfo.orderId;
                Intent intent_reply = new Intent();
                intent_reply.setClass(getContext(), WorkFlowReplyActivity.class);
                intent_reply.putExtra("workOrderId", workOrderId);
                startActivity(intent_reply);


                TrackMap action1 = new TrackMap("btnTitle", "reply");
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnClick", action1);
            }
        }
    }
    /**
     * The dialog cannot be dismissed by back or by an outside tap, so the user has to choose
     * cancel or confirm. Cancel does nothing.
     */
    private void showDialogConfirm(String title, String content,final boolean close) {
        DialogConfirm dialog = new DialogConfirm(getActivity());
        dialog.setCustomTitle(title);
        dialog.setTextContent(content);
        dialog.setCancelable(false);
        dialog.setCancelLabel(getString(R.string.common_cancel));
        dialog.setConfirmLabel(getString(R.string.common_confirm));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // -1: confirm button
                if (which == -1) {
                    // On confirm, the matching task starts for mWorkOrderId and an analytics event
                    // records that id, under the name closeWorkOrder or resolveWorkOrder.
                    if (close) {//close
                        doCloseWorkOrder(mWorkOrderId);
                        Map<String, String> params = new HashMap<>(1);
                        params.put("workOrderId", "" + mWorkOrderId);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "closeWorkOrder", params, 0);
                    } else {//resolve
                        doResolveWorkOrder(mWorkOrderId);
                        Map<String, String> params = new HashMap<>(1);
                        params.put("workOrderId", "" + mWorkOrderId);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "resolveWorkOrder", params, 0);
                    }
                }
            }
        });
        dialog.show();

    }

    /**
     * Offline, the user only gets a toast and nothing is sent. A new close task starts only if
     * there is none yet or the previous one's status is not 1.
     */
    private void doCloseWorkOrder(long workOrderId) {
        if (isNetworkConnected()) {
            if (mCloseWorkOrderAsyncTask == null || mCloseWorkOrderAsyncTask.getStatus() != 1) {
                mCloseWorkOrderAsyncTask = new CloseWorkOrderAsyncTask(workOrderId);
                mCloseWorkOrderAsyncTask.execute(2);
            }
        } else {
            showToastMessage("无网络", 0);
        }
    }

    /**
     * Works the same as doCloseWorkOrder, but for resolve.
     */
    private void doResolveWorkOrder(long workOrderId) {
        if (isNetworkConnected()) {
            if (mResolveWorkOrderAsyncTask == null || mResolveWorkOrderAsyncTask.getStatus() != 1) {
                mResolveWorkOrderAsyncTask = new ResolveWorkOrderAsyncTask(workOrderId);
                mResolveWorkOrderAsyncTask.execute(2);
            }
        } else {
            showToastMessage("无网络", 0);
        }
    }


    /**
     * Sends the close request off the main thread. It shows the loading control while running and
     * reports the result code on the main thread.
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

            // The result starts at 500, so if BizFlow throws, the code falls through to the
            // failure toast.
            Integer result = 500;
            try {
                result = BizFlow.getInstance().closeWorkOrder(workOrderId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                // Both 200 and 10001 count as done: the detail reloads and the list is told to
                // refresh. For example, 10001 shows the reentry message, 200 shows the close
                // success message, and 500 shows the failure message.
                if (10001 == result || 200 == result) {
                    // success close
                    onRefresh();
                    sendBroadcast();
                    if (10001 == result) {
                        // reentry
                        showToastMessage(getResources().getString(R.string.otp_workOrder_error_reentry), 0);
                    } else {
                        // success
                        showToastMessage(getResources().getString(R.string.otp_workOrder_close_success), 0);
                    }
                } else {
                    // failure close
                    showToastMessage(getResources().getString(R.string.otp_workOrder_close_failure), 0);
                }
            }
        }
    }

    /**
     * Works like CloseWorkOrderAsyncTask, but calls resolveWorkOrder and shows the resolve
     * messages.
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
            // The result starts at 500, so if BizFlow throws, the code falls through to the
            // resolve failure toast.
            Integer result = 500;
            try {
                result = BizFlow.getInstance().resolveWorkOrder(workOrderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                // Both 200 and 10001 count as done, as in the close task. Only 10001 shows the
                // reentry message instead of the resolve success message.
                if (10001 == result || 200 == result) {
                    // success resolve
                    onRefresh();
                    sendBroadcast();
                    if (10001 == result) {
                        // reentry
                        showToastMessage(getResources().getString(R.string.otp_workOrder_error_reentry), 0);
                    } else {
                        // success
                        showToastMessage(getResources().getString(R.string.otp_workOrder_resolve_success), 0);
                    }
                } else {
                    // failure resolve
                    showToastMessage(getResources().getString(R.string.otp_workOrder_resolve_failure), 0);
                }
            }
        }
    }


    /**
     * The detail reloads on every resume, so changes made elsewhere, such as a reply sent from
     * WorkFlowReplyActivity, show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }
}
