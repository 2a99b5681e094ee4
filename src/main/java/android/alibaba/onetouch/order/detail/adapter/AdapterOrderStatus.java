/*
 * Supplies the order status list. Each OrderStatusDisplayItem's type picks one of six row layouts.
 * Two are header rows showing the order number and a contact line; four are timeline rows (start,
 * middle, end, single entry) showing an event's time, date, title and description. Header rows
 * forward taps on the summary area and the phone area to listeners set on the adapter, through two
 * fixed proxy listeners.
 */
package android.alibaba.onetouch.order.detail.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderStatusDisplayItem;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

/**
 * @Description 订单状态抽象页面数据适配器
 **/
public class AdapterOrderStatus extends RecyclerViewBaseAdapter<OrderStatusDisplayItem> {

    //描述点击事件
    private View.OnClickListener mDescListener;

    //电话点击事件
    private View.OnClickListener mTelListener;

    //代理描述点击事件
    private View.OnClickListener mDescListenerProxy = new View.OnClickListener() {
        // Header holders get this proxy instead of mDescListener, so a listener set or replaced
        // after rows exist still receives taps. When none is set, the tap is ignored.
        @Override
        public void onClick(View v) {
            if (mDescListener != null) {
                mDescListener.onClick(v);
            }
        }
    };

    //代理电话点击事件
    private View.OnClickListener mTelListenerProxy = new View.OnClickListener() {
        // The same indirection for phone taps; mTelListener is read at click time.
        @Override
        public void onClick(View v) {
            if (mTelListener != null) {
                mTelListener.onClick(v);
            }
        }
    };

    public AdapterOrderStatus(Context mContext) {
        super(mContext);
    }

    /**
     * 设置描述监听器
     *
     * @param descListener
     */
    public void setDescListener(View.OnClickListener descListener) {
        // Can be called before or after rows are created, because of the proxy; null turns summary
        // taps off.
        this.mDescListener = descListener;
    }

    /**
     * 设置电话监听器
     *
     * @param telListener
     */
    public void setTelListener(View.OnClickListener telListener) {
        // Can be called at any time for the same reason; null turns phone taps off.
        this.mTelListener = telListener;
    }

