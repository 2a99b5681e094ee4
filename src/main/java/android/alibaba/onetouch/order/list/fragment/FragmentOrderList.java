/*
 * Shows a paged list of orders for one order status, with a status spinner placed in the host
 * toolbar, swipe-to-refresh, load-more paging and action buttons on each row. onActivityCreated
 * starts two background loads: one fetches the statuses that fill the spinner, and the other
 * fetches a page of orders that bindData converts into display items for AdapterOrderList.
 * Refresh, load-more and spinner selection each adjust the shared mPageIndex, mBillState and
 * isUpPulling and then call asyncData; bindData resets the flags when the page arrives. Row
 * buttons are told apart by their text and open web pages, the sign screen, an email flow gated by
 * an email check, or a reminder whose cool-down is tracked per row in mTimeMap.
 */
package android.alibaba.onetouch.order.list.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.alibaba.onetouch.order.detail.sdk.biz.BizOrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.list.activity.ActivitySignLetter;
import android.alibaba.onetouch.order.list.adapter.AdapterOrderList;
import android.alibaba.onetouch.order.list.adapter.AdapterOrderListSpinner;
import android.alibaba.onetouch.order.list.listener.OnOrderClickListener;
import android.alibaba.onetouch.order.list.presenter.OrderListRemindTime;
import android.alibaba.onetouch.order.list.sdk.biz.BizOrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderListDisplayItem;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FragmentOrderList extends FragmentParentBase implements OnOrderClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, RecyclerViewExtended.OnLoadMoreListener,OnItemClickListener {

    private RecyclerViewExtended mRecyclerViewOrderList;
    private AdapterOrderList mAdapterOrderList;
    private AdapterOrderListSpinner mAdapterSection;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Each task field keeps the last task started, so asyncData, getOrderStatuses and the remind
     * flow only start a new task when the previous one's getStatus() is not 1.
     */
    private OrderListLoadAsyncTask mOrderListTask;
    private OrderStatusLoadAsyncTask mOrderStatusesTask;
    private MessgaeNoticeAsyncTask mMessgaeNoticeAsyncTask;

    /**
     * Zero-based page number; the request offset is mPageIndex * mPageSize, so page 2 with a size
     * of 20 asks for rows starting at offset 40.
     */
    public int mPageIndex = 0;
    public int mPageSize = 20;
    /**
     * True while a page request started by refresh or load-more is pending; it blocks further
     * load-more calls and makes onRefresh only keep the indicator showing. bindData and the
     * offline branch of asyncData clear it.
     */
    public boolean isUpPulling = false;
    /**
     * Status code sent with every order request; onCreate replaces it with the fragment argument
     * and onItemSelected replaces it with the picked status.
     */
    private String mBillState = "QUERY_ALL";//编码的订单的状态
    private View mEmptyView;
    private TextView mEmptyViewText;
    //ActionBar spinner显示的
    private RelativeLayout rl_order_status_select;
    private Spinner orderStatusSpinner;
    private LayoutInflater mInflater = null;
    //订单状态筛选
    private ArrayList<OrderStatus> statusFilter;
    /**
     * Fetched statuses in the same order as statusFilter, so a spinner position indexes both
     * lists.
     */
    private ArrayList<OrderStatus> mOrderStatuses;
    //角色 0  1
    private int role = 1;
    //当前下拉点 索引
    private int currentStatusIndex = 0;
    //判断 spinner 是否点击 滑动可引起 onitemselected 事件
    private boolean isTouched = false;

    /**
     * True when arguments were supplied, telling setOrderStatusFilter to move the spinner to the
     * status passed in.
     */
    private Boolean mStateSlect = false;
    private Button mStatusButton;
    /**
     * Adapter position of the row last acted on; onActivityResult uses it to key the countdown
     * started for result code 1.
     */
    private int mPosition;
    private Boolean mIsFullScreen = false;
    private View mView;
    private View mRootView;
    /**
     * Reminder countdowns keyed by adapter position; bindData cancels them and creates a new map
     * whenever a non-null page arrives.
     */
    private HashMap<Integer, OrderListRemindTime> mTimeMap;


    /**
     * Returns the field itself, so callers see timers added or a map replaced after the call only
     * if they call again.
     */
    public HashMap<Integer, OrderListRemindTime> getTimeMap() {
        return mTimeMap;
    }

    /**
     * Returns 0 in the seller app style, otherwise the stored role, which starts at 1; once set to
     * 0 the field stays 0.
     */
    public int getRole(){
        if(AppTypeHelper.isSellerAppStyle()){
            role = 0;
        }
        return role;
    }


    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static FragmentOrderList newInstance(String state, Boolean isFullScreen) {
        Bundle args = new Bundle();
        args.putString("billState", state);
        args.putBoolean("isfullScreen", isFullScreen);
        FragmentOrderList fragment = new FragmentOrderList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the list adapter, the spinner header and its placeholder entry before any view
     * exists, so the status task can fill the spinner whenever it completes.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing, in which case the order
            // request is sent with a null status.
            mBillState = bundle.getString("billState");
            mIsFullScreen = bundle.getBoolean("isfullScreen");
            mStateSlect = true;
        }

        mAdapterOrderList = new AdapterOrderList(getActivity(), this);
        mAdapterOrderList.setOnOrderClickListener(this);
        mInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because initActionBar later attaches it to the toolbar rather
        // than to this fragment's layout.
        rl_order_status_select = (RelativeLayout) mInflater.inflate(
                R.layout.view_action_bar_list_selector_md, null);
        orderStatusSpinner = (Spinner) rl_order_status_select.findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        if (null == mAdapterSection) {
            mAdapterSection = new AdapterOrderListSpinner(getActivity(),orderStatusSpinner);
        }
        orderStatusSpinner.setAdapter(mAdapterSection);
        statusFilter = new ArrayList<OrderStatus>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.stateName = getResources().getString(R.string.otp_order_list_page_name);
        orderStatus.stateCount = 0;
        statusFilter.add(orderStatus);
        mAdapterSection.setArrayList(statusFilter);

        mTimeMap = new HashMap<Integer, OrderListRemindTime>();
    }

    /**
     * The header is added to the toolbar again on each resume; initActionBar catches any exception
     * this raises.
     */
    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }

    /**
     * Copies fetched statuses into the spinner list in order, keeping spinner positions aligned
     * with mOrderStatuses. A null or empty result leaves the placeholder in place. With arguments
     * present, the loop selects the last status whose code equals mBillState. The selection
     * listener is attached only here, after the list and the initial selection are set.
     */
    private void setOrderStatusFilter(ArrayList<OrderStatus> orderStatuses) {
        mOrderStatuses = orderStatuses;
        if (null != mOrderStatuses && mOrderStatuses.size() > 0) {
            statusFilter.clear();
            for (OrderStatus orderStatus : mOrderStatuses) {
                statusFilter.add(orderStatus);
            }
            if (mStateSlect){
                for (int position = 0; position < mOrderStatuses.size(); position++) {
                    if (mOrderStatuses.get(position).stateCode.equals(mBillState)) {
                        currentStatusIndex = position;
                        orderStatusSpinner.setSelection(position);
                    }
                }
            }
        }
        mAdapterSection.notifyDataSetChanged();
        orderStatusSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Places the status header at the left of the toolbar; a missing toolbar is skipped and any
     * exception is printed, not thrown.
     */
    private void initActionBar() {
        try {
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
            Toolbar toolbar = getSupportToolbar();
            if (toolbar != null) {
                toolbar.addView(rl_order_status_select, layoutParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The header lives in the toolbar, outside this fragment's view, so hiding the fragment must
     * hide the header explicitly.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (hidden) {
                rl_order_status_select.setVisibility(View.GONE);
            } else {
                rl_order_status_select.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates and wires the view only on the first call; later calls return the same mRootView,
     * so the list, its adapter and the empty view survive view recreation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            mEmptyView = mRootView.findViewById(R.id.layout_no_item);
            mEmptyViewText=(TextView)mEmptyView.findViewById(R.id.id_title);
            mEmptyViewText.setText(getResources().getString(R.string.common_noitem));


            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.id_swipe_refresh_layout);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // Refresh indicator colours depend on getRole: one colour set for role 0, another for
            // every other role.
            if(getRole()==0){
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
            }else {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B1_5);
            }
            mRecyclerViewOrderList = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_order_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerViewOrderList.setLayoutManager(linearLayoutManager);
            mRecyclerViewOrderList.setAdapter(mAdapterOrderList);
            mRecyclerViewOrderList.setOnLoadMoreListener(this);
            mRecyclerViewOrderList.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewOrderList.setLoadMoreBackgroundColor(R.color.color_standard_N1_3);

            // In full-screen mode the root view fills its parent with match-parent layout params.
            if(mIsFullScreen){
                FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                relativeParams.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 0));
                mRootView.setLayoutParams(relativeParams);
            }
        }
        return mRootView;
    }

    /**
     * Starts the first page load and the status load; asyncData also requests statuses, and the
     * second call starts nothing while the first status task still reports status 1.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncData();
        getOrderStatuses();
    }

    /**
     * Row clicks are handled through onItemClicked from OnOrderClickListener instead.
     */
    @Override
    public void onItemClick(View itemView, int position) {
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        return false;
    }

    /**
     * Starts a refresh only if one isn't already showing, then turns the indicator on for this
     * programmatic refresh.
     */
    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        if (!mSwipeRefreshLayout.isRefreshing()) {
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Advances to the next page and requests it; the isUpPulling guard drops repeated triggers
     * while a page is loading. The index is stepped back only when asyncData has already cleared
     * the flag, which its offline branch does, so an offline load-more retries the same page next
     * time.
     */
    @Override
    public void onLoadMore() {
        if (!isUpPulling) {
            isUpPulling = true;
            mPageIndex++;
            asyncData();
            if (!isUpPulling) {
                mPageIndex--;
            }
        }
    }

    /**
     * While a page load is pending this only keeps the indicator showing; otherwise it reloads
     * from page 0 and refetches statuses if the spinner still holds only the placeholder.
     */
    @Override
    public void onRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (null != mSwipeRefreshLayout && isUpPulling) {
                mSwipeRefreshLayout.setRefreshing(true);
            } else {
                mPageIndex = 0;
                isUpPulling = true;
                asyncData();
                if (statusFilter == null || statusFilter.size() <= 1) {
                    getOrderStatuses();
                }
            }
        }

    }

    //获取订单列表
    private void asyncData() {
        // Offline, it clears isUpPulling so load-more can run again, shows the network-unavailable
        // view and stops the refresh indicator.
        if (isNetworkConnected()) {
            // A page load is started only when no list task exists or the last one's status is not
            // 1, and each new load also asks for statuses.
            if (null == mOrderListTask || mOrderListTask.getStatus() != 1) {
                mOrderListTask = new OrderListLoadAsyncTask();
                mOrderListTask.execute(2, new String[0]);
                getOrderStatuses();
            }
        } else {
            isUpPulling = false;
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }

    //获取订单状态列表
    private void getOrderStatuses() {
        // Offline, nothing happens and the spinner keeps its current entries.
        if (isNetworkConnected()) {
            if (null == mOrderStatusesTask || mOrderStatusesTask.getStatus() != 1) {
                mOrderStatusesTask = new OrderStatusLoadAsyncTask();
                mOrderStatusesTask.execute(2, new String[0]);
            }
        }
    }

    /**
     * 获取订单状态列表
     */
    public class OrderStatusLoadAsyncTask extends AsyncTask<String, Void, ArrayList<OrderStatus>> {

        /**
         * Any exception yields null, which setOrderStatusFilter treats like an empty list.
         */
        @Override
        protected ArrayList<OrderStatus> doInBackground(String... params) {
            ArrayList<OrderStatus> orderStatuses = null;
            try {
                orderStatuses = BizOrderList.getInstance().listOneTouchOrderStatuses();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderStatuses;
        }

        @Override
        protected void onPostExecute(ArrayList<OrderStatus> orderStatuses) {
            // Results that arrive after the fragment is detached are discarded.
            if (isActivityAvaiable() && isAdded()) {
                setOrderStatusFilter(orderStatuses);
            }
        }
    }

    /**
     * Tells the base fragment to show its network-unavailable view when offline.
     */
    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * 加载订单列表
     */
    public class OrderListLoadAsyncTask extends AsyncTask<String, Void, OrderList> {
        /**
         * The centered loading control appears only for loads not started by pulling or
         * refreshing, since the swipe indicator already covers those.
         */
        @Override
        protected void onPreExecute() {
            if (!isUpPulling &&
                    (mSwipeRefreshLayout == null
                    || !mSwipeRefreshLayout.isRefreshing())) {
                mEmptyView.setVisibility(View.GONE);
                showLoadingControl();
            }
        }

        @Override
        protected OrderList doInBackground(String... params) {
            OrderList orderList = null;

            try {
                // mBillState and mPageIndex are read when the background work runs, not when
                // execute was called; the offset is page times page size.
                orderList = BizOrderList.getInstance().listOneTouchOrder(
                        mBillState,
                        mPageIndex * mPageSize,
                        mPageSize
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderList;
        }

        @Override
        protected void onPostExecute(OrderList orderList) {
            // The loading control is dismissed whenever the activity is available, but rows are
            // bound only while the fragment is added.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (isAdded()) {
                    bindData(orderList);
                    onCompleteLoadAsyncTask();
                }
            }
        }
    }

    /**
     * Hides the refresh indicator after a 200 ms delay.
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
     * Reloads page 0 for the picked status when its code differs from the current one, and logs an
     * analytics event with the new code. isTouched is set before the load and cleared by bindData,
     * so further selections are ignored until that page arrives.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (null != mOrderStatuses && !isTouched) {
            if (mOrderStatuses.get(position) == null || !TextUtils.equals(mBillState, mOrderStatuses.get(position).stateCode)) {
                currentStatusIndex = position;
                if (null != mOrderStatuses.get(position)) {
                    mBillState = mOrderStatuses.get(position).stateCode;
                    mPageIndex = 0;
                    isTouched = true;
                    asyncData();
                    Map<String, String> map = new HashMap<String, String>(1);
                    map.put("OrderStatus", mBillState);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "OrderStatus", map, 0);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Created lazily once and reused for every analytics event on this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderList", "S02");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onDestroy() {
        // Stops all reminder countdowns before the fragment is torn down.
        clearTimer();
        super.onDestroy();
    }

    /**
     * Detaches each countdown from its button and cancels it; the map entries remain until
     * bindData replaces the map.
     */
    private void clearTimer() {
        if (mTimeMap != null) {
            for (OrderListRemindTime orderListRemindTime : mTimeMap.values()) {
                orderListRemindTime.setButton(null);
                if(null!=orderListRemindTime.getDownTimer()){
                    orderListRemindTime.getDownTimer().cancel();
                }
            }
        }
    }


    /**
     * 绑定数据，初始化
     *
     * @param orderList
     */
    public void bindData(OrderList orderList) {

        // Both flags are cleared first, so even a failed load unblocks load-more and the spinner.
        isTouched = false;
        isUpPulling = false;
        // A null result means the request failed: existing rows stay, the empty view appears only
        // if the adapter holds nothing, and the list is told that 0 items loaded.
        if (orderList == null) {
            if (mAdapterOrderList.isEmpty()) {
                emptyView();
            }
            if (mRecyclerViewOrderList != null) {
                mRecyclerViewOrderList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
            }
        } else {
            // Every non-null result cancels all countdowns and starts a fresh map, including
            // results for later pages.
            clearTimer();
            mTimeMap = new HashMap<Integer, OrderListRemindTime>();
            if (orderList.resultList != null && orderList.resultList.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                int orderSize = orderList.resultList.size();
                mRecyclerViewOrderList.onLoadCompletedAction(mPageIndex, mPageSize, orderSize);
                // Page 0 replaces the existing rows, while later pages are appended after them.
                if (mPageIndex == 0 && null != mAdapterOrderList) {
                    mAdapterOrderList.removeAll();
                }

                ArrayList<OrderListDisplayItem> orderListDisplayItems = new ArrayList<OrderListDisplayItem>();
                OrderList.OrderListItem orderListItem;
                OrderListDisplayItem orderDisplayItem;
                for (Iterator iterator = orderList.resultList.iterator(); iterator.hasNext(); ) {
                    orderListItem = (OrderList.OrderListItem) iterator.next();
                    orderDisplayItem = new OrderListDisplayItem();

                    orderDisplayItem.exportTargetCountry = orderListItem.exportTargetCountry;
                    orderDisplayItem.stateName = orderListItem.stateName;
                    orderDisplayItem.encryptId = orderListItem.encryptId;
                    orderDisplayItem.billId = orderListItem.billId;
                    orderDisplayItem.billNumber = orderListItem.billNumber;
                    orderDisplayItem.customerCompanyName = orderListItem.customerCompanyName;
                    orderDisplayItem.declarationAmount = orderListItem.declarationAmount;
                    orderDisplayItem.currency = orderListItem.currency;
                    orderDisplayItem.orderTime = orderListItem.orderTime;
                    orderDisplayItem.exportPort = orderListItem.exportPort;
                    orderDisplayItem.productCount = orderListItem.productCount;

                    orderDisplayItem.remindButton = orderListItem.remindButton;
                    orderDisplayItem.downloadButton = orderListItem.downloadButton;
                    orderDisplayItem.cancelButton = orderListItem.cancelButton;
                    orderDisplayItem.signButton = orderListItem.signButton;

                    orderDisplayItem.stateCode = orderListItem.stateCode;
                    orderDisplayItem.tips = orderListItem.tips;
                    // Stored as text; getRemindTimeAtPosition parses it back to a long and uses 0
                    // when the text isn't a number.
                    orderDisplayItem.remindTime = orderListItem.remindTime + "";
                    // Each row records the current role, taken from getRole.
                    orderDisplayItem.type = getRole();
                    orderListDisplayItems.add(orderDisplayItem);

                }

                mAdapterOrderList.addArrayList(orderListDisplayItems);

            } else {
                // An empty page clears every row and shows the empty view, whatever page was
                // requested.
                mRecyclerViewOrderList.onLoadCompletedAction(mPageIndex, mPageSize, 0);
                emptyView();
            }
            // Load-more is switched off once the adapter holds at least totalNumber rows; with 45
            // orders and a page size of 20, pages of 20, 20 and 5 reach 45 and switch it off after
            // the third page.
            if (null != mAdapterOrderList && null != mAdapterOrderList.getArrayList() && mAdapterOrderList.getArrayList().size() >= orderList.totalNumber) {
                mRecyclerViewOrderList.onLoadCompletedAction(false);
            }

            if (currentStatusIndex < statusFilter.size() && !statusFilter.get(currentStatusIndex).stateName.contains("(")) {
                statusFilter.set(currentStatusIndex, statusFilter.get(currentStatusIndex));
                mAdapterSection.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing when the adapter is null; otherwise removes all rows and shows the empty view.
     */
    private void emptyView() {
        if (null != mAdapterOrderList) {
            mAdapterOrderList.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Dispatches on the button's visible text, matching two string resources per action, and takes
     * the row position from the button's tag, which must hold an Integer. The cancel action opens
     * the help-center cancel page for the bill, with isSeller=1 and the encryptId appended only
     * when present.
     */
    @Override
    public void OnStatusButtonClick(View v) {
        mStatusButton = (Button) v;
        String buttonText = mStatusButton.getText().toString();
        if (getString(R.string.otp_order_cancel_title).equals(buttonText) || getString(R.string.order_cancel_title).equals(buttonText)) {
            mPosition = (Integer) mStatusButton.getTag();
            OrderListDisplayItem billItem = getBillItemAtPosition(mPosition);
            if (billItem != null) {
                String billId = billItem.billId;
                String mEncryptId = billItem.encryptId;

                if (!TextUtils.isEmpty(billId)) {
                    String cancelUrl = "https://activity.shop.example/helpcenter/order_cancel.html" + "?billId=" + billId + "&isSeller=1";
                    if (!TextUtils.isEmpty(mEncryptId)) {
                        cancelUrl += "&encryptId=" + mEncryptId;
                    }
                    jumpToUrl(cancelUrl, "");
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "CancleButtonClick", billId, 0);
                }
            }
        } else if (getString(R.string.otp_order_status_button_sources).equals(buttonText)
                || getString(R.string.order_status_button_sources).equals(buttonText)) {
            // The sources action first asks for confirmation in a bottom menu and then checks the
            // user's email before opening the email page.
            mPosition = (Integer) mStatusButton.getTag();
            OrderListDisplayItem billItem = getBillItemAtPosition(mPosition);
            if (billItem != null) {
                String billId = billItem.billId;
                String mEncryptId = billItem.encryptId;
                if (!TextUtils.isEmpty(billId)) {
                    onSendEmailAction(billId, mEncryptId);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                            "SourcesButtonClick", billId, 0);
                }
            }
        } else if (getString(R.string.otp_order_status_button_sign).equals(buttonText)
                || getString(R.string.order_status_button_sign).equals(buttonText)) {
            //跳转到签章页面
            mPosition =(Integer) mStatusButton.getTag();
            // The sign action opens ActivitySignLetter for a result; onActivityResult then acts on
            // the result code it returns.
            String billId = getBillIdAtPosition(mPosition);
            if (!TextUtils.isEmpty(billId)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivitySignLetter.class);
                intent.putExtra("billId", billId);
                startActivityForResult(intent, 123);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "SignButtonClick", billId, 0);
            }
        } else if (getString(R.string.otp_order_status_button_remind).equals(buttonText)
                || getString(R.string.otp_order_status_button_remind_partner).equals(buttonText)
                ||getString(R.string.order_status_button_remind).equals(buttonText)
                || getString(R.string.order_status_button_remind_partner).equals(buttonText)) {
            // Four remind labels, in two pairs of resources, all lead to the same handler.
            onRemindButtonClicked();

        }
    }

    /**
     * Handles three cases. If a countdown already exists for the row, the button is reattached to
     * it and disabled. If the server gave a remaining time above 0, a local countdown of that
     * length starts. Otherwise a reminder is sent and an analytics event is logged.
     */
    private void onRemindButtonClicked(){

        mPosition = (Integer) mStatusButton.getTag();
        if (mTimeMap.get(mPosition) != null) {
            OrderListRemindTime orderListRemindTime = mTimeMap.get(mPosition);
            mStatusButton.setEnabled(false);
            orderListRemindTime.setButton(mStatusButton);
        } else if (getRemindTimeAtPosition(mPosition) > 0) {

            long remindTime = getRemindTimeAtPosition(mPosition);
            OrderListRemindTime orderListRemindTime = new OrderListRemindTime(remindTime, mPosition);
            orderListRemindTime.setButton(mStatusButton);
            mStatusButton.setEnabled(false);
            orderListRemindTime.getDownTimer().start();
            mTimeMap.put(mPosition, orderListRemindTime);
        } else {
            // The send task starts only while online and when the last send task's status is not
            // 1; otherwise the click sends nothing, but the analytics event is still logged.
            if (isNetworkConnected()) {
                if (null == mMessgaeNoticeAsyncTask
                        || mMessgaeNoticeAsyncTask.getStatus() != 1) {
                    mMessgaeNoticeAsyncTask = new MessgaeNoticeAsyncTask(mStatusButton, mPosition);
                    mMessgaeNoticeAsyncTask.execute(2, new String[0]);
                }
            }
            String billId = getBillIdAtPosition(mPosition);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RemindButtonClick", billId, 0);
        }



    }


    /**
     * Returns an empty string for a position out of range or a null row.
     */
    public String getBillIdAtPosition(int position) {
        String result = "";
        if (null != mAdapterOrderList && null != mAdapterOrderList.getArrayList()) {
            if (position >= 0 && position < mAdapterOrderList.getArrayList().size()) {
                OrderListDisplayItem item = mAdapterOrderList.getArrayList().get(position);
                result = item != null ? item.billId : "";
            }
        }
        return result;
    }
    /**
     * Returns null for a position out of range or a null row.
     */
    public OrderListDisplayItem getBillItemAtPosition(int position) {
        if (null != mAdapterOrderList && null != mAdapterOrderList.getArrayList()) {
            if (position >= 0 && position < mAdapterOrderList.getArrayList().size()) {
                return mAdapterOrderList.getArrayList().get(position) != null ? mAdapterOrderList.getArrayList().get(position) : null;
            }
        }
        return null;
    }

    /**
     * Returns 0 for a position out of range, a null row, or text that Long.parseLong rejects (null
     * included); "3600000" gives 3600000.
     */
    public long getRemindTimeAtPosition(int position) {
        long result = 0;
        if (null != mAdapterOrderList && null != mAdapterOrderList.getArrayList()) {
            if (position >= 0 && position < mAdapterOrderList.getArrayList().size()) {
                if (mAdapterOrderList.getArrayList().get(position) != null) {
                    try {
                        return Long.parseLong(mAdapterOrderList.getArrayList().get(position).remindTime);
                    } catch (NumberFormatException exp) {
                        exp.printStackTrace();
                    }
                }

            }
        }
        return result;
    }

    /**
     * 订单列表 列表项点击
     *
     * @param v
     * @param position
     */
    @Override
    public void onItemClicked(View v, int position) {
        mPosition = position;
        mView = (View)v.getParent();
        //跳转到订单的tracking流程界面
        Intent intent = new Intent(getActivity(), ActivityOrderStatus.class);
        intent.putExtra("_bill_id", mAdapterOrderList.getItem(position).billId);
        intent.putExtra("encrypt_id", mAdapterOrderList.getItem(position).encryptId);
        startActivityForResult(intent, 123);

        Map<String, String> map = new HashMap<String, String>(1);
        map.put("billId", mAdapterOrderList.getItem(mPosition).billId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                "ItemClick", map, 0);

    }

    /**
     * Captures the button and position at click time because the row's view can be rebound to
     * another order before the send completes.
     */
    public class MessgaeNoticeAsyncTask extends AsyncTask<String, Void, MessageNotice> {
        private int mCurrentPosition;
        private Button mCurrentButton;

        public MessgaeNoticeAsyncTask(Button currentButton,int currentPosition) {
            mCurrentButton = currentButton;
            mCurrentPosition = currentPosition;
        }

        @Override
        protected void onPreExecute() {
            showLoadingControl();
        }

        @Override
        protected MessageNotice doInBackground(String... params) {
            MessageNotice messageNotice = null;
            try {
                // The row is looked up by position when the background work runs; a position that
                // no longer exists sends nothing and yields null.
                OrderListDisplayItem orderListDisplayItem = getBillItemAtPosition(mCurrentPosition);
                if (orderListDisplayItem != null) {
                    messageNotice = BizOrderList.getInstance().sendMessageNotice(orderListDisplayItem.billId, orderListDisplayItem.encryptId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageNotice;
        }

        @Override
        protected void onPostExecute(MessageNotice messageNotice) {
            if (isActivityAvaiable() && isAdded()) {
               messageSendResult(messageNotice, mCurrentButton,mCurrentPosition);
            }
        }
    }

    /**
     * On success it starts a one-hour countdown for the row. If the button's tag still equals the
     * row position, the countdown drives that button directly. Otherwise the button now shows
     * another row, for example clicked at 3 but now tagged 7, so the countdown is stored without a
     * button and the adapter is redrawn. A null result shows the failure toast.
     */
    private void messageSendResult(MessageNotice messageNotice, Button button,int position) {
        dismisLoadingControl();
        if (messageNotice != null) {
            Integer currentIndex = (Integer) button.getTag();
            if (currentIndex != null && currentIndex == position) {
                OrderListRemindTime orderListRemindTime = new OrderListRemindTime(DateUtils.HOUR_IN_MILLIS, position);
                orderListRemindTime.setButton(button);
                button.setEnabled(false);
                orderListRemindTime.getDownTimer().start();
                mTimeMap.put(position, orderListRemindTime);

            } else {
                OrderListRemindTime orderListRemindTime = new OrderListRemindTime(DateUtils.HOUR_IN_MILLIS, position);
                orderListRemindTime.getDownTimer().start();
                mTimeMap.put(position, orderListRemindTime);
                mAdapterOrderList.notifyDataSetChanged();
            }
            showToastMessage(R.string.otp_order_remind_success,Toast.LENGTH_SHORT);
        } else {
            showToastMessage(R.string.otp_order_remind_fail,Toast.LENGTH_SHORT);
        }
    }

    /**
     * 确认后检查邮箱并发送单据邮件
     */
    protected void onSendEmailAction(final String billId, final String encryptId) {
        final ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.otp_order_isSendMail_yes));
        if (items.size() > 0) {
            final DialogBottomMenu dialog = new DialogBottomMenu(getContext());
            dialog.setItems(items);
            dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu dialog, String buttonText, int index) {
                    new CheckUserEmailAsynTask(billId, encryptId).execute(2, new String[0]);
                }

                @Override
                public void onCancel(DialogBottomMenu dialog) {
                }
            });
            dialog.show();
        }
    }

    /**
     * 检查邮箱
     */
    public class CheckUserEmailAsynTask extends AsyncTask<String, Void, CheckEmail> {
        private String mBillId;
        private String mEncryptId;

        public CheckUserEmailAsynTask(String billId, String encryptId) {
            mBillId = billId;
            mEncryptId = encryptId;
        }

        @Override
        protected void onPreExecute() {
            showLoadingControl();
        }

        @Override
        protected CheckEmail doInBackground(String... params) {
            CheckEmail result = null;
            try {
                result = BizOrderDetail.getInstance().checkUserEmail(mBillId, mEncryptId);
            } catch (Exception e) {
                // Any exception yields null, which onSendEmail reports with the no-email dialog.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(CheckEmail result) {
            if (isActivityAvaiable() && isAdded()) {
                onSendEmail(result, mBillId, mEncryptId);
            }
        }
    }

    /**
     * A validate state of "pass" with a non-empty bill id opens the send-email page (encryptId
     * appended only when present). "generateDoc" and "notNeed" show long toasts. Any other state,
     * or a null result, shows the no-email dialog.
     */
    public void onSendEmail(CheckEmail checkEmail, String billId, String encryptId) {
        dismisLoadingControl();
        if (null != checkEmail) {
            if (TextUtils.equals(checkEmail.getValidateState(), "pass") && !TextUtils.isEmpty(billId)) {
                String chooseShipMentCompanyUrl = "https://activity.shop.example/helpcenter/cms_order_send_email.html" + "?billId=" + billId + "&isSeller=1";
                if (!TextUtils.isEmpty(encryptId)) {
                    chooseShipMentCompanyUrl += "&encryptId=" + encryptId;
                }
                jumpToUrl(chooseShipMentCompanyUrl, "");
            } else if (TextUtils.equals(checkEmail.getValidateState(), "generateDoc")) {
                showToastMessage(R.string.otp_order_generate_docs_tips, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(checkEmail.getValidateState(), "notNeed")) {
                showToastMessage(R.string.otp_order_no_need_get_docs, Toast.LENGTH_LONG);
            } else {
                showSendEmailFailedNotice();
            }

        } else {
            showSendEmailFailedNotice();
        }
    }

    /**
     * Shows a confirm dialog telling the user no email is available.
     */
    private void showSendEmailFailedNotice() {
        final DialogConfirm dialogConfirm = new DialogConfirm(getContext());
        dialogConfirm.setTextContent(getContext().getString(R.string.otp_order_no_email_tips));

        dialogConfirm.setConfirmLabel(getContext().getString(R.string.otp_order_tips_confirm));
        dialogConfirm.show();

    }

    /**
     * Only http or https URLs, in any letter case, are opened, and anything else is ignored. An
     * empty page track id becomes "", and it is saved on the host activity when that is an
     * ActivityParentBase before the common web view is opened with animation.
     */
    public void jumpToUrl(String url, String pageTrackId) {
        if (TextUtils.isEmpty(pageTrackId)) {
            pageTrackId = "";
        }
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (getActivity() != null && getActivity() instanceof ActivityParentBase) {
                ((ActivityParentBase) getActivity()).saveActivityId(pageTrackId);
            }
            HybridRequest request = new HybridRequest(url, "");
            request.mPageTrackName = url;
            request.mPageTrackId = pageTrackId;
            request.mEnableAnimation = true;
            request.mIgnoreDefaultExtParams = false;
            request.mMenuFlag = 0;
            HybridInterface.getInstance().navToCommonWebView(getContext(),request);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code only, so results from both the sign screen and the order
        // status screen go through this path.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // RESULT_OK shows the loading control and reloads the list from page 0, unless a
                // page load is already pending.
                showLoadingControl();
                onRefresh();
                break;
            case 1:
                // Result code 1 needs a non-null data intent; a missing startTime counts as 0.
                long startTime = data.getLongExtra("startTime",0);
                long currentTime = System.currentTimeMillis();
                // Remaining cool-down is an hour minus the time since startTime: if the reminder
                // was sent 20 minutes ago, 40 minutes remain, and with no startTime the full hour
                // is used.
                long durTime = startTime > 0 ? (DateUtils.HOUR_IN_MILLIS - (currentTime-startTime)) : DateUtils.HOUR_IN_MILLIS;
                // The countdown is keyed by mPosition, the row last clicked, and the adapter is
                // redrawn to show it.
                OrderListRemindTime orderListRemindTime = new OrderListRemindTime(durTime, mPosition);
                orderListRemindTime.getDownTimer().start();
                mTimeMap.put(mPosition, orderListRemindTime);
                mAdapterOrderList.notifyDataSetChanged();

                break;
            default:
        }
    }
}
