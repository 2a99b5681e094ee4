/*
 * Holds the views of one product row, found by id once when the row is created, so
 * ProductListAdapter can fill them on each bind without searching again.
 */
package com.alibaba.icbu.alisupplier.alivepush.product;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class ProductItemViewHolder extends RecyclerView.ViewHolder {
    LoadableImageView mIvProductIcon;
    TextView mTvProductDescription;
    TextView mTvProductPrice;
    TextView mTvProductMinOrder;
    TextView mTvProductSetTop;
    View mVDevideLine;

    /**
     * Set by the adapter to the product of the row's last bind. The set-top click reads the
     * product from the bound item instead of this field.
     */
    long mProductId;

    public ProductItemViewHolder(View view) {
        super(view);
        mIvProductIcon = (LoadableImageView) view.findViewById(R.id.iv_product_icon);
        mTvProductDescription = (TextView) view.findViewById(R.id.tv_product_description);
        mTvProductPrice = (TextView) view.findViewById(R.id.tv_product_price);
        mTvProductMinOrder = (TextView) view.findViewById(R.id.tv_product_min_piece);
        mTvProductSetTop = (TextView) view.findViewById(R.id.tv_product_set_top);
        mVDevideLine = view.findViewById(R.id.v_devide);
    }

}
