/*
 * Decides whether a buyer chat gets an automatic "front reception" card, which is a local card
 * message whose content is fetched from the server. At first message load, URI parameters either
 * trigger it at once or defer it until the local broadcast "flutter_inquiry_closed" arrives. In
 * the deferred case the AI-chatting interface is first told that no question is starting. The
 * trigger waits 500 ms on the main thread and then scans the loaded messages. If none is a counted
 * message sent within 30 days, it marks a question as started, fetches content on a background
 * queue, optionally preloads a dynamic card, and sends the card, tracking each outcome. Page
 * destroy unregisters the receiver, drops pending posts and resets the once-only flag.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.utils.ImTracker;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartReceptionBusiness extends ChatLifecycleObserver {

    private static final String TAG = "SmartReception";

    private final BizMtopMsgApi mBizMtopMsgApi = new BizMtopMsgApi();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private Context mContext;
    @Nullable
    private PresenterChat mPresenterChat;
    /**
     * Makes the broadcast receiver trigger at most once per page; reset to false on destroy.
     */
    private boolean hasTriggered;
    /**
     * Non-null only after registration, so destroy uses it to know whether there is a receiver to
     * unregister.
     */
    private IntentFilter mIntentFilter;

    /**
     * Walks a copy of the list from its end and returns true at the first counted message younger
     * than 30 days. Null, empty or all-skipped lists give false, which lets the reception go
     * ahead.
     */
    private boolean hasCommunicateIn30Days(List<ImMessage> messages) {
        if (messages != null && messages.size() != 0) {
            List<ImMessage> tempMessages = new ArrayList<>(messages);
            for (int i = tempMessages.size() - 1; i >= 0; i--) {
                ImMessage message = tempMessages.get(i);
                // System-type messages never count as communication.
                if (message == null || ImMessageElement.MessageType._TYPE_SYSTEM
                    == message.getMessageElement().getType()) {
                    continue;
                }
                /**
                 * 跳过本地系统消息,自己作为目标发送的本地名片除外
                 */
                if (HermesAtmUtils.isLocalSystemMessage(message)
                    && !HermesAtmUtils.isSelfLocalCardSendAsTarget(message)) {
                    continue;
                }
                // Any remaining message flagged as local is skipped as well, so only messages not
                // flagged local can return true.
                if (message.isLocalMsg()) {
                    continue;
                }
                // Example: a message sent 10 days ago gives 864,000,000 ms, below 2,592,000,000 ms
                // (30 × 86,400,000), so the method returns true. A send time in the future gives a
                // negative delta and also counts.
                long deltaSendTime = System.currentTimeMillis() - message.getSendTimeInMillisecond();
                /**
                 * 小于 30 天发消息则直接返回 true
                 */
                if (deltaSendTime < 2592000000L) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No-op until first load has stored a presenter.
     */
    private void notifyAIAssistedQuestion(boolean startQuestion){
        if (mPresenterChat != null){
            mPresenterChat.getAIChattingInterface().questionStart(startQuestion);
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasTriggered) {
                return;
            }
            triggerSmartReception();
            hasTriggered = true;
        }
    };


    /**
     * Builds a card message carrying the flag LOCAL_CARD_MSG and, when present, the preloaded
     * card's shared cache id. It sends the card through the presenter. The same TrackMap the
     * caller filled is reused, so error keys added here go into that caller's record.
     */
    private void sendSmartReceptionLocalMsg(ImTarget imTarget, String content, String sharedCacheId, TrackMap map, TrackFrom from) {
        ImUser imUser = ImEngine.withAliId(imTarget.getSelfAliId()).getImContactService().getSelfUser();
        Map<String, String> extensions = new HashMap<>();
        extensions.put("LOCAL_CARD_MSG", "true");
        if (!TextUtils.isEmpty(sharedCacheId)) {
            extensions.put("cardSharedCacheId", sharedCacheId);
        }
        PaasImMessage imMessage = PaasMessageFactory.createCardMessage(
            imUser, imTarget, content, null, extensions, true);
        mPresenterChat.sendMessage(imMessage, new ImCallback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                ImTracker.trackUTFullTraceSuccess("SendLocalSmartReceptionMsg", "sendMessage", from, map);
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
                if (error != null) {
                    map.addMap("error", error.toString());
                }
                map.addMap("sendMsgError", errorMsg);
                ImTracker.trackUTFullTraceError("SendLocalSmartReceptionMsgError", "sendMessage", from, -1, "dataIsEmpty", map);
            }
        }, from);
    }

    @Override
    public void onChatPageDestroy(PresenterChat presenterChat) {
        // Skips unregistering when first load never registered the receiver (null URI or no first
        // load).
        if (mContext != null && mIntentFilter != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }
        // Drops the pending 500 ms check so it cannot run after the page is gone.
        mMainHandler.removeCallbacksAndMessages(null);
        this.hasTriggered = false;
        this.mContext = null;
    }

    @Override
    public void onMessagesFirstLoad(Uri uri, Context context, PresenterChat presenterChat) {
        // With a null URI nothing is registered and the AI interface is not notified.
        if (uri == null) {
            return;
        }
        this.mPresenterChat = presenterChat;
        this.mContext = context;

        // 注册询盘流程关闭的监听器
        mIntentFilter = new IntentFilter("flutter_inquiry_closed");
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, mIntentFilter);

        String showVideoChooseDialog = uri.getQueryParameter("showVideoChooseDialog");
        // The video-choose parameter accepts "true" or "1"; the other two parameters count only as
        // the exact string "true".
        boolean needDelaySmartReception = "true".equals(showVideoChooseDialog) || "1".equals(showVideoChooseDialog);
        String isBeforeInquiry = uri.getQueryParameter("isBeforeInquiry");
        boolean beforeInquiryPage = "true".equals(isBeforeInquiry);
        String preReceptionParam = uri.getQueryParameter("needPreReception");
        boolean shouldPreReception = "true".equals(preReceptionParam);
        // Example: needPreReception=true alone triggers now.
        // needPreReception=true&showVideoChooseDialog=1 notifies false and waits for the
        // broadcast. A missing needPreReception also waits.
        if (!needDelaySmartReception && !beforeInquiryPage && shouldPreReception) {
            triggerSmartReception();
        }else {
            notifyAIAssistedQuestion(false);
        }
    }

    /**
     * Returns silently without a presenter or outside the buyer app, so broadcasts do nothing in
     * those cases.
     */
    public void triggerSmartReception() {
        if (mPresenterChat == null) {
            return;
        }
        if (!ImUtils.buyerApp()) {
            return;
        }

        // 延时后在主线程检查最近 30 天的消息
        mMainHandler.postDelayed(() -> {
            // Checked again when the delayed task runs.
            if (mPresenterChat == null) {
                return;
            }
            List<ImMessage> list = mPresenterChat.listAllMessages();
            boolean shouldSmartReception = !hasCommunicateIn30Days(list);

            if (shouldSmartReception) {
                // 前置会话
                notifyAIAssistedQuestion(true);
                // Ids are read once here so the async callbacks and the track map use the same
                // pair.
                String selfAliId = mPresenterChat.getSelfAliId();
                String supplierAliId = mPresenterChat.getTargetAliId();
                TrackMap map = new TrackMap("supplierAliId", supplierAliId);
                TrackFrom from = ImTrace.createFullTrackFrom("triggerSmartReception");
                // The query runs on the default queue; its result is the card content string.
                Async.on(() -> mBizMtopMsgApi.queryFrontReceptionContent(selfAliId, supplierAliId))
                    .success(data -> {
                        if (ImLog.debug()) {
                            ImLog.dMsg(TAG, "triggerSmartReception data=" + data);
                        }
                        // Empty content ends the flow after tracking an error; no card is sent.
                        if (TextUtils.isEmpty(data)) {
                            map.addMap("error", "data is empty");
                            ImTracker.trackUTFullTraceError("SendLocalSmartReceptionMsgError", "queryFrontReceptionContent", from, -1, "dataIsEmpty", map);
                            return;
                        }

                        ImTracker.trackUTFullTraceSuccess("shouldSendLocalSmartReceptionMsg", "queryFrontReceptionContent", from, map);
                        // Conversation id and chat token are read from the presenter when the
                        // query succeeds.
                        ImTarget imTarget = ImTarget.create(selfAliId, supplierAliId, mPresenterChat.getConversationId(), mPresenterChat.getChatToken());
                        // With the switch on, sending waits for the card preload. The callback
                        // ignores its error argument and always sends, passing whatever shared
                        // cache id it got.
                        if (ImBizAbUtils.openPreloadCardWhenPreview()) {
                            BusinessCardBizUtil.asyncPreloadDynamicCard(data, mPresenterChat, false, ((sharedCacheId, error) -> {
                                sendSmartReceptionLocalMsg(imTarget, data, sharedCacheId, map, from);
                            }), TAG);
                        } else {
                            sendSmartReceptionLocalMsg(imTarget, data, null, map, from);
                        }
                    })
                    .error(error -> {
                        if (error != null) {
                            map.addMap("error", error.toString());
                        }
                        ImTracker.trackUTFullTraceError("SendLocalSmartReceptionMsgError", "sendMessage", from, -1, "dataIsEmpty", map);
                    })
                    .fire(Queues.obtainDefaultQueue());
            } else {
                // 不前置
                notifyAIAssistedQuestion(false);
            }
        },500);
    }


}
