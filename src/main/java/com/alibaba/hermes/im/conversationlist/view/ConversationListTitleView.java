/*
 * Abstract base for the conversation-list title bar that lets callers drive any variant through
 * one set of lifecycle, connection, login and clean-all hooks. Every constructor funnels into the
 * four-argument one, which runs initCommon and then initCustomContent.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.im.common.login.ConnectionStatus;

public abstract class ConversationListTitleView extends LinearLayout {

    public ConversationListTitleView(Context context) {
        this(context, null);
    }

    public ConversationListTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationListTitleView(Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConversationListTitleView(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // These calls run inside this constructor, before a subclass's field initializers and
        // constructor body, so an override sees only the fields it sets itself during this call.
        initCommon(context);
        initCustomContent(context);
    }

    public void initCommon(Context context) {

    }

    public abstract void initCustomContent(Context context);

    public abstract void setContextOnPause();

    public abstract void setContextOnResume();

    public abstract void setContextOnHidden();

    public abstract void setOnCleanMessageClickListener(CleanAllUnReadMessageListener listener);

    public abstract void updateConnectStatus(ConnectionStatus status);

    public abstract void updateLoginStatus(boolean isLogin);

    public abstract void checkShowArchiveGuide();

    /**
     * Supplied through setOnCleanMessageClickListener; a variant calls cleanAllUnRead to ask its
     * owner to clear every unread count.
     */
    public interface CleanAllUnReadMessageListener {
        void cleanAllUnRead();
    }
}
