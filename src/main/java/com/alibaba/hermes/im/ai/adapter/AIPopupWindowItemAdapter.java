/*
 * Holds a list of popup item models and shows each model's title in an inflated row, passing a tap
 * on the title to one settable listener along with that row's model. Callers fill the rows through
 * setItemModels and register the tap callback through setOnItemClickListener.
 */
package com.alibaba.hermes.im.ai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.ai.model.AIPopupWindowItemModel;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的adapter
 *
 */
public class AIPopupWindowItemAdapter extends RecyclerView.Adapter<AIPopupWindowItemAdapter.ItemViewHolder> {

    private final @NonNull List<AIPopupWindowItemModel> mItemModels = new ArrayList<AIPopupWindowItemModel>();

    private OnItemClickListener mOnItemClickListener;

    /**
     * Clears and refills the one internal list, so the instance that getItemModels returns stays
     * the same across calls.
     */
    public void setItemModels(@NonNull List<AIPopupWindowItemModel> itemModels) {
        this.mItemModels.clear();
        this.mItemModels.addAll(itemModels);
    }

    public void onBindViewHolder(@NonNull ItemViewHolder holder, int i) {
        final AIPopupWindowItemModel itemModel = this.mItemModels.get(i);
        if (itemModel != null) {
            holder.titleView.setText(itemModel.title);
        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps; a null model is passed on as null.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(itemModel);
                }
            }
        });
    }

    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_popup_list_item, parent, false));
    }

    public int getItemCount() {
        return mItemModels.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so any change made through it changes the rows
     * the adapter reports.
     */
    @NonNull
    public List<AIPopupWindowItemModel> getItemModels() {
        return mItemModels;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(AIPopupWindowItemModel itemModel);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.id_title);
        }
    }
}
