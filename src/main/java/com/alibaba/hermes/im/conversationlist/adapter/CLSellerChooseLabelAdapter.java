/*
 * Shows the tags the user has already chosen as chips. Each chip is filled with the tag's color,
 * labeled with its name, and passes its item to the listener when tapped. The rows come from the
 * base adapter's list through getItem. setSelectedFilterItems replaces the stored selected list
 * and then refreshes every row.
 */
package com.alibaba.hermes.im.conversationlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签
 */
public class CLSellerChooseLabelAdapter extends RecyclerViewBaseAdapter<TagFilterItem> {

    private List<TagFilterItem> mSelectedFilterItems = new ArrayList<>();

    private Context mContext;

    /**
     * May be null; the click handler checks it before calling.
     */
    private CLSellerChooseLabelListener mCLSellerChooseLabelListener;


    public CLSellerChooseLabelAdapter(Context context, List<TagFilterItem> mSelectedFilterItems, CLSellerChooseLabelListener cLSellerChooseLabelLis
    ) {
        super(context);
        this.mContext = context;
        this.mSelectedFilterItems = mSelectedFilterItems;
        this.mCLSellerChooseLabelListener = cLSellerChooseLabelLis;
    }

    /**
     * Stores the given list as is and calls notifyDataSetChanged so that every bound row is
     * redrawn.
     */
    public void setSelectedFilterItems(List<TagFilterItem> tagFilterItems) {
        mSelectedFilterItems = tagFilterItems;
        notifyDataSetChanged();
    }


    /**
     * 创建viewholder
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cl_seller_my_choose_tag, parent, false);
        return new SellerChooseTagViewHolder(view);
    }

    /**
     * 已选的标签ViewHolder
     */
    public class SellerChooseTagViewHolder extends RecyclerViewBaseAdapter.ViewHolder {
        TextView myChooseTag;

        public SellerChooseTagViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void createViewHolderAction(View view) {
            // The chip view is looked up once per holder. bindViewHolderAction casts its
            // background to GradientDrawable, so the chip in the layout must have a gradient
            // (shape) drawable background.
            myChooseTag = itemView.findViewById(R.id.seller_my_choose_tag);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // A null item leaves the row as it was, with its text, color and listener unchanged.
            final TagFilterItem item = getItem(position);
            if (item == null) return;

            GradientDrawable myChooseTagColorBackground = (GradientDrawable) myChooseTag.getBackground();
            // An empty tag color falls back to #222222; an unparseable tag color makes
            // Color.parseColor throw.
            String colorStr = TextUtils.isEmpty(item.getTagColor()) ? "#222222" : item.getTagColor();
            myChooseTagColorBackground.setColor(Color.parseColor(colorStr));

            // The name is set after the color, so a color that fails to parse also leaves the
            // previous text in place.
            myChooseTag.setText(item.getTagName());

            // Each bind replaces the click listener, so a recycled chip reports the item it shows
            // now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCLSellerChooseLabelListener != null) {
                        mCLSellerChooseLabelListener.onItemClick(item);
                    }
                }
            });
        }
    }

    /**
     * 选择标签单击监听
     */
    public interface CLSellerChooseLabelListener {
        /**
         * 标签项单击事件
         */
        void onItemClick(TagFilterItem item);
    }
}
