/*
 * Maps each FlowStatusDisplayItem to one of several row layouts in a RecyclerView list.
 * getItemViewType reads the item's own type field, and onCreateViewHolder turns that number into a
 * layout and a matching holder. There are three holder kinds: a key/value header row, a work-order
 * row that passes a list to TitleItemDescListView, and an event row reused by the start, middle,
 * end and single-entry layouts. Each holder finds its views in createViewHolderAction and later
 * reads the item at the bound position in bindViewHolderAction, skipping the update when that item
 * is null.
 */
package android.alibaba.onetouch.biz.flow.adapter;

import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowStatusDisplayItem;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.base.view.TitleItemDescListView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterFlowStatus extends RecyclerViewBaseAdapter<FlowStatusDisplayItem> {

    public AdapterFlowStatus(Context context) {
        super(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // The view type comes from FlowStatusDisplayItem.type through getItemViewType. Types 2, 3,
        // 4 and 6 differ only in their layout and share one holder class, while types 0 and 5 each
        // have their own holder.
        switch (viewType) {
            case 0:
                View view = getLayoutInflater().inflate(R.layout.item_flow_status_base_info, parent, false);
                viewHolder = new ItemFlowStatusBaseInfoViewHolder(view);
                break;
            case 5:
                View view2 = getLayoutInflater().inflate(R.layout.item_work_order_info, parent, false);
                viewHolder = new ItemWorkOrderBaseInfoViewHolder(view2);
                break;
            case 2:

                view = getLayoutInflater().inflate(R.layout.item_order_status_start, parent, false);
                viewHolder = new ItemFlowStatusBaseViewHolder(view);
                break;

            case 3:
                view = getLayoutInflater().inflate(R.layout.item_order_status_middle, parent, false);
                viewHolder = new ItemFlowStatusBaseViewHolder(view);
                break;

            case 4:
                view = getLayoutInflater().inflate(R.layout.item_order_status_end, parent, false);
                viewHolder = new ItemFlowStatusBaseViewHolder(view);
                break;


            case 6:
                view = getLayoutInflater().inflate(R.layout.item_order_status_start_onlyone, parent, false);
                viewHolder = new ItemFlowStatusBaseViewHolder(view);
                break;

        }
        return viewHolder;

    }


    @Override
    public int getItemViewType(int position) {

        // A null item at this position reports type 0, so it is inflated with the base-info
        // layout. Otherwise the item's own type decides, e.g. type 3 selects
        // item_order_status_middle.
        if (getItem(position) != null) {
            return getItem(position).type;
        }

        return 0;


    }


    /**
     * Header row showing one key/value pair taken from the item's headerBaseInfoKey and
     * headerBaseInfoValue.
     */
    class ItemFlowStatusBaseInfoViewHolder extends ViewHolder {
        TextView tv_base_info_title;
        TextView tv_base_info_value;

        public ItemFlowStatusBaseInfoViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View convertView) {
            tv_base_info_title = (TextView) convertView.findViewById(R.id.tv_base_info_title);
            tv_base_info_value = (TextView) convertView.findViewById(R.id.tv_base_info_value);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FlowStatusDisplayItem item;
            item = getItem(position);
            // When the item is null, the text views keep whatever a reused holder showed before,
            // because nothing clears them.
            if (item != null) {
                tv_base_info_title.setText(item.headerBaseInfoKey);
                tv_base_info_value.setText(item.headerBaseInfoValue);
            }

        }

    }

    /**
     * Event row shared by types 2, 3, 4 and 6. All four layouts must define the same four text
     * view ids, because this holder looks them up without knowing which layout it was given.
     */
    class ItemFlowStatusBaseViewHolder extends ViewHolder {
        TextView tv_order_status_time;
        TextView tv_order_status_date;
        TextView tv_order_status_title;
        TextView tv_order_status_desc;

        public ItemFlowStatusBaseViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View convertView) {
            tv_order_status_time = (TextView) convertView.findViewById(R.id.tv_order_status_time);
            tv_order_status_date = (TextView) convertView.findViewById(R.id.tv_order_status_date);
            tv_order_status_title = (TextView) convertView.findViewById(R.id.tv_order_status_title);
            tv_order_status_desc = (TextView) convertView.findViewById(R.id.tv_order_status_desc);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FlowStatusDisplayItem item;
            item = getItem(position);
            if (item != null) {
                tv_order_status_time.setText(item.eventTime);
                tv_order_status_date.setText(item.eventDate);
                tv_order_status_title.setText(item.eventName);
                tv_order_status_desc.setText(item.eventDesc);
            }
        }

    }


    class ItemWorkOrderBaseInfoViewHolder extends ViewHolder {
        TitleItemDescListView workOrderBaseInfo;

        public ItemWorkOrderBaseInfoViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void createViewHolderAction(View convertView) {
            workOrderBaseInfo = (TitleItemDescListView) convertView.findViewById(R.id.id_work_order_info);
        }

        @Override
        public void bindViewHolderAction(int position) {
            FlowStatusDisplayItem item;
            item = getItem(position);
            // Rendering is skipped for a null or empty workOrderInfo list, and the list view is
            // always given an empty string as its title.
            if (item != null && item.workOrderInfo != null && item.workOrderInfo.size() > 0) {
                workOrderBaseInfo.renderItems("", item.workOrderInfo);
            }

        }

    }


}
