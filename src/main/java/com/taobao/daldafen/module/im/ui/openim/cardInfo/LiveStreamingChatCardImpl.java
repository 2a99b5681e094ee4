/*
 * A plugin card that opens the seller's live-streaming calendar page in the app's web container.
 * It passes the ids of both chat participants. Its icon, label and order id come from resources
 * and constants, and it reports no group-chat support.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.intl.android.container.ContainerRouter;

public class LiveStreamingChatCardImpl extends IChatCardInfo {

    public LiveStreamingChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_live_streaming;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerLiveStream";
    }

    @Override
    public int getNameId() {
        return R.string.liveCalendarPageTitleFromChat;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_LIVE_ORDER_ID;
    }

    @Override
    public void onClick(String chatId) {
        String senderId = mAction.getSelfAliId();
        String receiveId = mAction.getTargetAliId();
        // senderId is the seller's own ali id and receiveId is the chat partner's. The referrer
        // and the transparent navbar flag are fixed query values.
        String url = "https://air.alibaba.com/app/alimsc/IcbuLiveSellerTool/livecalendar.html?referrer=IMChatPage&wx_navbar_transparent=true&receiveId="+receiveId+"&senderId="+senderId;
        // The cast requires the card's context to be an Activity. Any other context throws a
        // ClassCastException here.
        ContainerRouter.getsInstance().router((Activity) getContext(), url);
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
