package com.alibaba.hermes.im.service;

import android.alibaba.openatm.model.ImMessage;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.intl.android.freeblock.event.FbEventData;

/**
 * Click handling of dynamic cards in the chat, and the server time the cards count with. An
 * implementation is set on ImBizProvider.
 */
public interface DynamicCardClickService {

    /** A click on a dynamic card of the message. */
    void onCardClick(Context context, FbEventData event, int type, ImMessage message, PresenterChat presenterChat);

    /** A click on a card that opens the chat history of an inquiry. */
    void onCardClick(Context context, String selfAliId, String buyerAliId, String accid, String title, Bundle bundle);

    /** The server time in milliseconds. */
    long getServerTime();
}
