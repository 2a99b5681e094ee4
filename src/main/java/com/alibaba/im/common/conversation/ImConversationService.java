/*
 * Declares the conversation operations of the IM layer: looking up, creating, listing and deleting
 * conversations, muting and pinning them, keeping drafts, tracking unread counts and notifying
 * listeners. Most operations report asynchronously through ImCallback or ImResult and accept a
 * nullable TrackFrom. A few answer synchronously, such as findConversation, getUnreadNum(String)
 * and getTotalUnReadNum. Each add or register method for listeners has a matching remove or
 * unregister method, and input-status listeners are keyed by conversation id.
 */
package com.alibaba.im.common.conversation;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.common.conversation.model.RecentContactConv;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImInputStatusChangedListener;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.model.AllConvUnread;
import com.alibaba.openatm.openim.model.InputContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会话逻辑
 */
public interface ImConversationService {

    void getConversation(String cid, ImResult<ImConversation> callback, @Nullable TrackFrom trackFrom);

    /**
     * isAliId tells how targetId is to be read.
     */
    void getConversation(String targetId, boolean isAliId, ImResult<ImConversation> callback, @Nullable TrackFrom trackFrom);

    void createConversation(BaseChatParam param, ImCallback<ImConversation> callback, @Nullable TrackFrom trackFrom);

    /**
     * Synchronous and nullable, unlike the callback-based getConversation overloads, so callers
     * must handle a null result.
     */
    @Nullable
    ImConversation findConversation(String cid);

    void listConversationAliIds(int limit, ImCallback<List<RecentContactConv>> callback, @Nullable TrackFrom trackFrom);

    /**
     * 获取所有的会话cid
     *
     * @param limit 返回的最大的cid数量
     */
    List<String> getCacheConversationIds(int limit);

    void listConversations(LoadConvParam param, ImCallback<LoadConvResult> callback, @Nullable TrackFrom trackFrom);

    @Nullable
    ImConversation findConversationByTargetAliId(String aliId, @Nullable TrackFrom from);

    void deleteConversation(String aliId, @Nullable ImCallback<Boolean> callback, @Nullable TrackFrom from);

    /**
     * Takes a mutable ArrayList of aliIds, and the callback may be null when the caller does not
     * need the result.
     */
    void getRemoteConversations(ArrayList<String> aliIds, @Nullable ImCallback<List<ImConversation>> callback, @Nullable TrackFrom from);

    /**
     * Muting and unmuting are separate calls; isMute reports the current state through its
     * callback.
     */
    void mute(String cid, ImCallback<Boolean> callback);

    void unmute(String cid, ImCallback<Boolean> callback);

    void isMute(String cid, ImCallback<Boolean> callback);

    void pinConversation(String cid, ImCallback<Boolean> callback);

    void unpinConversation(String cid, ImCallback<Boolean> callback);

    /**
     * 仅仅删除本地数据
     */
    void removeLocalConversation(String cid, @Nullable ImCallback<Boolean> callback);

    /**
     * Accepts a null draft.
     */
    void createConversationDraft(String convId, @Nullable InputContent draft, ImResult<Boolean> callback);

    void getConversationDraft(String convId, ImResult<String> callback);

    void deleteConversationDraft(String convId, ImResult<Boolean> callback);

    void getConversationsUnreadCount(ImCallback<AllConvUnread> callback, @Nullable TrackFrom from);

    void updateLocalExtension(String convId, HashMap<String, String> extension);

    void registerUnreadChangeListener(ImUnreadChangeListener listener);

    void unregisterUnreadChangeListener(ImUnreadChangeListener listener);

    /**
     * Pairs with the listeners registered through registerUnreadChangeListener.
     */
    void notifyUnreadChange();

    boolean isP2pConversationExist(String aliId);

    /**
     * Synchronous count; the overload below answers through a callback and lets the caller choose
     * whether muted conversations count.
     */
    int getUnreadNum(String conversationId);

    void getUnreadNum(String conversationId, boolean includeMute, ImCallback<Integer> callback, @Nullable TrackFrom from);

    void markAllReaded(@Nullable ImResult<Boolean> callback);

    void markConversationRead(String conversationId);

    /**
     * 获取会话列表拉取到的最新的event距离现在的时间
     */
    long getLatestEventTime();

    /**
     * Never null by contract, unlike findConversation.
     */
    @NonNull
    AllConvUnread getTotalUnReadNum();

    /**
     * Listeners receive batches of ConversationUpdateEvent, matching the lists that event class
     * builds.
     */
    void addConversationListener(ImCallback<List<ConversationUpdateEvent>> listener);
    void addInputStatusChangeListener(String cid, ImInputStatusChangedListener listener);

    void removeConversationListener(ImCallback<List<ConversationUpdateEvent>> listener);
    void removeInputStatusChangeListener(String cid, ImInputStatusChangedListener listener);

    /**
     * Takes the raw SDK conversation rather than an ImConversation.
     */
    void updateCacheConversation(@NonNull AIMConversation aimConv);

    void getConversations(List<String> conversationIds, ImResult<List<ImConversation>> callback, @Nullable TrackFrom from);
}
