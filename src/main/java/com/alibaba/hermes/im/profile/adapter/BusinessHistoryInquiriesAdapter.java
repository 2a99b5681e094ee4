/*
 * Renders one row per business-history inquiry in a RecyclerView, showing its date, title, the
 * first product's image and its quantity with unit. The adapter inflates each row and wraps it in
 * an InquiryViewHolder. createViewHolderAction looks up the row's views once, and
 * bindViewHolderAction fills them for each position.
 */
package com.alibaba.hermes.im.profile.adapter;

import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiry;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.math.BigDecimal;
import java.util.List;

public class BusinessHistoryInquiriesAdapter extends RecyclerViewBaseAdapter<BusinessHistoryInquiry> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InquiryViewHolder(getLayoutInflater().inflate(R.layout.item_business_history_inquiries, parent, false));
    }

    public BusinessHistoryInquiriesAdapter(Context context) {
        super(context);
    }


    /**
     * Holds the row's views. The fields stay null until createViewHolderAction has looked them up.
     */
    public class InquiryViewHolder extends ViewHolder {
        TextView date;
        LoadableImageView mImageView;
        TextView title;
        TextView pieces;

        public InquiryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            BusinessHistoryInquiry inquiry = getItem(position);

            if (null == inquiry) {
                return;
            }

            date.setText(TimeUtil.convertSystemListFormat(inquiry.gmtCreate, mContext));

            title.setText(inquiry.subject);

            // When a first product exists, it overrides the title and drives the image and
            // quantity. Otherwise the image is cleared and the quantity hidden, so a recycled row
            // shows nothing from a previous item.
            List<BusinessHistoryInquiry.ProductInfo> productInfos = inquiry.productList;
            if (null != productInfos && productInfos.size() > 0) {
                BusinessHistoryInquiry.ProductInfo product = inquiry.productList.get(0);
                mImageView.load(product.imageUrl);
                title.setText(product.productName);
                // An empty quantity is written back into the item as "0", so later binds of this
                // item see "0".
                if (TextUtils.isEmpty(product.quantity)) {
                    product.quantity = "0";
                }
                // BigDecimal compares by value, so "0", "0.0" and "0.00" all count as zero and
                // hide the label, while "5" with unit "pieces" shows "5 pieces".
                boolean isZero = new BigDecimal(product.quantity).compareTo(new BigDecimal("0")) == 0;
                if (isZero || null == product.unit) {
                    pieces.setVisibility(View.GONE);
                } else {
                    pieces.setVisibility(View.VISIBLE);
                    String unit = product.quantity + " " + product.unit;
                    pieces.setText(unit);
                }
            } else {
                mImageView.load(null);
                pieces.setVisibility(View.GONE);
            }
        }

        @Override
        public void createViewHolderAction(View rootView) {
            date = (TextView) rootView.findViewById(R.id.date_tv_item_business_history_inquiries);
            mImageView = (LoadableImageView) rootView.findViewById(R.id.image_iv_item_business_history_inquiries);
            title = (TextView) rootView.findViewById(R.id.title_tv_item_business_history_inquiries);
            pieces = (TextView) rootView.findViewById(R.id.pieces_tv_item_business_history_inquiries);
        }
    }
}
