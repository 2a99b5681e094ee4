package com.alibaba.hermes.im.model.impl;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.View;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;

/**
 * Chat item whose message is drawn from a card (file, cloud drive file, image or video). The card
 * is fetched by the subclass into {@link #mBusinessCardInfo}; a tap on the content marks the
 * message read and goes to {@link #onParentChattingItemClick()}.
 */
public abstract class ParentCardChattingItem extends ContactsChattingItem implements View.OnClickListener, View.OnLongClickListener {

    public FbBizCard mBusinessCardInfo;

    public ParentCardChattingItem(Context context, ImMessage message, int viewType, PresenterChat presenterChat,
                                  PageTrackInfo pageTrackInfo, boolean showAvatar) {
        super(context, message, viewType, presenterChat, pageTrackInfo, showAvatar);
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isLeftMessage) {
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            markMsgReadStatus();
            onParentChattingItemClick();
        }
    }

    /**
     * A tap on the card content; the card kinds open their own preview.
     */
    public void onParentChattingItemClick() {
    }

    @Override
    public boolean autoMarkReaded() {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
