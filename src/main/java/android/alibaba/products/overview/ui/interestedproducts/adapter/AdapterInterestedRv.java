/*
 * Binds InterestedRecommendProduct items to inflated rows through ItemViewHolder: views are looked
 * up once when the holder is created and filled on each bind. A positive item width makes the
 * image a square of that width; zero or less keeps the layout's own size. The price and
 * minimum-order rows are hidden when their text is null, so an empty string still shows the row.
 */
package android.alibaba.products.overview.ui.interestedproducts.adapter;

import android.alibaba.products.R;
import android.alibaba.products.searcher.sdk.pojo.InterestedRecommendProduct;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Grid of recommended products: a square image as wide as the cell, the subject, the price and
 * the minimum order.
 */
public class AdapterInterestedRv extends RecyclerViewBaseAdapter<InterestedRecommendProduct> {

    /**
     * Pixel size used for both the image's width and its height; 0 or less leaves the layout
     * file's size.
     */
    private final int mItemWidth;
    private RecyclerViewExtended mRecyclerViewExtended;

    public AdapterInterestedRv(Context context, OnItemClickListener onItemClickListener, int itemWidth) {
        super(context);
        this.mItemWidth = itemWidth;
        // The listener is handed to the base adapter, which dispatches the item clicks.
        setOnItemClickListener(onItemClickListener);
    }

    /** The list this adapter shows in, whose header rows click positions leave out. */
    public void setRecyclerViewExtended(RecyclerViewExtended recyclerViewExtended) {
        this.mRecyclerViewExtended = recyclerViewExtended;
    }

    @Override
    public RecyclerViewExtended getRecyclerViewExtended() {
        // Falls back to the base adapter's own list when none was set here.
        return mRecyclerViewExtended != null ? mRecyclerViewExtended : super.getRecyclerViewExtended();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row itself.
        View itemView = getLayoutInflater().inflate(R.layout.layout_item_interested_product, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * A non-static inner class, so it can read mItemWidth and the adapter's getItem.
     */
    class ItemViewHolder extends ViewHolder {
        private LoadableImageView mImageView;
        private TextView mSubjectTv;
        private TextView mPriceTv;
        private TextView mMinOrderTv;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mImageView = (LoadableImageView) itemView.findViewById(R.id.id_interested_product_image);
            mSubjectTv = (TextView) itemView.findViewById(R.id.id_interested_product_subject);
            mPriceTv = (TextView) itemView.findViewById(R.id.id_interested_product_price);
            mMinOrderTv = (TextView) itemView.findViewById(R.id.id_interested_product_min_order);
            // Sized once per holder, so recycled rows keep the square size without work on each
            // bind.
            if (mItemWidth > 0) {
                ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                params.width = mItemWidth;
                params.height = mItemWidth;
                mImageView.setLayoutParams(params);
            }
        }

        @Override
        public void bindViewHolderAction(int position) {
            InterestedRecommendProduct product = getItem(position);
            if (product == null) {
                // A null item leaves the recycled row showing its previous product.
                return;
            }
            mImageView.load(product.getImagePath());
            mSubjectTv.setText(product.getSubject());
            mPriceTv.setText(product.getFobPrice());
            // Hidden only for null; an empty string keeps the row visible and blank.
            mPriceTv.setVisibility(product.getFobPrice() == null ? View.GONE : View.VISIBLE);
            mMinOrderTv.setText(product.getMinOrder());
            mMinOrderTv.setVisibility(product.getMinOrder() == null ? View.GONE : View.VISIBLE);
        }
    }
}
