/*
 * Binds inquiry history rows for a RecyclerView. onCreateViewHolder inflates one item layout, and
 * InquiryViewHolder looks up its four views, then fills them per position from the
 * BusinessHistoryInquiry that getItem returns. Only the first product of an inquiry is shown. When
 * it exists, its name replaces the subject in the title, and a quantity line appears only for a
 * non-zero quantity that has a unit. A null item returns before any view is touched.
 */
package android.alibaba.hermes.im.profile.adapter;

import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiry;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 生意圈询盘历史列表adapter
 */

public class BusinessHistoryInquiriesAdapter extends RecyclerViewBaseAdapter<BusinessHistoryInquiry> {
    public BusinessHistoryInquiriesAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new InquiryViewHolder(getLayoutInflater().inflate(R.layout.item_business_history_inquiries, viewGroup, false));
    }

    private class InquiryViewHolder extends ViewHolder {


        LoadableImageView mImageView;
        TextView date;
        TextView title;
        TextView pieces;

        InquiryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {

            date = (TextView) itemView.findViewById(R.id.date_tv_item_business_history_inquiries);
            mImageView = (LoadableImageView) itemView.findViewById(R.id.image_iv_item_business_history_inquiries);
            title = (TextView) itemView.findViewById(R.id.title_tv_item_business_history_inquiries);
            pieces = (TextView) itemView.findViewById(R.id.pieces_tv_item_business_history_inquiries);
        }

        @Override
        public void bindViewHolderAction(int position) {
            BusinessHistoryInquiry inquiry = getItem(position);
            if (inquiry == null) {
                return;
            }
            // gmtCreate is formatted in the list style by TimeUtil, using the adapter's context.
            date.setText(TimeUtil.convertSystemListFormat(inquiry.gmtCreate, mContext));
            // Kept as the title only when the inquiry has no products; otherwise the product name
            // below overwrites it.
            title.setText(inquiry.subject);

            List<BusinessHistoryInquiry.ProductInfo> productList = inquiry.productList;
            // Without products the image is cleared and the pieces line is hidden.
            if (productList == null || productList.size() <= 0) {
                mImageView.load(null);
                pieces.setVisibility(View.GONE);
                return;
            }
            BusinessHistoryInquiry.ProductInfo productInfo = productList.get(0);
            mImageView.load(productInfo.imageUrl);
            title.setText(productInfo.productName);

            // A null or empty quantity is written back into the item as "0". The BigDecimal below
            // then parses it as zero, and the pieces line is hidden.
            if (TextUtils.isEmpty(productInfo.quantity)) {
                productInfo.quantity = "0";
            }
            // Compares by value, so "0.00" also counts as zero. For example, quantity "20" with
            // unit "Pieces" shows "20 Pieces", while a null unit hides the line whatever the
            // quantity.
            if (new BigDecimal(productInfo.quantity).compareTo(new BigDecimal("0")) != 0
                    && productInfo.unit != null) {
                pieces.setVisibility(View.VISIBLE);
                String tem = productInfo.quantity + " " + productInfo.unit;
                pieces.setText(tem);
            } else {
                pieces.setVisibility(View.GONE);
            }
        }
    }
}
