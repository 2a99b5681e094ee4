/*
 * Fills list rows with trade assurance orders for the seller app. getView inflates a row only
 * once, keeps a ViewHolder in its tag and, on every call, rebinds that holder to the item at the
 * position, so a holder must reset every view an earlier item may have changed. A bound row shows
 * either the company name or, in one-user mode, the order number. It also shows up to two product
 * rows, a colored product count when the order has more than two products, and colored total and
 * status lines. Taps on the company header reach the listener only outside one-user mode and only
 * when the row carries an order.
 */
package com.alibaba.icbu.app.seller.activity.hermsorder;

import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.pnf.dex2jar3;

public class TradeAssuranceTrackingListAdapter extends AdapterParentBase<TradeAssuranceInfo> {
    public interface OnMinisiteHeaderClickListener{
        void onMinisiteHeaderClicked(TradeAssuranceInfo item);
    }
    /**
     * Read only when a row is first created and copied into its holder, so it must be set before
     * rows are built; rows made earlier keep the listener they got then.
     */
    private OnMinisiteHeaderClickListener listener;
    /**
     * When true, the header shows the order number instead of the company and header taps are
     * ignored; holders read it at bind and click time, so a change shows once rows are rebound.
     */
    private boolean showOneUserAssuranceList = false;

    public TradeAssuranceTrackingListAdapter(Context context) {
        super(context);
    }

