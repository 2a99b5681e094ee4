/*
 * Shows chat history as a list whose rows are built and filled by the message items themselves.
 * Each item's type number serves as the view type, and onCreateViewHolder maps that number back
 * through the shared HermesChatConfig to a ChattingMultiType that builds the row view. Binding
 * hands the row view to the item. On tablets, binding first gives the row side margins from a
 * dimension resource. The data list can be swapped without a refresh, so the caller decides when
 * to notify.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.HermesChatConfig;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.ArrayList;

public class ChatHistoryAdapter extends RecyclerViewBaseAdapter<ChattingMultiItem<ImMessage>> {
    private HermesChatConfig mChatConfig = HermesChatConfig.getInstance();

    public ChatHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type number is the view type, so every type an item can return must be
        // known to the chat config used in onCreateViewHolder.
        return getItem(position).getItemType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChattingMultiType multiType = mChatConfig.getChattingMultiTypeByType(viewType);
        // The multi-type builds the row view; the holder only wraps it.
        return new ItemViewHolder(multiType.newItemView(mContext, parent));
    }

    class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Margins are set only on tablets, and only when the layout params support margins;
            // otherwise the params are left as they are.
            if (ScreenSizeUtil.isPad() && itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                marginLayoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land);
                // The right margin mirrors the left, so both sides get the same dimension.
                marginLayoutParams.rightMargin = marginLayoutParams.leftMargin;
            }
            ChattingMultiItem<ImMessage> chattingMultiItem = getItem(position);
            // The item fills in the row view itself, which its own type built.
            chattingMultiItem.bindToView(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
        }
    }

    /**
     * 仅更改列表数据，不执行 notifyChanged() 操作
     */
    public void setArrayListWithoutNotifyChanged(ArrayList<ChattingMultiItem<ImMessage>> arrayList) {
        // The caller's list is stored by reference, so later changes the caller makes to it show
        // up on the next bind.
        this.mArrayList = arrayList;
    }
}
