/*
 * Row type for image-reply messages with an input translation. It inflates its own layout, which
 * has the parent's reply views plus a source-text view and its divider line, and keeps them in a
 * subclass Holder. That Holder is what ImageWithReplySendTranslateChattingItem casts the tag to.
 * Its convertDataToItemView returns that item, and getSchema gives this row kind its own key.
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

public class ImageWithReplySendTranslateChattingType extends ImageWithReplyChattingType {

    /**
     * Extends the parent Holder so code written for the parent's fields still works on this row.
     */
    public static class Holder extends ImageWithReplyChattingType.Holder {
        public TextView sourceText;
        public View sourceLine;
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parentView) {
        // This layout must contain every id looked up below; a missing id leaves that Holder field
        // null.
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_image_reply_translate_input, parentView, false);
        ImageWithReplySendTranslateChattingType.Holder holder = new ImageWithReplySendTranslateChattingType.Holder();
        holder.sourceLine = view.findViewById(R.id.chat_source_line);
        holder.sourceText = view.findViewById(R.id.chat_text_source);
        holder.mContainerView = view.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = view.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentImg = view.findViewById(R.id.id_layout_reply_content_in_chat_view_img);
        holder.mLeftDivider = view.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = view.findViewById(R.id.view_bottom_divider);
        holder.mContent = view.findViewById(R.id.id_chatting_type_text_reply_struct);
        // The tag must be this subclass Holder, because the send-translate item's onBindView casts
        // it to this type.
        view.setTag(holder);

        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat imPresenterChat, boolean isSelfMessage, PageTrackInfo pageTrackInfo) {
        // The inherited type value is passed through as the item's chattingType.
        return new ImageWithReplySendTranslateChattingItem(context, message, type, imPresenterChat, pageTrackInfo, isSelfMessage);
    }

    @Override
    public String getSchema() {
        // Distinct from the parent's "_default_schema_img_reply" key.
        return "_default_schema_img_reply_translate_input";
    }
}
