/*
 * Provides the chat list item type for welcome messages whose schema is "_welcome_action_v2".
 * newItemView inflates the welcome layout and attaches a ViewHolder of its portrait, title and
 * content views. convertDataToItemView wraps each ImMessage in a WelcomeChattingItemNew.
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

public final class WelcomeChattingTypeNew extends AbstractChattingType {
    @Override
    public View newItemView(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_chat_welcome_new, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // The holder is kept as the tag so code holding only the item view can reach its three
        // child views with getTag instead of repeated findViewById lookups.
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean needShowAvatar, PageTrackInfo pageTrackInfo) {
        // needShowAvatar is not passed on. The item gets the inherited type value along with the
        // message, presenter and tracking info.
        return new WelcomeChattingItemNew(context, data, type, presenterChat, pageTrackInfo);
    }

    @Override
    public String getSchema() {
        return "_welcome_action_v2";
    }

    public static final class ViewHolder {

        public CircleImageView ivPortrait;
        public TextView tvTitle;
        public TextView tvContent;

        public ViewHolder(View itemView) {
            ivPortrait = itemView.findViewById(R.id.iv_portrait);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content_new);
        }
    }
}