    @Override
    public RecyclerViewBaseAdapter<OrderStatusDisplayItem>.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                         int viewType) {
        // Types map to layouts as follows: 0 partner header, 1 customer header, 2 start, 3 middle,
        // 4 end, 5 single-entry timeline row. Any other value matches no case and returns null.
        ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ItemOrderStatusHeaderPartnerViewHolder(getLayoutInflater().inflate(R.layout
                        .item_order_status_abstract_partner, parent, false), mDescListenerProxy, mTelListenerProxy);
                break;
            case 1:
                holder = new ItemOrderStatusHeaderCustomerViewHolder(getLayoutInflater().inflate(R.layout
                        .item_order_status_abstract_customer, parent, false), mDescListenerProxy, mTelListenerProxy);
                break;
            case 2:
                holder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout
                        .item_order_status_start, parent, false));
                break;
            case 3:
                holder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout
                        .item_order_status_middle, parent, false));
                break;
            case 4:
                holder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout
                        .item_order_status_end, parent, false));
                break;
            case 5:
                holder = new ItemOrderStatusBaseViewHolder(getLayoutInflater().inflate(R.layout
                        .item_order_status_start_onlyone, parent, false));

        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item gets type 0, so it is laid out as a partner header.
        return getItem(position) != null ? getItem(position).type : 0;
    }

    /**
     * 头部客户View处理
     */
    class ItemOrderStatusHeaderCustomerViewHolder extends RecyclerViewBaseAdapter<OrderStatusDisplayItem>.ViewHolder {
        /**
         * The customer header shows the order number and a line saying whom the customer can call.
         */
        TextView tv_order_id;

        TextView tv_customer_name;

        ImageView tv_customer_tel;
        RelativeLayout rl_customer_tel;

        public ItemOrderStatusHeaderCustomerViewHolder(View itemView, View.OnClickListener descListener,
                                                       View.OnClickListener telListener) {
            super(itemView);
            // The summary area and the phone block each get their listener once, at creation,
            // because the holder is reused across binds.
            itemView.findViewById(R.id.rl_order_status_abstract).setOnClickListener(descListener);
            itemView.findViewById(R.id.custmor_contact_partner_tel).setOnClickListener(telListener);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            tv_order_id = (TextView) itemView.findViewById(R.id.tv_order_id);
            tv_customer_name = (TextView) itemView.findViewById(R.id.tv_customer_name);
            tv_customer_tel= (ImageView) itemView.findViewById(R.id.order_status_call);
            rl_customer_tel= (RelativeLayout) itemView.findViewById(R.id.custmor_contact_partner_tel);

        }

        @Override
        public void bindViewHolderAction(int position) {
            // 设置数据
            OrderStatusDisplayItem globalPosionItem = getItem(position);
            // A null item leaves whatever the recycled row showed before.
            if (globalPosionItem != null) {
                tv_order_id.setText(globalPosionItem.billNumber);
                //初始展示，只有在不为空时展示出来
                tv_customer_tel.setVisibility(View.VISIBLE);
                // The partner's contact is preferred over the consultant's. Only the label
                // changes; the number itself is not shown in this row. With neither contact, the
                // icon is hidden and a hint replaces the label.
                if(!TextUtils.isEmpty(globalPosionItem.partnerContact)){
                    tv_customer_name.setText(R.string.otp_order_status_contact_partner);
                }else if (!TextUtils.isEmpty(globalPosionItem.consultantContact)){
                    tv_customer_name.setText(R.string.otp_order_status_contact_consultant);
                }else {
                    //无可联系人时隐藏电话图标并显示提示
                    tv_customer_tel.setVisibility(View.GONE);
                    tv_customer_name.setText(getContext().getString(R.string.tp_order_no_customer_contact_phone_hint));
                }
            }
        }
    }
    /**
     * 头部伙伴View处理
     */
    class ItemOrderStatusHeaderPartnerViewHolder extends RecyclerViewBaseAdapter<OrderStatusDisplayItem>.ViewHolder {
        //订单号
        TextView tv_order_id;
        //客户信息
        TextView tv_order_customer_info_content;
        /**
         * Shows the customer's contact person, or the hint when there is no phone number.
         */
        TextView tv_customer_name;

        ImageView tv_customer_tel;
        RelativeLayout rl_customer_tel;

        public ItemOrderStatusHeaderPartnerViewHolder(View itemView, View.OnClickListener onClickListener,
                                                      View.OnClickListener telClickListener) {
            super(itemView);
            itemView.findViewById(R.id.rl_order_status_abstract).setOnClickListener(onClickListener);
            // Phone taps are taken from rl_customer_tel here, whereas the customer header uses
            // custmor_contact_partner_tel.
            itemView.findViewById(R.id.rl_customer_tel).setOnClickListener(telClickListener);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            tv_order_id = (TextView) itemView.findViewById(R.id.tv_order_id);
            tv_order_customer_info_content = (TextView) itemView.findViewById(R.id.tv_order_customer_info_content);
            tv_customer_name = (TextView) itemView.findViewById(R.id.tv_customer_name);
            tv_customer_tel= (ImageView) itemView.findViewById(R.id.order_status_call);
            rl_customer_tel= (RelativeLayout) itemView.findViewById(R.id.rl_customer_tel);

        }

        @Override
        public void bindViewHolderAction(int position) {
            // 设置数据
            OrderStatusDisplayItem globalPosionItem = getItem(position);
            if (globalPosionItem != null) {
                tv_order_id.setText(globalPosionItem.billNumber);
                tv_order_customer_info_content.setText(globalPosionItem.customerName);
                // The contact person is set first and then replaced by the hint when
                // customerContact is empty. So a contact person without a phone number is not
                // shown.
                tv_customer_name.setText(globalPosionItem.customerContactPerson);
                if (TextUtils.isEmpty(globalPosionItem.customerContact)) {
                    tv_customer_tel.setVisibility(View.GONE);
                    tv_customer_name.setText(getContext().getString(R.string.tp_order_no_customer_contact_phone_hint));
                }
            }
        }
    }

    /**
     * Timeline row holder shared by types 2 to 5. All four layouts must therefore contain the same
     * four text view IDs that are looked up below.
     */
    class ItemOrderStatusBaseViewHolder extends RecyclerViewBaseAdapter<OrderStatusDisplayItem>.ViewHolder {

        TextView tv_order_status_time;

        TextView tv_order_status_date;

        TextView tv_order_status_title;

        TextView tv_order_status_desc;

        public ItemOrderStatusBaseViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            tv_order_status_time = (TextView) itemView.findViewById(R.id.tv_order_status_time);
            tv_order_status_date = (TextView) itemView.findViewById(R.id.tv_order_status_date);
            tv_order_status_title = (TextView) itemView.findViewById(R.id.tv_order_status_title);
            tv_order_status_desc = (TextView) itemView.findViewById(R.id.tv_order_status_desc);

        }

        @Override
        public void bindViewHolderAction(int position) {
            // 设置数据
            OrderStatusDisplayItem globalPosionItem = getItem(position);
            if (globalPosionItem != null) {
                // Fields are shown as given; TextView shows a null value as empty text.
                tv_order_status_time.setText(globalPosionItem.eventTime);
                tv_order_status_date.setText(globalPosionItem.eventDate);
                tv_order_status_title.setText(globalPosionItem.eventName);
                tv_order_status_desc.setText(globalPosionItem.eventDesc);

            }
        }
    }
}
