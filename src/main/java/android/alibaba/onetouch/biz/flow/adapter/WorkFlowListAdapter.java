/*
 * Renders work-order rows in a RecyclerView and turns taps on them into work-order actions. Each
 * row shows a status title, the info items and the submit time, plus up to three action buttons
 * filled from the item's resolve, reply and close buttons. Every visible button is tagged with a
 * WorkOrderBtnInfo that carries its code and work-order id. A tap on the info view opens
 * WorkFlowDetailActivity, and a tap on a button goes through clickActionButton to the
 * OnFlowActionListener set with setFlowActionListener. Each handled tap also sends an analytics
 * event on the work-order list page.
 */
package android.alibaba.onetouch.biz.flow.adapter;

import android.alibaba.onetouch.biz.flow.activity.WorkFlowDetailActivity;
import android.alibaba.onetouch.biz.flow.constants.IntentExtrasNamesConstants;
import android.alibaba.onetouch.biz.flow.sdk.pojo.ActionButtonBean;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowListItem;
import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.listener.OnFlowActionListener;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.alibaba.onetouch.biz.flow.constants.AnalyticsPageInfoConstants.PAGE_WORK_ORDER_LIST;

public class WorkFlowListAdapter extends RecyclerViewBaseAdapter<WorkFlowListItem> {

    private Context mContext;
    private long mOrderId;
    /**
     * Receives the close, resolve, reply and record calls. It may be null, in which case action
     * buttons do nothing, but item taps still open the detail screen.
     */
    private OnFlowActionListener mFlowActionListener;

    public void setFlowActionListener(OnFlowActionListener listener) {
        this.mFlowActionListener = listener;
    }

