/*
 * Defines the welcome-message row type. newItemView inflates item_chat_welcome and stores a
 * ViewHolder in the view's tag. convertDataToItemView wraps each message in a WelcomeChattingItem,
 * which reads that holder back when binding. getSchema returns the fixed key "_welcome_action" for
 * this type.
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
import com.alibaba.intl.android.picture.widget.CircleImageView;
import android.alibaba.openatm.model.ImMessage;

public final class WelcomeChattingType extends AbstractChattingType {

    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_welcome, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage msg, PresenterChat presenterChat, boolean isSend, PageTrackInfo pageTrackInfo) {
        // Passes the type value held by the base class, so the item reports the same type as this
        // factory.
        return new WelcomeChattingItem(context, msg, type, presenterChat, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_welcome_action";
    }

    /**
     * Looks up the portrait, title and content views once per inflated row, so binding needs no
     * repeated findViewById calls.
     */
    public static final class ViewHolder {
        public CircleImageView ivPortrait;
        public TextView tvTitle;
        public TextView tvContent;

        public ViewHolder(View view) {
            ivPortrait = (CircleImageView) view.findViewById(R.id.iv_portrait);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
