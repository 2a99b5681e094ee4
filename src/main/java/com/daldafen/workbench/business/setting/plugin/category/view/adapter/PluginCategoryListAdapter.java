/*
 * Shows each category's name and icon in the plugin-center category row. This adapter keeps no
 * selection state and sets no click listener. Binding only sets the title text and starts the icon
 * load.
 */
package com.daldafen.workbench.business.setting.plugin.category.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.daldafen.workbench.business.setting.plugin.category.model.CategoryModel;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PluginCategoryListAdapter extends BaseRecyclerAdapter<CategoryModel> {

    static {
        ReportUtil.by(-1470202399);
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_workbench_plugin_center_category, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder viewHolder, int position, CategoryModel item) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.titleTv.setText(item.getName());
        // Each bind loads the icon with a new default LoadParmas, so unlike
        // PluginCategoryDetailAdapter no rounded-corner effect is applied.
        ImageLoaderUtils.displayImage(item.getIcon(), holder.iconTv, new IImageLoader.LoadParmas());
    }

    /**
     * Resolves the row's icon and title views once, when the row is inflated.
     */
    static class ViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public ImageView iconTv;
        public TextView titleTv;

        static {
            ReportUtil.by(1991401332);
        }

        ViewHolder(View convertView) {
            super(convertView);
            iconTv = convertView.findViewById(R.id.item_plugin_center_market_icon);
            titleTv = convertView.findViewById(R.id.item_plugin_center_market_title);
        }
    }
}
