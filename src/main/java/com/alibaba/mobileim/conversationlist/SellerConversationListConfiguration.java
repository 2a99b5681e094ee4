/*
 * Supplies the seller app's conversation-list header: createHeaderView builds a new
 * SellerHeaderView on each call. The header records the latest IM unread count and message-box
 * unread list handed to it, and cleanAllUnread resets both. Its hidden, resume, pause,
 * login-status and guide callbacks have empty bodies.
 */
package com.alibaba.mobileim.conversationlist;

import android.content.Context;

import com.alibaba.hermes.im.conversationlist.view.ConversationListHeaderView;
import com.alibaba.hermes.im.service.ConversationListConfiguration;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.List;

/**
 * The seller app's parts of the conversation list: its header, which adds no rows of its own
 * above the conversations and keeps the unread counts the list reports.
 */
public class SellerConversationListConfiguration implements ConversationListConfiguration {

    @Override
    public ConversationListHeaderView createHeaderView(Context context) {
        // A new header on each call, so each list keeps its own unread state.
        return new SellerHeaderView(context);
    }

    static class SellerHeaderView extends ConversationListHeaderView {
        /**
         * Latest count from updateIMUnreadCount; cleanAllUnread sets it back to 0.
         */
        private int mImUnread;
        /**
         * The same list reference the caller passed, not a copy; null until the first update and
         * again after cleanAllUnread.
         */
        private List<MsgBoxUnreadCount> mMsgBoxUnread;

        SellerHeaderView(Context context) {
            super(context);
        }

        @Override
        public void initCustomContent(Context context) {
            // Lays any children out top to bottom.
            setOrientation(VERTICAL);
        }

        @Override
        public void updateIMUnreadCount(int imUnread) {
            mImUnread = imUnread;
        }

        @Override
        public void cleanAllUnread() {
            // Clears both counts in the same call, so neither keeps a value once the other is
            // reset.
            mImUnread = 0;
            mMsgBoxUnread = null;
        }

        @Override
        public void setContextOnHidden() {
        }

        @Override
        public void setContextOnResume() {
        }

        @Override
        public void setContextOnPause() {
        }

        @Override
        public void setLoginStatus(boolean callback, String showDefaultSubText) {
        }

        @Override
        public void updateMsgBoxUnreadCount(List<MsgBoxUnreadCount> unreadCountList) {
            mMsgBoxUnread = unreadCountList;
        }

        @Override
        public void showGuide(int bubbleStyle) {
        }
    }
}
