/*
 * Shows one swatch per color string and tracks a single selected index, which draws a check mark
 * on its swatch. The selection starts at the index of the given tag's current color in the list. A
 * click on another swatch moves the selection, redraws the old and new rows, and passes the picked
 * color string to the listener set through setColorChangeListener.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;

import java.util.List;

/**
 * 修改标签页面颜色adapter
 */
public class CLSellerAddTagColorsAdapter extends RecyclerView.Adapter<CLSellerAddTagColorsAdapter.CLSellerColorViewHolder> {

    private List<String> colorLists;

    /**
     * Index into colorLists of the checked swatch; -1 means none is checked, as when the tag is
     * null or its color is not in the list.
     */
    private int selectedPos = -1;

    private CLSellerTagColorChangeListener mColorChangeListener;
    private TagFilterItem mTagFilterItem;

    public CLSellerAddTagColorsAdapter(List<String> colorLists, TagFilterItem filterItem) {
        this.colorLists = colorLists;
        this.mTagFilterItem = filterItem;
        initSelectedPos();
    }

    private void initSelectedPos() {
        if (mTagFilterItem == null) return;
        // indexOf compares with equals, so the tag color must match a list entry exactly; a tag
        // color of "#FF0000" in the list ["#00FF00", "#FF0000"] gives 1, and any other spelling
        // gives -1.
        selectedPos = colorLists.indexOf(mTagFilterItem.getTagColor());
    }

    @Override
    public void onBindViewHolder(@NonNull CLSellerColorViewHolder holder, int position) {
        // Positions outside the list leave the holder unbound.
        if (position < 0 || position >= colorLists.size()) {
            return;
        }
        String colorStr = colorLists.get(position);
        ((GradientDrawable) holder.colorView.getBackground()).setColor(Color.parseColor(colorStr));
        // Only the row whose position equals selectedPos shows the check mark; every other row
        // hides it, so a recycled row loses a stale mark.
        holder.ivCheck.setVisibility(position == selectedPos ? View.VISIBLE : View.GONE);

        // position and colorStr are captured when the row is bound, and the click uses those
        // values.
        holder.itemView.setOnClickListener(v -> {
            // Clicking the swatch that is already selected does nothing and does not call the
            // listener.
            if (selectedPos != position) {
                // The old index is kept so that both the previously checked row and the new one
                // are redrawn. With the selection at 2 and a click on 5, rows 2 and 5 are notified
                // and the listener gets the color at 5.
                int currentPos = selectedPos;
                selectedPos = position;
                notifyItemChanged(currentPos);
                notifyItemChanged(selectedPos);
                if (mColorChangeListener != null) {
                    mColorChangeListener.onColorChange(colorStr);
                }
            }
        });

    }

    @NonNull
    @Override
    public CLSellerColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cl_tag_color_view, parent, false);
        return new CLSellerColorViewHolder(view);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (colorLists != null) {
            return colorLists.size();
        }
        return 0;
    }

    public static class CLSellerColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;

        ImageView ivCheck;

        public CLSellerColorViewHolder(@NonNull View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.cl_seller_add_tag_item_color_view);
            this.ivCheck = itemView.findViewById(R.id.cl_seller_add_tag_item_color_selected);
        }
    }


    /**
     * 设置颜色改变Listener 监听
     */
    public void setColorChangeListener(CLSellerTagColorChangeListener listener) {
        mColorChangeListener = listener;
    }

    /**
     * 选中颜色监听
     */
    public interface CLSellerTagColorChangeListener {
        /**
         * 颜色选择代理方法
         */
        void onColorChange(String colorValue);
    }

}
