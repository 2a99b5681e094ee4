/*
 * Lists the products of a wholesale order in a RecyclerView: image, name with a wholesale icon in
 * front, up to two SKU attributes, price times quantity, and a more view shown only when a
 * snapshot link exists. All holders share one SpannableStringBuilder, cleared before each text is
 * built. It is rebuilt twice per bind, first for the name and then for the SKU line.
 */
package android.alibaba.orders.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.WholesaleOrderProduct;
import android.alibaba.orders.sdk.pojo.WholesaleProductSkuInfo;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterWholesaleOrderDetail extends RecyclerViewBaseAdapter<WholesaleOrderProduct> {

    /**
     * Placeholder text whose characters the image span covers; its length sets where the span
     * ends.
     */
    private static final String WHOLESALE_TAG = "imageplaceholder";
    private SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();

    public AdapterWholesaleOrderDetail(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewHolder, int pos) {
        View view = getLayoutInflater().inflate(R.layout.item_wholesale_order_product, viewHolder, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    class ItemViewHolder extends ViewHolder {

        LoadableImageView mLoadableImageView;
        TextView mNameText;
        TextView mSkuText;
        TextView mPriceText;
        View mMoreView;

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mLoadableImageView = (LoadableImageView) view.findViewById(R.id.item_product_image);
            mNameText = (TextView) view.findViewById(R.id.item_product_name);
            mSkuText = (TextView) view.findViewById(R.id.item_product_sku);
            mPriceText = (TextView) view.findViewById(R.id.item_product_price);
            mMoreView = view.findViewById(R.id.item_more);
        }

        @Override
        public void bindViewHolderAction(int pos) {
            WholesaleOrderProduct item = getItem(pos);
            mLoadableImageView.load(item.snapshotImgUrl);

            mSpannableStringBuilder.clear();
            // For a product named Shoes the text is "imageplaceholder Shoes". The span over
            // characters 0 to 16 draws the icon in place of the placeholder word, and the space
            // separates it from the name.
            mSpannableStringBuilder.append(WHOLESALE_TAG).append(" ").append(item.productName);
            mSpannableStringBuilder.setSpan(
                    new VerticalImageSpan(getContext().getApplicationContext(), R.drawable.ic_wholesale, 1)
                    , 0
                    , WHOLESALE_TAG.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mNameText.setText(mSpannableStringBuilder);

            // The parts are joined as text, so a price of 5 and a count of 3 show as 5x3.
            mPriceText.setText(item.unitPrice + "x" + item.productNum);

            // A null or empty SKU list hides the line entirely instead of leaving a blank row.
            if(item.skuInfo == null || item.skuInfo.isEmpty()){
                mSkuText.setVisibility(View.GONE);
            }else{
                mSkuText.setVisibility(View.VISIBLE);
                int x = 0;
                mSpannableStringBuilder.clear();

                // Counter x caps the line at two entries. With Color Red, Size M and Material
                // Cotton the text becomes "Color: Red, Size: M...": the third entry is cut and the
                // dots follow the last value directly. With two or fewer entries there are no
                // dots.
                for (WholesaleProductSkuInfo skuInfo : item.skuInfo){
                    if(x >= 2){
                        mSpannableStringBuilder.append("...");
                        break;
                    }

                    if(x != 0){
                        mSpannableStringBuilder.append(", ");
                    }

                    mSpannableStringBuilder.append(skuInfo.key).append(": ");

                    // Only the value part, between start and end, is coloured; keys and separators
                    // keep the view's default colour.
                    int start = mSpannableStringBuilder.length();
                    mSpannableStringBuilder.append(skuInfo.value);
                    int end = mSpannableStringBuilder.length();

                    mSpannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_value_6)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    x++;
                }

                mSkuText.setText(mSpannableStringBuilder);
            }

            if(TextUtils.isEmpty(item.snapshotUrl)){
                mMoreView.setVisibility(View.GONE);
            }else{
                mMoreView.setVisibility(View.VISIBLE);
            }
        }
    }
}
