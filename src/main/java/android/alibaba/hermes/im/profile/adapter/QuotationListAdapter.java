/*
 * Binds quotation history rows for a RecyclerView. Each QuotationViewHolder looks up its six views
 * in createViewHolderAction and, on bind, fills them from the ResultBean at that position. The
 * send time is set for every non-null item, while the photo, title, price and quantity come only
 * from the first entry of the price list. With no entries these views are reset, so a recycled row
 * does not keep an older quotation's product. A null item returns before any view is touched.
 */
package android.alibaba.hermes.im.profile.adapter;

import android.alibaba.hermes.im.sdk.pojo.QuotationHistoryList;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 生意圈报价历史列表adapter
 */

public class QuotationListAdapter extends RecyclerViewBaseAdapter<QuotationHistoryList.ResultBean> {

    public QuotationListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new QuotationViewHolder(getLayoutInflater().inflate(R.layout.item_business_history_quotation, viewGroup, false));
    }

    /**
     * Declared as the inner ViewHolder of the parameterized base adapter, so getItem yields a
     * ResultBean.
     */
    class QuotationViewHolder extends RecyclerViewBaseAdapter<QuotationHistoryList.ResultBean>.ViewHolder {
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
        protected void createViewHolderAction(View itemView) {
            mTimeTv = itemView.findViewById(R.id.item_quotation_head_time_tv);
            mProductPhotoIv = itemView.findViewById(R.id.item_quotation_product_photo_iv);
            mProductTitleTv = itemView.findViewById(R.id.item_quotation_product_title_tv);
            mProductUnitTv = itemView.findViewById(R.id.item_quotation_product_unit_tv);
            mProductQuantityTv = itemView.findViewById(R.id.item_quotation_product_quantity_tv);
            mProductQuantityUnitTv = itemView.findViewById(R.id.item_quotation_product_quantity_unit_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            QuotationHistoryList.ResultBean resultBean = getItem(position);
            if (resultBean == null) {
                return;
            }
            //报价发送日期
            mTimeTv.setText(TimeUtil.convertSystemListFormat(resultBean.getGmtCreateLong(), mContext));

            // With no price list the product photo, title, price and quantity views are
            // cleared.
            if (resultBean.getPriceList() == null || resultBean.getPriceList().size() <= 0) {
                mProductPhotoIv.load(null);
                mProductTitleTv.setText("");
                mProductUnitTv.setText("");
                mProductQuantityTv.setText("");
                mProductQuantityUnitTv.setText("");
                return;
            }
            // Later entries of the price list are not shown.
            QuotationHistoryList.ResultBean.PriceListBean priceListBean = resultBean.getPriceList().get(0);
            mProductPhotoIv.load(priceListBean.getImageUrl());
            mProductTitleTv.setText(priceListBean.getItemName());
            // The symbol price goes into the unit view.
            mProductUnitTv.setText(priceListBean.getSymbolPrice());
            mProductQuantityTv.setText(priceListBean.getQuantity());
            // The leading space separates the unit from the quantity in the view before it. For
            // example, quantity "100" and unit "Pieces" read as "100 Pieces".
            mProductQuantityUnitTv.setText(" " + priceListBean.getQuantityUnit());
        }
    }
}
