/*
 * Adapts one pushed-message group record to the conversation-list model. The title, content, icon
 * URL, unread count and time are all read from the wrapped record. The group key serves as the id
 * and also chooses a built-in fallback icon. The send timestamp is both the displayed time and the
 * display order. A click opens the notification list for that group and sends an analytics event
 * tagged with the group.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.TextUtils;

/**
 * 会话列表MessageInfo-具体会话Model
 */

public class MessageInfoConversation extends AbstractConversationModel{

    /**
     * Supplied at construction and read by every getter without a null check.
     */
    private MessageInfo mMessageInfo;
    public MessageInfoConversation(Context context, PageTrackInfo mPageTrackInfo, MessageInfo messageInfo){
        super(context, mPageTrackInfo);
        this.mMessageInfo = messageInfo;
    }

    @Override
    public String getId() {
        // The group key is the conversation id, so one row stands for a whole group.
        return mMessageInfo.messageGroup;
    }

    @Override
    public String getConversationTitle() {
        // The group name wins, and an empty or null name falls back to the message title; for
        // example, name "" and title "Order shipped" gives "Order shipped".
        return TextUtils.isEmpty(mMessageInfo.messageGroupName)? mMessageInfo.messageTitle: mMessageInfo.messageGroupName;
    }

    @Override
    public int getConversationDefaultTitleRes() {
        // Returns 0, so no resource title is supplied and the text title is used.
        return 0;
    }

    @Override
    public String getConversationSubtitle() {
        return null;
    }

    @Override
    public CharSequence getConversationContent() {
        return mMessageInfo.messageContent;
    }

    @Override
    public String getConversationIconUrl() {
        return mMessageInfo.iconUrl;
    }

    @Override
    public int getConversationDefaultIconRes() {
        int iconRes = 0;
        // A switch on a String throws NullPointerException when the group is null, so the group
        // must be set.
        switch (mMessageInfo.messageGroup){
            case "onetouchTask"://推送消息 任务
                iconRes = R.drawable.ic_push_message_task;
                break;
            case "onetouchService":
                iconRes = R.drawable.ic_push_message_service;
                break;
            case "onetouchSys"://推送消息 系统
                iconRes = R.drawable.ic_push_message_system;
                break;
            case "onetouchNotify"://推送消息 订单
                iconRes = R.drawable.ic_push_message_order;
                break;
            case "onetouchServiceNotify":
                iconRes = R.drawable.ic_push_message_service_notify;
                break;
            case "onetouchCommunity"://推送消息 社区
                iconRes = R.drawable.ic_push_message_community;
                break;
        }
        // Groups not listed above keep 0, so they get no default icon resource.
        return iconRes;
    }

    @Override
    public int getConversationSignIconRes() {
        return 0;
    }

    @Override
    public int getConversationMarkIconRes() {
        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        return mMessageInfo.unreadCount;
    }

    @Override
    public boolean isNeedDisplayUnreadNumber() {
        // Returns true whatever the unread count is.
        return true;
    }

    @Override
    public long getConversationTime() {
        return mMessageInfo.msgSentTimestamp;
    }

    @Override
    public boolean isNeedBorderInside() {
        return false;
    }

    @Override
    public void onConversationItemClicked() {
        // The parent's click handling runs before the jump and the tracking event.
        super.onConversationItemClicked();
        AliSourcingHermesRouteImpl.getInstance().jumpToOneTouchNotifcationListPage(mContext,
                mMessageInfo.messageGroup, mMessageInfo.messageGroupName);
        // The event label carries the group key; for example, group "onetouchTask" gives
        // "group=onetouchTask".
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),
                "Notifications", "group=" + mMessageInfo.messageGroup, 0);
    }

    @Override
    public long getDisplayOrder() {
        // Same value as getConversationTime, so ordering and the displayed time agree.
        return mMessageInfo.msgSentTimestamp;
    }
}
