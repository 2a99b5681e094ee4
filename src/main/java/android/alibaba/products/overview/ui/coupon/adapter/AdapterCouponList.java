/*
 * Shows a product's seller coupons as RecyclerView rows and reports taps on a row's "get" button
 * back to the host. Each holder finds its views once in createViewHolderAction and fills them in
 * bindViewHolderAction from the CouponItem at that position. A row's button look depends on the
 * item's status string and isDrawing flag; the amount, spend and expiry texts depend on
 * decreaseMoney, startFee and the expiry text given through setFormatEndTime. The expiry text and
 * one StringBuilder are shared by every row.
 */
package android.alibaba.products.overview.ui.coupon.adapter;

import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.pojo.CouponItem;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterCouponList extends RecyclerViewBaseAdapter<CouponItem> {

    /**
     * Optional; when it is null, button taps are ignored.
     */
    private OnAdapterCouponListener mOnAdapterCouponListener;

    public void setOnAdapterCouponListener(OnAdapterCouponListener OnAdapterCouponListener) {
        this.mOnAdapterCouponListener = OnAdapterCouponListener;
    }

    private Context context;

    public AdapterCouponList(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * One expiry text shared by every row; null hides the expiry line in all rows bound after it
     * is set.
     */
    private String formatEndTime;
    /**
     * Reused for each text a bind builds, so it is cleared with setLength(0) before each use
     * instead of allocating a new builder per row.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    public void setFormatEndTime(String formatEndTime) {
        this.formatEndTime = formatEndTime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent's layout params size the row while the
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_coupon, parent, false);
        CouponViewHolder holder = new CouponViewHolder(view);
        return holder;
    }

    public class CouponViewHolder extends RecyclerViewBaseAdapter<CouponItem>.ViewHolder {
        public TextView applyCouponTv;
        public ViewGroup rl_get_coupon;
        public ProgressBar pb_get_coupon;

        public ViewGroup rl_coupon_info;
        public TextView tv_coupon_price;
        public TextView tv_spend;
        public TextView tv_expire;

        public CouponViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // The cast types must match the widgets in R.layout.item_coupon, or binding fails with
            // a ClassCastException.
            rl_get_coupon = (ViewGroup) itemView.findViewById(R.id.rl_get_coupon);
            applyCouponTv = (TextView) itemView.findViewById(R.id.tv_get_coupon);
            pb_get_coupon = (ProgressBar) itemView.findViewById(R.id.pb_get_coupon);

            rl_coupon_info = (ViewGroup) itemView.findViewById(R.id.rl_coupon_info);
            tv_coupon_price = (TextView) itemView.findViewById(R.id.tv_coupon_price);
            tv_spend = (TextView) itemView.findViewById(R.id.tv_spend);
            tv_expire = (TextView) itemView.findViewById(R.id.tv_expire);

            applyCouponTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAdapterCouponListener != null) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so a recycled holder reports the row it currently shows.
                        int position = getRealPosition();
                        mOnAdapterCouponListener.onApplyCouponClick(position, getItem(position));
                    }
                }
            });

        }

        @Override
        public void bindViewHolderAction(int position) {
            CouponItem couponItem = getItem(position);
            if (couponItem == null) {
                // A null item leaves every view as the previous bind left it.
                return;
            }
            //初始化后的默认显示
            applyCouponTv.setText(context.getString(R.string.wholesale_detail_coupon_get_action));
            // Holders are recycled, so these defaults undo any greyed-out, disabled state a
            // previous row left behind before the status is applied.
            applyCouponTv.setTextColor(ContextCompat.getColor(context, R.color.color_standard_B1_6));
            applyCouponTv.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_button_orange));
            applyCouponTv.setEnabled(true);
            applyCouponTv.setClickable(true);
            //优惠券状态显示
            switch (couponItem.status) {
                case "drawout":
                    applyCouponTv.setText(context.getString(R.string.wholesale_coupon_status_out));
                    applyCouponTv.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    // Resource id 0 removes the background, leaving only grey text.
                    applyCouponTv.setBackgroundResource(0);
                    applyCouponTv.setEnabled(false);
                    applyCouponTv.setClickable(false);
                    break;
                case "overdue":
                    // Same label and enabled state as the initial "local_undraw" status.
                    applyCouponTv.setText(context.getString(R.string.wholesale_detail_coupon_get_action));
                    applyCouponTv.setEnabled(true);
                    applyCouponTv.setClickable(true);
                    break;
                case "draw success":
                    applyCouponTv.setText(context.getString(R.string.wholesale_coupon_status_added));
                    applyCouponTv.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    applyCouponTv.setBackgroundResource(0);
                    applyCouponTv.setEnabled(false);
                    applyCouponTv.setClickable(false);
                    break;
                case "drawed":
                    applyCouponTv.setText(context.getString(R.string.wholesale_coupon_status_added));
                    applyCouponTv.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    applyCouponTv.setBackgroundResource(0);
                    applyCouponTv.setEnabled(false);
                    applyCouponTv.setClickable(false);
                    break;
                case "local_undraw"://优惠券初始化状态
                    applyCouponTv.setText(context.getString(R.string.wholesale_detail_coupon_get_action));
                    applyCouponTv.setEnabled(true);
                    applyCouponTv.setClickable(true);
                    break;
                // Any other status, including statuses not handled above, keeps the defaults set
                // before the switch.
                default:
                    break;
            }
            //优惠券领取中
            if (couponItem.isDrawing) {
                // This runs after the status switch, so the enabled state set here replaces the
                // one chosen there; clickability stays as the switch left it.
                applyCouponTv.setEnabled(false);
                pb_get_coupon.setVisibility(View.VISIBLE);
            } else {
                applyCouponTv.setEnabled(true);
                pb_get_coupon.setVisibility(View.GONE);
            }
            //金额显示
            if (couponItem.decreaseMoney != null) {
                tv_coupon_price.setVisibility(View.VISIBLE);
                mStringBuilder.setLength(0);
                // For decreaseMoney 5 this shows "US $5".
                mStringBuilder.append("US $").append(couponItem.decreaseMoney);
                tv_coupon_price.setText(mStringBuilder.toString());
            } else {
                tv_coupon_price.setVisibility(View.GONE);
            }
            if (couponItem.startFee != null) {
                tv_spend.setVisibility(View.VISIBLE);
                mStringBuilder.setLength(0);
                // For decreaseMoney 5: startFee 0 gives "Get US $5 off!", while startFee 50 gives
                // "Spend US $50,Get US $5 off!".
                if (couponItem.startFee == 0) {
                    mStringBuilder.append("Get US $").append(couponItem.decreaseMoney).append(" off!");
                } else {
                    mStringBuilder.append("Spend US $").append(couponItem.startFee).append(",").append("Get US $").append(couponItem.decreaseMoney).append(" off!");
                }
                tv_spend.setText(mStringBuilder.toString());
            } else {
                tv_spend.setVisibility(View.GONE);
            }
            // The same date text is shown for every coupon, prefixed by the localized "expires"
            // string and a space.
            if (formatEndTime != null) {
                tv_expire.setVisibility(View.VISIBLE);
                mStringBuilder.setLength(0);
                mStringBuilder.append(context.getResources().getString(R.string.wholesale_coupon_expires)).append(" ").append(formatEndTime);
                tv_expire.setText(mStringBuilder.toString());
            } else {
                tv_expire.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the tapped row's position and its item, or null when getItem finds nothing there.
     */
    public interface OnAdapterCouponListener {
        void onApplyCouponClick(int position, CouponItem couponItem);
    }
}
