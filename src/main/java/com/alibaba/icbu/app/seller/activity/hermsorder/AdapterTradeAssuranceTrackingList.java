/*
 * List adapter that turns each TradeAssuranceInfo into a row inflated from
 * layout_item_ta_tracking. getView reuses the ViewHolder kept in the row's tag, and
 * ViewHolder.bindData fills the header, the date, up to two product previews, a product-count
 * hint, the total and the status, coloring the numeric part of the last three with spans. The
 * showOneUserAssuranceList flag is shared by the adapter and all its holders. It decides whether
 * the header shows the order number or a company name that, when tapped, hands the item to the
 * OnMinisiteHeaderClickListener.
 */
package com.alibaba.icbu.app.seller.activity.hermsorder;

import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class AdapterTradeAssuranceTrackingList extends AdapterParentBase<TradeAssuranceInfo> {

    public interface OnMinisiteHeaderClickListener {
        void onMinisiteHeaderClicked(TradeAssuranceInfo info);
    }

    /**
     * Read on every bind and every click rather than when a holder is built, so changing it
     * affects rows from their next bind onward.
     */
    private boolean showOneUserAssuranceList = false;

    public void setShowOneUserAssuranceList(boolean showOneUserAssuranceList) {
        this.showOneUserAssuranceList = showOneUserAssuranceList;
    }

    /**
     * Each holder copies this reference when it is created, so a listener set after rows exist
     * does not reach those holders.
     */
    private OnMinisiteHeaderClickListener listener;

    public void setOnMinisiteHeaderClickListener(OnMinisiteHeaderClickListener listener) {
        this.listener = listener;
    }

    public AdapterTradeAssuranceTrackingList(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row: inflate it and store its holder with setTag. A
        // recycled row already carries its holder in the tag, so the findViewById lookups run only
        // once per row.
        ViewHolder holer;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.layout_item_ta_tracking, parent, false);
            holer = new ViewHolder(getContext(), convertView, listener);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }

        TradeAssuranceInfo info = getItem(position);
        holer.bindData(info);

        return convertView;
    }

    final class ViewHolder implements View.OnClickListener {
        Context context;
        OnMinisiteHeaderClickListener listener;

        TextView company;
        TextView date;
        LinearLayout orignalProduct;
        ViewStub extProduct;
        TextView productCount;
        TextView total;
        TextView status;

        /**
         * One builder serves the count, total and status texts; it is cleared before each so spans
         * and text from the previous use do not carry over.
         */
        SpannableStringBuilder span;

        int color3;
        int colorOrange;

        /**
         * Stays null until some item has two or more products; the ViewStub can only be inflated
         * once, so the inflated view is kept and shown or hidden from then on.
         */
        View extView;

        public ViewHolder(Context context, View convertView, OnMinisiteHeaderClickListener listener) {
            this.context = context;
            this.listener = listener;

            company = (TextView) convertView.findViewById(R.id.id_company_name_item_ta_tracking);
            company.setOnClickListener(this);
            date = (TextView) convertView.findViewById(R.id.id_date_item_ta_tracking);
            orignalProduct = (LinearLayout) convertView.findViewById(R.id.id_orignal_product_item_ta_tracking);
            extProduct = (ViewStub) convertView.findViewById(R.id.id_ext_product_item_ta_tracking);
            productCount = (TextView) convertView.findViewById(R.id.id_pruduct_count_item_ta_tracking);
            total = (TextView) convertView.findViewById(R.id.id_total_item_ta_tracking);
            status = (TextView) convertView.findViewById(R.id.id_status_item_ta_tracking);

            span = new SpannableStringBuilder();

            color3 = context.getResources().getColor(R.color.color_value_3);
            colorOrange = context.getResources().getColor(R.color.orange);
        }

        public void bindData(TradeAssuranceInfo info) {
            if (showOneUserAssuranceList) {
                String text = AdapterTradeAssuranceTrackingList.this.getContext().getString(R.string.ta_detail_orderno)
                        + " " + info.orderId;
                company.setText(text);
            } else {
                company.setText(info.companyName);
                // The tag is set only in company-name mode, and onClick reads the item back from
                // it.
                company.setTag(info);
            }
            date.setText(TimeUtil.convertDisplayMessageTime(info.gmtCreate, "yyyy-MM-dd", "HH:mm"));

            // Both product rows are hidden first, so a recycled row shows none of the previous
            // item's products when productList or its entity list is null or empty.
            orignalProduct.setVisibility(View.GONE);
            if (extView != null) {
                extView.setVisibility(View.GONE);
            }
            if (info.productList != null && info.productList.productEntity != null) {
                if (info.productList.productEntity.size() > 0) {
                    orignalProduct.setVisibility(View.VISIBLE);
                    bindProductInfo(orignalProduct, info.productList.productEntity.get(0));
                }

                // Example: with three entities, entity 0 goes to orignalProduct, entity 1 to the
                // stub view, and the third is reflected only by the totalCount hint below.
                if (info.productList.productEntity.size() > 1) {
                    if (extView == null) {
                        extView = extProduct.inflate();
                    }
                    extView.setVisibility(View.VISIBLE);
                    bindProductInfo(extView, info.productList.productEntity.get(1));
                } else {
                    if (extView != null) {
                        extView.setVisibility(View.GONE);
                    }
                }
            }

            // The hint appears only when totalCount exceeds 2. For totalCount 5, "{{number}}" in
            // the template becomes "5", and the first "5" found in the result is colored color3.
            if (info.productList != null && info.productList.totalCount > 2) {
                span.clear();
                String textDefine = context.getString(R.string.ta_list_show).replace("{{number}}",
                        Integer.toString(info.productList.totalCount));

                span.append(textDefine);
                String count = Integer.toString(info.productList.totalCount);
                int start = textDefine.indexOf(count);
                span.setSpan(new ForegroundColorSpan(color3), start, start + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                productCount.setText(span);
            } else {
                productCount.setText(null);
            }

            // The label, a space and orderPrice are joined; indexOf then locates the price so that
            // only the price part is colored orange.
            span.clear();
            String totalDefine = context.getString(R.string.messenger_orderhistory_total) + " " + info.orderPrice;
            span.append(totalDefine);
            int start = totalDefine.indexOf(info.orderPrice);
            span.setSpan(new ForegroundColorSpan(colorOrange), start, start + info.orderPrice.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            total.setText(span);

            span.clear();
            String statusName = context.getString(R.string.messenger_orderhistory_status) + " " + info.orderStatusName;
            span.append(statusName);
            int start1 = statusName.indexOf(info.orderStatusName);
            span.setSpan(new ForegroundColorSpan(color3), start1, start1 + info.orderStatusName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            status.setText(span);
        }

        /**
         * Looks up the name and price views inside whichever container is passed, so the same code
         * fills both orignalProduct and the inflated stub, which use the same child ids.
         */
        private void bindProductInfo(View convertView, TradeAssuranceProductInfo info) {
            TextView title = (TextView) convertView.findViewById(R.id.id_product_name_item_ta_tracking_product);
            title.setText(info.productName);

            TextView price = (TextView) convertView.findViewById(R.id.id_product_price_item_ta_tracking_product);
            price.setText(info.totalPriceShown);
        }

        @Override
        public void onClick(View v) {

            // Only the company view has this holder as its click listener, and clicks are ignored
            // in order-number mode.
            if (v.getId() == R.id.id_company_name_item_ta_tracking) {
                if (!showOneUserAssuranceList) {
                    TradeAssuranceInfo info = (TradeAssuranceInfo) v.getTag();
                    if (info != null && listener != null) {
                        listener.onMinisiteHeaderClicked(info);
                    }
                }
            }
        }

    }

}
