/*
 * Shows SimilarProduct items in a RecyclerView as images only. Each row inflates
 * item_similar_product, and binding loads the item's imageUrl into its LoadableImageView.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.R;
import android.alibaba.products.searcher.sdk.pojo.SimilarProduct;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterSimilarProduct extends RecyclerViewBaseAdapter<SimilarProduct> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_similar_product, parent, false));
    }

    public AdapterSimilarProduct(Context context) {
        super(context);
    }

    public class ItemViewHolder extends ViewHolder {
        LoadableImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View v) {
            imageView = (LoadableImageView) v.findViewById(R.id.id_image_item_similar_product);
        }

        @Override
        public void bindViewHolderAction(int pos) {
            // A null item leaves the image view as it was, so a recycled row keeps its previous
            // image.
            SimilarProduct similarProduct = getItem(pos);
            if (null != similarProduct) {
                imageView.load(similarProduct.imageUrl);
            }
        }
    }
}
