/*
 * Lists attachment rows in a RecyclerView using a single layout. Each row's label is "Attachment#"
 * followed by its zero-based adapter position, so the third row reads "Attachment#2". Binding uses
 * only the position and never reads the TradeAssuranceListModel item held at that index.
 */
package android.alibaba.orders.manager.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class PiOrderListAdapter extends RecyclerViewBaseAdapter<TradeAssuranceListModel> {

    public PiOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaHolder(getLayoutInflater().inflate(R.layout.item_order_pi_attachment, parent, false));
    }

    /**
     * Looks up the label view once at creation; binding only sets its text.
     */
    class TaHolder extends ViewHolder {

        TextView mNameText;

        public TaHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mNameText = (TextView) itemView.findViewById(R.id.item_order_attachment_name_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            mNameText.setText("Attachment#" + position);
        }
    }
}
