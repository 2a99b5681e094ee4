/*
 * Sends a server template message carrying the chat's product id on the buyer side when the user
 * begins sending a text. It only does so when the chat is a non-tribe chat of scene type 0 with a
 * product id, and the user has not yet sent a real message there. The send runs after a delay read
 * from remote config, and each conversation id is sent at most once per instance through
 * `mHasSendMsgCids`. `mCurrentChatCId`, updated on resume, lets the delayed send be dropped if
 * another conversation was resumed in between. Before sending, the chat URI's `targetAliId` and
 * `productId` and the target and URI captured at trigger time are compared with the current
 * values, and the results are logged with the success event after the network call.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;

public class AutoSendProductCardMsgBusiness extends ChatLifecycleObserver {

    /**
     * Conversation id of the last resumed chat. When null, the check in `sendMsgWithParams` is
     * skipped and the send goes ahead.
     */
    private String mCurrentChatCId;
    /**
     * Conversation ids for which a send was started. An id is added only when the send actually
     * proceeds.
     */
    private final Set<String> mHasSendMsgCids = new CopyOnWriteArraySet<>();

    @Override
    public void onChatPageResume(PresenterChat presenter) {
        super.onChatPageResume(presenter);
        mCurrentChatCId = presenter != null ? presenter.getConversationId() : null;
    }

    @Override
    public void onTextMsgSendBegin(PresenterChat presenter, String content, @Nullable ImMsgInfo msgInfo) {
        // Seller builds and a null presenter never auto-send.
        if (ImUtils.sellerApp() || presenter == null) {
            return;
        }

        String cId = presenter.getConversationId();
        if (TextUtils.isEmpty(cId) || mHasSendMsgCids.contains(cId)) {
            return;
        }

        // Only scene type 0 qualifies.
        if (presenter.getChatSceneType() != 0) {
            return;
        }

        if (presenter.tribe()) {
            return;
        }

        String productId = presenter.getProductId();
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        // The default is "on", so a missing config value leaves the feature enabled.
        if (!"on".equals(OrangeConfig.getInstance().getConfig("getCommunicationDomainConfig", "AutoSendBuyerProductSwitch", "on"))) {
            return;
        }

        ImTarget target = presenter.getImTarget();
        String selfAliId = target.getSelfAliId();
        // Skip if the current user already sent a real (non-system, non-local, non-auto-reply) message
        boolean hasSelfSent = presenter.listAllMessages().stream().anyMatch(message ->
                !HermesUtils.isSystemStyle(message)
                        && !message.isLocalMsg()
                        && !isAutoReply(message)
                        && message.getAuthor().getAliId().equals(selfAliId));

        if (hasSelfSent) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", productId);

        // The delay is in seconds. An unparsable value keeps 1, so "3" gives a 3000 ms post, while
        // 0 or a negative value sends synchronously inside this callback.
        String delayTimeStr = OrangeConfig.getInstance().getConfig("getCommunicationDomainConfig", "AutoSendBuyerProductDelayTime", "1");
        int delayTime = 1;
        try {
            delayTime = Integer.parseInt(delayTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured now so the delayed send can tell whether the target or the chat URI changed
        // during the wait.
        String triggerTargetAliId = target.getTargetAliId();
        String triggerChatSchema = getChatSchema(presenter);

        if (delayTime <= 0) {
            sendMsgWithParams(presenter, cId, productId, target, selfAliId, params, delayTime, triggerTargetAliId, triggerChatSchema);
        } else {
            int finalDelayTime = delayTime;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                sendMsgWithParams(presenter, cId, productId, target, selfAliId, params, finalDelayTime, triggerTargetAliId, triggerChatSchema);
            }, delayTime * 1000L);
        }
    }

    private void sendMsgWithParams(
        @NonNull PresenterChat presenter,
        @NonNull String cId,
        @NonNull String productId,
        @NonNull ImTarget target,
        @NonNull String selfAliId,
        @NonNull HashMap<String, String> params,
        int delayTime,
        @NonNull String triggerTargetAliId,
        @Nullable String triggerChatSchema
    ) {
        // If another conversation was resumed, the send is dropped without marking `cId`, so a
        // later text in this conversation can trigger it again.
        if (mCurrentChatCId != null && !mCurrentChatCId.equals(cId)) {
            ImUtils.monitorUT(
                "SendServerTemplateMessageInvalid",
                new TrackMap("selfAliId", selfAliId)
                    .addMap("targetAliId", target.aliId)
                    .addMap("productId", productId)
                    .addMap("cId", cId)
                    .addMap("currentChatCId", mCurrentChatCId)
                    .addMap("chatSchema", getChatSchema(presenter))
            );
            return;
        }

        String currentTargetAliId = target.getTargetAliId();
        String currentChatSchema = getChatSchema(presenter);
        String schemaTargetAliId = getSchemaParam(presenter, "targetAliId");
        String schemaProductId = getSchemaParam(presenter, "productId");
        // A mismatch counts only when the URI has the parameter. For example, a URI `targetAliId`
        // of "a" against a current target of "b" gives true, which is logged while the send still
        // goes ahead.
        boolean targetMismatch = schemaTargetAliId != null && !TextUtils.equals(schemaTargetAliId, currentTargetAliId);
        boolean productMismatch = schemaProductId != null && !TextUtils.equals(schemaProductId, productId);
        // Both values go through the null-safe `TextUtils.equals`, so two nulls count as
        // unchanged.
        boolean targetChanged = !TextUtils.equals(triggerTargetAliId, currentTargetAliId);
        boolean chatSchemaChanged = !TextUtils.equals(triggerChatSchema, currentChatSchema);

        if (targetMismatch) {
            ImUtils.monitorUT(
                "SendProductCardTargetMismatch",
                new TrackMap("selfAliId", selfAliId)
                    .addMap("targetAliId", currentTargetAliId)
                    .addMap("schemaTargetAliId", schemaTargetAliId)
                    .addMap("productId", productId)
                    .addMap("schemaProductId", schemaProductId)
                    .addMap("cId", cId)
                    .addMap("chatSchema", currentChatSchema)
                    .addMap("triggerTargetAliId", triggerTargetAliId)
                    .addMap("targetChanged", targetChanged)
                    .addMap("schemaChanged", chatSchemaChanged)
                    .addMap("delayTime", delayTime)
            );
        }
        // Marked before the network call, so a failed request does not allow a second attempt in
        // this conversation.
        mHasSendMsgCids.add(cId);
        // The request runs off the main thread through `fireNetworkAsync`, and the success
        // callback reports the comparison values computed above.
        Async.on(() -> {
            BizChat.getInstance().sendServerTemplateMessage(selfAliId, target.getTargetAliId(), "", 100010, 1000086L, params, "AutoSendBuyerProduct", target.chatToken);
            return null;
        }).success(result -> {
            reportSendSuccess(
                selfAliId,
                target,
                productId,
                cId,
                currentChatSchema,
                schemaTargetAliId,
                schemaProductId,
                targetMismatch,
                productMismatch,
                targetChanged,
                chatSchemaChanged,
                triggerTargetAliId,
                delayTime,
                result
            );
        }).fireNetworkAsync();
    }

    /**
     * Returns null when the presenter has no chat URI.
     */
    private String getChatSchema(@NonNull PresenterChat presenter) {
        Uri uri = presenter.getChatUri();
        return uri != null ? uri.toString() : null;
    }

    /**
     * Returns null when there is no URI or the key is absent, which the mismatch checks treat as
     * "no constraint".
     */
    private String getSchemaParam(@NonNull PresenterChat presenter, @NonNull String key) {
        Uri uri = presenter.getChatUri();
        return uri != null ? uri.getQueryParameter(key) : null;
    }

    /**
     * Public static so it can be called without an instance. It writes one
     * `SendServerTemplateMessageSuccess` event, taking `targetAliId` from the target's `aliId`
     * field.
     */
    public static void reportSendSuccess(
        @NonNull String selfAliId,
        @NonNull ImTarget target,
        @NonNull String productId,
        @NonNull String cId,
        String chatSchema,
        String schemaTargetAliId,
        String schemaProductId,
        boolean targetMismatch,
        boolean productMismatch,
        boolean targetChanged,
        boolean chatSchemaChanged,
        String triggerTargetAliId,
        int delayTime,
        Object result
    ) {
        ImUtils.monitorUT(
            "SendServerTemplateMessageSuccess",
            new TrackMap("selfAliId", selfAliId)
                .addMap("targetAliId", target.aliId)
                .addMap("productId", productId)
                .addMap("cId", cId)
                .addMap("chatSchema", chatSchema)
                .addMap("schemaTargetAliId", schemaTargetAliId)
                .addMap("schemaProductId", schemaProductId)
                .addMap("targetMismatch", targetMismatch)
                .addMap("productMismatch", productMismatch)
                .addMap("targetChanged", targetChanged)
                .addMap("schemaChanged", chatSchemaChanged)
                .addMap("triggerTargetAliId", triggerTargetAliId)
                .addMap("delayTime", delayTime)
        );
    }

    /**
     * Empty override, so `mCurrentChatCId` and `mHasSendMsgCids` keep their values after the page
     * is destroyed.
     */
    @Override
    public void onChatPageDestroy(PresenterChat presenter) {
    }

    /**
     * True only when the message's extra info and basic message info both exist and mark it as an
     * auto-reply.
     */
    private static boolean isAutoReply(ImMessage message) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
        return extraInfo != null && extraInfo.getBasicMessageInfo() != null
                && extraInfo.getBasicMessageInfo().isAutoReply();
    }
}
