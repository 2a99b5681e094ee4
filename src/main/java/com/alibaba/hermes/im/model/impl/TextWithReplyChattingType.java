/*
 * Builds views for reply messages with a text body. onCreateView inflates the layout, fills the
 * holder's container, name, divider, struct content and quoted-text views, and sets that holder as
 * the tag. convertDataToItemView wraps each message in a TextWithReplyChattingItem, which reads
 * the holder back when it binds. getSchema returns this type's schema key.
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

public class TextWithReplyChattingType extends ReplyChattingType {
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_text_reply, parent, false);
        Holder holder = new Holder();
        holder.mContainerView = view.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) view.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentText = (TextView) view.findViewById(R.id.id_layout_reply_content_in_chat_view);
        holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
        holder.mContent = (StructMessageView) view.findViewById(R.id.id_chatting_type_text_reply_struct);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean sendFlag, PageTrackInfo pageTrackInfo) {
        // The inherited type field is passed through as the item's type argument.
        ChattingMultiItem<ImMessage> mChattingMultiItem = new TextWithReplyChattingItem(context, message, type, presenterChat, pageTrackInfo, sendFlag);
        return mChattingMultiItem;
    }

    @Override
    public String getSchema() {
        return "_default_schema_text_reply";
    }

    /**
     * Adds the quoted-text view, which is package-private so that TextWithReplyChattingItem in the
     * same package can fill it.
     */
    public static class Holder extends ReplyChattingType.Holder {
        TextView mReplyContentText;
    }
}
