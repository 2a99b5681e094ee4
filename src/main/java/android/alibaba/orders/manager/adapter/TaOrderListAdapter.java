/*
 * Shows the products of one order in a RecyclerView with a single row layout. onCreateViewHolder
 * inflates the row, and TaHolder looks up its image, name and price-detail views once. Each bind
 * loads the product's imageUrl and sets its name and productPriceShowDetail text. OrderListAdapter
 * creates a new one of these every time it binds a PO order row.
 */
package android.alibaba.orders.manager.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class TaOrderListAdapter extends RecyclerViewBaseAdapter<TradeAssuranceListModel.Product> {

    public TaOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaHolder(getLayoutInflater().inflate(R.layout.item_order_ta_product, parent, false));
    }

    /**
     * Holds the row's image, title and unit views, found once when the holder is created.
     */
    class TaHolder extends ViewHolder {

        LoadableImageView mLoadableImageView;
        TextView mProductNameText;
        TextView mProductUnitText;

        TaHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.item_order_theme_photo_iv);
            mProductNameText = (TextView) itemView.findViewById(R.id.item_order_product_title_tv);
            mProductUnitText = (TextView) itemView.findViewById(R.id.item_order_product_unit_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            TradeAssuranceListModel.Product item = getItem(position);
            // A null product leaves the row's image and text as they were.
            if (item != null) {
                mLoadableImageView.load(item.imageUrl);
                mProductNameText.setText(item.name);
                mProductUnitText.setText(item.productPriceShowDetail);
            }
        }
    }
}
