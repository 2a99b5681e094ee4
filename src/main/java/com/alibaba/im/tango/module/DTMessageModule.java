/*
 * Connects a Flutter-facing module to the native IM engine for message work. It sends text to a
 * target given either as an aliId or as a login id: the login id is first resolved to an aliId, a
 * conversation is then created or found, and its id and chat token are filled into the target
 * before the text goes out. It also fetches one message and reports stage timings, registers a
 * push listener that re-posts pushed messages as "messagePush" Flutter events, and forwards
 * cloud-drive files as card, image/video or text messages. Results go back through
 * DTModuleCallback. mConversationId and mMessageList are shared state: setAssociatedConversation
 * resets both, and msgAction answers only for the associated conversation.
 */
package com.alibaba.im.tango.module;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.utils.ForwardUtils;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.presenter.ForwardPresenterImpl;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.tango.message.TangoMessageBuilder;
import com.alibaba.im.tango.model.DtMessageModel;
import com.alibaba.im.tango.util.JsCallbackUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImPushListener;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageCompat;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getSelfAliId() and mHandler are not declared here and come from DTBaseModule; every engine call
 * is made with the current self aliId.
 */
public class DTMessageModule extends DTBaseModule {

    private static final String TAG = "DTMessageModule";
    private static final String KEY_MID = "mid";
    private static final String KEY_IS_FIRST_PULL = "isFirstPull";

    /**
     * Cached messages of the associated conversation, read by getNeedSubList;
     * setAssociatedConversation sets it back to null whenever the conversation changes.
     */
    @Nullable
    private List<ImMessage> mMessageList;

    /**
     * Starts as an empty string rather than null, so msgAction can call equals on it before any
     * conversation has been associated.
     */
    private String mConversationId = "";

    /**
     * Carries the text, target and message info across the asynchronous createConversation call.
     * On success it completes the target and then sends. On error it answers the script side with
     * the string "error", while a failed send answers false.
     */
    public class SendMessageImCallback implements ImCallback<ImConversation> {

        ImTarget imTarget;
        String content;
        ImMsgInfo msgInfo;
        DTModuleCallback jsCallback;

        public SendMessageImCallback(ImTarget imTarget, String content, ImMsgInfo imMsgInfo, DTModuleCallback jsCallback) {
            this.imTarget = imTarget;
            this.content = content;
            this.msgInfo = imMsgInfo;
            this.jsCallback = jsCallback;
        }

        @Override
        public void onSuccess(@Nullable ImConversation data) {
            // When data is null the target is left as first built, and the send below still runs.
            if (data != null) {
                imTarget.conversationId = data.getId();

                // A chat token the caller already supplied is kept; one is derived from the
                // conversation only when none is present.
                if (!ImUtils.hasChatToken(imTarget.chatToken)) {
                    imTarget.chatToken = ChatTokenConfig.getChatTokenByConversation(data);
                }
            }

            sendMessageInternal(content, imTarget, msgInfo, jsCallback);
        }

        @Override
        public void onError(Throwable throwable, String s) {
            jsCallback.invoke("error");
        }
    }

