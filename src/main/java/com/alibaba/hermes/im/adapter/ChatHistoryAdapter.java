/*
 * Shows chat-history entries in a RecyclerView, where each entry chooses its own row layout. An
 * entry's item type becomes the view type, and onCreateViewHolder uses it to look up the matching
 * ChattingMultiType in the HermesChatConfig singleton, which builds the row view. On bind, the
 * entry draws itself into that view through bindToView, and on pads equal side margins are applied
 * first.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.hermes.HermesChatConfig;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;

public class ChatHistoryAdapter extends RecyclerViewBaseAdapter<ChattingMultiItem<ImMessage>> {

    public ChatHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever the entry reports, so every type used here must be registered
        // with HermesChatConfig for onCreateViewHolder to find a ChattingMultiType.
        return getItem(position).getItemType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChattingMultiType chattingMultiType = HermesChatConfig.getInstance().getChattingMultiTypeByType(viewType);
        return new ItemViewHolder(chattingMultiType.newItemView(mContext, parent));
    }

    public class ItemViewHolder extends ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void createViewHolderAction(View itemView) {

        }

        @Override
        public void bindViewHolderAction(int position) {
            Context context = getContext();
            // Margins are set again on every bind, and only when the layout params support
            // margins; off pads the layout's own margins stay as they are.
            if (ScreenSizeUtil.isPad() && itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                int defaultSides = (int) context.getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land);
                params.leftMargin = params.rightMargin = defaultSides;
            }
            ChattingMultiItem<ImMessage> chattingMultiItem = getItem(position);
            chattingMultiItem.bindToView(itemView);
        }
    }

    /**
     * Swaps the backing list without any notify call, so the RecyclerView keeps its old rows until
     * the caller triggers a refresh itself.
     */
    public void setArrayListWithoutNotifyChanged(ArrayList<ChattingMultiItem<ImMessage>> arrayList) {
        mArrayList = arrayList;
    }
}
