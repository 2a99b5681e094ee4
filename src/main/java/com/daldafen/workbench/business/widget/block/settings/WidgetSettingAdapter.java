/*
 * Binds a list of WorkbenchItem objects to CoMenuNavView rows, each showing the widget's name and,
 * on the right, whether it is displayed. All rows share one click listener. Each bind stores the
 * row's item as the view's tag, so the listener can tell which widget was clicked.
 */
package com.daldafen.workbench.business.widget.block.settings;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.menuitem.CoMenuNavView;

import java.util.List;

public class WidgetSettingAdapter extends RecyclerView.Adapter<WidgetSettingAdapter.ViewHolder> {

    private List<WorkbenchItem> workbenchItemList;
    private View.OnClickListener listener;

    static {
        ReportUtil.by(872450809);
    }

    public WidgetSettingAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the reference; nothing here notifies the adapter, so callers must refresh the
     * list themselves after setting data.
     */
    public void setData(List<WorkbenchItem> workbenchItemList) {
        this.workbenchItemList = workbenchItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CoMenuNavView coMenuNavView = new CoMenuNavView(parent.getContext());
        coMenuNavView.setNeedBottomLine(true);
        ViewHolder viewHolder = new ViewHolder(coMenuNavView, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WorkbenchItem workbenchItem = workbenchItemList.get(position);
        holder.itemView.setTag(workbenchItem);
        holder.myView.setText(workbenchItem.getName());
        // A null flag or any value other than 1 shows the base_close text, and only 1 shows
        // display; for example, 0 or null gives the closed label.
        int display = workbenchItem.getVisible() == null || workbenchItem.getVisible() != 1 ? R.string.base_close : R.string.display;
        holder.myView.setRightText(holder.myView.getResources().getString(display));
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so nothing is bound before setData.
        return workbenchItemList == null ? 0 : workbenchItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CoMenuNavView myView;

        static {
            ReportUtil.by(1876800348);
        }

        ViewHolder(CoMenuNavView itemView, View.OnClickListener onClickListener) {
            super(itemView);
            myView = itemView;
            // The listener is attached once, when the holder is created, and recycled holders keep
            // it; only the tag set in onBindViewHolder changes from row to row.
            this.myView.setOnClickListener(onClickListener);
        }
    }
}
