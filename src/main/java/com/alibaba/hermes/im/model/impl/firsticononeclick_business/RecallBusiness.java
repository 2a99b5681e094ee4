/*
 * Supplies the re-edit action for recalled messages. getActionStr offers the re-edit label only
 * when the message may be re-edited and was sent by the current user, and getContent builds the
 * recall notice text. onClick hands the message back to the chat presenter for editing and records
 * a click.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class RecallBusiness extends BusinessHandler {

    @Override
    public CharSequence getActionStr(Context context, ImMessage message) {
        // Both checks must pass, so a recalled message from the other party gets an empty label.
        if (HermesUtils.canReeditRecall(message) && ImUtils.messageSentByMySelf(message, mPresenterChat.getSelfAliId())) {
            return context.getString(R.string.aliyw_chat_edit_withdraw_msg);
        }
        return "";
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        if (HermesUtils.canReeditRecall(message)) {
            // The click path checks only re-edit eligibility, not the sender. The null checks here
            // do not cover the tracking call, so the ReEdit event still fires when editing cannot
            // start.
            if (presenterChat != null && message.getMessageElement() != null) {
                presenterChat.reEditMessage(message);
            }
            BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "ReEdit");
        }
    }

    @Override
    public CharSequence getContent(Context context, ImMessage message) {
        return HermesAtmUtils.getRecallDisplayContent(context, message, mPresenterChat.getSelfAliId());
    }
}
