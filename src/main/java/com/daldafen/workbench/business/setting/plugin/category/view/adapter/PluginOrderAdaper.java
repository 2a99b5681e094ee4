/*
 * Lists OrderModel entries in the same pop-window row layout as CategorySelectedAdapter, but hides
 * the icon and tracks selection by adapter position instead of by id. setSelectPosition stores an
 * index and rebinds all rows. onBindView highlights the row whose position equals that index.
 */
package com.daldafen.workbench.business.setting.plugin.category.view.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.category.model.OrderModel;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PluginOrderAdaper extends BaseRecyclerAdapter<OrderModel> {
    /**
     * Index of the highlighted row; an int field starts at 0, so the first row shows as selected
     * until setSelectPosition is called.
     */
    private int mSelectedPosition;

    static {
        ReportUtil.by(-421799013);
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_workbench_pop_window_category_order, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder viewHolder, int position, OrderModel item) {
        if (item != null) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The icon view is hidden because order rows show text only in a layout they share
            // with category rows.
            holder.iconImg.setVisibility(View.GONE);
            holder.titleTv.setText(item.getName());
        }
        LogUtil.d("PluginOrderAdaper", "mSelectedPosition : " + mSelectedPosition + " RealPosition : " + position);
        // Matching is by index. For example, after setSelectPosition(2) the third row is
        // highlighted and rows 0 and 1 are reset. If the list is reordered, the highlight stays on
        // index 2, and an index outside the list, such as -1, highlights no row.
        if (mSelectedPosition == position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.titleTv.setTextColor(Color.parseColor("#3089dc"));
            holder.selectedTv.setVisibility(View.VISIBLE);
        } else {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.titleTv.setTextColor(Color.parseColor("#3d4145"));
            holder.selectedTv.setVisibility(View.GONE);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the previously selected row loses its highlight.
     */
    public void setSelectPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Uses the same view ids as CategorySelectedAdapter's holder; iconImg is resolved only so
     * binding can hide it.
     */
    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public ImageView iconImg;
        public TextView titleTv;
        public TextView selectedTv;

        static {
            ReportUtil.by(1480264058);
        }

        ViewHolder(View convertView) {
            super(convertView);
            iconImg = convertView.findViewById(R.id.item_pop_window_category_icon);
            titleTv = convertView.findViewById(R.id.item_pop_window_category_title);
            selectedTv = convertView.findViewById(R.id.item_pop_window_category_selected);
        }
    }
}
