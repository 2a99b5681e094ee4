/*
 * Shows company products as recycler rows with a thumbnail, name, FOB price and minimum order.
 * onCreateViewHolder inflates each row, createViewHolderAction looks up its views once, and
 * bindViewHolderAction fills them for each position from the adapter's items and context. The
 * price and minimum-order parts each hide their label and value together when the value is empty.
 */
package android.alibaba.products.overview.adapter;

import android.alibaba.products.R;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageViewWithBorder;

public class AdapterCompanyShowCase extends RecyclerViewBaseAdapter<CompanySearchProduct> {

    public AdapterCompanyShowCase(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = getLayoutInflater().inflate(R.layout.layout_item_company_product_info, null);

        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerViewBaseAdapter<CompanySearchProduct>.ViewHolder {

        public View mItemFobLabel;
        public LoadableImageViewWithBorder mItemThumb;
        public TextView mItemLabel;
        public TextView mItemFobPrice;
        public View mItemMinLabel;
        public TextView mItemMinOrder;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemThumb = (LoadableImageViewWithBorder) itemView.findViewById(R.id.id_thumb_item_product_info);
            mItemThumb.init(R.dimen.dimen_home_padding_1_dp, R.color.color_value_c);

            // Caps the thumbnail's decode size at 120dp converted to pixels, which is about 240px
            // on a 2.0-density screen.
            int size = DensityUtil.dip2px(AdapterCompanyShowCase.this.mContext, 120);
            mItemThumb.setMaxRequiredHeight(size);
            mItemThumb.setMaxRequiredWidth(size);

            mItemLabel = (TextView) itemView.findViewById(R.id.id_name_item_product_info);
            mItemFobLabel = itemView.findViewById(R.id.id_label_price_item_product_info);
            mItemFobPrice = (TextView) itemView.findViewById(R.id.id_fob_price_item_product_info);
            mItemMinLabel = itemView.findViewById(R.id.id_label_order_item_product_info);
            mItemMinOrder = (TextView) itemView.findViewById(R.id.id_mini_order_item_product_info);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final CompanySearchProduct object = getItem(position);

            // A null item skips binding, so the holder keeps whatever it showed last.
            if (object != null) {
                mItemThumb.load(object.getDisplayOriginalImgUrl());

                mItemLabel.setText(object.getProduct_name());

                final String fob = object.getFob();
                // Label and value are hidden or shown as a pair so a label never appears without
                // its price.
                if (StringUtil.isEmptyOrNull(fob)) {
                    mItemFobLabel.setVisibility(View.GONE);
                    mItemFobPrice.setVisibility(View.GONE);
                } else {
                    mItemFobLabel.setVisibility(View.VISIBLE);
                    mItemFobPrice.setVisibility(View.VISIBLE);

                    final SpannableString fobPrice = new SpannableString(fob);
                    // Colors the text before the last slash orange. For "US $1-2 / Piece", "US
                    // $1-2 " is colored and "/ Piece" keeps the default color.
                    final int index = fob.lastIndexOf("/");
                    // index 0 (a leading slash) would give an empty span, so that case and the
                    // no-slash case (-1) both show plain text.
                    if (index > 0) {
                        fobPrice.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mItemFobPrice.setText(fobPrice);
                    } else {
                        mItemFobPrice.setText(fob);
                    }
                }

                // Follows the same pair rule as the price; the minimum order text is shown as
                // given.
                if (StringUtil.isEmptyOrNull(object.getMoq())) {
                    mItemMinLabel.setVisibility(View.GONE);
                    mItemMinOrder.setVisibility(View.GONE);
                } else {
                    mItemMinLabel.setVisibility(View.VISIBLE);
                    mItemMinOrder.setVisibility(View.VISIBLE);
                    mItemMinOrder.setText(object.getMoq());
                }
            }
        }
    }
}
