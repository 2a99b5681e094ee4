/*
 * Builds the row view for a reply-style text message shown with its translation. onCreateView
 * inflates the translate layout, gathers the source bubble, translation bubble, state label and
 * reply-quote views into a Holder, and tags the root view with it. convertDataToItemView creates a
 * TextWithReplyWithTranslateChattingItem, whose onBindView reads that Holder back from the tag to
 * fill in text, state and visibility. getSchema supplies the key for this row type.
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
 * 聊天窗口，文本消息 + 翻译 类型， 用于显示 原文和翻译结果
 */
public class TextWithReplyWithTranslateChattingType extends TextWithReplyChattingType {
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Custom item view layout
        View resultView = inflater.inflate(R.layout.item_hermes_chatting_type_text_reply_translate, parent, false);

        Holder holder = new Holder();

        // Both bubble containers get the item's long-click menu, and the item compares the pressed
        // view's id with this source container's id to tell a press on the original from one on
        // the translation.
        holder.sourceContentView = resultView.findViewById(R.id.chat_text_reply_source_content);
        holder.translatedContentView = resultView.findViewById(R.id.chat_text_reply_translate_content);
        holder.translatedText = (TextView) resultView.findViewById(R.id.textview_translated);
        holder.stateText = (TextView)resultView.findViewById(R.id.chat_text_translate_state);

        holder.mContainerView = resultView.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) resultView.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentText = (TextView) resultView.findViewById(R.id.id_layout_reply_content_in_chat_view);
        holder.mLeftDivider = resultView.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = resultView.findViewById(R.id.view_bottom_divider);
        holder.replyTransLeftLine = resultView.findViewById(R.id.tv_reply_trans_left_line);

        holder.mContent = (StructMessageView) resultView.findViewById(R.id.id_chatting_type_text_reply_struct);

        // Tagging is required: the item casts view.getTag() to this Holder, so a view built
        // without it would fail on bind.
        resultView.setTag(holder);
        return resultView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat,
                                                              boolean isSend, PageTrackInfo pageTrackInfo) {
        return new TextWithReplyWithTranslateChattingItem(context, data, type, presenterChat, pageTrackInfo, isSend);
    }

    @Override
    public String getSchema() {
        return  "_default_schema_text_reply_translate";
    }


    /**
     * Fields are filled once per inflated view and reused on every rebind of a recycled row.
     */
    public static class Holder extends TextWithReplyChattingType.Holder {
        public View sourceContentView;
        public View translatedContentView;
        public TextView translatedText;
        public TextView stateText;
        public View replyTransLeftLine;
    }
}
