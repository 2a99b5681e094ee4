/*
 * Shows one order's status timeline and its action buttons, loading the order detail in the
 * background from the bill id and encrypt id passed in the fragment arguments. Loading starts in
 * onActivityCreated, on pull-to-refresh or on the network-retry action, and goes through asyncData
 * to OrderDetailLoadAsyncTask and then bindData. bindData builds the adapter's item list in
 * setOrderStatusData and lays out the bottom button bar in loadButtonText, which may start a
 * countdown on the remind button. Taps come back through onClick, either by view id from the
 * adapter or by the tapped button's text, and open the cancel web page, the sign screen, the email
 * check task or the reminder send task. The cancel and sign flags make onResume reload the detail
 * after the user returns from those screens.
 */
package android.alibaba.onetouch.order.detail.fragment;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderDesc;
import android.alibaba.onetouch.order.detail.adapter.AdapterOrderStatus;
import android.alibaba.onetouch.order.detail.sdk.biz.BizOrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderStatusDisplayItem;
import android.alibaba.onetouch.order.list.activity.ActivitySignLetter;
import android.alibaba.onetouch.order.list.sdk.biz.BizOrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.ButtonInfo;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment - 订单状态
 */
public class FragmentOrderStatus extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerViewExtended mRecyclerViewOrderStatus;
    private View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mRootView;
    private AdapterOrderStatus mAdapterOrderStatus;
    private ArrayList<OrderStatusDisplayItem> mOrderStatusDisplayItemList;

    private OrderDetail mOrderDetail;
    /**
     * Read from the arguments in onCreate and sent with the detail, reminder and email requests;
     * the cancel, sign and sources actions do nothing while it is empty.
     */
    String mBillId;
    String mEncryptId;
    private OrderDetailLoadAsyncTask mOrderDetailTask;
    private MessageSendAsynTask mMessageSendAsynTask;
    /**
     * Holds the most recently started countdown; clearCountDownTimer detaches its button and
     * cancels it before a rebind and on destroy.
     */
    private OrderStatusCountTime mOrderStatusCountTime;
    /**
     * The remind button the user last tapped; messageSendResult starts its countdown on it, or
     * re-enables it on failure.
     */
    private Button mRmindTimeButton;
    private CheckEmailAsynTask mCheckEmailAsynTask;
    /**
     * These four views are taken from either the buyer or the seller set of bottom-bar views in
     * onCreateView, and every later show, hide and text call goes to whichever set was chosen.
     */
    private Button buttonRight;
    private Button buttonRightNormal;
    private Button buttonLeft;
    private ViewGroup buttonView;
    private TextView mEmptyViewText;
    private Button contact_partner;
    /**
     * Set through setListener and called once a load returns a non-empty partnerConsultantWw.
     */
    private listener memberIdListener;
    /**
     * Number dialled from the partner tap; filled only in seller style by setContactPhone, so in
     * buyer style it stays null and that tap does nothing.
     */
    private String partner_consultant_phone;
    private Intent mIntent;

    private boolean isCancelSuccess; //判断是否取消订单成功
    private boolean isSignSuccess; //判断是否确认订单成功

    //自定义监听器
    public interface listener {
        public void onMemberId(String memberId);
    }

    /**
     * Starts at 0 and getRole switches it to 1 for the seller style; it becomes the type of the
     * header item in the status list.
     */
    private int role = 0;

    /**
     * 工厂方法
     */
    public static FragmentOrderStatus newInstance(String billId, String encrypyId) {
        Bundle args = new Bundle();
        args.putString("_bill_id", billId);
        args.putString("encrypt_id", encrypyId);
        FragmentOrderStatus fragment = new FragmentOrderStatus();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags start false each time the fragment is created; they are set only when the
        // user taps cancel or sign, and onResume reloads while either is true.
        isCancelSuccess = false;
        isSignSuccess = false;

        Bundle arguments = getArguments();
        if (arguments != null) {
            mBillId = arguments.getString("_bill_id");
            mEncryptId = arguments.getString("encrypt_id");
        }

    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Built lazily once; onClick uses its page name for every analytics event.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderStatus", "S03");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        // The retry action from the network-unavailable view, and onResume after a cancel or sign,
        // both reload through here.
        super.onCallRefreshAction();
        asyncData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only on the first call and returned as is afterwards, so the
        // listeners and adapter set up below are wired once for the fragment's lifetime.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order_status, container, false);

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

            mRecyclerViewOrderStatus = (RecyclerViewExtended) mRootView.findViewById(R.id.id_recycler_view_order_status);

            LinearLayoutManager lm = new LinearLayoutManager(getActivity());
            mRecyclerViewOrderStatus.setLayoutManager(lm);
            mAdapterOrderStatus = new AdapterOrderStatus(getActivity());
            // The adapter gets this fragment as its click listener, which is how the abstract row
            // and the phone rows reach onClick by their view ids.
            mAdapterOrderStatus.setDescListener(this);
            mAdapterOrderStatus.setTelListener(this);
            mRecyclerViewOrderStatus.setAdapter(mAdapterOrderStatus);
            mRecyclerViewOrderStatus.setItemAnimator(new DefaultItemAnimator());

            buttonRight = (Button) mRootView.findViewById(R.id.tv_button_right);
            buttonRightNormal = (Button) mRootView.findViewById(R.id.tv_button_right_normal);
            buttonLeft = (Button) mRootView.findViewById(R.id.tv_button_left);
            buttonView = (RelativeLayout) mRootView.findViewById(R.id.layout_bottom);


            // In seller style the buyer button views found just above are replaced by the seller
            // set, so only the seller views get the listeners and the hidden state below.
            if (AppTypeHelper.isSellerAppStyle()) {
                buttonRight = (Button) mRootView.findViewById(R.id.tv_button_right_seller);
                buttonRightNormal = (Button) mRootView.findViewById(R.id.tv_button_right_normal_seller);
                buttonLeft = (Button) mRootView.findViewById(R.id.tv_button_left_seller);
                buttonView = (RelativeLayout) mRootView.findViewById(R.id.layout_bottom_seller);
            }

            // The whole bar starts hidden and stays hidden until loadButtonText finds at least one
            // button with show set.
            buttonRight.setOnClickListener(this);
            buttonRight.setVisibility(View.GONE);
            buttonRightNormal.setOnClickListener(this);
            buttonLeft.setOnClickListener(this);
            buttonLeft.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);


        }
        return mRootView;
    }

    public int getRole() {
        // Once set to 1 the role is never set back to 0, so the result is 1 from the first
        // seller-style call onward.
        if (AppTypeHelper.isSellerAppStyle()) {
            role = 1;
        }
        return role;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncData();
    }

    private void asyncData() {
        if (isNetworkConnected()) {
            final int taskStatus = 1;
            // A new load starts unless the current task reports status 1, so repeated refresh
            // calls do not start a second task while that status holds.
            if (mOrderDetailTask == null || mOrderDetailTask.getStatus() != taskStatus) {
                mOrderDetailTask = new OrderDetailLoadAsyncTask();
                mOrderDetailTask.execute(2);
            }
        } else {
            // Offline, the network-unavailable view is shown instead and the pull-to-refresh
            // spinner is stopped, since no task will run to stop it.
            displayNetworkUnavailable(mRootView, 1, RelativeLayout.class);
            onCompleteLoadAsyncTask();
        }
    }

    //从网络上无数据
    private void emptyView() {
        // Clears the list and shows the empty view; it does nothing before onCreateView has built
        // the adapter.
        if (mAdapterOrderStatus != null) {
            mAdapterOrderStatus.removeAll();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        clearCountDownTimer();
        super.onDestroy();
    }

    private void clearCountDownTimer() {
        if (mOrderStatusCountTime != null) {
            // The button is detached before cancel so that a tick arriving afterwards hits the
            // null guards in onTick and onFinish and does not write into the reused button.
            mOrderStatusCountTime.timeButton = null;
            mOrderStatusCountTime.cancel();
            mOrderStatusCountTime = null;
        }
    }

    private void bindData(OrderDetail orderDetail) {
        // A failed load (null) or a gone activity shows the empty view and leaves the previous
        // detail and buttons untouched.
        if (orderDetail == null || !isActivityAvaiable()) {
            emptyView();
            return;
        }

        // The old countdown is stopped before the buttons are rebuilt; otherwise it would keep
        // overwriting the text that loadButtonText sets next.
        clearCountDownTimer();
        mOrderDetail = orderDetail;



        setOrderStatusData();

        // setOrderStatusData always leaves a list holding at least the header item once a detail
        // is present, so the empty view is hidden here.
        if (mOrderStatusDisplayItemList != null) {
            if (mAdapterOrderStatus != null) {
                mAdapterOrderStatus.setArrayList(mOrderStatusDisplayItemList);
            }

            mEmptyView.setVisibility(View.GONE);
            setContactPhone();
        } else {
            emptyView();
        }

        //绑定按钮
        loadButtonText();
    }


    private void loadButtonText() {


        // Each missing button is replaced by a hidden, non-strong placeholder so the checks below
        // need no null tests; the placeholders are written into mOrderDetail itself.
        if (mOrderDetail.remindButton == null) {
            mOrderDetail.remindButton = new ButtonInfo();
            mOrderDetail.remindButton.show = false;
            mOrderDetail.remindButton.strong = false;
        }
        if (mOrderDetail.cancelButton == null) {
            mOrderDetail.cancelButton = new ButtonInfo();
            mOrderDetail.cancelButton.show = false;
            mOrderDetail.cancelButton.strong = false;
        }
        if (mOrderDetail.downloadButton == null) {
            mOrderDetail.downloadButton = new ButtonInfo();
            mOrderDetail.downloadButton.show = false;
            mOrderDetail.downloadButton.strong = false;
        }
        if (mOrderDetail.signButton == null) {
            mOrderDetail.signButton = new ButtonInfo();
            mOrderDetail.signButton.show = false;
            mOrderDetail.signButton.strong = false;
        }
        // With no button to show, the bar and both buttons are hidden and control falls through to
        // the result check at the end.
        if (!mOrderDetail.remindButton.show && !mOrderDetail.cancelButton.show && !mOrderDetail.downloadButton.show && !mOrderDetail.signButton.show) {
            buttonView.setVisibility(View.GONE);
            buttonLeft.setVisibility(View.GONE);
            buttonRight.setVisibility(View.GONE);
        } else {
            if (AppTypeHelper.isSellerAppStyle()) {//只针对卖家，底部留出按钮的位置
                // The seller layout reserves 50dp at the bottom of the list for the bar by
                // replacing the refresh layout's params; any exception here is printed and the bar
                // is still shown.
                try {
                    RelativeLayout.LayoutParams tParmas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tParmas.setMargins(0, 0, 0, DensityUtil.dip2px(getActivity(), 50));
                    mSwipeRefreshLayout.setLayoutParams(tParmas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A strong button takes the right slot, checked in the order remind, download, sign;
            // the left slot gets cancel if shown, otherwise the next shown button, or is hidden.
            buttonView.setVisibility(View.VISIBLE);
            buttonRight.setVisibility(View.VISIBLE);
            buttonRightNormal.setVisibility(View.GONE);
            buttonLeft.setVisibility(View.VISIBLE);
            //提醒，倒计时
            if (mOrderDetail.remindButton.show && (mOrderDetail.remindButton.strong)) {
                buttonRight.setText(mOrderDetail.remindButton.name);
                //启动计时器
                if (mOrderDetail.remindTime != 0) {
                    mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime, 1 * 1000, buttonRight);
                    mOrderStatusCountTime.start();
                }
                //取消订单没点亮
                if (mOrderDetail.cancelButton.show) {
                    buttonLeft.setText(mOrderDetail.cancelButton.name);
                } else if (mOrderDetail.downloadButton.show) {
                    buttonLeft.setText(mOrderDetail.downloadButton.name);
                } else {
                    buttonLeft.setVisibility(View.GONE);
                }
                return;

            } else if (mOrderDetail.downloadButton.show && (mOrderDetail.downloadButton.strong)) {
                buttonRight.setText(mOrderDetail.downloadButton.name);
                if (mOrderDetail.cancelButton.show) {
                    buttonLeft.setText(mOrderDetail.cancelButton.name);
                } else if (mOrderDetail.remindButton.show) {
                    buttonLeft.setText(mOrderDetail.remindButton.name);
                    //启动计时器
                    if (mOrderDetail.remindTime != 0) {
                        mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime, 1 * 1000, buttonLeft);
                        mOrderStatusCountTime.start();
                    }
                } else {
                    buttonLeft.setVisibility(View.GONE);
                }
                return;

            } else if (mOrderDetail.signButton.show && (mOrderDetail.signButton.strong)) {
                buttonRight.setText(mOrderDetail.signButton.name);
                if (mOrderDetail.cancelButton.show) {
                    buttonLeft.setText(mOrderDetail.cancelButton.name);
                } else if (mOrderDetail.remindButton.show) {
                    buttonLeft.setText(mOrderDetail.remindButton.name);
                    if (mOrderDetail.remindTime != 0) {
                        mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime, 1 * 1000, buttonLeft);
                        mOrderStatusCountTime.start();
                    }
                } else {
                    buttonLeft.setVisibility(View.GONE);
                }
                return;
            } else {
                if (mOrderDetail.remindButton.show) {
                    initButtonText(mOrderDetail.remindButton, mOrderDetail.cancelButton, mOrderDetail.downloadButton, mOrderDetail.signButton);
                    return;
                } else if (mOrderDetail.downloadButton.show) {
                    initButtonText(mOrderDetail.downloadButton, mOrderDetail.remindButton, mOrderDetail.cancelButton, mOrderDetail.signButton);
                    return;
                } else if (mOrderDetail.signButton.show) {
                    // No return follows the sign case, so a shown cancel button then reruns
                    // initButtonText with cancel first and replaces the texts set here.
                    initButtonText(mOrderDetail.signButton, mOrderDetail.remindButton, mOrderDetail.cancelButton, mOrderDetail.downloadButton);
                }
                if (mOrderDetail.cancelButton.show) {
                    initButtonText(mOrderDetail.cancelButton, mOrderDetail.remindButton, mOrderDetail.downloadButton, mOrderDetail.signButton);
                    return;
                }
            }
        }

        // Reached only when the bar was hidden, or when a non-strong sign button was laid out with
        // remind, download and cancel all hidden; then a pending cancel or sign whose button has
        // gone sets RESULT_OK on the host activity.
        if(isCancelSuccess && !mOrderDetail.cancelButton.show
                || isSignSuccess && !mOrderDetail.signButton.show){
            getActivity().setResult(Activity.RESULT_OK);
        }

    }

    /**
     * btn1 goes to the plain right button and the first shown of btn2, btn3, btn4 goes to the left
     * one; for example, with remind and download shown and not strong, remind goes right and
     * download goes left.
     */
    private void initButtonText(ButtonInfo btn1, ButtonInfo btn2, ButtonInfo btn3, ButtonInfo btn4) {
        if (btn1.show) {
            // In seller style the strong right button is removed from the layout; in buyer style
            // it is made invisible, so it still takes up its space.
            if (AppTypeHelper.isSellerAppStyle()) {
                buttonRight.setVisibility(View.GONE);
            } else {
                buttonRight.setVisibility(View.INVISIBLE);

            }
            buttonRightNormal.setVisibility(View.VISIBLE);
            buttonRightNormal.setText(btn1.name);
            isRemindButton(btn1, buttonRightNormal);
            if (btn2.show) {
                buttonLeft.setText(btn2.name);
                isRemindButton(btn2, buttonLeft);
            } else if (btn3.show) {
                buttonLeft.setText(btn3.name);
                isRemindButton(btn3, buttonLeft);
            } else if (btn4.show) {
                buttonLeft.setText(btn4.name);
                isRemindButton(btn4, buttonLeft);
            } else {
                buttonLeft.setVisibility(View.GONE);
            }

        }

    }

    private void isRemindButton(ButtonInfo btn, Button btnView) {
        //提醒发货 显示倒计时
        if (btn == mOrderDetail.remindButton && mOrderDetail.remindTime != 0) {
            mOrderStatusCountTime = new OrderStatusCountTime(mOrderDetail.remindTime, 1 * 1000, btnView);
            mOrderStatusCountTime.start();
        }

    }

    private void setContactPhone() {
        // The partner contact wins over the consultant contact; when both are empty the number
        // from an earlier load is kept.
        if (AppTypeHelper.isSellerAppStyle()) {
            if (!TextUtils.isEmpty(mOrderDetail.partnerContact)) {
                partner_consultant_phone = mOrderDetail.partnerContact;
            } else if (!TextUtils.isEmpty(mOrderDetail.consultantContact)) {
                partner_consultant_phone = mOrderDetail.consultantContact;
            }
        }

    }

    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            // The spinner is stopped 200 ms later rather than at once; nothing happens before
            // onCreateView has set the refresh layout.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    /*
    * mOrderDetail
    *
    * 传递的状态type是自定义的，0代表客户信息type，1代表buyer详情，其他代表状态
    * 2代表圆点到圆点的线的起始位置，3代表中间，4代表结束位置，因为意义不同ui设置不同
    * 5代表当状态只有一条的情况下，既是起始也是结束位置，颜色不一样
    * */
    private void setOrderStatusData() {
        if (mOrderDetail == null)
            return;
        // The same list object is cleared and refilled on each load and handed to the adapter
        // again in bindData.
        if (mOrderStatusDisplayItemList == null) {
            mOrderStatusDisplayItemList = new ArrayList<>();
        } else {
            mOrderStatusDisplayItemList.clear();
        }
        // The header item always comes first in the list, ahead of the state-flow items.
        OrderStatusDisplayItem orderStatusDisplayItem = new OrderStatusDisplayItem();
        orderStatusDisplayItem.billNumber = mOrderDetail.billNumber;
        orderStatusDisplayItem.customerName = mOrderDetail.customerName;
        orderStatusDisplayItem.customerContact = mOrderDetail.customerContact;
        orderStatusDisplayItem.partnerContact = mOrderDetail.partnerContact;
        orderStatusDisplayItem.consultantContact = mOrderDetail.consultantContact;
        // When both the customer and the partner contact are empty, the contact person name is
        // replaced by a hint string.
        if (TextUtils.isEmpty(mOrderDetail.customerContact) && TextUtils.isEmpty(mOrderDetail.partnerContact)) {
            orderStatusDisplayItem.customerContactPerson = getResources().getString(R.string.otp_order_no_customer_contact_phone_hint);
        } else {
            orderStatusDisplayItem.customerContactPerson = mOrderDetail.customerContactPerson;
        }
        orderStatusDisplayItem.type = getRole();
        mOrderStatusDisplayItemList.add(orderStatusDisplayItem);

        if (null != mOrderDetail.stateFlow) {
            int size = mOrderDetail.stateFlow.size();
            if (size > 0) {
                // index counts from 1, so with three states the types come out as 2, 3, 4, and
                // with two states as 2, 4.
                int index = 1;
                for (OrderDetail.StateFlowBean statusItem : mOrderDetail.stateFlow) {
                    OrderStatusDisplayItem orderStatusDisplayItemStatus = new OrderStatusDisplayItem();
                    if (index == 1) {
                        orderStatusDisplayItemStatus.type = 2;
                    } else if (index == size) {
                        orderStatusDisplayItemStatus.type = 4;
                    } else {
                        orderStatusDisplayItemStatus.type = 3;
                    }
                    // With a single state, the first-item type 2 set above is overwritten with 5.
                    if (mOrderDetail.stateFlow.size() == 1) {
                        orderStatusDisplayItemStatus.type = 5;
                    }

                    orderStatusDisplayItemStatus.eventCode = statusItem.eventCode;
                    orderStatusDisplayItemStatus.eventDesc = statusItem.eventDesc;
                    // A state with no timestamp shows no date or time.
                    if (statusItem.eventTimeStamp != null) {
                        orderStatusDisplayItemStatus.eventDate = TimeUtil.convertDisplayFreecallWeekTime(statusItem.eventTimeStamp);
                        orderStatusDisplayItemStatus.eventTime = TimeUtil.getTime(statusItem.eventTimeStamp);
                    }
                    orderStatusDisplayItemStatus.eventName = statusItem.eventName;
                    mOrderStatusDisplayItemList.add(orderStatusDisplayItemStatus);
                    index++;
                }
            }
        }


    }

    @Override
    public void onRefresh() {
        // Loads only once the view exists, since the refresh layout is created in onCreateView.
        if (mSwipeRefreshLayout != null) {
            asyncData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first three ids are rows in the adapter; any other clicked view is cast to Button
        // and matched by its current text.
        if (id == R.id.rl_order_status_abstract) {//显示产品详情和交易备注
            // mOrderDetail is used without a null check in this branch, unlike the two phone
            // branches below.
            ActivityOrderDesc.start(getContext(), mOrderDetail);
            Map<String, String> traceFieldsMap = new HashMap<String, String>(1);
            traceFieldsMap.put("billId", String.valueOf(mOrderDetail.billId));
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "OrderDetail", traceFieldsMap,
                    0);
        } else if (id == R.id.rl_customer_tel) {//buyercontactperson 点，弹出buyer的电话号码
            if (null != mOrderDetail) {
                onCallPhoneAction(mOrderDetail.customerContact);
                Map<String, String> traceFieldsMap = new HashMap<String, String>(1);
                traceFieldsMap.put("billId", String.valueOf(mOrderDetail.billId));
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CustomerPhone", traceFieldsMap,
                        0);
            }
        } else if (id == R.id.custmor_contact_partner_tel) {//partner ，弹出partner或顾问的电话号码
            if (null != mOrderDetail) {
                if (!TextUtils.isEmpty(partner_consultant_phone)) {
                    onCallPhoneAction(partner_consultant_phone);
                    Map<String, String> traceFieldsMap = new HashMap<String, String>(1);
                    traceFieldsMap.put("billId", String.valueOf(mOrderDetail.billId));
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Partner_Consultant", traceFieldsMap,
                            0);
                }
            }
        } else {
            Button button = (Button) v;
            String buttonText = button.getText().toString();
            // Each action matches either of two string resources for its button text; a remind
            // button that is showing a countdown matches none of them and is disabled anyway.
            if (this.getString(R.string.otp_order_cancel_title).equals(buttonText) || this.getString(R.string.order_cancel_title).equals(buttonText)) {
                if (!TextUtils.isEmpty(mBillId)) {
                    // The flag is set when the cancel page is opened, before any result is known,
                    // so onResume reloads when the user comes back.
                    isCancelSuccess = true;
                    String url = "https://activity.vendor.example/helpcenter/order_cancel.html"
                            + "?billId=" + mOrderDetail.billId + "&isSeller=1";
                    if (!TextUtils.isEmpty(mEncryptId)) {
                        url += "&encryptId=" + mEncryptId;
                    }
                    jumpToUrl(url, "");

                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "CancleButtonClick", mBillId,
                            0);

                }
            } else if (this.getString(R.string.otp_order_status_button_sign).equals(buttonText) || this.getString(R.string.order_status_button_sign).equals(buttonText)) {
                if (!TextUtils.isEmpty(mBillId)) {
                    isSignSuccess = true;
                    // Opens the sign screen with the bill id and the encrypt id; the sign flag
                    // makes onResume reload afterwards.
                    Intent itent = new Intent();
                    itent.setClass(getActivity(), ActivitySignLetter.class);
                    itent.putExtra("billId", mBillId);
                    itent.putExtra("encrypt_id", mEncryptId);
                    startActivity(itent);

                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SignButtonClick", mBillId,
                            0);
                }
            } else if (this.getString(R.string.otp_order_status_button_sources).equals(buttonText) || this.getString(R.string.order_status_button_sources).equals(buttonText)) {
                if (!TextUtils.isEmpty(mBillId)) {
                    onSendEmailAction();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "SourcesButtonClick", mBillId,
                            0);
                }

            } else if (this.getString(R.string.otp_order_status_button_remind).equals(buttonText) || this.getString(R.string.otp_order_status_button_remind_partner).equals(buttonText) || this.getString(R.string.order_status_button_remind).equals(buttonText) || this.getString(R.string.order_status_button_remind_partner).equals(buttonText)) {
                // The tapped button is kept so the countdown or the re-enable in messageSendResult
                // lands on the same view.
                mRmindTimeButton = button;
                // When offline the tap sends nothing but is still tracked.
                if (isNetworkConnected()) {
                    final int taskStatus = 1;
                    if (mMessageSendAsynTask == null || mMessageSendAsynTask.getStatus() != taskStatus) {
                        mMessageSendAsynTask = new MessageSendAsynTask();
                        mMessageSendAsynTask.execute(2);
                    }
                }

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RemindButtonClick", mBillId,
                        0);
            }
        }
    }

    protected void onSendEmailAction() {
        // A one-item menu; choosing that item starts the email check, and its result goes to
        // onSendEmail.
        ArrayList<String> listItems = new ArrayList<String>();
        String yesString = getString(R.string.otp_order_isSendMail_yes);
        listItems.add(yesString);
        if (listItems.size() > 0) {
            DialogBottomMenu dialog = new DialogBottomMenu(getContext());
            dialog.setItems(listItems);
            dialog.setTitleLabel(null);
            dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu dialogBottomMenu, String item, int checkedId) {
                    new CheckEmailAsynTask().execute(2);
                }

                @Override
                public void onCancel(DialogBottomMenu dialogBottomMenu) {

                }
            });
            dialog.show();
        }
    }

    protected void onCallPhoneAction(String... phoneNos) {
        if (phoneNos != null) {
            ArrayList<String> listItem = new ArrayList<String>();
            // Only non-empty strings made of digits alone are offered, so a number with a plus
            // sign, space or dash is dropped; if none are left no dialog appears.
            for (int i = 0; i < phoneNos.length; i++) {
                if (!TextUtils.isEmpty(phoneNos[i]))
                    if (TextUtils.isDigitsOnly(phoneNos[i]))
                        listItem.add(phoneNos[i]);
            }
            if (listItem.size() > 0) {
                DialogBottomMenu dialog = new DialogBottomMenu(getContext());
                dialog.setItems(listItem);
                dialog.setTitleLabel(null);
                dialog.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu dialogBottomMenu, String item, int checkedId) {
                        onMakePhoneCallAction(item);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu dialogBottomMenu) {

                    }
                });
                dialog.show();
            }
        }
    }

    private void onMakePhoneCallAction(String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // a device without a dialer throws ActivityNotFoundException, which is caught here.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNo));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void jumpToUrl(String url, String pageTrackId) {
        if (TextUtils.isEmpty(pageTrackId)) {
            pageTrackId = "";
        }

        if (!TextUtils.isEmpty(url)) {
            // Only http and https URLs, in any letter case, are opened in the web view; any other
            // scheme is ignored without notice.
            if (url.toLowerCase().startsWith("http://")
                    || url.toLowerCase().startsWith("https://")) {

                if (getActivity() instanceof ActivityParentBase
                        && ((ActivityParentBase) getActivity()) != null) {
                    ((ActivityParentBase) getActivity()).saveActivityId(pageTrackId);
                }

                HybridRequest request = new HybridRequest(url, "");
                // The URL itself is used as the page track name.
                request.mPageTrackName = url;
                request.mPageTrackId = pageTrackId;
                request.mEnableAnimation = true;
                request.mIgnoreDefaultExtParams = false;
                request.mMenuFlag = 0;
                HybridInterface.getInstance().navToCommonWebView(getContext(), request);

            }
        }
    }

    public void onSendEmail(CheckEmail checkEmail) {
        //关掉loading
        dismisLoadingControl();

        if (null != checkEmail) {
            boolean isEmailPass = false;
            // Only the state "pass" opens the send-email page; "generateDoc" and "notNeed" show
            // their own toasts, and any other state or a null result shows the mailbox dialog.
            if (TextUtils.equals(checkEmail.getValidateState(), "pass"))
                isEmailPass = true;
            if (isEmailPass && !TextUtils.isEmpty(mBillId)) {//如果可以发邮件
                // The page gets the bill id from the loaded detail and the encrypt id only when
                // one is set.
                String url = "https://activity.vendor.example/helpcenter/cms_order_send_email.html"
                        + "?billId=" + mOrderDetail.billId + "&isSeller=1";
                if (!TextUtils.isEmpty(mEncryptId)) {
                    url += "&encryptId=" + mEncryptId;
                }
                jumpToUrl(url, "");
                return;
            } else if (TextUtils.equals(checkEmail.getValidateState(), "generateDoc")) {
                showToastMessage(R.string.otp_order_generate_docs_tips, Toast.LENGTH_LONG);
                return;
            } else if (TextUtils.equals(checkEmail.getValidateState(), "notNeed")) {
                showToastMessage(R.string.otp_order_no_need_get_docs, Toast.LENGTH_LONG);
                return;
            } else {
                showSendEmailFailedNotice();
                return;
            }
        } else {
            showSendEmailFailedNotice();
            return;
        }
    }

    /** 提示用户手动配置邮箱 */
    private void showSendEmailFailedNotice() {
        // A one-button confirm dialog with no further action on confirm.
        DialogConfirm confirm = new DialogConfirm(getContext());
        confirm.setTextContent(getContext().getString(R.string.otp_order_no_email_tips));
        confirm.setConfirmLabel(getContext().getString(R.string.otp_order_tips_confirm));
        confirm.show();

    }

    public void setListener(listener listener) {
        this.memberIdListener = listener;
    }

    /**
     * 发送提醒消息
     */
    public class MessageSendAsynTask extends AsyncTask<String, Void, MessageNotice> {

        @Override
        protected void onPreExecute() {
            showLoadingControl();
        }

        @Override
        protected MessageNotice doInBackground(String... params) {
            // Any exception from the request is printed and turned into a null result, which
            // messageSendResult treats as a failure.
            MessageNotice messageNotice = null;
            try {
                messageNotice = BizOrderList.getInstance().sendMessageNotice(mBillId, mEncryptId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return messageNotice;
        }

        @Override
        protected void onPostExecute(MessageNotice messageNotice) {
            // The result is handled only while the activity is available and the fragment is still
            // added, since messageSendResult touches the activity and the tapped button.
            if (isActivityAvaiable() && isAdded()) {
                messageSendResult(messageNotice);
            }
        }
    }

    private void messageSendResult(MessageNotice messageNotice) {
        //关闭loading
        dismisLoadingControl();
        if (null != messageNotice && messageNotice.getSuccess()) {//如果通知成功，显示倒计时，remindTime为0时默认1小时
            // A remindTime of 0 falls back to 60 * 60 * 1000 = 3,600,000 ms, so the button counts
            // down from about 60'00".
            long startCountTime = mOrderDetail.remindTime == 0 ? 60 * 60 * 1000 : Long.valueOf(mOrderDetail.remindTime);
            mOrderStatusCountTime = new OrderStatusCountTime(startCountTime, 1 * 1000, mRmindTimeButton);
            mOrderStatusCountTime.start();
            showToastMessage(R.string.otp_order_remind_success, Toast.LENGTH_SHORT);

            //传递下
            long time = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.putExtra("startTime", time);
            getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
        } else {//不成功
            // On failure the button is re-enabled so the user can try again.
            mRmindTimeButton.setEnabled(true);
            showToastMessage(R.string.otp_order_remind_fail, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume once a cancel or sign has been started, because neither flag is
        // ever reset.
        if(isSignSuccess || isCancelSuccess){
            onCallRefreshAction();
        }


    }

    /**
     * 计时器
     */
    public class OrderStatusCountTime extends CountDownTimer {

        /**
         * Nulled by clearCountDownTimer so that late callbacks write to no view.
         */
        private Button timeButton;

        public OrderStatusCountTime(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.timeButton = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null == timeButton) {
                return;
            }
            DecimalFormat df = new DecimalFormat("00");
            // For 125,000 ms left, minutes = 2 and seconds = 5, shown as 02'05".
            long mimite = millisUntilFinished / (1000 * 60);
            long second = (millisUntilFinished % (1000 * 60)) / 1000;
            timeButton.setText(df.format(mimite) + "'" + df.format(second) + "\"");
            // The button stays disabled on every tick so it cannot be tapped during the countdown.
            timeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            if (null == timeButton) {
                return;
            }
            // The text is reset to the remind string, which onClick recognises, so the button
            // works as a remind button again.
            timeButton.setText(R.string.otp_order_status_button_remind);
            timeButton.setEnabled(true);
        }
    }

    public class CheckEmailAsynTask extends AsyncTask<String, Void, CheckEmail> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected CheckEmail doInBackground(String... params) {

            // As with the other tasks, a failed request comes back as null, and onSendEmail shows
            // the mailbox dialog.
            CheckEmail checkEmail = null;

            try {
                checkEmail = BizOrderDetail.getInstance().checkUserEmail(mBillId, mEncryptId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return checkEmail;
        }

        @Override
        protected void onPostExecute(CheckEmail checkEmail) {
            if (isActivityAvaiable() && isAdded()) {
                onSendEmail(checkEmail);
            }
        }
    }

    public class OrderDetailLoadAsyncTask extends AsyncTask<String, Void, OrderDetail> {

        @Override
        protected void onPreExecute() {
            // During a pull-to-refresh the swipe spinner is already visible, so the loading
            // control is shown only for other loads.
            if ( mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing()) {
                mEmptyView.setVisibility(View.GONE);
                showLoadingControl();
            }
        }

        @Override
        protected OrderDetail doInBackground(String... params) {
            OrderDetail orderDetail = null;
            try {
                // Exceptions are printed and give a null result, which bindData shows as the empty
                // view.
                orderDetail = BizOrderDetail.getInstance().getOneTouchOrderDetail(mBillId, mEncryptId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderDetail;
        }

        @Override
        protected void onPostExecute(OrderDetail result) {
            // The loading control is dismissed, the list rebuilt and the spinner stopped only
            // while the activity is available; the member id is passed on only for a non-null
            // result.
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                bindData(result);
                onCompleteLoadAsyncTask();
                if (memberIdListener != null && result != null && !TextUtils.isEmpty(result.partnerConsultantWw)) {
                    memberIdListener.onMemberId(result.partnerConsultantWw);
                }

            }
        }
    }
}
