/*
 * Lists the coupons that can apply to an order, followed by one extra row for choosing no coupon.
 * The view type splits at the last position: every earlier position binds the coupon at the same
 * index, and the final position uses its own layout. Each coupon row is styled by its couponStatus
 * string and shows price, spend-threshold and expiry text built in a reused StringBuilder. The
 * trailing row shows its check button only when no coupon in the list is marked "selected".
 */
package android.alibaba.orders.form.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.Iterator;

public class CouponAdapter extends RecyclerViewBaseAdapter<TadOrderFormInfo.Coupon> {

    public static final int TYPE_COUPON = 1;
    public static final int TYPE_DONT_USE_COUPON = 2;


    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<TadOrderFormInfo.Coupon>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType leaves viewHolder null, but getItemViewType only ever returns the
        // two types handled here.
        ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_COUPON:
                viewHolder = new CouponViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_order_coupon, parent, false));
                break;
            case TYPE_DONT_USE_COUPON:
                // The same holder class is used for this row, and createViewHolderAction allows a
                // layout without coupon_item_rl, in which case couponArea is null.
                viewHolder = new CouponViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_dont_use_coupon, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    // One extra trailing row for the "don't use coupon" option
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With three coupons, getItemCount() is 4, so position 3 is the no-coupon row and
        // positions 0 to 2 map straight to coupons.
        if (position == getItemCount() - 1) {
            return TYPE_DONT_USE_COUPON;
        } else {
            return TYPE_COUPON;
        }
    }


    public class CouponViewHolder extends ViewHolder {

        private RelativeLayout couponArea;
        private TextView couponPriceTv;
        private TextView couponSpendTv;
        private TextView couponExpireTv;
        private ImageButton applyCouponIb;
        private Drawable couponAreaBackground;

        /**
         * One builder is shared by each holder and cleared with setLength(0) before each text is
         * built, so no text carries over between fields or rebinds.
         */
        private StringBuilder mStringBuilder = new StringBuilder(20);

        public CouponViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void createViewHolderAction(View view) {
            couponPriceTv = (TextView) view.findViewById(R.id.tv_coupon_price);
            couponSpendTv = (TextView) view.findViewById(R.id.tv_spend);
            couponExpireTv = (TextView) view.findViewById(R.id.tv_expire);
            applyCouponIb = (ImageButton) view.findViewById(R.id.get_coupon_ib);
            couponArea = (RelativeLayout) view.findViewById(R.id.coupon_item_rl);
            // The layout's own background is kept so that a holder recycled from a greyed
            // "notSelect" row can be reset to it.
            couponAreaBackground = couponArea == null ? null : couponArea.getBackground();
        }

        @Override
        public void bindViewHolderAction(int position) {
            if (position == getItemCount() - 1) {
                // The loop looks for any coupon with status "selected" and skips null entries. The
                // check shows on this row only when none is found, which means no coupon is
                // applied.
                boolean isCouponSelect = false;
                Iterator<TadOrderFormInfo.Coupon> couponInterator = getArrayList().iterator();
                while (couponInterator.hasNext()) {
                    TadOrderFormInfo.Coupon coupon = couponInterator.next();
                    if (coupon == null || !"selected".equals(coupon.couponStatus)) {
                        continue;
                    }
                    isCouponSelect = true;
                    break;
                }
                applyCouponIb.setVisibility(isCouponSelect ? View.INVISIBLE : View.VISIBLE);
            } else {
                final TadOrderFormInfo.Coupon coupon = getItem(position);
                // Visibility, background and alpha are reset first because holders are recycled,
                // and the switch below changes them only for some statuses.
                applyCouponIb.setVisibility(View.INVISIBLE);
                couponArea.setBackgroundDrawable(couponAreaBackground);
                couponArea.setAlpha(1f);
                // A switch on a null String throws NullPointerException, so both the coupon and
                // its couponStatus must be non-null here.
                switch (coupon.couponStatus) {
                    case "notSelect":
                        applyCouponIb.setVisibility(View.INVISIBLE);
                        // "notSelect" coupons are greyed and faded. "canSelect" and unknown
                        // statuses keep the row's default look.
                        couponArea.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.color_standard_N1_4)));
                        couponArea.setAlpha(0.4f);
                        break;
                    case "selected":
                        applyCouponIb.setVisibility(View.VISIBLE);
                        break;
                    case "canSelect":
                    default:
                        break;
                }

                // The price and expiry lines hide when their value is not positive, the spend line
                // when its value is negative.
                if (coupon.decreaseMoney > 0) {
                    couponPriceTv.setVisibility(View.VISIBLE);
                    mStringBuilder.setLength(0);
                    mStringBuilder.append("US $").append(coupon.decreaseMoney);
                    couponPriceTv.setText(mStringBuilder.toString());
                } else {
                    couponPriceTv.setVisibility(View.GONE);
                }

                // A startFee of 0 selects the no-threshold text, which fills only {{discount}}. A
                // positive startFee such as 50 selects the threshold text and fills both {{total}}
                // and {{discount}}, each prefixed with "US $".
                if (coupon.startFee >= 0) {
                    couponSpendTv.setVisibility(View.VISIBLE);
                    mStringBuilder.setLength(0);
                    if (coupon.startFee == 0) {
                        mStringBuilder.append(getContext().getString(R.string.wholesaler_coupon_description2)
                                .replace("{{discount}}",  "US $" + coupon.decreaseMoney));
                    } else {
                        mStringBuilder.append(getContext().getString(R.string.wholesaler_coupon_description)
                                .replace("{{total}}",  "US $" + coupon.startFee)
                                .replace("{{discount}}", "US $" + coupon.decreaseMoney));
                    }
                    couponSpendTv.setText(mStringBuilder.toString());
                } else {
                    couponSpendTv.setVisibility(View.GONE);
                }

                // The expiry text is the "expires" label, a space, then the timestamp formatted by
                // TimeUtil.convertSystemLongFormat.
                if (coupon.endDateTimestamp > 0) {
                    couponExpireTv.setVisibility(View.VISIBLE);
                    mStringBuilder.setLength(0);
                    mStringBuilder.append(getContext().getString(R.string.wholesaler_coupon_expires))
                            .append(" ")
                            .append(TimeUtil.convertSystemLongFormat(coupon.endDateTimestamp, getContext()));
                    couponExpireTv.setText(mStringBuilder.toString());
                } else {
                    couponExpireTv.setVisibility(View.GONE);
                }
            }
        }
    }
}
