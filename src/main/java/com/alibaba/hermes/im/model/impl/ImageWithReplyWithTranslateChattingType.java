/*
 * Extends the image-reply row kind with a translation bubble. onCreateView inflates the translate
 * layout and stores its views in a Holder set as the view's tag. convertDataToItemView makes the
 * item that reads that tag when it is bound. getSchema gives the key that ties messages to this
 * kind.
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
 * Row type for an image reply with a separate translation bubble. It creates
 * ImageWithReplyWithTranslateChattingItem rows.
 */
public class ImageWithReplyWithTranslateChattingType extends ImageWithReplyChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attachToRoot lets the list add the row itself, while the parent still
        // supplies the layout params.
        View itemView = inflater.inflate(R.layout.item_hermes_chatting_type_image_reply_translate, parent, false);
        Holder holder = new Holder();
        holder.sourceContentView = itemView.findViewById(R.id.chat_image_reply_source_content);
        holder.translatedContentView = itemView.findViewById(R.id.chat_image_reply_translate_content);
        holder.translatedText = (TextView) itemView.findViewById(R.id.textview_translated);
        holder.stateText = (TextView) itemView.findViewById(R.id.chat_text_translate_state);
        // The base onCreateView is not called, so each base holder field the item uses must be
        // looked up here. An id missing from this layout leaves that field null.
        holder.mContainerView = itemView.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = itemView.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentImg = itemView.findViewById(R.id.id_layout_reply_content_in_chat_view_img);
        holder.mLeftDivider = itemView.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = itemView.findViewById(R.id.view_bottom_divider);
        holder.mContent = itemView.findViewById(R.id.id_chatting_type_text_reply_struct);
        // ImageWithReplyWithTranslateChattingItem casts this tag to this Holder.
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public String getSchema() {
        // This string is the key by which messages of this schema are shown with this row kind.
        return "_default_schema_img_reply_translate";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean isMySend, PageTrackInfo trackInfo) {
        // type is the view type number set on this kind through setType, so the item reports the
        // same type. isMySend is passed through to the item unchanged.
        return new ImageWithReplyWithTranslateChattingItem(context, message, type, presenterChat, trackInfo, isMySend);
    }

    /**
     * Adds the source bubble, translation bubble, translated text and state label to the base
     * image-reply holder.
     */
    public static class Holder extends ImageWithReplyChattingType.Holder {
        /**
         * The translation fields add to the base fields, so one tag serves both the source and the
         * translated parts of the row.
         */
        public View sourceContentView;
        public View translatedContentView;
        public TextView translatedText;
        public TextView stateText;
    }
}
