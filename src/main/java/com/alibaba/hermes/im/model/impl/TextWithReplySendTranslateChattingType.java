/*
 * Builds the row view for a reply-style text message in the translate-input variant. onCreateView
 * inflates a dedicated layout, collects its child views into a Holder and stores that Holder as
 * the root view's tag. convertDataToItemView wraps each message in a
 * TextWithReplySendTranslateChattingItem, which binds the message into that view. getSchema
 * returns the key for this row type.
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

public class TextWithReplySendTranslateChattingType extends TextWithReplyChattingType {


    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {

        // Custom item view layout
        View resultView = inflater.inflate(R.layout.item_hermes_chatting_type_text_reply_translate_input, parent, false);

        Holder holder = new Holder();

        holder.sourceLine = resultView.findViewById(R.id.chat_source_line);
        holder.sourceText = (TextView) resultView.findViewById(R.id.chat_text_source);

        holder.mContainerView = resultView.findViewById(R.id.id_layout_reply_container_in_chat_view);
        holder.mNameText = (TextView) resultView.findViewById(R.id.id_layout_reply_name_in_chat_view);
        holder.mReplyContentText = (TextView) resultView.findViewById(R.id.id_layout_reply_content_in_chat_view);
        holder.mLeftDivider = resultView.findViewById(R.id.view_left_divider);
        holder.mBottomDivider = resultView.findViewById(R.id.view_bottom_divider);

        holder.mContent = (StructMessageView) resultView.findViewById(R.id.id_chatting_type_text_reply_struct);

        // The holder travels on the tag so binding code can fetch every child view with
        // view.getTag() instead of calling findViewById on each rebind; whatever casts the tag
        // expects this Holder subclass.
        resultView.setTag(holder);
        return resultView;
    }


    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat,
            boolean isSend, PageTrackInfo pageTrackInfo) {
        return new TextWithReplySendTranslateChattingItem(context, data, type, presenterChat, pageTrackInfo, isSend);
    }


    @Override
    public String getSchema() {
        return "_default_schema_text_reply_translate_input";
    }

    /**
     * Extends the reply holder with the source line and source text views that only this layout
     * contains.
     */
    public static class Holder extends TextWithReplyChattingType.Holder {
        public View    sourceLine;
        public TextView    sourceText;
    }
}