    /**
     * Appends a further page of rows and refreshes.
     */
    public void addArrayList(java.util.ArrayList<TradeAssuranceInfo> list) {
        // A null page is ignored and no refresh is triggered.
        if (list != null) {
            getArrayList().addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setShowOneUserAssuranceList(boolean showOneUserAssuranceList) {
        this.showOneUserAssuranceList = showOneUserAssuranceList;
    }

    public void setOnMinisiteHeaderClickListener(OnMinisiteHeaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        ViewHolder viewHolder;
        // A recycled row already has its holder in the tag, so views are looked up only when a new
        // row is inflated.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.layout_item_ta_tracking, parent, false);
            viewHolder = new ViewHolder(getContext(), convertView, listener);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, overwriting whatever the previous item
        // left.
        viewHolder.bindData(getItem(position));

        return convertView;
    }

    /**
     * Caches a row's views and one reusable span builder; a holder stays with its row view across
     * all the items that row is recycled for.
     */
    final class ViewHolder implements View.OnClickListener{
        Context context;
        OnMinisiteHeaderClickListener listener;
        TextView company, date;
        LinearLayout orignalProduct;
        ViewStub extProduct;
        View extView;
        TextView productCount, total, status;
        SpannableStringBuilder span;
        /**
         * Colors are resolved once per holder instead of on every bind.
         */
        int color3, colorOrange;
        public ViewHolder(Context context, View itemView, OnMinisiteHeaderClickListener listener){
            this.context = context;
            this.listener = listener;
            company = (TextView) itemView
                    .findViewById(R.id.id_company_name_item_ta_tracking);
            // The holder itself handles the click; onClick tells the header apart by view id.
            company.setOnClickListener(this);
            date = (TextView) itemView.findViewById(R.id.id_date_item_ta_tracking);
            orignalProduct = (LinearLayout) itemView.findViewById(R.id.id_orignal_product_item_ta_tracking);
            extProduct = (ViewStub) itemView.findViewById(R.id.id_ext_product_item_ta_tracking);
            productCount = (TextView) itemView.findViewById(R.id.id_pruduct_count_item_ta_tracking);
            total = (TextView) itemView.findViewById(R.id.id_total_item_ta_tracking);
            status = (TextView) itemView.findViewById(R.id.id_status_item_ta_tracking);
            span = new SpannableStringBuilder();
            color3 = context.getResources().getColor(R.color.color_value_3);
            colorOrange = context.getResources().getColor(R.color.orange);

        }

        public void bindData(TradeAssuranceInfo item){
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            // In one-user mode the header tag is not updated, so it may still hold an earlier
            // order, but onClick returns before reading it in that mode.
            if(showOneUserAssuranceList){
                String orderNo = getContext().getString(R.string.ta_detail_orderno);
                orderNo += " " + item.orderId;
                company.setText(orderNo);
            } else {
                company.setText(item.companyName);
                company.setTag(item);
            }
            date.setText(TimeUtil.convertDisplayMessageTime(item.gmtCreate, "yyyy-MM-dd", "HH:mm"));
            // When productList or productEntity is null, both product rows are hidden.
            if(item.productList != null && item.productList.productEntity != null){
                if(item.productList.productEntity.size() > 0){
                    orignalProduct.setVisibility(View.VISIBLE);
                    bindProductInfo(orignalProduct, item.productList.productEntity.get(0));
                } else {
                    orignalProduct.setVisibility(View.GONE);
                }
                if(item.productList.productEntity.size() > 1){
                    // the second product row is inflated lazily from the stub
                    if(extView == null){
                        // A ViewStub inflates only once and throws on a second call, so the result
                        // is cached in extView and reused on later binds of this recycled row.
                        extView = extProduct.inflate();
                    }
                    extView.setVisibility(View.VISIBLE);
                    bindProductInfo(extView, item.productList.productEntity.get(1));
                } else {
                    // extView stays null until some item with two products has been bound to this
                    // row, so before that there is nothing to hide.
                    if(extView != null) extView.setVisibility(View.GONE);
                }
            } else {
                orignalProduct.setVisibility(View.GONE);
                if(extView != null) extView.setVisibility(View.GONE);
            }
            // Only two product rows exist, so a count line appears when the order has more. With
            // totalCount 5 the template's placeholder becomes 5, and the color span covers the one
            // character that indexOf finds.
            if(item.productList != null && item.productList.totalCount > 2){
                // The same builder serves all three lines; clearing drops the old text and its
                // spans before reuse.
                span.clear();
                String productCountText = context.getString(R.string.ta_list_show).replace("{{number}}",
                        Integer.toString(item.productList.totalCount));
                span.append(productCountText);
                String toReplace = Integer.toString(item.productList.totalCount);
                int t = productCountText.indexOf(toReplace);
                span.setSpan(new ForegroundColorSpan(color3), t, t+ toReplace.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productCount.setText(span);
            } else {
                // Cleared so a recycled row does not keep the previous order's count.
                productCount.setText(null);
            }


            span.clear();
            String totalValue = context.getString(R.string.messenger_orderhistory_total) + " " + item.orderPrice;
            span.append(totalValue);
            // The price follows the label and a space, so indexOf locates it; for a label of
            // Total: and a price of US $120, f is 7 and the orange span covers characters 7 to 14.
            int f =  totalValue.indexOf(item.orderPrice);
            span.setSpan(new ForegroundColorSpan(colorOrange), f, f + item.orderPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            total.setText(span);

            span.clear();
            String statusValue = context.getString(R.string.messenger_orderhistory_status) + " " + item.orderStatusName;
            span.append(statusValue);
            // Same scheme as the total line, but the status name after the label is colored with
            // color3.
            int ff =  statusValue.indexOf(item.orderStatusName);
             span.setSpan(new ForegroundColorSpan(color3), ff, ff + item.orderStatusName.length(),
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            status.setText(span);

        }

        /**
         * Looks up the name and price views inside the given row on each call; it serves both the
         * fixed first row and the inflated second row, so both must contain views with these ids.
         */
        private void bindProductInfo(View itemView, TradeAssuranceProductInfo product) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            TextView name = (TextView) itemView.findViewById(R.id.id_product_name_item_ta_tracking_product);
            name.setText(product.productName);
            TextView total = (TextView) itemView.findViewById(R.id.id_product_price_item_ta_tracking_product);
            // Shows totalPriceShown; totalPrice is not displayed by this adapter.
            total.setText(product.totalPriceShown);
        }

        @Override
        public void onClick(View v) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            if(v.getId() == R.id.id_company_name_item_ta_tracking){
                if(showOneUserAssuranceList) return;
                TradeAssuranceInfo tag = (TradeAssuranceInfo) v.getTag();
                // The tag is the order set during the last bind outside one-user mode; nothing is
                // sent when the holder was created without a listener.
                if(tag != null && listener != null) listener.onMinisiteHeaderClicked(tag);
            }
        }
    }
}