    public WorkFlowListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        return new ItemWorkOrderListViewHolder(getLayoutInflater().inflate(R.layout.item_work_order_list, parent, false));
    }

    /**
     * Dispatches a tapped action button by its code. CLOSE, RESOLVE and REPLY each call the
     * matching listener method and then track an event named after it with the work-order id, but
     * only when the id is positive and a listener is set. A null info, a null code or any other
     * code does nothing.
     */
    public void clickActionButton(WorkOrderBtnInfo info){
        if (info == null || info.code == null){
            return;
        }
        if (info.code.equals("CLOSE")) {
            if (info.orderId > 0 && mFlowActionListener != null){
                mFlowActionListener.closeWorkOrder(info.orderId);
                Map<String, String> persistentParams = new HashMap<>(1);
                // The id is sent as a decimal string, so 42 becomes "42".
                persistentParams.put("workOrderId", info.orderId + "");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_WORK_ORDER_LIST, "closeWorkOrder", persistentParams, 0);
            }

        } else if (info.code.equals("RESOLVE")) {
            if (info.orderId > 0 && mFlowActionListener != null){
                mFlowActionListener.resolveWorkOrder(info.orderId);
                Map<String, String> persistentParams = new HashMap<>(1);
                persistentParams.put("workOrderId", info.orderId + "");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_WORK_ORDER_LIST, "resolveWorkOrder", persistentParams, 0);
            }

        } else if (info.code.equals("REPLY")) {
            if (info.orderId > 0 && mFlowActionListener != null){
                mFlowActionListener.replyWorkOrder(info.orderId);
                Map<String, String> persistentParams = new HashMap<>(1);
                persistentParams.put("workOrderId", info.orderId + "");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_WORK_ORDER_LIST, "replyWorkOrder", persistentParams, 0);
            }
        }
    }

    /**
     * Tag payload for an action button, built on each bind so that a tap knows which action and
     * which work order it belongs to.
     */
    public static class WorkOrderBtnInfo{
        public String name;
        public String code;
        public long orderId;
    }

    /**
     * Holds one row's views. Holders are recycled across rows, so every bind must set each view's
     * visibility and tags afresh.
     */
    class ItemWorkOrderListViewHolder extends RecyclerViewBaseAdapter<WorkFlowListItem>.ViewHolder{

        // 工单信息
        TitleItemDescListView titleItemDescListView;

        // 操作按钮
        RelativeLayout rlButtonView;
        Button buttonLeft;
        Button buttonLeft2;
        Button buttonRight;
        View divider;

        public ItemWorkOrderListViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            // Views are looked up once per holder. The holder itself is the click listener for all
            // four views, and onClick tells them apart by view id.
            titleItemDescListView = (TitleItemDescListView) view.findViewById(R.id.id_item_info);
            rlButtonView = (RelativeLayout) view.findViewById(R.id.rl_action_button_view);
            divider = view.findViewById(R.id.divider_content);
            buttonRight = (Button) view.findViewById(R.id.id_bt_button_right);
            buttonLeft = (Button) view.findViewById(R.id.id_bt_button_left);
            buttonLeft2 = (Button) view.findViewById(R.id.id_bt_button_left2);
            titleItemDescListView.setOnClickListener(this);
            buttonRight.setOnClickListener(this);
            buttonLeft.setOnClickListener(this);
            buttonLeft2.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            WorkFlowListItem workFlowListItem = getItem(position);
            // Rows with no work-order info hide the info view and the button bar and skip the rest
            // of binding.
            if (workFlowListItem == null || workFlowListItem.workOrderInfo == null || workFlowListItem.workOrderInfo.size() == 0) {
                titleItemDescListView.setVisibility(View.GONE);
                rlButtonView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                return;
            }
            // Made visible again because a recycled holder may have hidden it while showing an
            // empty row.
            titleItemDescListView.setVisibility(View.VISIBLE);

            String displayTime = "";
            // A submitTime of zero or less leaves the time text empty.
            if (workFlowListItem.submitTime > 0) {
                displayTime = TimeUtil.convertDisplayChinaTime(workFlowListItem.submitTime);
            }

            titleItemDescListView.setTitleTextColor(mContext.getResources().getColor(R.color.color_standard_B2_6));
            titleItemDescListView.setMoreTextColor(mContext.getResources().getColor(R.color.color_standard_N2_2));
            titleItemDescListView.setMaxLines(1);
            titleItemDescListView.renderItems(workFlowListItem.statusName, workFlowListItem.workOrderInfo,
                    true, displayTime);
            // The id is stored as a boxed long so that onClick can read it back from the tag.
            titleItemDescListView.setTag(workFlowListItem.workOrderId);

            // All three buttons are hidden first because a recycled holder may still show buttons
            // from an earlier row. Only the buttons filled below become visible again.
            buttonRight.setVisibility(View.GONE);
            buttonLeft.setVisibility(View.GONE);
            buttonLeft2.setVisibility(View.GONE);
            mOrderId = workFlowListItem.workOrderId;

            // Visible actions are collected in a fixed order: resolve, reply, close. At most three
            // can be added, one per button, so index i below always has a matching button.
            List<ActionButtonBean> actionButtonBeanList = new ArrayList<>();
            if (workFlowListItem.resolveButton != null && workFlowListItem.resolveButton.show) {
                actionButtonBeanList.add(workFlowListItem.resolveButton);
            }

            if (workFlowListItem.replyButton != null && workFlowListItem.replyButton.show) {
                actionButtonBeanList.add(workFlowListItem.replyButton);
            }

            if (workFlowListItem.closeButton != null && workFlowListItem.closeButton.show) {
                actionButtonBeanList.add(workFlowListItem.closeButton);
            }

            // Buttons are filled in this order. With resolve and close visible, resolve lands on
            // buttonRight, close lands on buttonLeft, and buttonLeft2 stays hidden.
            List<Button>  buttonList = new ArrayList<>();
            buttonList.add(buttonRight);
            buttonList.add(buttonLeft);
            buttonList.add(buttonLeft2);
            for (int i = 0; i < actionButtonBeanList.size(); i++) {
                ActionButtonBean button = actionButtonBeanList.get(i);
                Button tempButton = buttonList.get(i);
                if (button == null || buttonList == null) {
                    continue;
                }
                tempButton.setVisibility(View.VISIBLE);
                tempButton.setText(button.name);
                WorkOrderBtnInfo btnInfo = new WorkOrderBtnInfo();
                btnInfo.code = button.code;
                btnInfo.orderId = workFlowListItem.workOrderId;
                btnInfo.name = button.name;
                tempButton.setTag(btnInfo);
                // Strong actions get the highlighted background and text color, and the others get
                // the plain style.
                if(button.strong) {
                    tempButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_button_strong_bg));
                    tempButton.setTextColor(getContext().getResources().getColor(R.color.color_standard_B1_6));
                } else {
                    tempButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.order_button_bg));
                    tempButton.setTextColor(getContext().getResources().getColor(R.color.color_standard_N2_4));
                }
            }
            // The button bar and divider show only when at least one action was added.
            if (actionButtonBeanList.size() != 0 && !(actionButtonBeanList.size() == 1 && actionButtonBeanList.get(0) == null)) {
                rlButtonView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                rlButtonView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (R.id.id_item_info == v.getId()) {
                // The tag was set in bindViewHolderAction to the row's work-order id.
                long workOrderId = (long)v.getTag();
                if (workOrderId > 0 && mFlowActionListener != null) {
                    mFlowActionListener.recordWorkOrderInfo(workOrderId);
                }
                // The detail screen opens and the event is tracked even when the id is not
                // positive. Only the listener call needs a positive id.
                Intent intent = new Intent();
                intent.setClass(mContext, WorkFlowDetailActivity.class);
                intent.putExtra(IntentExtrasNamesConstants.WORK_ORDER_ID, workOrderId);
                mContext.startActivity(intent);
                Map<String, String> persistentParams = new HashMap<>(1);
                persistentParams.put("workOrderId", workOrderId + "");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(PAGE_WORK_ORDER_LIST, "ItemClick", persistentParams, 0);
            }

            // Each of the three action buttons carries the WorkOrderBtnInfo tag set during
            // binding.
            if (R.id.id_bt_button_left == v.getId() || R.id.id_bt_button_right == v.getId() || R.id.id_bt_button_left2 == v.getId()) {
                WorkOrderBtnInfo workOrderBtnInfo = (WorkOrderBtnInfo) v.getTag();
                clickActionButton(workOrderBtnInfo);
            }
        }
    }
}
