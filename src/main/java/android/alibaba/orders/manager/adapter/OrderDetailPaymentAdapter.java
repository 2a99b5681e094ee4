/*
 * Shows payment entries from the order detail screen as flexbox cells. onCreateView inflates a
 * cell and stores a Holder in its tag. onBindView reads that Holder back to set the entry's icon
 * resource, text and text colour. onBindView relies on the view coming from onCreateView, because
 * it casts the tag to Holder.
 */
package android.alibaba.orders.manager.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.manager.activity.OrderDetailActivity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;

public class OrderDetailPaymentAdapter extends FlexboxAdapter<OrderDetailActivity.PaymentEntity> {


    public OrderDetailPaymentAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(ViewGroup parent, int type) {
        View convertView = getLayoutInflater().inflate(R.layout.layout_item_special_ta_order_detail, parent, false);
        Holder holder = new Holder();
        holder.mImageView = (ImageView) convertView.findViewById(R.id.id_iv_payment);
        holder.mTextView = (TextView) convertView.findViewById(R.id.id_tv_payment);
        convertView.setTag(holder);
        return convertView;

    }

    @Override
    public void onBindView(View view, int position) {
        OrderDetailActivity.PaymentEntity item = getItem(position);
        // A null entry leaves the cell's icon, text and colour as they were.
        if (item != null) {
            Holder holder = (Holder) view.getTag();
            holder.mImageView.setImageResource(item.mIconRes);
            holder.mTextView.setText(item.mPaymentText);
            holder.mTextView.setTextColor(item.mTextColor);
        }
    }

    /**
     * Caches the cell's icon and label views so binding does no view lookups.
     */
    static class Holder{
        ImageView mImageView;
        TextView mTextView;
    }
}
