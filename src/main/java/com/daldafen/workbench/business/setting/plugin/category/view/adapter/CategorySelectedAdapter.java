/*
 * Renders a list of categories in a pop-window row layout and marks the one whose id equals a
 * stored category id. setSelectPosition stores that id and asks the RecyclerView to rebind every
 * row. onBindView then compares each row's item id with it, so the highlight follows a category
 * rather than a row index.
 */
package com.daldafen.workbench.business.setting.plugin.category.view.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.daldafen.workbench.business.setting.plugin.category.model.CategoryModel;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class CategorySelectedAdapter extends BaseRecyclerAdapter<CategoryModel> {
    /**
     * Id of the highlighted category; as a long field it starts at 0, so before setSelectPosition
     * is called a category with id 0 would be drawn as selected.
     */
    private long mSelectCategoryId;

    static {
        ReportUtil.by(-499696969);
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_workbench_pop_window_category_order, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder viewHolder, int position, CategoryModel item) {
        // Title and icon are set only for a non-null item; each icon load gets a fresh default
        // LoadParmas with no image effects.
        if (item != null) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.titleTv.setText(item.getName());
            ImageLoaderUtils.displayImage(item.getIcon(), holder.iconImg, new IImageLoader.LoadParmas());
        }
        LogUtil.d("CategorySelectedAdapter", "mSelectedPosition : " + mSelectCategoryId + " RealPosition : " + position);
        // Selection is matched by category id, not by adapter position, so after the data is
        // reordered and rebound the marker stays on the same category. Both branches set the color
        // and the visibility because holders are recycled, and a row that was selected earlier
        // would otherwise keep its highlight.
        if (mSelectCategoryId == item.getId()) {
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
     * Takes a category id, not a position; notifyDataSetChanged rebinds all rows so the old row is
     * reset and the new one marked.
     */
    public void setSelectPosition(long categoryId) {
        mSelectCategoryId = categoryId;
        notifyDataSetChanged();
    }

    /**
     * Caches the icon, title and selection-marker views once per inflated row, so binding does no
     * repeated lookups.
     */
    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public ImageView iconImg;
        public TextView titleTv;
        public TextView selectedTv;

        static {
            ReportUtil.by(164389086);
        }

        ViewHolder(View convertView) {
            super(convertView);
            iconImg = convertView.findViewById(R.id.item_pop_window_category_icon);
            titleTv = convertView.findViewById(R.id.item_pop_window_category_title);
            selectedTv = convertView.findViewById(R.id.item_pop_window_category_selected);
        }
    }
}
