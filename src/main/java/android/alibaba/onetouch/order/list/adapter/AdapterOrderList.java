/*
 * Binds order-list rows in a RecyclerView. Each holder fills its text views, hides those with no
 * value, and picks one action button by a fixed priority. The row's position is set on the button
 * as a tag and is also the key for the fragment's remind timers; a timer found for the row
 * disables the button and takes it over, so its countdown can enable it again. Row taps and button
 * taps go to the OnOrderClickListener.
 */
package android.alibaba.onetouch.order.list.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.fragment.FragmentOrderList;
import android.alibaba.onetouch.order.list.listener.OnOrderClickListener;
import android.alibaba.onetouch.order.list.presenter.OrderListRemindTime;
import android.alibaba.onetouch.order.list.sdk.pojo.ButtonInfo;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderListDisplayItem;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.Date;

/**
 * Rows of the order list: number, state, customer, declared amount, order time, tips and one
 * action button. The button shows the first action the order offers (sign, remind, sources,
 * cancel), labelled with the text the list page routes by, and carries the row position as its
 * tag. A remind countdown running for the row keeps its button disabled.
 */
public class AdapterOrderList extends RecyclerViewBaseAdapter<OrderListDisplayItem> {

    /**
     * Source of the remind timers, keyed by row position; when it is null, no button is ever held
     * disabled.
     */
    private final FragmentOrderList mFragment;
    private OnOrderClickListener mOnOrderClickListener;

    public AdapterOrderList(Context context, FragmentOrderList fragment) {
        super(context);
        mFragment = fragment;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        mOnOrderClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_onetouch_order_list, parent, false);
        return new OrderViewHolder(view);
    }

    private class OrderViewHolder extends ViewHolder {

        private TextView mNumber;
        private TextView mState;
        private TextView mCompany;
        private TextView mAmount;
        private TextView mTime;
        private TextView mTips;
        private Button mButton;

        OrderViewHolder(View itemView) {
            super(itemView, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps pass the number view rather than the whole row; a negative position
                    // is dropped.
                    int position = getRealPosition();
                    if (mOnOrderClickListener != null && position >= 0) {
                        mOnOrderClickListener.onItemClicked(mNumber, position);
                    }
                }
            });
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mNumber = (TextView) itemView.findViewById(R.id.onetouch_order_item_number);
            mState = (TextView) itemView.findViewById(R.id.onetouch_order_item_state);
            mCompany = (TextView) itemView.findViewById(R.id.onetouch_order_item_company);
            mAmount = (TextView) itemView.findViewById(R.id.onetouch_order_item_amount);
            mTime = (TextView) itemView.findViewById(R.id.onetouch_order_item_time);
            mTips = (TextView) itemView.findViewById(R.id.onetouch_order_item_tips);
            mButton = (Button) itemView.findViewById(R.id.onetouch_order_item_button);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnOrderClickListener != null) {
                        // The listener gets only the button and finds the row through the position
                        // tag set in bindButton.
                        mOnOrderClickListener.OnStatusButtonClick(v);
                    }
                }
            });
        }

        @Override
        public void bindViewHolderAction(int position) {
            OrderListDisplayItem item = getItem(position);
            // A row with no item keeps whatever the recycled views showed before.
            if (item == null) {
                return;
            }
            mNumber.setText(item.billNumber);
            mState.setText(item.stateName);
            setTextOrHide(mCompany, item.customerCompanyName);
            String amount = null;
            // The currency goes before the amount when present: "USD" and "1200" give "USD 1200",
            // and a null currency gives "1200"; an empty amount hides the view.
            if (!TextUtils.isEmpty(item.declarationAmount)) {
                amount = (item.currency != null ? item.currency + " " : "") + item.declarationAmount;
            }
            setTextOrHide(mAmount, amount);
            // A time of 0 or less hides the view; any other time is formatted with the device's
            // date format.
            setTextOrHide(mTime, item.orderTime > 0
                    ? DateFormat.getDateFormat(getContext()).format(new Date(item.orderTime)) : null);
            setTextOrHide(mTips, item.tips);
            bindButton(item, position);
        }

        private void bindButton(OrderListDisplayItem item, int position) {
            // Only the remind label differs for partner orders.
            boolean partner = item.type == OrderListDisplayItem.ORDER_LIST_PARTNER_TYPE;
            String label = null;
            // Sign wins over remind, remind over sources and sources over cancel; only the first
            // action shown gets the button.
            if (isShown(item.signButton)) {
                label = getContext().getString(R.string.otp_order_status_button_sign);
            } else if (isShown(item.remindButton)) {
                label = getContext().getString(partner ? R.string.otp_order_status_button_remind_partner
                        : R.string.otp_order_status_button_remind);
            } else if (isShown(item.downloadButton)) {
                label = getContext().getString(R.string.otp_order_status_button_sources);
            } else if (isShown(item.cancelButton)) {
                label = getContext().getString(R.string.otp_order_cancel_title);
            }
            if (label == null) {
                mButton.setVisibility(View.GONE);
                return;
            }
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(label);
            // The tag must be set before the timer lookup. A timer still holding this recycled
            // button only touches it while the tag equals its own row, so retagging detaches that
            // timer.
            mButton.setTag(position);
            // Enabled first, because the recycled button may still be disabled from a row whose
            // countdown was running.
            mButton.setEnabled(true);
            OrderListRemindTime timer = mFragment != null && mFragment.getTimeMap() != null
                    ? mFragment.getTimeMap().get(position) : null;
            if (timer != null) {
                mButton.setEnabled(false);
                timer.setButton(mButton);
            }
        }
    }

    private static boolean isShown(ButtonInfo button) {
        // A missing button description counts as hidden.
        return button != null && button.show;
    }

    private static void setTextOrHide(TextView view, String text) {
        // Sets the text even when it is empty, so no stale text from a recycled row stays behind.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
