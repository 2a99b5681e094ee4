/*
 * Backs the location picker list with one header row, then one row per LocationInfo, then an
 * optional footer row when setEnd(true) has been called. Position 0 is always the header ("no
 * option" layout) and content position p maps to data index p - 1. Clicking the header reports
 * null to the ItemSelectedListener, and clicking a content row reports its LocationInfo. The row
 * matching the item passed to setSelectItem shows the check mark.
 */
package com.taobao.taopai.business.unipublish.location;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.request.location.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LocationInfo> data = new ArrayList<LocationInfo>();

    private ItemSelectedListener listener;

    private LocationInfo mSelectLocationInfo;

    /**
     * True once no more pages are expected; it adds the footer row.
     */
    private boolean end;

    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_FOOTER = 2;

    public LocationListAdapter(ItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Appends a page to the existing rows. updateData replaces them instead.
     */
    public void addData(List<LocationInfo> list) {
        this.data.addAll(list);
        notifyDataSetChanged();
    }
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, not even the header. With 3 items the count is 4, or
        // 5 when end is set.
        if (data == null || data.size() == 0) {
            return 0;
        } else {
            return end ? data.size() + 2 : data.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_CONTENT) {
            final TopicViewHolder holder = (TopicViewHolder) viewHolder;
            // Offset by one because position 0 is the header. With 3 items, positions 1 to 3 read
            // data[0] to data[2].
            final LocationInfo info = data.get(position - 1);
            holder.tvTitle.setText(info.name);
            if (TextUtils.isEmpty(info.address)) {
                holder.tvDesc.setVisibility(View.GONE);
            } else {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(info.address);
            }
            // Selection is matched by id rather than by object identity, so a fresh copy of the
            // same place from a new page is still checked.
            if (mSelectLocationInfo != null && mSelectLocationInfo.id.equals(info.id)) {
                holder.tvChecked.setVisibility(View.VISIBLE);
            } else {
                holder.tvChecked.setVisibility(View.INVISIBLE);
            }
        }
        if (viewType == ITEM_CONTENT || viewType == ITEM_HEADER) {
            // The listener captures the position passed at bind time. It relies on
            // notifyDataSetChanged, which every data change here calls, to rebind rows before the
            // positions go stale.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (position == 0) {
                            listener.itemSelected(null);
                        } else {
                            listener.itemSelected(data.get(position - 1));
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_location_item_no_option, parent, false));
        } else if (viewType == ITEM_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_location_item_footer, parent, false));
        } else {
            return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_location_item, parent, false));
        }
    }

    public void setEnd(boolean end) {
        this.end = end;
        this.notifyDataSetChanged();
    }

    public void updateData(List<LocationInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made by callers skip notifyDataSetChanged.
     */
    public List<LocationInfo> getData() {
        return data;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public HeaderViewHolder(View v) {
            super(v);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public FooterViewHolder(View v) {
            super(v);
        }

    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView tvTitle;
        public TextView tvDesc;
        public View tvChecked;

        public TopicViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_topic_title);
            tvDesc = (TextView) v.findViewById(R.id.tv_topic_desc);
            tvChecked = v.findViewById(R.id.tv_checked);
        }

    }



    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_HEADER;
        } else if (position == getItemCount() - 1 && end) {
            return ITEM_FOOTER;
        } else {
            return ITEM_CONTENT;
        }
    }



    public interface ItemSelectedListener {
        void itemSelected(LocationInfo info);
    }


    /**
     * Does not refresh the list itself. The check mark moves on the next bind, for example after a
     * data change or setEnd.
     */
    public void setSelectItem(LocationInfo mSelectLocationInfo) {
        this.mSelectLocationInfo = mSelectLocationInfo;
    }
}
