/*
 * Text message row type. onCreateView inflates the text layout and caches its text, divider,
 * auto-reply and legal-mark views in a TextViewHolder set as the view's tag, which
 * TextChattingItem.onBindView casts back. convertDataToItemView wraps each message in a
 * TextChattingItem.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.openatm.model.ImMessage;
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

/**
 * 文本消息
 */
public class TextChattingType extends ContactChattingType {

    /**
     * Views of a text row, kept as the view tag; the text kinds with reply or translation extend it.
     */
    public static class TextViewHolder {
        /**
         * mTv shows the message body; TextChattingItem sets its text and both its text and link
         * colours.
         */
        public TextView mTv;
        public View mDivider;
        public TextView mAutoReplyView;
        public ImageView mIvLegal;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat,
                                                              boolean checkable, PageTrackInfo trackInfo) {
        // checkable goes through as the item's last argument; type is the view-type id from the
        // base type.
        return new TextChattingItem(context, msg, type, presenterChat, trackInfo, checkable);
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the list attaches the row itself.
        View view = inflater.inflate(R.layout.item_hermes_chatting_type_text, viewGroup, false);
        TextViewHolder tvHolder = new TextViewHolder();
        tvHolder.mTv = (TextView) view.findViewById(R.id.textview);
        tvHolder.mDivider = view.findViewById(R.id.view_bottom_divider);
        tvHolder.mAutoReplyView = (TextView) view.findViewById(R.id.auto_reply_view);
        tvHolder.mIvLegal = (ImageView) view.findViewById(R.id.iv_legal);
        // TextChattingItem casts the tag to TextViewHolder, so the tag must be this holder or a
        // subclass of it.
        view.setTag(tvHolder);
        return view;
    }

    @Override
    public String getSchema() {
        return "_default_schema_text";
    }
}
