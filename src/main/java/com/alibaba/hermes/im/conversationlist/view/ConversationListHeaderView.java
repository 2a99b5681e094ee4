/*
 * Abstract base for the header at the top of the conversation list. Subclasses build their own
 * content and receive unread counts, login state, lifecycle callbacks and guide requests through
 * the abstract methods. Every constructor chains to the four-argument one, which calls
 * initCustomContent during construction.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.utils.ConversationListUtils;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.List;

public abstract class ConversationListHeaderView extends LinearLayout {

    private PageTrackInfo mPageTrackInfo;

    public ConversationListHeaderView(Context context) {
        this(context, null);
    }

    /**
     * 各个项目自定义会话列表头的view
     *
     * @param context 上下文
     */
    public abstract void initCustomContent(Context context);

    public abstract void updateIMUnreadCount(int imUnread);

    public abstract void cleanAllUnread();

    public abstract void setContextOnHidden();

    public abstract void setContextOnResume();

    public abstract void setContextOnPause();

    public abstract void setLoginStatus(boolean callback, String showDefaultSubText);

    /**
     * 更新msgbox 消息数量
     */
    public abstract void updateMsgBoxUnreadCount(List<MsgBoxUnreadCount> unreadCountList);

    /**
     * 展示收纳页面引导气泡
     **/
    public abstract void showGuide(int bubbleStyle);

    public ConversationListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConversationListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This runs inside the constructor chain, before subclass field initializers run. Fields
        // that a subclass sets in their declarations are therefore not yet assigned inside
        // initCustomContent.
        initCustomContent(context);
    }

    @NonNull
    public PageTrackInfo getPageInfo() {
        // A page info set through setmPageTrackInfo takes priority. Otherwise each call falls back
        // to ConversationListUtils.getPageInfo, and that result is not stored here.
        if (mPageTrackInfo != null) {
            return mPageTrackInfo;
        }
        return ConversationListUtils.getPageInfo();
    }

    public void setmPageTrackInfo(PageTrackInfo mPageTrackInfo) {
        this.mPageTrackInfo = mPageTrackInfo;
    }
}