    /**
     * The nick argument is what gets sent as the message text. conversationId is treated as the
     * target aliId when it looks like one. Otherwise userId is resolved to an aliId first. When
     * neither id is usable, nothing is sent and jsCallback is never invoked.
     */
    public void sendMessage(String nick, String userId, String conversationId, String subBizType, String fromBizId, String fromPage, DTModuleCallback jsCallback) {
        final String currentAliId = getSelfAliId();

        TrackFrom track = new TrackFrom(fromPage).addNode("DtSendMessage");
        // The self aliId and the given conversationId seed the target, and userId is kept as the
        // target login id. The conversation id and chat token are filled in later by
        // SendMessageImCallback.
        ImTarget imTarget = ImTarget.create(currentAliId, conversationId, null, null);
        imTarget.setTargetLoginId(userId);

        // The same TrackFrom is shared by the message info, the id lookup and the conversation
        // creation, so they are all traced under one "DtSendMessage" path.
        ImMsgInfo imMsgInfo = new ImMsgInfo(track);
        imMsgInfo.setFromBizId(fromBizId);
        imMsgInfo.setSubBizType(subBizType);

        // In this branch conversationId already holds the peer's aliId, so the conversation can be
        // created without a lookup.
        if (ImUtils.hasAliId(conversationId)) {

            final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(currentAliId)
                .targetAliId(conversationId)
                .fromPage(fromPage)
                .fromBizType("DtSendMessage")
                .build();

            ImEngine.withAliId(currentAliId)
                .getImConversationService()
                .createConversation(chatCoreParam, new SendMessageImCallback(imTarget, nick, imMsgInfo, jsCallback), track);

        } else if (TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(userId)) {
            ApiTokenParam param = new ApiTokenParam().trackFrom(track);

            // The lambda runs when the asynchronous lookup finishes. A failed lookup is detected
            // inside forwardSendMessage, not here.
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(userId, param,
                targetAliId -> forwardSendMessage(currentAliId,
                    subBizType,
                    fromBizId,
                    fromPage,
                    nick,
                    imTarget,
                    imMsgInfo,
                    jsCallback,
                    track,
                    targetAliId)
            );
        } else {
            // This branch only writes a debug log. The caller's callback is left unanswered.
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "sendMessage error: loginId 和 aliId 均为空，请传入正确的 id");
            }
        }

        // Recorded synchronously on every branch, including the error branch, before any
        // asynchronous send has completed. It logs the text as "content".
        ImUtils.monitorUT("ImDtSendMessageNoTokenV2520",
            new TrackMap("selfAliId", currentAliId)
                .addMap("toAliId", conversationId)
                .addMap("bizType", subBizType)
                .addMap("bizId", fromBizId)
                .addMap("entrance", fromPage)
                .addMap("content", nick));
    }


    /**
     * Sends the text through the message service for the current self aliId and reduces the
     * outcome to true or false for the script side. A null jsCallback is tolerated here.
     */
    private void sendMessageInternal(String content, ImTarget imTarget, ImMsgInfo imMsgInfo, final DTModuleCallback jsCallback) {
        ImEngine.withAliId(getSelfAliId())
            .getImMessageService().sendText(content, imTarget, imMsgInfo, new MessageSendCallback() {

                @Override
                public void onSendMsgSuccess(ImMessage message) {
                    if (jsCallback != null) {
                        jsCallback.invoke(true);
                    }
                }

                @Override
                public void onSendMsgError(@Nullable ImMessage message, Throwable throwable, String errorMsg) {
                    if (jsCallback != null) {
                        jsCallback.invoke(false);
                    }
                }
            });
    }

    // Called once the target aliId has been resolved from the login id
    private void forwardSendMessage(String selfAliId, String subBizType, String fromBizId, String fromPage, String content, ImTarget imTarget, ImMsgInfo imMsgInfo, final DTModuleCallback jsCallback, TrackFrom track, String targetAliId) {
        // When the lookup yields an unusable aliId, a monitor event is logged and the method
        // returns without sending and without invoking jsCallback.
        if (ImUtils.isAliIdError(targetAliId)) {
            ImUtils.monitorUT("ImDtSendMessageIdNoTokenV2520", new TrackMap("selfAliId", selfAliId)
                .addMap("bizType", subBizType)
                .addMap("bizId", fromBizId)
                .addMap("entrance", fromPage)
                .addMap("content", content));
            return;
        }

        // Builds the same conversation parameters as the direct aliId path in sendMessage, except
        // that the target is the aliId resolved from the login id.
        final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
            .selfAliId(selfAliId)
            .targetAliId(targetAliId)
            .fromPage(fromPage)
            .fromBizType("DtSendMessage")
            .build();

        ImEngine.withAliId(selfAliId)
            .getImConversationService()
            .createConversation(chatCoreParam, new SendMessageImCallback(imTarget, content, imMsgInfo, jsCallback), track);
    }


    /**
     * Fetches one message by id, client id and conversation, converts it into a DtMessageModel and
     * returns it with timing data. All timings use elapsedRealtime, so wall-clock changes don't
     * skew them.
     */
    public void getMessage(final String messageId, String clientId, final String conversationId, final DTModuleCallback jsCallback) {
        final String selfAliId = getSelfAliId();
        // A fresh map on each call holds the timing and channel fields sent alongside the model.
        final Map<String, String> dataMap = new HashMap<>();
        final long startTime = SystemClock.elapsedRealtime();
        ImEngine.withAliId(selfAliId).getImMessageService().getMessage(messageId, clientId, conversationId, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(@Nullable ImMessage message) {
                long messageTime = SystemClock.elapsedRealtime();
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "getMessage onSuccess. messageId=" + messageId
                        + ",clientId=" + clientId
                        + ",cId=" + conversationId
                        + ",message=" + (message != null ? message.getId() : null));
                }
                // The message is handed to the builder even when the service returned null.
                DtMessageModel dtMsg = TangoMessageBuilder.buildMessageModel(message, selfAliId);
                long tangoMsgTime = SystemClock.elapsedRealtime();

                // Example: start 1000, fetch callback at 1040, model built at 1055 gives tangoTime
                // 55, messageTime 40 and buildModelTime 15. tangoTime always equals the sum of the
                // other two.
                dataMap.put("tangoTime", String.valueOf(tangoMsgTime - startTime));
                dataMap.put("messageTime", String.valueOf(messageTime - startTime));
                dataMap.put("buildModelTime", String.valueOf(tangoMsgTime - messageTime));
                dataMap.put("imChannel", ImChannelHelper.getInstance().getChannelName());
                jsCallback.invoke(JsCallbackUtils.buildCallbackData(dtMsg, dataMap));
            }

            @Override
            public void onError(Throwable throwable, String statusMessage) {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "getMessage onError. self=" + selfAliId
                        + ",msgId=" + messageId
                        + ",clientId=" + clientId
                        + ",from=DTMsg"
                        + ",cId=" + conversationId
                        + ",errorMsg=" + statusMessage);
                }
                // Failures reach the script side as error code "-1" with the service's status
                // message. A load-error monitor event follows.
                jsCallback.invoke(JsCallbackUtils.buildCallbackError("-1", statusMessage));

                ImUtils.monitorUT("ImMsgLoadErrorMonitor", new TrackMap("case", "PaasGetMessageFromDTMsg")
                    .addMap("errorMsg", statusMessage)
                    .addMap("msgId", messageId)
                    .addMap("clientId", clientId)
                    .addMap("cId", conversationId)
                    .addMap("selfAliId", selfAliId));

            }
        });
    }

    public void openImageViewerEx(String cId, String messageId) {

    }

    public void loadMessageBeforeCursor(String conversationId, int limit, String cursor, DTModuleCallback jsCallback) {

    }

    public void updateToRead(String cId, String[] msgIdList, final DTModuleCallback jsCallback) {

    }

    public void listMessage(String conversationId, long messageId, int limit, boolean reverse, JSONObject options, final DTModuleCallback jsCallback) {

    }

    public void deleteMessage(String cId, String msgId, DTModuleCallback jsCallback) {

    }

    public void deleteMessages(String cId, String[] msgIdList, final DTModuleCallback jsCallback) {

    }

    public void resendMessage(String cId, String msgId, final DTModuleCallback jsCallback) {

    }


    /**
     * Answers with null only when cId is the associated conversation and msgIdList is non-empty.
     * In every other case jsCallback is never invoked.
     */
    public void msgAction(final int type, String cId, String[] msgIdList, Map<String, String> dataMap, final DTModuleCallback jsCallback) {
        if (mConversationId.equals(cId) && msgIdList != null && msgIdList.length != 0) {
            jsCallback.invoke(null);
        }
    }

    public void recallMessage(String cId, String msgId, final DTModuleCallback jsCallback) {

    }

    public void clickLuckMoney(String packetId, String messageId) {

    }


    public void openReadStatusViewer(String cId, String msgId) {

    }

    /**
     * 注册消息推送监听器
     */
    public void addMessagePushListener() {
        // Each call builds a new listener bound to the current self aliId. Listeners compare equal
        // by that aliId alone.
        String selfAliId = getSelfAliId();
        DtImPushListener dtImPushListener = new DtImPushListener(selfAliId);
        ImEngine.withAliId(selfAliId).getLoginService().registerMessagePushListener(dtImPushListener);
        // A null self aliId is recorded as "NoLogin" in the monitor event.
        ImUtils.monitorUT("ImDtAddPushListenerV822",
            new TrackMap("selfAliId", selfAliId == null ? "NoLogin" : selfAliId));

    }

    /**
     * Receives pushed messages for one account and re-posts each one to Flutter as a "messagePush"
     * event, after moving to mHandler.
     */
    @Deprecated
    public class DtImPushListener implements ImPushListener<ImMessage> {

        /**
         * Captured at construction so that pushed messages are built for the account this listener
         * was registered under, even if the current account changes later.
         */
        private final String mSelfAliId;

        public DtImPushListener(String selfAliId) {
            mSelfAliId = selfAliId;
        }

        @Override
        public void onPush(final ImMessage imMessage) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "onPush. msgId=" + imMessage.getId());
            }

            // onPush only logs and posts. The model is built and the Flutter event is sent later,
            // in the Runnable that runs through mHandler.
            mHandler.post(() -> postPushEvent(imMessage));
        }

        @Override
        public void logout() {

        }

        private void postPushEvent(ImMessage imMessage) {
            // The payload is the DtMessageModel of the pushed message, wrapped by
            // JsCallbackUtils.buildCallbackData.
            FlutterInterface.getInstance().postFlutterEvent("messagePush", JsCallbackUtils.buildCallbackData(TangoMessageBuilder.buildMessageModel(imMessage, mSelfAliId)));
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof DtImPushListener)) {
                return false;
            }

            // Together with the instanceof check, this exact class comparison makes a subclass
            // instance never equal to a DtImPushListener.
            if (getClass() != obj.getClass()) {
                return false;
            }

            DtImPushListener that = (DtImPushListener) obj;

            // TextUtils.equals treats two null aliIds as equal, matching hashCode below.
            return TextUtils.equals(mSelfAliId, that.mSelfAliId);
        }

        @Override
        public int hashCode() {
            // Hashes only mSelfAliId so the result stays consistent with equals. A null aliId
            // gives 31 * 1 + 0 = 31.
            int result = 1;

            result = 31 * result + (mSelfAliId == null ? 0 : mSelfAliId.hashCode());

            return result;
        }
    }

    /**
     * 从本地消息列表中取出发送时间不晚于指定时间的最后 N 条消息
     *
     * @param front     取出的消息条数
     * @param messageId 作为基准的发送时间（毫秒）
     */
    @NonNull
    private List<ImMessage> getNeedSubList(int front, long messageId) {
        // With no cached list, a new empty list is returned rather than null, as the @NonNull
        // contract requires.
        if (mMessageList == null) {
            return new ArrayList<>();
        }

        // The list is assumed to be in ascending send-time order. The backward scan stops at the
        // first message whose send time is not later than messageId.
        int lastPos = mMessageList.size() - 1;

        while (lastPos >= 0 && mMessageList.get(lastPos).getSendTimeInMillisecond() > messageId) {
            lastPos--;
        }

        // Example: send times [100, 200, 300, 400], front 2, messageId 250. The scan stops at
        // lastPos 1, start = max(0, 1 - 2 + 1) = 0, and the result is [100, 200]. If every message
        // is later, lastPos is -1 and the result is empty.
        int start = Math.max(0, lastPos - front + 1);

        // subList returns a view backed by mMessageList, not a separate copy.
        return mMessageList.subList(start, lastPos + 1);
    }

    public void getEncryptImageThumb(String cId, String url, DTModuleCallback jsCallback) {

    }


    /**
     * Forwards cloud-drive files to one target in a batch, then turns each result into a message
     * and forwards it. jsCallback is answered only from onFinish, with true, right after all
     * creations have been dispatched and before any of them completes.
     */
    public void sendCloudFiles(final Map<String, Object> dataMap, final DTModuleCallback jsCallback) {
        List<Map> fileInfoList = (List<Map>) dataMap.get("fileInfo");
        // A missing or empty "fileInfo" list is answered with error "-1" and "empty size", and
        // nothing is forwarded.
        if (fileInfoList == null || fileInfoList.size() == 0) {
            jsCallback.invoke(JsCallbackUtils.buildCallbackError("-1", "empty size"));
            return;
        }
        final String fromAliId = (String) dataMap.get("fromAliId");
        String toAliId = (String) dataMap.get("toAliId");
        String cId = (String) dataMap.get("cId");
        // A single target object is shared by every result below. Conversation creation writes the
        // cId and chat token into it, so later results may see fields filled by earlier ones.
        final ImTarget toTarget = ImTarget.create(fromAliId, toAliId, cId, null);

        List<FileNode> fileNodeList = new ArrayList<>();
        for (Map item : fileInfoList) {
            // Each node carries only the file id and parent id taken from the map.
            FileNode fileNode = new FileNode();
            fileNode.setId((String) item.get("fileId"));
            fileNode.setParentId((String) item.get("parentId"));
            fileNodeList.add(fileNode);
        }

        new ForwardPresenterImpl(new SendCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onError(@NonNull ImOssError imOssError) {

            }

            @Override
            public void onFinish(List<SendCloudResult> results) {
                final TrackFrom trackFrom = new TrackFrom("DtSendCloudFiles");
                for (SendCloudResult result : results) {
                    // fileCardUrl wins when non-empty. For example, an empty fileCardUrl with a
                    // redirect URL set makes url the redirect URL.
                    final String url = TextUtils.isEmpty(result.fileCardUrl) ? result.redirectFileUrl : result.fileCardUrl;
                    // Business-card URLs become cloud-file messages when the file is an image or
                    // video, and card messages otherwise. Other URLs become image/video messages,
                    // or plain text messages containing the URL.
                    if (BusinessCardUtil.isBusinessCardUrl(url)) {
                        if (result.isImageCloudFile() || result.isVideoCloudFile()) {
                            createImageVideoMessageByCloud(result, toTarget, (msg, error) -> onForwardImageVideo(fromAliId, toTarget, trackFrom, msg, error), trackFrom);
                        } else {
                            createCardMessageByCloud(result, toTarget, (msg, error) -> onForwardCard(fromAliId, toTarget, trackFrom, msg, error));
                        }
                    } else if (result.isImage() || result.isVideo()) {
                        // For a video, the thumbnail comes from thumbnailUrl and url is the video.
                        // For an image, url serves as the thumbnail and the video URL is null.
                        String thumbUrl = result.isVideo() ? result.thumbnailUrl : url;
                        String videoUrl = result.isVideo() ? url : null;
                        ForwardUtils.createImageOrVideoMessage(toTarget, thumbUrl, videoUrl, result.width, result.height,
                            new ImCallback<MessageCompat>() {
                                @Override
                                public void onError(Throwable e, String errCode) {

                                }

                                @Override
                                public void onSuccess(@Nullable MessageCompat messageCompat) {
                                    if (messageCompat != null) {
                                        ImEngine.withAliId(fromAliId).getImMessageService().forwardMessage(messageCompat.message, toTarget, null, trackFrom);
                                    }
                                }
                            }, trackFrom);
                    } else {
                        createTextMessage(toTarget, url, new ImCallback<MessageCompat>() {
                            @Override
                            public void onError(Throwable e, String errCode) {

                            }

                            @Override
                            public void onSuccess(@Nullable MessageCompat messageCompat) {
                                if (messageCompat == null) {
                                    return;
                                }

                                ImEngine.withAliId(fromAliId).getImMessageService().forwardMessage(messageCompat.message, toTarget, null, trackFrom);
                            }
                        });
                    }
                }
                // Runs once the loop has dispatched every result, whatever the individual
                // creations later report.
                jsCallback.invoke(JsCallbackUtils.buildCallbackData(true));
            }

            // Forwards the built card message. When none was built, the error message, or "" if
            // there is no error, is recorded instead.
            private void onForwardCard(String fromAliId, ImTarget toTarget, TrackFrom trackFrom, MessageCompat messageCompat, Exception error) {
                if (messageCompat != null) {
                    ImEngine.withAliId(fromAliId).getImMessageService().forwardMessage(messageCompat.message, toTarget, null, trackFrom);
                } else {
                    ImUtils.monitorUT("ImDtSendCloudCardCreateConvError", new TrackMap("error", error != null ? error.getMessage() : ""));
                }
            }

            // Same handling as onForwardCard for cloud image/video messages, under its own monitor
            // event name.
            private void onForwardImageVideo(String fromAliId, ImTarget toTarget, TrackFrom trackFrom, MessageCompat messageCompat, Exception error) {
                if (messageCompat != null) {
                    ImEngine.withAliId(fromAliId).getImMessageService().forwardMessage(messageCompat.message, toTarget, null, trackFrom);
                } else {
                    ImUtils.monitorUT("ImDtSendCloudImageVideoCreateConvError", new TrackMap("error", error != null ? error.getMessage() : ""));
                }
            }


        }).batchForward(fromAliId, fileNodeList,
            fromAliId, toAliId, cId);

    }

    /**
     * For a target ImUtils.isTribe accepts, the card message is built at once with the cId already
     * in the target. For any other target a conversation is created first. Both routes report
     * through imResult, which may be null.
     */
    private void createCardMessageByCloud(SendCloudResult result, ImTarget targetContact, ImResult<MessageCompat> imResult) {
        if (ImUtils.isTribe(targetContact)) {
            ImMessage imMessage = PaasMessageFactory.createCardMessageByCloud(ImEngine.withAliId(targetContact.getSelfAliId()).getImContactService().getSelfUser(), targetContact, result, null, null);
            if (imResult != null) {
                imResult.onResult(new MessageCompat(imMessage, targetContact.getCId()), null);
            }
        } else {
            final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(targetContact.getSelfAliId()).targetAliId(targetContact.getTargetAliId()).chatToken(targetContact.chatToken)
                .fromBizType("createCardMessageByCloud")
                .build();

            ImEngine.withAliId(targetContact.getSelfAliId()).getImConversationService().createConversation(chatCoreParam, new ImCallback<ImConversation>() {
                @Override
                public void onError(Throwable e, String errCode) {
                    if (imResult != null) {
                        imResult.onResult(null, new ImException(errCode));
                    }
                }

                @Override
                public void onSuccess(@Nullable ImConversation conversation) {
                    // A null conversation or an empty conversation id counts as failure and is
                    // reported as "createConversationError".
                    if (conversation == null || TextUtils.isEmpty(conversation.getId())) {
                        if (imResult != null) {
                            imResult.onResult(null, new ImException("createConversationError"));
                        }
                        return;
                    }

                    String cId = conversation.getId();
                    // This writes into the caller's target object, which is what lets later
                    // messages sent to the same target reuse the conversation id and token.
                    targetContact.setCId(cId);
                    if (!ImUtils.hasChatToken(targetContact.chatToken)) {
                        targetContact.chatToken = ChatTokenConfig.getChatTokenByConversation(conversation);
                    }

                    ImMessage imMessage = PaasMessageFactory.createCardMessageByCloud(ImEngine.withAliId(targetContact.getSelfAliId()).getImContactService().getSelfUser(), targetContact, result, null, null);
                    if (imResult != null) {
                        imResult.onResult(new MessageCompat(imMessage, cId), null);
                    }
                }
            }, new TrackFrom("DtCreateCardMessageByCloud"));
        }
    }

    /**
     * Follows the same tribe or conversation-first pattern as createCardMessageByCloud, but builds
     * a cloud-file message. The caller's TrackFrom goes to the message, while the conversation is
     * traced under its own node.
     */
    private void createImageVideoMessageByCloud(SendCloudResult result, ImTarget targetContact, ImResult<MessageCompat> imResult, TrackFrom from) {
        if (ImUtils.isTribe(targetContact)) {
            PaasImMessage paasImMessage = PaasMessageFactory.createCloudFileMessage(ImEngine.withAliId(targetContact.getSelfAliId()).getImContactService().getSelfUser(), targetContact, result, from);
            if (imResult != null) {
                imResult.onResult(new MessageCompat(paasImMessage, targetContact.getCId()), null);
            }
        } else {
            final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(targetContact.getSelfAliId()).targetAliId(targetContact.getTargetAliId()).chatToken(targetContact.chatToken)
                .fromBizType("createImageVideoMessageByCloud")
                .build();
            ImEngine.withAliId(targetContact.getSelfAliId()).getImConversationService().createConversation(chatCoreParam, new ImCallback<ImConversation>() {
                @Override
                public void onError(Throwable e, String errCode) {
                    if (imResult != null) {
                        imResult.onResult(null, new ImException(errCode));
                    }
                }

                @Override
                public void onSuccess(@Nullable ImConversation conversation) {
                    if (conversation == null || TextUtils.isEmpty(conversation.getId())) {
                        if (imResult != null) {
                            imResult.onResult(null, new ImException("createConversationError"));
                        }
                        return;
                    }

                    String cId = conversation.getId();
                    targetContact.setCId(cId);
                    if (!ImUtils.hasChatToken(targetContact.chatToken)) {
                        targetContact.chatToken = ChatTokenConfig.getChatTokenByConversation(conversation);
                    }

                    PaasImMessage paasImMessage = PaasMessageFactory.createCloudFileMessage(ImEngine.withAliId(targetContact.getSelfAliId()).getImContactService().getSelfUser(), targetContact, result, from);
                    if (imResult != null) {
                        imResult.onResult(new MessageCompat(paasImMessage, cId), null);
                    }
                }
            }, new TrackFrom("DtCreateImageVideoMessageByCloud"));

            // Logged only in the non-tribe branch, right after the conversation request and before
            // its result arrives.
            ImUtils.monitorUT("ImImageVideoMessageByCloudV818", new TrackMap("target", targetContact.toString()));
        }
    }

    /**
     * Switches the module to another conversation. The cached list is dropped so getNeedSubList
     * can't return messages from the previous one.
     */
    public void setAssociatedConversation(final String cId) {
        if (ImLog.debug()) {
            ImLog.dConv(TAG, "setAssociatedConversation cid:" + cId);
        }

        mMessageList = null;
        mConversationId = cId;
    }

    /**
     * Static wrapper that creates a text message with a fixed "DtCreateTextMessage" track node.
     * The result arrives asynchronously through the callback.
     */
    public static void createTextMessage(ImTarget target, String text, ImCallback<MessageCompat> callback) {
        PaasMessageFactory.createTextMessage(target, text, callback, new TrackFrom("DtCreateTextMessage"));
    }

    /**
     * Status codes exposed through getType, ranging from -2 to 2.
     */
    public enum MessageStatus {
        UNKNOWN(-2),
        FAILED(-1),
        SENDING(0),
        SENT(1),
        OFFLINE(2);

        private int type;

        MessageStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * A separate int numbering from MessageStatus: failure is -1 in the enum but 2 here, so a
     * value from one scheme can't be read as the other.
     */
    public final static int MSG_STATUS_SEND = 0;

    public final static int MSG_STATUS_SUCCESS = 1;

    public final static int MSG_STATUS_FAILED = 2;

    public final static int MSG_STATUS_RECEIVE = 3;

    public final static int MSG_STATUS_DEL = 4;

    public final static int MSG_STATUS_REMOVE_ALL = 5;

    public final static int MSG_STATUS_INSERT = 6;

    public final static int MSG_STATUS_UPDATE = 7;

    public final static int ONE_PAGE_VISIABLE_MSG_COUNT = 8;
}
