/*
 * Contract between a conversation list page and its presenter: the presenter reads the page's
 * context and visibility, then pushes rows, load and login states, tags, tabs and unread counts
 * into it.
 */
package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.im.common.login.ConnectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page that shows a conversation list, as its presenter drives it.
 */
public interface ConversationListInterface {

    Context getContext();

    /**
     * Lets the presenter know whether the page is out of sight.
     */
    boolean isViewHidden();

    void showLoading();

    /**
     * Takes a full list of rows each time, in the order they are shown.
     */
    void refreshConversationList(ArrayList<ConversationListNewModel> conversations);

    void onConversationListLoadComplete();

    void clearUnreadNumberFinish();

    void refreshIMLoginStatus(ConnectionStatus status);

    void refreshMemberLoginStatus(boolean isLogin, String aliId);

    void refreshTagList(List<TagFilterItem> tagList);

    /**
     * Contact ali id to the ids of the tags on that contact.
     */
    void refreshTagRelationList(Map<String, List<String>> tagRelationList);

    void refreshTabList(CLMuteTagInfoModel tabModel);

    void refreshGGSTabList(boolean hasNewTip);

    void showAccountConversation(String accountConversationRouter);

    void unReadCountChange(@Nullable MsgUnreadWrapper unreadWrapper);

    /**
     * Takes the unread total of the archived conversations.
     */
    void updateArchiveUnreadCount(int unreadCount);

    void reloadRecommendView();
}
