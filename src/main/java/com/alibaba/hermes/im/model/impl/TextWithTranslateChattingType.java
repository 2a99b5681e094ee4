/*
 * Builds and caches the item view for text messages that carry a translation block, and turns each
 * message into a TextWithTranslateChattingItem. onCreateView inflates the layout once and looks up
 * the source and translated containers, text views, state label, divider, auto-reply view and
 * legal icon. It stores them as the view's tag, and TextWithTranslateChattingItem.onBindView casts
 * that tag back on every bind, so both classes must use this ViewHolder.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class TextWithTranslateChattingType extends ContactChattingType {
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_text_translate, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.sourceContentView = view.findViewById(R.id.chat_text_source_content);
        viewHolder.translatedContentView = view.findViewById(R.id.chat_text_translate_content);
        viewHolder.mTv = (TextView)view.findViewById(R.id.textview);
        viewHolder.translatedText = (TextView)view.findViewById(R.id.textview_translated);
        viewHolder.stateText = (TextView)view.findViewById(R.id.chat_text_translate_state);
        viewHolder.mDivider = view.findViewById(R.id.chat_source_line);
        viewHolder.mAutoReplyView = (TextView)view.findViewById(R.id.auto_reply_view);
        viewHolder.mIvLegal = (ImageView) view.findViewById(R.id.iv_legal);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public String getSchema() {
        return "_default_schema_text_translate";
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context mContext, ImMessage message, PresenterChat mPresenterChat, boolean nextMessageMine, PageTrackInfo mPageTrackInfo) {
        // nextMessageMine is passed as the item's isSelfMessage argument, along with this type's
        // own id.
        ChattingMultiItem<ImMessage> messageItem = new TextWithTranslateChattingItem(mContext, message, this.type, mPresenterChat, mPageTrackInfo, nextMessageMine);
        return messageItem;
    }

    /**
     * Adds the translation views to the inherited text holder fields, which onCreateView also
     * fills.
     */
    public static class ViewHolder extends TextChattingType.TextViewHolder {
        public View sourceContentView;
        public View translatedContentView;
        public TextView translatedText;
        public TextView stateText;
    }
}
