/*
 * Keeps three pieces of state, the IM unread count, the login flag and the message-box counts, and
 * rebuilds every row from them through showMsgBoxRows. That happens after a login change, new box
 * counts, a clear-all or a resume. The IM count is only stored and read back through
 * getIMUnreadCount; it never produces a row. Each row keeps its group key as its view tag.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.ArrayList;
import java.util.List;

/**
 * The buyer app's conversation list header: one row per message-box group that has unread
 * messages, with the group's latest message and its unread count. Logged out, the header shows
 * nothing.
 */
public class ConversationListHeaderViewBuyer extends ConversationListHeaderView {

    private int mImUnread;
    private boolean mLogin;
    /**
     * Only non-null entries are kept. They are the caller's objects, so cleanAllUnread zeroes
     * their counts in place.
     */
    private final List<MsgBoxUnreadCount> mMsgBoxUnread = new ArrayList<>();

    public ConversationListHeaderViewBuyer(Context context) {
        super(context);
    }

    @Override
    public void initCustomContent(Context context) {
        setOrientation(VERTICAL);
    }

    public int getIMUnreadCount() {
        return mImUnread;
    }

    @Override
    public void updateIMUnreadCount(int imUnread) {
        // A negative count is clamped to 0. Nothing is redrawn, because no row shows this count.
        mImUnread = Math.max(0, imUnread);
    }

    @Override
    public void cleanAllUnread() {
        mImUnread = 0;
        // With every box count at 0, showMsgBoxRows skips all rows and hides the header.
        for (MsgBoxUnreadCount count : mMsgBoxUnread) {
            count.unReadMessageNumber = 0;
        }
        showMsgBoxRows();
    }

    @Override
    public void setContextOnHidden() {
    }

    @Override
    public void setContextOnResume() {
        showMsgBoxRows();
    }

    @Override
    public void setContextOnPause() {
    }

    @Override
    public void setLoginStatus(boolean login, String showDefaultSubText) {
        mLogin = login;
        if (!login) {
            // Logging out drops every count, so after logging back in nothing shows until
            // updateMsgBoxUnreadCount brings new counts.
            mImUnread = 0;
            mMsgBoxUnread.clear();
        }
        showMsgBoxRows();
    }

    @Override
    public void updateMsgBoxUnreadCount(List<MsgBoxUnreadCount> unreadCountList) {
        mMsgBoxUnread.clear();
        if (unreadCountList != null) {
            for (MsgBoxUnreadCount count : unreadCountList) {
                if (count != null) {
                    mMsgBoxUnread.add(count);
                }
            }
        }
        showMsgBoxRows();
    }

    @Override
    public void showGuide(int bubbleStyle) {
    }

    /**
     * One row per group with unread messages.
     */
    protected void showMsgBoxRows() {
        // Rows are rebuilt from scratch, so repeated calls never stack duplicate rows.
        removeAllViews();
        if (!mLogin) {
            setVisibility(View.GONE);
            return;
        }
        for (MsgBoxUnreadCount count : mMsgBoxUnread) {
            if (count.unReadMessageNumber <= 0) {
                continue;
            }
            TextView row = new TextView(getContext());
            String content = TextUtils.isEmpty(count.lastestMsgContent) ? "" : count.lastestMsgContent;
            // For example, latest content "Hello" with 3 unread shows "Hello (3)"; with no content
            // the row shows " (3)".
            row.setText(content + " (" + count.unReadMessageNumber + ")");
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setTag(count.messageGroupKey);
            addView(row);
        }
        // Hidden when no group has unread messages left.
        setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
