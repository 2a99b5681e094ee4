/*
 * Creates views and items for file reply messages. onCreateView inflates the file reply layout,
 * fills a Holder with the reply name, file name, dividers and struct content view, and stores it
 * as the view's tag. FileWithReplyChattingItem casts that tag back when binding. The schema string
 * names this type.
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
import com.alibaba.hermes.im.view.StructMessageView;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

/**
 * 回复卡片消息的ItemType
 */
public class FileWithReplyChattingType extends ReplyChattingType {
    /**
     * Every message of this type becomes a FileWithReplyChattingItem, passed the inherited type
     * value.
     */
    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        return new FileWithReplyChattingItem(context, message, type, presenterChat, pageTrackInfo, isLeft);
    }

    public static class Holder extends ReplyChattingType.Holder {
        public TextView mFileName;
    }

    @Override
    public String getSchema() {
        return "_default_schema_file_reply";
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_file_reply, parent, false);
        Holder holder = new Holder();
        holder.mNameText = (TextView) view.findViewById(R.id.id_layout_reply_name_in_chat_view);
        // The layout's reply content view serves as the file-name view that the item fills and
        // makes tappable.
        holder.mFileName = (TextView) view.findViewById(R.id.id_layout_reply_content_in_chat_view);
        holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
        holder.mContent = (StructMessageView) view.findViewById(R.id.id_chatting_type_text_reply_struct);
        view.setTag(holder);
        return view;
    }
}
