/*
 * Renders quotation-history rows in a RecyclerView, each showing the quote time and the first
 * priced product's photo, name, price, quantity and quantity unit. The adapter inflates each row
 * and wraps it in a QuotationViewHolder. createViewHolderAction caches the row's views, and
 * bindViewHolderAction fills them from the item at the bound position.
 */
package com.alibaba.hermes.im.profile.adapter;

import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.alibaba.hermes.im.sdk.pojo.QuotationHistoryList;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class QuotationListAdapter extends RecyclerViewBaseAdapter<QuotationHistoryList.ResultBean> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuotationViewHolder(getLayoutInflater().inflate(R.layout.item_business_history_quotation, parent, false));
    }

    public QuotationListAdapter(Context context) {
        super(context);
    }

    public class QuotationViewHolder extends ViewHolder {
        private TextView mTimeTv;
        private LoadableImageView mProductPhotoIv;
        private TextView mProductTitleTv;
        private TextView mProductUnitTv;
        private TextView mProductQuantityTv;
        private TextView mProductQuantityUnitTv;

        public QuotationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            QuotationHistoryList.ResultBean bean = getItem(position);

            if (null == bean) {
                return;
            }

            // The creation time is read as a long through getGmtCreateLong and formatted for list
            // display using the adapter's context.
            mTimeTv.setText(TimeUtil.convertSystemListFormat(bean.getGmtCreateLong(), mContext));

            if (bean.getPriceList() != null && bean.getPriceList().size() > 0) {
                // Only index 0 is read. A row whose price list is null or empty clears the
                // product views.
                QuotationHistoryList.ResultBean.PriceListBean lastPriceItem =  bean.getPriceList().get(0);
                mProductPhotoIv.load(lastPriceItem.getImageUrl());
                mProductTitleTv.setText(lastPriceItem.getItemName());
                // The price comes from getSymbolPrice as one ready-made string, so no formatting
                // happens here.
                mProductUnitTv.setText(lastPriceItem.getSymbolPrice());
                mProductQuantityTv.setText(lastPriceItem.getQuantity());
                // The leading space separates the unit from the quantity shown in the view before
                // it, for example "100" followed by " pieces".
                mProductQuantityUnitTv.setText(" " + lastPriceItem.getQuantityUnit());
            } else {
                // Every product view is reset, not only hidden, because a recycled holder would
                // otherwise keep the previous row's photo and text.
                mProductPhotoIv.load(null);
                mProductTitleTv.setText("");
                mProductUnitTv.setText("");
                mProductQuantityTv.setText("");
                mProductQuantityUnitTv.setText("");
            }
        }

        @Override
        public void createViewHolderAction(View rootView) {
            // Lookups happen once per holder. bindViewHolderAction depends on these fields being
            // set first.
            mTimeTv = (TextView) rootView.findViewById(R.id.item_quotation_head_time_tv);
            mProductPhotoIv = (LoadableImageView) rootView.findViewById(R.id.item_quotation_product_photo_iv);
            mProductTitleTv = (TextView) rootView.findViewById(R.id.item_quotation_product_title_tv);
            mProductUnitTv = (TextView) rootView.findViewById(R.id.item_quotation_product_unit_tv);
            mProductQuantityTv = (TextView) rootView.findViewById(R.id.item_quotation_product_quantity_tv);
            mProductQuantityUnitTv = (TextView) rootView.findViewById(R.id.item_quotation_product_quantity_unit_tv);
        }
    }
}
