package com.alibaba.im.common.conversation;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.BaseChatParam;
import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConvCreateSingleConvListener;
import com.alibaba.dingpaas.aim.AIMConvCreateSingleConvParam;
import com.alibaba.dingpaas.aim.AIMConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMConvGetSingleConvListener;
import com.alibaba.dingpaas.aim.AIMConvListConvListener;
import com.alibaba.dingpaas.aim.AIMConvListListener;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener;
import com.alibaba.dingpaas.aim.AIMConvSetTopListener;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.common.conversation.model.RecentContactConv;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImInputStatusChangedListener;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.openim.model.AllConvUnread;
import com.alibaba.openatm.openim.model.InputContent;
import com.alibaba.openatm.openim.model.UserId;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Conversations over the AIM conversation service. Every conversation the service reports is kept
 * in a cache by cid, which answers the synchronous lookups and the unread counts. Callbacks run on
 * the main thread.
 */
public class ImConversationServiceDT implements ImConversationService {
    private static final String TAG = "ImConversationServiceDT";

    private final ImEngine mImEngine;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AIMConversation> mConversationCache = new ConcurrentHashMap<>();
    private final Set<ImUnreadChangeListener> mUnreadChangeListeners = new CopyOnWriteArraySet<>();
    private final Set<ImCallback<List<ConversationUpdateEvent>>> mConversationListeners = new CopyOnWriteArraySet<>();
    private final Map<String, Set<ImInputStatusChangedListener>> mInputStatusListeners = new ConcurrentHashMap<>();
    /**
     * Modify time of the newest conversation seen, 0 before any.
     */
    private volatile long mLatestEventTime;

    private AIMConvListListener mConvListListener;
    private AIMConvChangeListener mConvChangeListener;

    /**
     * Conversation events reach this class only while the login service reports status 1.
     */
    public ImConversationServiceDT(ImEngine imEngine) {
        mImEngine = imEngine;
        mImEngine.getLoginService().addDpsManagerListener((status) -> {
            if (status == 1) {
                initListener();
            } else {
                unInitListener();
            }
        });
    }

    private synchronized void initListener() {
        AIMConvService convService = getConvService();
        if (convService == null || mConvListListener != null) {
            return;
        }
        mConvListListener = new AIMConvListListener() {
            @Override
            public void onAddedConversations(ArrayList<AIMConversation> conversations) {
                cacheConversations(conversations);
                dispatchEvents(ConversationUpdateEvent.buildConversationAddEvents(getSelfAliId(), conversations));
            }

            @Override
            public void onRemovedConversations(ArrayList<String> cids) {
                for (String cid : cids) {
                    mConversationCache.remove(cid);
                }
                dispatchEvents(ConversationUpdateEvent.buildConversationRemoveEvents(getSelfAliId(), cids));
            }

            @Override
            public void onRefreshedConversations(ArrayList<AIMConversation> conversations) {
                cacheConversations(conversations);
                dispatchEvents(ConversationUpdateEvent.buildConversationUpdateEvents(getSelfAliId(), conversations));
            }
        };
        mConvChangeListener = new AIMConvChangeListener() {
            @Override
            public void onConvChanged(ArrayList<AIMConversation> conversations) {
                cacheConversations(conversations);
                dispatchEvents(ConversationUpdateEvent.buildConversationUpdateEvents(getSelfAliId(), conversations));
            }

            @Override
            public void onConvTypingEvent(String cid, boolean typing) {
                Set<ImInputStatusChangedListener> listeners = mInputStatusListeners.get(cid);
                if (listeners == null || listeners.isEmpty()) {
                    return;
                }
                mUiHandler.post(() -> {
                    for (ImInputStatusChangedListener listener : listeners) {
                        listener.onInputStatusChange(cid, typing ? 1 : 0);
                    }
                });
            }
        };
        convService.addConvListListener(mConvListListener);
        convService.addConvChangeListener(mConvChangeListener);
    }

