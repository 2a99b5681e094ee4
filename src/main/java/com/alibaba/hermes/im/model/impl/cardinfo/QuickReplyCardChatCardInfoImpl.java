/*
 * Adds a quick-reply entry to the chat input plugin panel with its identifier, sort order, icon
 * and label. A click switches the host's current input view to InputFastReplyView.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputFastReplyView;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;

/**
 * 常用语插件
 */
public class QuickReplyCardChatCardInfoImpl extends IChatCardInfo {

    public QuickReplyCardChatCardInfoImpl(Context mContext, InputPluginViewHost mAction) {
        super(mContext, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "buyerQuickReply";
    }

    @Override
    public boolean isSupportTribe() {
        // Unlike the address, camera and file plugins, this one reports support for tribe chats.
        return true;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_QUICK_REPLY_ORDER_ID;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_quick_message;
    }

    @Override
    public int getNameId() {
        return R.string.str_quick_message;
    }

    @Override
    public Class<?> getRelatedView() {
        return InputFastReplyView.class;
    }

    @Override
    public void onClick(String pluginIdentify) {
        // There is no null check here, so mAction must be set before any click.
        mAction.setCurrentView(getRelatedView());
    }
}
