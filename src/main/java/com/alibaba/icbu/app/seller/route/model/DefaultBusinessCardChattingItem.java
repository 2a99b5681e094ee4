/*
 * Chat list item for the default business card. It uses a fixed blue background for both sender
 * and receiver, and a tap on the card content starts an update check instead of opening the card.
 * The constructor only passes its arguments to the parent item.
 */
package com.alibaba.icbu.app.seller.route.model;

import android.alibaba.hermes.im.model.impl.ParentCardChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UpdateHelper;

public class DefaultBusinessCardChattingItem extends ParentCardChattingItem {

    public DefaultBusinessCardChattingItem(Context context,
                                           ImMessage message,
                                           int type,
                                           PresenterChat presenterChat,
                                           PageTrackInfo pageTrackInfo,
                                           boolean sender) {
        super(context,
                message,
                type,
                presenterChat,
                pageTrackInfo,
                sender);
    }

    @Override
    protected int getContentBg(boolean sender) {
        return R.drawable.chat_content_blue_empty;
    }

    @Override
    public void onClick(View v) {
        // Only the content view reacts; clicks on any other view id do nothing. The cast needs
        // mContext to be an Activity, otherwise it throws ClassCastException.
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            UpdateHelper.detectUpdateInfoByMTL
                    (mContext,
                            new UpdateHelper.UiThreadCallback((Activity) mContext, true));
        }
    }

    public void updateUI(View view,
                         ImMessage message,
                         boolean sender,
                         BusinessCardInfo businessCardInfo) {

    }

}