    private synchronized void unInitListener() {
        AIMConvService convService = getConvService();
        if (convService != null) {
            if (mConvListListener != null) {
                convService.removeConvListListener(mConvListListener);
            }
            if (mConvChangeListener != null) {
                convService.removeConvChangeListener(mConvChangeListener);
            }
        }
        mConvListListener = null;
        mConvChangeListener = null;
    }

    @Nullable
    private AIMConvService getConvService() {
        return mImEngine.getDTImCore().getConvService();
    }

    private String getSelfAliId() {
        return mImEngine.getAliId();
    }

    private void cacheConversations(@Nullable List<AIMConversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (AIMConversation conversation : conversations) {
            cacheConversation(conversation);
        }
        notifyUnreadChange();
    }

    private void cacheConversation(@Nullable AIMConversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getCid())) {
            return;
        }
        mConversationCache.put(conversation.getCid(), conversation);
        if (conversation.getModifyTime() > mLatestEventTime) {
            mLatestEventTime = conversation.getModifyTime();
        }
    }

    private void dispatchEvents(@Nullable List<ConversationUpdateEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        mUiHandler.post(() -> {
            for (ImCallback<List<ConversationUpdateEvent>> listener : mConversationListeners) {
                listener.onSuccess(events);
            }
        });
    }

    @Nullable
    private ImConversation toImConversation(@Nullable AIMConversation conversation) {
        return IMConversationFactory.createImConversationByAIM(getSelfAliId(), conversation);
    }

    private List<ImConversation> toImConversations(@Nullable List<AIMConversation> conversations) {
        return IMConversationFactory.createImConversations(getSelfAliId(), conversations);
    }

    private static String errorMessage(@Nullable DPSError error) {
        return error == null || error.getReason() == null ? "" : error.getReason();
    }

    private <T> void postError(@Nullable ImCallback<T> callback, String message) {
        if (ImLog.debug()) {
            ImLog.eConv(TAG, message);
        }
        if (callback != null) {
            mUiHandler.post(() -> callback.onError(new RuntimeException(message), message));
        }
    }

    private <T> void postSuccess(@Nullable ImCallback<T> callback, T result) {
        if (callback != null) {
            mUiHandler.post(() -> callback.onSuccess(result));
        }
    }

    private <T> void postResult(@Nullable ImResult<T> callback, @Nullable T result, @Nullable Exception error) {
        if (callback != null) {
            mUiHandler.post(() -> callback.onResult(result, error));
        }
    }

    private AIMConvServiceCompleteListener completeListener(@Nullable ImCallback<Boolean> callback, String action) {
        return new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                postSuccess(callback, true);
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, action + " error=" + errorMessage(error));
            }
        };
    }

    private AIMConvServiceCompleteListener completeResult(@Nullable ImResult<Boolean> callback, String action) {
        return new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                postResult(callback, true, null);
            }

            @Override
            public void onFailure(DPSError error) {
                postResult(callback, false, new RuntimeException(action + " error=" + errorMessage(error)));
            }
        };
    }

    @Override
    public void getConversation(String cid, ImResult<ImConversation> callback, @Nullable TrackFrom trackFrom) {
        AIMConversation cached = mConversationCache.get(cid);
        if (cached != null) {
            postResult(callback, toImConversation(cached), null);
            return;
        }
        AIMConvService convService = getConvService();
        if (convService == null || TextUtils.isEmpty(cid)) {
            postResult(callback, null, new IllegalStateException("convService is null or cid is empty"));
            return;
        }
        convService.getConversation(cid, new AIMConvGetSingleConvListener() {
            @Override
            public void onSuccess(AIMConversation conversation) {
                cacheConversation(conversation);
                postResult(callback, toImConversation(conversation), null);
            }

            @Override
            public void onFailure(DPSError error) {
                postResult(callback, null, new RuntimeException("getConversation error=" + errorMessage(error)));
            }
        });
    }

    @Override
    public void getConversation(String targetId, boolean isAliId, ImResult<ImConversation> callback, @Nullable TrackFrom trackFrom) {
        if (!isAliId) {
            getConversation(targetId, callback, trackFrom);
            return;
        }
        ImConversation cached = findConversationByTargetAliId(targetId, trackFrom);
        if (cached != null) {
            postResult(callback, cached, null);
            return;
        }
        AIMConvService convService = getConvService();
        if (convService == null || TextUtils.isEmpty(targetId)) {
            postResult(callback, null, new IllegalStateException("convService is null or targetId is empty"));
            return;
        }
        convService.getSingleConversations(ImUtils.getDPSUserId(targetId), new AIMConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> conversations) {
                cacheConversations(conversations);
                AIMConversation found = conversations == null || conversations.isEmpty() ? null : conversations.get(0);
                postResult(callback, toImConversation(found), null);
            }

            @Override
            public void onFailure(DPSError error) {
                postResult(callback, null, new RuntimeException("getConversation error=" + errorMessage(error)));
            }
        });
    }

    @Override
    public void createConversation(BaseChatParam param, ImCallback<ImConversation> callback, @Nullable TrackFrom trackFrom) {
        String targetAliId = param.getTargetAliId();
        ImConversation existing = findConversationByTargetAliId(targetAliId, trackFrom);
        if (existing != null) {
            postSuccess(callback, existing);
            return;
        }
        AIMConvService convService = getConvService();
        if (convService == null || TextUtils.isEmpty(targetAliId)) {
            postError(callback, "createConversation: convService is null or targetAliId is empty");
            return;
        }
        AIMConvCreateSingleConvParam createParam = new AIMConvCreateSingleConvParam();
        createParam.uids.add(ImUtils.getDPSUserId(getSelfAliId()));
        createParam.uids.add(ImUtils.getDPSUserId(targetAliId));
        HashMap<String, String> extension = new HashMap<>();
        if (!TextUtils.isEmpty(param.getChatToken())) {
            extension.put("chatToken", param.getChatToken());
        }
        convService.createSingleConversation(createParam, new AIMConvCreateSingleConvListener() {
            @Override
            public void onSuccess(AIMConversation conversation) {
                cacheConversation(conversation);
                ImConversation imConversation = toImConversation(conversation);
                if (imConversation == null) {
                    postError(callback, "createConversation: no conversation");
                } else {
                    postSuccess(callback, imConversation);
                }
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, "createConversation error=" + errorMessage(error));
            }
        }, extension);
    }

    @Nullable
    @Override
    public ImConversation findConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        return toImConversation(mConversationCache.get(cid));
    }

    @Override
    public void listConversationAliIds(int limit, ImCallback<List<RecentContactConv>> callback, @Nullable TrackFrom trackFrom) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postError(callback, "listConversationAliIds: convService is null");
            return;
        }
        convService.listConversations(Long.MAX_VALUE, limit, new AIMConvListConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> conversations, boolean hasMore, long nextCursor) {
                cacheConversations(conversations);
                List<RecentContactConv> result = new ArrayList<>();
                for (ImConversation conversation : toImConversations(conversations)) {
                    if (conversation.getConversationType() == ImConversation.ImConversationType.Tribe) {
                        continue;
                    }
                    String targetAliId = conversation.getTargetAliId();
                    if (!TextUtils.isEmpty(targetAliId)) {
                        result.add(new RecentContactConv(targetAliId, ChatTokenConfig.getChatTokenByConversation(conversation),
                                conversation.getModifyTime()));
                    }
                }
                postSuccess(callback, result);
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, "listConversationAliIds error=" + errorMessage(error));
            }
        });
    }

    @Override
    public List<String> getCacheConversationIds(int limit) {
        ArrayList<AIMConversation> conversations = ImConversationUtil.sortConversations(new ArrayList<>(mConversationCache.values()));
        List<String> result = new ArrayList<>();
        for (AIMConversation conversation : conversations) {
            if (result.size() >= limit) {
                break;
            }
            result.add(conversation.getCid());
        }
        return result;
    }

    @Override
    public void listConversations(LoadConvParam param, ImCallback<LoadConvResult> callback, @Nullable TrackFrom trackFrom) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postError(callback, "listConversations: convService is null");
            return;
        }
        long cursor = param.getCursor() == LoadConvParam.CURSOR_BEGIN || param.isRefresh() ? Long.MAX_VALUE : param.getCursor();
        convService.listConversations(cursor, param.getCount(), new AIMConvListConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> conversations, boolean hasMore, long nextCursor) {
                cacheConversations(conversations);
                param.updateCursor(nextCursor);
                List<ImConversation> result = new ArrayList<>();
                for (ImConversation conversation : toImConversations(conversations)) {
                    boolean tribe = conversation.getConversationType() == ImConversation.ImConversationType.Tribe;
                    if (param.getDataType() == LoadConvParam.DATA_TYPE_P2P && tribe
                            || param.getDataType() == LoadConvParam.DATA_TYPE_TRIBE && !tribe) {
                        continue;
                    }
                    result.add(conversation);
                }
                postSuccess(callback, new LoadConvResult(result));
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, "listConversations error=" + errorMessage(error));
            }
        });
    }

    @Nullable
    @Override
    public ImConversation findConversationByTargetAliId(String aliId, @Nullable TrackFrom from) {
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }
        String selfAliId = getSelfAliId();
        for (AIMConversation conversation : mConversationCache.values()) {
            if (TextUtils.equals(aliId, ImConversationUtil.getTargetAliId(conversation, selfAliId))) {
                return toImConversation(conversation);
            }
        }
        return null;
    }

    @Override
    public void deleteConversation(String aliId, @Nullable ImCallback<Boolean> callback, @Nullable TrackFrom from) {
        ImConversation conversation = findConversationByTargetAliId(aliId, from);
        AIMConvService convService = getConvService();
        if (conversation == null || convService == null) {
            postError(callback, "deleteConversation: no conversation with " + aliId);
            return;
        }
        String cid = conversation.getId();
        convService.hide(cid, new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                mConversationCache.remove(cid);
                notifyUnreadChange();
                postSuccess(callback, true);
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, "deleteConversation error=" + errorMessage(error));
            }
        });
    }

    @Override
    public void getRemoteConversations(ArrayList<String> aliIds, @Nullable ImCallback<List<ImConversation>> callback, @Nullable TrackFrom from) {
        AIMConvService convService = getConvService();
        if (convService == null || aliIds == null) {
            postError(callback, "getRemoteConversations: convService is null or no ids");
            return;
        }
        ArrayList<DPSUserId> userIds = new ArrayList<>();
        for (String aliId : aliIds) {
            userIds.add(ImUtils.getDPSUserId(aliId));
        }
        convService.getSingleConversationsWithUserIds(userIds, new AIMConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> conversations) {
                cacheConversations(conversations);
                postSuccess(callback, toImConversations(conversations));
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, "getRemoteConversations error=" + errorMessage(error));
            }
        });
    }

    @Override
    public void mute(String cid, ImCallback<Boolean> callback) {
        mute(cid, true, callback);
    }

    @Override
    public void unmute(String cid, ImCallback<Boolean> callback) {
        mute(cid, false, callback);
    }

    public void mute(String cid, boolean toMute, ImCallback<Boolean> callback) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postError(callback, "mute: convService is null");
            return;
        }
        convService.mute(cid, toMute, completeListener(callback, "mute"));
    }

    @Override
    public void isMute(String cid, ImCallback<Boolean> callback) {
        getConversation(cid, (result, error) -> {
            if (result != null) {
                if (callback != null) {
                    callback.onSuccess(result.isMute());
                }
            } else if (callback != null) {
                String message = error != null ? error.getMessage() : "no conversation";
                callback.onError(error != null ? error : new RuntimeException(message), message);
            }
        }, null);
    }

    @Override
    public void pinConversation(String cid, ImCallback<Boolean> callback) {
        setTop(cid, true, callback);
    }

    @Override
    public void unpinConversation(String cid, ImCallback<Boolean> callback) {
        setTop(cid, false, callback);
    }

    private void setTop(String cid, boolean top, ImCallback<Boolean> callback) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postError(callback, "setTop: convService is null");
            return;
        }
        convService.setTop(cid, top, new AIMConvSetTopListener() {
            @Override
            public void onSuccess(long topRank) {
                postSuccess(callback, true);
            }

            @Override
            public void onFailure(DPSError error) {
                postError(callback, "setTop error=" + errorMessage(error));
            }
        });
    }

    @Override
    public void removeLocalConversation(String cid, @Nullable ImCallback<Boolean> callback) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postError(callback, "removeLocalConversation: convService is null");
            return;
        }
        mConversationCache.remove(cid);
        convService.removeLocalConversation(cid, completeListener(callback, "removeLocalConversation"));
        notifyUnreadChange();
    }

    @Override
    public void createConversationDraft(String convId, @Nullable InputContent draft, ImResult<Boolean> callback) {
        updateDraft(convId, draft == null ? "" : draft.toDraft(), callback);
    }

    @Override
    public void getConversationDraft(String convId, ImResult<String> callback) {
        getConversation(convId, (result, error) -> {
            if (callback != null) {
                callback.onResult(result != null ? result.getDraftContent() : null, error);
            }
        }, null);
    }

    @Override
    public void deleteConversationDraft(String convId, ImResult<Boolean> callback) {
        updateDraft(convId, "", callback);
    }

    private void updateDraft(String convId, String draft, ImResult<Boolean> callback) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postResult(callback, false, new IllegalStateException("convService is null"));
            return;
        }
        convService.updateDraftMessage(convId, draft, completeResult(callback, "updateDraft"));
    }

    @Override
    public void getConversationsUnreadCount(ImCallback<AllConvUnread> callback, @Nullable TrackFrom from) {
        postSuccess(callback, getTotalUnReadNum());
    }

    @Override
    public void updateLocalExtension(String convId, HashMap<String, String> extension) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            return;
        }
        convService.updateLocalExtensionByKeys(convId, extension, new AIMConvServiceCompleteListener() {
            @Override
            public void onFailure(DPSError error) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "updateLocalExtension error=" + errorMessage(error) + ",cid=" + convId);
                }
            }
        });
    }

    @Override
    public void registerUnreadChangeListener(ImUnreadChangeListener listener) {
        if (listener != null) {
            mUnreadChangeListeners.add(listener);
        }
    }

    @Override
    public void unregisterUnreadChangeListener(ImUnreadChangeListener listener) {
        mUnreadChangeListeners.remove(listener);
    }

    @Override
    public void notifyUnreadChange() {
        if (mUnreadChangeListeners.isEmpty()) {
            return;
        }
        int count = getTotalUnReadNum().count;
        mUiHandler.post(() -> {
            for (ImUnreadChangeListener listener : mUnreadChangeListeners) {
                listener.onChangeUnread(count);
            }
        });
    }

    @Override
    public boolean isP2pConversationExist(String aliId) {
        return findConversationByTargetAliId(aliId, null) != null;
    }

    @Override
    public int getUnreadNum(String conversationId) {
        AIMConversation conversation = conversationId == null ? null : mConversationCache.get(conversationId);
        return conversation == null ? 0 : conversation.getRedPoint();
    }

    @Override
    public void getUnreadNum(String conversationId, boolean includeMute, ImCallback<Integer> callback, @Nullable TrackFrom from) {
        getConversation(conversationId, (result, error) -> {
            if (callback == null) {
                return;
            }
            if (result == null) {
                String message = error != null ? error.getMessage() : "no conversation";
                callback.onError(error != null ? error : new RuntimeException(message), message);
                return;
            }
            callback.onSuccess(!includeMute && result.isMute() ? 0 : result.getUnreadCount());
        }, from);
    }

    @Override
    public void markAllReaded(@Nullable ImResult<Boolean> callback) {
        AIMConvService convService = getConvService();
        if (convService == null) {
            postResult(callback, false, new IllegalStateException("convService is null"));
            return;
        }
        convService.clearAllConvsRedPoint(completeResult(callback, "markAllReaded"));
    }

    @Override
    public void markConversationRead(String conversationId) {
        AIMConvService convService = getConvService();
        if (convService == null || TextUtils.isEmpty(conversationId)) {
            return;
        }
        convService.clearRedPoint("", conversationId, new AIMConvServiceCompleteListener() {
            @Override
            public void onFailure(DPSError error) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "markConversationRead error=" + errorMessage(error) + ",cid=" + conversationId);
                }
            }
        });
    }

    /**
     * -1 until a conversation has been seen.
     */
    @Override
    public long getLatestEventTime() {
        long latest = mLatestEventTime;
        return latest <= 0 ? -1 : System.currentTimeMillis() - latest;
    }

    /**
     * Muted conversations are counted in listSize but not in count.
     */
    @NonNull
    @Override
    public AllConvUnread getTotalUnReadNum() {
        AllConvUnread unread = new AllConvUnread();
        String selfAliId = getSelfAliId();
        for (AIMConversation conversation : mConversationCache.values()) {
            int redPoint = conversation.getRedPoint();
            if (redPoint <= 0) {
                continue;
            }
            unread.listSize++;
            if (conversation.getMuteNotification()) {
                continue;
            }
            unread.count += redPoint;
            UserId userId = new UserId(conversation.getType() == AIMConvType.CONV_TYPE_GROUP
                    ? conversation.getCid() : ImConversationUtil.getTargetAliId(conversation, selfAliId));
            userId.cId = conversation.getCid();
            unread.unreadMap.put(userId, redPoint);
        }
        return unread;
    }

    @Override
    public void addConversationListener(ImCallback<List<ConversationUpdateEvent>> listener) {
        if (listener != null) {
            mConversationListeners.add(listener);
        }
    }

    @Override
    public void addInputStatusChangeListener(String cid, ImInputStatusChangedListener listener) {
        if (cid == null || listener == null) {
            return;
        }
        mInputStatusListeners.computeIfAbsent(cid, key -> new CopyOnWriteArraySet<>()).add(listener);
    }

    @Override
    public void removeConversationListener(ImCallback<List<ConversationUpdateEvent>> listener) {
        mConversationListeners.remove(listener);
    }

    @Override
    public void removeInputStatusChangeListener(String cid, ImInputStatusChangedListener listener) {
        if (cid == null) {
            return;
        }
        Set<ImInputStatusChangedListener> listeners = mInputStatusListeners.get(cid);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void updateCacheConversation(@NonNull AIMConversation aimConv) {
        cacheConversation(aimConv);
        notifyUnreadChange();
    }

    @Override
    public void getConversations(List<String> conversationIds, ImResult<List<ImConversation>> callback, @Nullable TrackFrom from) {
        AIMConvService convService = getConvService();
        if (convService == null || conversationIds == null) {
            postResult(callback, null, new IllegalStateException("convService is null or no ids"));
            return;
        }
        convService.getConversations(new ArrayList<>(conversationIds), new AIMConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMConversation> conversations) {
                cacheConversations(conversations);
                postResult(callback, toImConversations(conversations), null);
            }

            @Override
            public void onFailure(DPSError error) {
                postResult(callback, null, new RuntimeException("getConversations error=" + errorMessage(error)));
            }
        });
    }
}
