/*
 * Shows logistics tracking events as a RecyclerView list, one row per
 * WholesaleOrderLogisticsTracking with its description and date. The base adapter supplies items
 * through getItem, calls createViewHolderAction to find each row's views, then calls
 * bindViewHolderAction for each position.
 */
package android.alibaba.orders.adapter;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.pojo.WholesaleOrderLogisticsTracking;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterWholesaleLogistics extends RecyclerViewBaseAdapter<WholesaleOrderLogisticsTracking> {


    public AdapterWholesaleLogistics(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewHolder, int pos) {
        View view = getLayoutInflater().inflate(R.layout.item_wholesale_order_logistics, viewHolder, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    class ItemViewHolder extends ViewHolder {

        ImageView mDot;
        TextView mEvent;
        TextView mEventTime;

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mDot = (ImageView) view.findViewById(R.id.item_dot);
            mEvent = (TextView) view.findViewById(R.id.item_event_desc);
            mEventTime = (TextView) view.findViewById(R.id.item_event_time);
        }

        @Override
        public void bindViewHolderAction(int pos) {
            WholesaleOrderLogisticsTracking item = getItem(pos);
            mEvent.setText(item.eventDesc);
            mEventTime.setText(item.eventDate);

            // Only the row at position 0 is highlighted with a green dot and green text. Every
            // other row is set back to grey, which matters because holders are reused: a holder
            // bound at position 0 can later show another row.
            if(pos == 0){
                mDot.setImageResource(R.drawable.dot_green);
                mEvent.setTextColor(getContext().getResources().getColor(R.color.light_green));
            }else{
                mDot.setImageResource(R.drawable.dot_grey_8);
                mEvent.setTextColor(getContext().getResources().getColor(R.color.color_value_9));
            }
        }
    }
}
