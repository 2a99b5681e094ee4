/*
 * Builds the views for input-translated sent messages. onCreateView inflates the layout, stores
 * its four child views in a ViewHolder and sets that holder as the view's tag.
 * convertDataToItemView creates a TextSendTranslateChatItem for each message, and that item reads
 * the holder back when it binds. getSchema returns the schema key for this message type.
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

public class TextSendTranslateChatType extends ContactChattingType {
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chat_type_text_translate_input, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.sourceLine = view.findViewById(R.id.chat_source_line);
        holder.text = (TextView) view.findViewById(R.id.textview);
        holder.sourceText = view.findViewById(R.id.chat_text_source);
        holder.state = view.findViewById(R.id.chat_translate_state);
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean sendFlag, PageTrackInfo pageTrackInfo) {
        // The inherited type field is passed as the item's position argument.
        return new TextSendTranslateChatItem(context, message, type, presenterChat, pageTrackInfo, sendFlag);
    }

    @Override
    public String getSchema() {
        return "_default_schema_text_translate_input";
    }

    /**
     * Filled once per inflated view and then reused by every bind of that view.
     */
    public static class ViewHolder {
        public View sourceLine;
        public TextView text;
        public TextView sourceText;
        public TextView state;
    }
}
