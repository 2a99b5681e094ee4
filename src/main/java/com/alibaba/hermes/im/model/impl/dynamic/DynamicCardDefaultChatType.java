/*
 * Registers the dynamic card row type for schema "fb_card_default". It inflates the card layout
 * and stores a DynamicCardViewHolder on the view's tag, holding the corner root and the card
 * container. Each ImMessage is turned into a DynamicCardDefaultChatItem, which also receives the
 * history-viewing flag.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.CardChattingType;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

public class DynamicCardDefaultChatType extends CardChattingType {

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View covertView = inflater.inflate(R.layout.item_hermes_biz_card_freeblcok_chat, parent, false);
        DynamicCardViewHolder viewHolder = new DynamicCardViewHolder();
        viewHolder.mCardCorner = covertView.findViewById(R.id.fb_card_container_root);
        viewHolder.mFreeBlockCardView = covertView.findViewById(R.id.fb_card_container);
        // The holder is kept as the view's tag so a later bind can reach both containers without
        // looking them up again.
        covertView.setTag(viewHolder);
        return covertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenter, boolean isViewingHistory, PageTrackInfo pageTrackInfo) {
        // `type` is the row type held by the parent type class, passed through unchanged along
        // with the page tracking info.
        return new DynamicCardDefaultChatItem(context, data, type, presenter, pageTrackInfo, isViewingHistory);
    }

    @Override
    public String getSchema() {
        return "fb_card_default";
    }
}
