/*
 * Connects the IM open-point hooks to the ConversationListArchivePresenter singleton. Questions
 * about filtering unread counts, list display and notifications are answered by conversation ID
 * alone, and loginId is ignored. Construction registers the instance for account lifecycle events.
 * Loading contacts sets the presenter up with the source tag, and logout tears it down.
 */
package com.alibaba.hermes.init.initializer;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;

import com.alibaba.hermes.im.conversationlist.presenter.ConversationListArchivePresenter;
import com.alibaba.im.common.presenter.ImOpenPointPresenter;
import com.alibaba.openatm.util.ImLog;

public class IMOpenPointPresenterBuyerImp extends ImOpenPointPresenter implements AuthLifecycleListener {
    private static final String TAG = "IMOpenPointPresenterBuyerImp";

    public IMOpenPointPresenterBuyerImp() {
        MemberInterface.getInstance().registerAuthLifecycleListener(this);
    }

    @Override
    public void afterLoadContacts(String sourceTag) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "initAtmAfterAccountLogin. from=" + sourceTag);
        }

        ConversationListArchivePresenter.getInstance().setUp(sourceTag);
    }


    @Override
    public boolean needFilterConvUnreadCount(String loginId, String conversationID) {
        return ConversationListArchivePresenter.getInstance().needFilterConvUnreadCount(conversationID);
    }

    @Override
    public boolean needFilterConversationListDisplay(String loginId, String conversationID) {
        return ConversationListArchivePresenter.getInstance().needFilterConversationListDisplay(conversationID);
    }

    @Override
    public boolean needFilterMsgNotification(String loginId, String conversationID) {
        return ConversationListArchivePresenter.getInstance().needFilterMsgNotification(conversationID);
    }

    @Override
    public void onAccountLogin(String loginIdentifier, String from, boolean isNewLogin) {
    }

    @Override
    public void onAccountLogout(String loginIdentifier, String from) {
        // Undoes the setUp done in afterLoadContacts.
        ConversationListArchivePresenter.getInstance().unSetup();
    }

    @Override
    public void onRefreshAccessToken(String loginIdentifier,
                                     String cookie1, String cookie2, boolean isSuccess) {

    }

    @Override
    public void onPostAccountLoadFinished(boolean isSuccess) {

    }
}
