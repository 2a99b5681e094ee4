/*
 * Registers the block-tip message type under its schema and inflates the shared system-tip layout,
 * with a holder cached in the view tag. It then creates a BlockSystemTipChattingItem for each
 * message, and that item reads the holder back in bindToView.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class BlockSystemTipChattingType extends AbstractChattingType {
    @Override
    public String getSchema() {
        return "_default_schema_group_block";
    }

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout params and the list adds the view
        // itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.message = item.findViewById(R.id.id_message_text);
        holder.action = item.findViewById(R.id.id_message_text_action);
        item.setTag(holder);
        return item;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat, boolean isMine, PageTrackInfo pageTrackInfo) {
        // type is passed as the item's position argument, and isMine is not used.
        return new BlockSystemTipChattingItem(context, msg, type, presenterChat, pageTrackInfo);
    }

    /**
     * Package-private fields, filled once in newItemView and only read afterwards.
     */
    public static class ViewHolder {
        TextView message;
        TextView action;
    }
}
