/*
 * Builds the product rows of an order detail list. getView inflates a row or reuses a recycled
 * one, keeps its views in a ViewHolder stored as the row's tag, and fills in the image, name, SKU,
 * total price and optional coloured remarks from the ProductInfo at that position. One
 * SpannableStringBuilder is shared by every row. The description TextView of the row bound most
 * recently is remembered, and setProductDescriptionMaxLines later lifts its line limit. That call
 * therefore affects only the last bound row, and only after getView has run at least once.
 */
package android.alibaba.orders.manager.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class OrderDetailItemListAdapter extends AdapterParentBase<TradeAssuranceOrderDetailModel.ProductInfo> {

    /**
     * Description view of the row that getView bound last; it is replaced on every getView call
     * and stays null until the first one.
     */
    private TextView mProductDescription;

    public OrderDetailItemListAdapter(Context context) {
        super(context);
    }

    /**
     * Shared by all rows for building the remarks text; getView clears it before each append so
     * the previous row's remarks never carry over.
     */
    private SpannableStringBuilder span = new SpannableStringBuilder();


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are looked up once; recycled rows get their holder back from the tag.
        if (convertView == null) {
            view = getLayoutInflater().inflate(R.layout.order_detail_product_item_adapter_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mProductImg = (LoadableImageView) view.findViewById(R.id.id_product_image_view);
            viewHolder.mProductName = (TextView) view.findViewById(R.id.id_product_name_item_ta_tracking_product);
            viewHolder.mProductSKU = (TextView) view.findViewById(R.id.id_product_name_item_ta_tracking_product_sku);
            viewHolder.mProductPrice = (TextView) view.findViewById(R.id.id_product_price_item_ta_tracking_product);
            viewHolder.mProductDescription = (TextView) view.findViewById(R.id.id_order_detail_product_description);
            viewHolder.mProductDescriptionDivider = view.findViewById(R.id.id_order_detail_product_description_divider);
            viewHolder.mProductDetailGotoIcon = view.findViewById(R.id.id_order_detail_product_info_goto_icon);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (AppTypeHelper.isSellerAppStyle()) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        mProductDescription = viewHolder.mProductDescription;

        TradeAssuranceOrderDetailModel.ProductInfo item = getItem(position);
        // The go-to arrow shows only outside seller style, for a non-null item with a non-empty
        // subjectMatterId; in every other case it is set to GONE, which also resets a recycled row
        // that showed it.
        if (!AppTypeHelper.isSellerAppStyle() && item != null && !TextUtils.isEmpty(item.subjectMatterId)) {
            viewHolder.mProductDetailGotoIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mProductDetailGotoIcon.setVisibility(View.GONE);
        }

        if (item != null) {
            viewHolder.mProductImg.load(item.snapshotImage);
            viewHolder.mProductName.setText(item.name);
            viewHolder.mProductSKU.setText(item.sku);
            // A missing total price sets null text, which clears any price left over from a
            // recycled row.
            if (item.productTotalPrice != null) {
                viewHolder.mProductPrice.setText(item.productTotalPrice.amountStr);
            } else {
                viewHolder.mProductPrice.setText(null);
            }
            // The remarks block and its divider are shown or hidden together, based only on
            // whether remarks is empty.
            if (!TextUtils.isEmpty(item.remarks)) {
                viewHolder.mProductDescription.setVisibility(View.VISIBLE);
                viewHolder.mProductDescriptionDivider.setVisibility(View.VISIBLE);
                span.clear();
                // star is always 0 because the builder was just cleared, so the colour span covers
                // the whole remarks; for remarks "Blue" the span runs from 0 to 4.
                int star = span.length();
                span.append(item.remarks);
                int end = span.length();
                ForegroundColorSpan fcSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_value_6));
                span.setSpan(fcSpan, star, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mProductDescription.setText(span);
            } else {
                viewHolder.mProductDescription.setVisibility(View.GONE);
                viewHolder.mProductDescriptionDivider.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Control the productDescription lines
     */
    public void setProductDescriptionMaxLines() {
        // Sets the limit to Integer.MAX_VALUE on the last bound row's description; does nothing if
        // no row has been bound yet.
        if (mProductDescription != null) {
            mProductDescription.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Per-row cache of looked-up views, kept in the row's tag so that recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        LoadableImageView mProductImg;
        TextView          mProductName;
        TextView          mProductSKU;
        TextView          mProductPrice;
        TextView          mProductDescription;
        View              mProductDescriptionDivider;
        View              mProductDetailGotoIcon;
    }

}
