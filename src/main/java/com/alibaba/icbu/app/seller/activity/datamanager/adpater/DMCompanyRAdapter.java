/*
 * Flattens a grouped data list into one RecyclerView sequence of header rows and metric rows.
 * setGroupList walks each group, appending a theme row with the group's name and tips and then one
 * section row per item. getItemViewType reads back each row's type, so onCreateViewHolder picks
 * the matching holder. Header rows reuse the title-cell layout with its date view hidden. Metric
 * rows show an item's name and value, plus its growth rate as a colored arrow and a percentage.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DMCompanyRAdapter extends RecyclerViewBaseAdapter<DMCompanyRAdapter.AdapterDataItem> {


    public DMCompanyRAdapter(Context context) {
        super(context);

        // Guarantees a non-null list, so getItemViewType and setGroupList can use it before any
        // data arrives.
        if (mArrayList == null) {
            mArrayList = new ArrayList<AdapterDataItem>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only type 0 gets the header layout; any other value falls through to the metric-row
        // layout.
        if (viewType == 0) {
            return new ItemDMThemeViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_view_business_title_cell_item, viewGroup, false));
        }
        return new ItemDMSectionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_view_business_fold_cell_item, viewGroup, false));
    }


    public void setGroupList(DataGroupList dataGroupList) {
        // Null or empty input returns early, so the rows already shown stay in place rather than
        // being cleared.
        if (dataGroupList == null || dataGroupList.getGroupList() == null || dataGroupList.getGroupList().size() == 0) return;
        if (mArrayList == null) {
            mArrayList = new ArrayList<AdapterDataItem>();
        } else {
            mArrayList.clear();
        }

        // Example: group A with 3 items and group B with none give 5 rows: theme A, three
        // sections, then theme B.
        for (DataListItem dataListItem : dataGroupList.getGroupList()) {
            mArrayList.add(new AdapterDataItem(dataListItem.getName(), dataListItem.getTips()));
            List<DataItem> dataListItemList = dataListItem.getItemList();
            if (dataListItemList != null && dataListItemList.size() > 0) {
                for (DataItem item : dataListItemList) {
                    mArrayList.add(new AdapterDataItem(item));
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * One flattened row: theme rows fill theme and content and leave item null, while section rows
     * fill item and leave both strings null.
     */
    public static class AdapterDataItem {
        public static final int TYPE_THEME = 0;
        public static final int TYPE_SECTION = 1;

        public String theme;
        public String content;
        public DataItem item;
        public int type = TYPE_THEME;

        public AdapterDataItem(String theme, String content) {
            this.theme = theme;
            this.content = content;
            type = TYPE_THEME;
        }

        public AdapterDataItem(DataItem item) {
            type = TYPE_SECTION;
            this.item = item;
        }
    }


    @Override
    public int getItemViewType(int position) {
        return mArrayList.get(position).type;
    }


    class ItemDMSectionViewHolder extends ViewHolder {

        private TextView leftTV;
        private TextView titleTV;
        private TextView dataTV;
        private ImageView dataLabelIV;

        public ItemDMSectionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            leftTV = (TextView) itemView.findViewById(R.id.id_tv_left_data_view_business_fold_cell_item);
            titleTV = (TextView) itemView.findViewById(R.id.id_tv_title_view_business_fold_cell_item);
            dataTV = (TextView) itemView.findViewById(R.id.id_tv_data_change_view_business_fold_cell_item);
            dataLabelIV = (ImageView) itemView.findViewById(R.id.id_tv_data_change_arrow_view_business_fold_cell_item);
            // The shared fold layout's arrow is hidden for every row this holder shows.
            itemView.findViewById(R.id.id_iv_fold_arrow_view_business_fold_cell_item).setVisibility(View.GONE);
        }

        @Override
        public void bindViewHolderAction(int position) {
            DataItem item = getItem(position).item;
            // Theme rows have no item; returning leaves the views as they were.
            if (item == null) return;

            titleTV.setText(item.getName());

            // Growth display is updated only when the item has a value; a zero rate gets the gray
            // arrow without its visibility being changed.
            if (!TextUtils.isEmpty(item.getValue())) {
                leftTV.setText(item.getValue());
                if (item.getGrowthRate() == 0) {
                    dataLabelIV.setImageResource(R.drawable.data_manager_gray_arrow);
                    dataTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_sub_title));
                } else if (item.getGrowthRate() > 0) {
                    dataLabelIV.setVisibility(View.VISIBLE);
                    dataLabelIV.setImageResource(R.drawable.ic_arrow_trend_rise);
                    dataTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_red));
                } else if (item.getGrowthRate() < 0) {
                    dataLabelIV.setVisibility(View.VISIBLE);
                    dataLabelIV.setImageResource(R.drawable.ic_arrow_trend_fall);
                    dataTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_green));
                }
                // The rate is treated as a fraction: -0.1234 becomes 12.34 after scaling and abs,
                // and shows as 12.34% next to the green falling arrow, since arrow and color carry
                // the sign.
                dataTV.setText(String.format("%.2f", Math.abs(item.getGrowthRate() * 100)) + "%");
            } else {
                leftTV.setText("");

            }
        }
    }


    class ItemDMThemeViewHolder extends ViewHolder {

        private TextView mTitleTV;
        private TextView mDateTV;
        private TextView mContentTV;

        public ItemDMThemeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTitleTV = (TextView) itemView.findViewById(R.id.id_tv_type_layout_view_business_title_cell_item);
            mDateTV = (TextView) itemView.findViewById(R.id.id_tv_date_layout_view_business_title_cell_item);
            mContentTV = (TextView) itemView.findViewById(R.id.id_tv_notice_layout_view_business_title_cell_item);
            // Header rows here have no date to show, so the date view is hidden.
            mDateTV.setVisibility(View.GONE);
        }

        @Override
        public void bindViewHolderAction(int position) {
            AdapterDataItem item = getItem(position);
            mTitleTV.setText(item.theme);
            mContentTV.setText(item.content);
        }
    }
}
