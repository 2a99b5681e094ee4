/*
 * Backs the detail RecyclerView with exactly one row holding the package name, price, size,
 * description, dashed separators, an action button and a grid of emoticons. setData stores the
 * package and emoticon list, then rebinds that row. Each bind creates a fresh grid adapter. Once a
 * package is present, each bind also creates a new EmoticonActionBtn whose state-to-label rules
 * are defined here. The activity refreshes the button through updateActionBtn after purchase and
 * visibility changes, and reads the package back through getWwEmoticonPackage when finishing.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.text.format.Formatter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.List;

class EmoticonPackageDetailAdapter extends RecyclerView.Adapter {
    /**
     * Replaced on every bind that has a package. It is null before that, so updateActionBtn does
     * nothing until data has been bound.
     */
    private EmoticonActionBtn emoticonActionBtn;
    /**
     * The callback given to the constructor, passed to each newly created button.
     */
    private EmoticonActionBtn.EmoticonActionBtnCallBack emoticonActionBtnCallBack;
    private List<WWEmoticon> list;
    private WWEmoticonPackage wwEmoticonPackage;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        Button btnAction;
        GridView gridView;
        View line1;
        View line2;
        TextView txtDesc;
        TextView txtName;
        TextView txtPrice;
        TextView txtSize;

        static {
            ReportUtil.by(-481478819);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtName = (TextView) itemView.findViewById(R.id.txt_name);
            this.txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            this.txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            this.txtDesc = (TextView) itemView.findViewById(R.id.txt_des);
            this.btnAction = (Button) itemView.findViewById(R.id.btn_action);
            this.gridView = (GridView) itemView.findViewById(R.id.grid_content);
            this.line1 = itemView.findViewById(R.id.line_1);
            this.line2 = itemView.findViewById(R.id.line_2);
        }
    }

    static {
        ReportUtil.by(1442545048);
    }

    public EmoticonPackageDetailAdapter(EmoticonActionBtn.EmoticonActionBtnCallBack callBack) {
        this.emoticonActionBtnCallBack = callBack;
    }

    public void updateActionBtn() {
        if (this.emoticonActionBtn != null) {
            this.emoticonActionBtn.refreshButton();
        }
    }

    public WWEmoticonPackage getWwEmoticonPackage() {
        return this.wwEmoticonPackage;
    }

    /**
     * notifyItemChanged(0) rebinds the single row, which rebuilds the grid adapter and the button
     * with the new data.
     */
    public void setData(WWEmoticonPackage wwEmoticonPackage, List<WWEmoticon> list) {
        this.wwEmoticonPackage = wwEmoticonPackage;
        this.list = list;
        notifyItemChanged(0);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.content_emoticon_detail_bottom_layout, parent, false));
    }

    /**
     * Always exactly one row, so setData can update it in place.
     */
    public int getItemCount() {
        return 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A new grid adapter is set on every bind, which lets refreshBaseInfo cast it and fill in
        // the list.
        initGridView(viewHolder);
        int lineColor = AppContext.getInstance().getContext().getResources().getColor(R.color.qn_dcdde3);
        int dash_width = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.emoticon_dash_w);
        // A single drawable instance serves as the background of both separator lines.
        DashDrawable dashDrawable = new DashDrawable(lineColor, 2, dash_width, dash_width);
        viewHolder.line1.setBackground(dashDrawable);
        viewHolder.line2.setBackground(dashDrawable);
        // Before setData runs, the row shows only an empty grid and the separators.
        if (this.wwEmoticonPackage != null) {
            refreshBaseInfo(viewHolder, this.wwEmoticonPackage, this.list);
        }
    }

    private void initGridView(ViewHolder viewHolder) {
        viewHolder.gridView.setAdapter(new EmoticonPackageDetailGridAdapter());
    }

    private void refreshBaseInfo(ViewHolder viewHolder, WWEmoticonPackage wwEmoticonPackage, List<WWEmoticon> list) {
        // Maps the button state number to a label and an enabled flag. 0 shows the purchase text,
        // 1 and 2 the download text, 3 the downloading text with the button disabled, 4 an empty
        // label, 5 the paused text, and any other value gives null.
        this.emoticonActionBtn = new EmoticonActionBtn(viewHolder.btnAction, this.emoticonActionBtnCallBack) {
            protected String getActionText(int prepareDownload) {
                switch (prepareDownload) {
                    case 0:
                        return AppContext.getInstance().getContext().getString(R.string.emoticon_purchase_blank);
                    case 1:
                    case 2:
                        return AppContext.getInstance().getContext().getString(R.string.expression_download_blank);
                    case 3:
                        return AppContext.getInstance().getContext().getString(R.string.device_file_downloading);
                    case 4:
                        return "";
                    case 5:
                        return AppContext.getInstance().getContext().getString(R.string.device_file_paused);
                    default:
                        return null;
                }
            }

            protected boolean isActionEnabled(int prepareDownload) {
                if (3 == prepareDownload) {
                    return false;
                }
                return true;
            }
        };
        viewHolder.txtName.setText(wwEmoticonPackage.getTitle());
        viewHolder.txtDesc.setText(wwEmoticonPackage.getDescription());
        // The size is narrowed to an int before being formatted as a human-readable file size.
        viewHolder.txtSize.setText(Formatter.formatFileSize(AppContext.getInstance().getContext(), wwEmoticonPackage.getSize().intValue()));
        // The price object is substituted into the emoticon_price format string.
        viewHolder.txtPrice.setText(AppContext.getInstance().getContext().getResources().getString(R.string.emoticon_price, new Object[]{wwEmoticonPackage.getPrice()}));
        // The package is handed to the button only here, after it has been created for this bind.
        this.emoticonActionBtn.setPackage(wwEmoticonPackage);
        ((EmoticonPackageDetailGridAdapter) viewHolder.gridView.getAdapter()).setList(list);
    }
}
