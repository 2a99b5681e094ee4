package com.alibaba.hermes.im.service;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.presenter.PresenterChat;

/**
 * Chat actions that the app side handles for the chat screens. An implementation is set on
 * ImBizProvider; the getter there returns null until one is set.
 */
public interface ChatActionService {

    /** Opens the history of the chat that a transfer message points at. */
    void onTransferReceptionAction(PresenterChat presenterChat, Context context, String buyerId, String sellerId, ImMessage message);

    /** Asks for the result of the transfer with the given id. */
    void asyncGetSubTransfer(String complaintId);

    /** Opens the transfer screen for the target. */
    void openTransferReception(Activity activity, ImTarget imTarget, String complaintId);

    /** Opens the profile of the chat's target. */
    void onChatProfileAction(Context context, ChatCoreParam coreParam);

    /** Opens the feedback dialog of the chat. */
    void openFeedbackDialog(Context context, PresenterChat presenterChat, PageTrackInfo parent);
}
