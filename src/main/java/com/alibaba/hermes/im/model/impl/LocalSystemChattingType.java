/*
 * Supplies the view and the item for system notes the client writes itself. newItemView inflates
 * the system layout and keeps its message and action text views in a holder set as the tag.
 * convertDataToItemView pairs each message with a LocalSystemChattingItem, which reads that holder
 * back and fills the message view.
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

/**
 * Row type for system notes the client writes into the chat itself. It uses the plain system
 * layout.
 */
public class LocalSystemChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup root) {
        // attachToRoot is false; root only supplies layout parameters.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, root, false);
        ViewHolder holder = new ViewHolder();
        holder.message = layout.findViewById(R.id.id_message_text);
        holder.action = layout.findViewById(R.id.id_message_text_action);
        // LocalSystemChattingItem.bindToView reads this holder back from the tag.
        layout.setTag(holder);
        return layout;
    }

    @Override
    public String getSchema() {
        // Fixed string that identifies this row type.
        return "_default_schema_local_system";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean showPeerAvatar, PageTrackInfo pageTrackInfo) {
        // showPeerAvatar is not passed on, so these rows are built without an avatar flag.
        return new LocalSystemChattingItem(context, imMessage, type, presenterChat, pageTrackInfo);
    }

    /**
     * Fields are package-private so LocalSystemChattingItem, in the same package, can read message
     * directly.
     */
    public static class ViewHolder {
        TextView message;
        TextView action;
    }
}
