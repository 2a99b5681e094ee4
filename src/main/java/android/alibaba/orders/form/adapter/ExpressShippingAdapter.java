/*
 * Binds a list of Express shipping options into rows that all use one layout. Each row shows the
 * carrier name, the transit days filled into a string template, the total logistics price prefixed
 * with "US $", and a check mark that is visible only for options flagged selected.
 */
package android.alibaba.orders.form.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class ExpressShippingAdapter extends RecyclerViewBaseAdapter<TadOrderFormInfo.Express> {


    public ExpressShippingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<TadOrderFormInfo.Express>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_logistic_shipping, parent, false);
        // Every view type gets this same holder, so viewType is not used.
        RecyclerViewBaseAdapter<TadOrderFormInfo.Express>.ViewHolder viewHolder = new NormalViewHolder(view);
        return viewHolder;
    }

    class NormalViewHolder extends RecyclerViewBaseAdapter<TadOrderFormInfo.Express>.ViewHolder{
        private TextView mTitleTv;
        private TextView mTimeTv;
        private TextView mCostTv;
        private ImageView mCheckedIv;

        NormalViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(final View view) {
            mTitleTv = (TextView) view.findViewById(R.id.item_logistic_shipping_title_tv);
            mTimeTv = (TextView) view.findViewById(R.id.item_logistic_shipping_time_tv);
            mCostTv = (TextView) view.findViewById(R.id.item_logistic_shipping_estimated_cost_tv);
            mCheckedIv = (ImageView) view.findViewById(R.id.item_logistic_shipping_checked_iv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TadOrderFormInfo.Express express =  ExpressShippingAdapter.this.getItem(position);
            // A null entry returns before any view is updated.
            if (express == null) {
                return;
            }
            mTitleTv.setText(express.logisticCompanyName);
            // The {days} placeholder takes shippingDay as text, so a shippingDay of 5 fills in
            // "5".
            mTimeTv.setText(mTimeTv.getContext().getResources().getString(R.string.wholesale_place_order_shipping_method_days).replace("{days}", String.valueOf(express.shippingDay)));
            mCostTv.setText("US $" + express.totalLogisticPrice);
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the option
            // is checked.
            mCheckedIv.setVisibility(express.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }}
