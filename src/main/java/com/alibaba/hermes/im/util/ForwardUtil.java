/*
 * Forwards an existing chat message to one or more chat targets by building and sending a new
 * message from it. forwardMsg loads the source message and strips its quote when a switch allows
 * it. It sends business cards to forwardCardMsg and runs every other message through
 * forwardMessageCompat once per target. forwardMessageCompat creates a conversation first when the
 * target has no usable one, then dispatchForwardMessage picks image, video or text handling. Media
 * that is not already a bank URL is copied through ForwardPresenterImpl.batchForward, and the
 * returned URLs are sent as new messages. Failures are reported through toastSendFailed, which
 * shows a toast and logs a monitor event.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.presenter.ForwardPresenterImpl;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.openim.IMEnvironment;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForwardUtil {
    public static final String KEY_INNER_SHARE = "innerShare";
    public static final String KEY_EXTERNAL_SHARE = "externalShare";
    public static final String KEY_EXTERNAL_SHARE_TYPE = "externalShareType";
    public static final String KEY_EXTERNAL_SHARE_ACTION = "externalShareAction";

    /**
     * Turns a cloud media URL into the one-element FileNode list that batchForward copies, taking
     * the node from the URL's id and parentId query parameters. It throws when the URL is empty or
     * when either field reads 0 after the setters run. Callers catch the exception and report its
     * message through toastSendFailed. The video path also uses the exception to detect bank URLs
     * that carry no node.
     */
    @NonNull
    @VisibleForTesting
    public static List<FileNode> buildNodeInfoList(String mediaFileUrl) throws IllegalArgumentException{
        if (TextUtils.isEmpty(mediaFileUrl)) {
            throw new IllegalArgumentException("buildNodeInfoList failed. mediaFileUrl must not be empty");
        }

        List<FileNode> cloudFileList = new ArrayList<>();

        FileNode fileNodeInfo = new FileNode();
        Uri uri = Uri.parse(mediaFileUrl);
        fileNodeInfo.setId(uri.getQueryParameter("id"));
        fileNodeInfo.setParentId(uri.getQueryParameter("parentId"));

        cloudFileList.add(fileNodeInfo);

        if(fileNodeInfo.id == 0 || fileNodeInfo.parentId == 0) {
            throw new IllegalArgumentException("buildNodeInfoList failed. mediaFileUrl no id or parentId." +
                    " fileNode="+fileNodeInfo);
        }

        return cloudFileList;
    }

    /**
     * Reads the ForwardMessage extra "forwardMessage" and the string list "aliIds", and returns
     * silently if either is missing or empty. Each aliId becomes a target with a null conversation
     * id and a null chat token, so forwardMessageCompat has to create the conversation before
     * sending.
     */
    @Deprecated
    public static void forwardMsg(Intent intent, TrackFrom trackFrom) {
        if (intent == null) {
            return;
        }
        ForwardMessage forwardMessage = intent.getParcelableExtra("forwardMessage");
        if (forwardMessage == null) {
            return;
        }

        List<String> aliIds = intent.getStringArrayListExtra("aliIds");
        if (aliIds != null && !aliIds.isEmpty()) {
            List<ImTarget> targets = new ArrayList<>(aliIds.size());
            for (String aliId : aliIds) {
                targets.add(ImTarget.create(forwardMessage.selfAliId, aliId, null, null));
            }

            forwardMsg(forwardMessage.srcMsgId, forwardMessage.srcCId, forwardMessage.selfAliId, targets, trackFrom);
            // Logged once per call after all targets are handled, to count forwards that arrived
            // with no chat token.
            ImUtils.monitorUT("ImForwardMsgNoToken",
                    new TrackMap("selfAliId", forwardMessage.selfAliId).addMap(trackFrom));
        }
    }

    /**
     * Forwards one stored message to several targets. A null message found by the lookup is not
     * rejected here. It reaches forwardMessageCompat, which throws in debug builds and otherwise
     * shows the failure toast.
     */
    public static void forwardMsg(String srcMsgId, String srcCId, String selfAliId, List<ImTarget> targets,
                                  TrackFrom trackFrom) {

        // Appends a "forwardMsg" node to the trace, so the monitor events below show this entry
        // point.
        trackFrom = TrackFrom.createOrAddNode(trackFrom, "forwardMsg");

        ImMessage message = ImEngine.withAliId(selfAliId).getImMessageService().getMessage(srcMsgId, srcCId);
        // The quote is cleared on the fetched source message before it is forwarded. This only
        // happens for PaaS messages when the switch is on.
        if (message instanceof PaasImMessage && ImBizAbUtils.forwardClearQuote()) {
            IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
            if (extraInfo != null) {
                extraInfo.clearQuoteMessage();
            }
        }

        // Business cards take a separate path that copies the card's file node per target. They
        // bypass the login check below.
        if (BusinessCardUtil.isBusinessCard(message)) {
            forwardCardMsg(message, selfAliId, targets, trackFrom);
        } else {
            // The login is checked once before the loop. A failure aborts the forward for every
            // target and shows a single toast.
            if (HermesBizUtil.checkLoginFailedBeforeSendMsg(selfAliId)) {
                toastSendFailed(selfAliId, trackFrom, "login failed");
                ImUtils.monitorUT("ImSendForwardTextMsgMonitor",
                        new TrackMap("loginFailed", "true")
                                .addMap("selfAliId", selfAliId)
                                .addMap(trackFrom));
                return;
            }

            for (int i = 0; i < targets.size(); i++) {
                ImTarget target = targets.get(i);
                // Targets flagged by the settings check are skipped silently, with no toast and no
                // monitor event.
                if (ImSettingsUtils.checkAvoidSendImMessage(target.aliId)) {
                    continue;
                }
                // Each target is forwarded on its own, with its own conversation id and chat
                // token. One monitor event is logged per target that was not skipped.
                forwardMessageCompat(selfAliId, target.aliId, message, target.getCId(), target.chatToken, trackFrom);
                ImUtils.monitorUT("ImSendForwardTextMsgMonitor", new TrackMap("selfAliId", selfAliId).addMap(trackFrom));
            }
        }
    }

    /**
     * @param target         目标联系人 或者群聊 CId
     * @param imageNetworkUrl 网络图片地址
     */
    private static void forwardImageBySend(ImTarget target, String imageNetworkUrl, TrackFrom trackFrom) {
        // Sends a network image URL as a new image message without copying the file. It is used
        // for image-bank URLs. Width, height and size are sent as 0 and the type is fixed to
        // "png".
        ImMsgInfo imMsgInfo = new ImMsgInfo(trackFrom);
        String sendUrl = ImageUtil.processNetUrl(imageNetworkUrl);
        PaasImMessage imageMessage = PaasMessageFactory.createImageMessage(null, target,
                sendUrl,
                sendUrl,
                0, 0, 0, "png",
                imMsgInfo.getExtra(), imMsgInfo.getLocalExtra());
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().sendMessage(imageMessage, null, trackFrom);
    }

    /**
     * Sends the copied image URL as a new image message, taking width, height and size from the
     * source's original data when present. Each value is parsed on its own, so a bad one stays 0
     * without affecting the others. For example, {"width": 800, "height": "abc"} gives w=800, h=0.
     * Values go through String.valueOf first, so a Double 800.0 becomes "800.0", fails parseInt
     * and leaves 0.
     */
    @VisibleForTesting
    public static void forwardImageBySendNew(ImTarget target, String imageNetworkUrl, Map<String, Object> netWorkImageInfo, TrackFrom trackFrom) {
        ImMsgInfo imMsgInfo = new ImMsgInfo(trackFrom);
        String sendUrl = ImageUtil.processNetUrl(imageNetworkUrl);
        int w = 0;
        int h = 0;
        long size = 0;
        if (netWorkImageInfo != null) {
            try {
                if (netWorkImageInfo.get("width") != null) {
                    w = Integer.parseInt(String.valueOf(netWorkImageInfo.get("width")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (netWorkImageInfo.get("height") != null) {
                    h = Integer.parseInt(String.valueOf(netWorkImageInfo.get("height")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (netWorkImageInfo.get("size") != null) {
                    size = Long.parseLong(String.valueOf(netWorkImageInfo.get("size")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PaasImMessage imageMessage = PaasMessageFactory.createImageMessage(null, target,
                sendUrl,
                sendUrl,
                w, h, size, "png",
                imMsgInfo.getExtra(), imMsgInfo.getLocalExtra());
        // The source's original data is copied onto the new message so that details beyond width,
        // height and size travel with it.
        if(netWorkImageInfo != null) {
            PaasMessageUtils.setOriginalDataBySendMessage(imageMessage, netWorkImageInfo);
        }

        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().sendMessage(imageMessage, null, trackFrom);
    }

    /**
     * @param target         目标联系人 或者群聊 CId
     * @param messageBody    文本
     */
    private static void forwardTextBySend(ImTarget target, String messageBody, TrackFrom trackFrom) {
        // Sends the text as a new text message in a fresh ImMsgInfo that carries the trace. No
        // send callback is passed, so failures here raise no toast.
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService()
                .sendText(messageBody, target, new ImMsgInfo(trackFrom), null);
    }

    /**
     * @param target         目标联系人 或者群聊 CId
     * @param thumbnailUrl    封面 url
     * @param realUrl    真实 url
     * @param w 视频宽
     * @param h 视频高
     * @param duration 视频时长
     * @param size 大小
     */
    private static void forwardVideoBySend(ImTarget target, String thumbnailUrl, String realUrl,
                                           int w, int h, long duration, long size,
                                           Map<String, Object> originalData,
                                           TrackFrom trackFrom) {
        // Only the video URL is passed through processNetUrl. The thumbnail URL is used exactly as
        // given.
        ImMsgInfo imMsgInfo = new ImMsgInfo(trackFrom);
        realUrl = ImageUtil.processNetUrl(realUrl);
        PaasImMessage videoMessage = PaasMessageFactory.createVideoMessage(null, target,
                thumbnailUrl,
                realUrl,
                w, h, duration, size,
                0,
                imMsgInfo.getExtra(), imMsgInfo.getLocalExtra());
        if(originalData != null) {
            PaasMessageUtils.setOriginalDataBySendMessage(videoMessage, originalData);
        }
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().sendMessage(videoMessage, null, trackFrom);
    }

    /**
     * Builds an in-app deep link that opens the chat with the target, or returns null for a null
     * target. It also returns null for a single chat whose target aliId fails validation. Group
     * links carry the conversation id; single-chat links carry the target aliId. Both carry
     * selfAliId and fixed share-source parameters.
     */
    @Nullable
    public static String buildShareToChatScheme(ImTarget target) {
        if (target == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String cId = target.getCId();
        String selfAliId = target.getSelfAliId();
        String targetAliId = target.getTargetAliId();

        boolean isTribe = ImUtils.isTribe(cId);
        if (!isTribe && ImUtils.isAliIdError(targetAliId)) {
            return null;
        }

        if (isTribe) {
            builder.append("enalibaba://atmTalking?");
            // A group conversation id that does not already end in "icbu" or "cntaobao" gets "@"
            // plus the current IM domain appended. For example, "123" becomes "123@" followed by
            // the domain.
            if (!cId.endsWith("icbu") && !cId.endsWith("cntaobao")) {
                cId = cId + "@" + IMEnvironment.getDomain();
            }
            builder.append("conversationId=").append(cId);
            builder.append("&selfAliId=").append(selfAliId);
            builder.append("&fromPage=shareInApp&fromBizType=share");
        } else {
            builder.append("enalibaba://atmTalking?");
            builder.append("targetAliId=").append(targetAliId);
            builder.append("&selfAliId=").append(selfAliId);
            builder.append("&fromPage=shareInApp&fromBizType=share");
        }
        return builder.toString();
    }

    /**
     * Shows the generic "send failed" toast on the application context and logs an ImSendMonitor
     * event. The event records login state and errInfo. Its case is always "forwardBizCard",
     * whichever path failed, so errInfo and the trace are what tell callers apart.
     */
    public static void toastSendFailed(String selfAliId, TrackFrom trackFrom, String errInfo) {

        ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(),R.string.common_send_failed);
        ImUtils.monitorUT("ImSendMonitor",
                new TrackMap("case", "forwardBizCard")
                        .addMap("selfAliId", selfAliId)
                        .addMap("isLogin", ImEngine.withAliId(selfAliId).getLoginService().isLogin())
                        .addMap("errInfo", errInfo)
                        .addMap(trackFrom));

    }

    /**
     * Decides whether a conversation must be created before forwarding, based on whether the
     * source message is a group message and what the destination offers. Creation is asynchronous,
     * and the dispatch then runs inside its success callback.
     */
    public static void forwardMessageCompat(String fromAliId, String toAliId, ImMessage message, @Nullable String toConvCId, String chatToken, @Nullable TrackFrom trackFrom) {
        trackFrom = TrackFrom.createOrAddNode(trackFrom, "forwardMessageCompat");

        // A missing source message crashes debug builds so the bug is seen. Release builds only
        // show the failure toast.
        if (message == null) {
            if (ImDebug.debug()) {
                throw new NullPointerException("forwardMessageCompat source null. " +
                        "trackFrom=" + trackFrom);
            }

            toastSendFailed(fromAliId, trackFrom, "source null");
            return;
        }

        // For a group source message, a group destination id is used as is. Otherwise a single
        // chat with toAliId is created, and without a valid aliId the forward fails.
        if (ImUtils.isTribe(message.getConversationId())) {
            if (ImUtils.isTribe(toConvCId)) {
                dispatchForwardMessage(fromAliId, toAliId, toConvCId, message, chatToken, trackFrom);
            } else {
                if (ImUtils.hasAliId(toAliId)) {
                    // 先创建会话
                    ChatCoreParam param = new ChatCoreParam.Builder()
                            .selfAliId(fromAliId)
                            .targetAliId(toAliId)
                            .chatToken(chatToken)
                            .fromPage(trackFrom.getFromPage())
                            .fromBizType(trackFrom.from())
                            .build();

                    // Final copies are needed because the anonymous callback captures them. The
                    // reassigned trackFrom parameter cannot be captured directly.
                    final ImMessage finalMessage = message;
                    final TrackFrom finalTrackFrom = trackFrom;
                    ImEngine.withAliId(fromAliId).getImConversationService().createConversation(param, new ImCallback<ImConversation>() {
                        @Override
                        public void onError(Throwable error, String reason) {
                            toastSendFailed(fromAliId, finalTrackFrom, "targetAliId and toTribeCId error");
                        }

                        @Override
                        public void onSuccess(@Nullable ImConversation conversation) {
                            // The new conversation must have a non-empty id. Its id and chat token
                            // replace the caller's values, and a "createCId" node marks the trace.
                            if (conversation != null && !TextUtils.isEmpty(conversation.getId())) {
                                String cId = conversation.getId();
                                String chatToken = ChatTokenUtils.getChatTokenByConversation(conversation);
                                finalTrackFrom.addNode("createCId");
                                dispatchForwardMessage(fromAliId, toAliId, cId, finalMessage, chatToken, finalTrackFrom);
                            } else {
                                toastSendFailed(fromAliId, finalTrackFrom, "createConversation failed. targetAliId=" + toAliId);
                            }
                        }
                    }, trackFrom);
                } else {
                    toastSendFailed(fromAliId, trackFrom, "createConversation failed");
                }
            }
        } else {
            // For a non-group source message, a conversation is created only when there is a valid
            // aliId and no conversation id. In every other case the given id is used directly,
            // even if it is empty.
            if (ImUtils.hasAliId(toAliId) && TextUtils.isEmpty(toConvCId)) {
                ChatCoreParam coreParam = new ChatCoreParam.Builder()
                        .selfAliId(fromAliId)
                        .targetAliId(toAliId)
                        .chatToken(chatToken)
                        .fromPage(trackFrom.getFromPage())
                        .fromBizType(trackFrom.from())
                        .build();

                final ImMessage finalMessage = message;
                final TrackFrom finalTrackFrom = trackFrom;
                ImEngine.withAliId(fromAliId).getImConversationService().createConversation(coreParam, new ImCallback<ImConversation>() {
                    @Override
                    public void onError(Throwable error, String reason) {
                        toastSendFailed(fromAliId, finalTrackFrom, "create_toCId_error:" + reason);
                    }

                    @Override
                    public void onSuccess(@Nullable ImConversation conversation) {
                        if (conversation != null && !TextUtils.isEmpty(conversation.getId())) {
                            String cId = conversation.getId();
                            String chatToken = ChatTokenUtils.getChatTokenByConversation(conversation);
                            finalTrackFrom.addNode("createCId");
                            dispatchForwardMessage(fromAliId, toAliId, cId, finalMessage, chatToken, finalTrackFrom);
                        } else {
                            toastSendFailed(fromAliId, finalTrackFrom, "createConversation_failed. targetAliId=" + toAliId);
                        }
                    }

                }, trackFrom);
            } else {
                dispatchForwardMessage(fromAliId, toAliId, toConvCId, message, chatToken, trackFrom);
            }
        }
    }

    /**
     * Builds the target from the ids and forwards by message type. Images and videos are sent as
     * new media messages, and every other element type is sent as plain text from content().
     */
    private static void dispatchForwardMessage(String fromAliId, String toAliId, String toCId, ImMessage message, String chatToken, TrackFrom trackFrom) {
        ImTarget target = ImTarget.create(fromAliId, toAliId, toCId, chatToken);
        if (message.getMessageElement() instanceof AtmImageMessageElement) {
            String mediaFileUrl = ((AtmImageMessageElement) message.getMessageElement()).getImageUrl();
            // The element's image URL is used only if it is an http or https URL. Otherwise the
            // URL is read from the message's media data.
            if (TextUtils.isEmpty(mediaFileUrl) || ((!mediaFileUrl.startsWith("https://")) && (!mediaFileUrl.startsWith("http://")))) {
                mediaFileUrl = PaasMessageUtils.getMediaMessageUrl(message);
            }
            // An image-bank URL can be sent as it is. Any other URL must be copied to a new cloud
            // file first, which needs id and parentId in its query.
            if (ImageUtil.isImageBankUrl(mediaFileUrl)) {
                // 直接转发链接
                forwardImageBySend(target, ImageUtil.processNetUrl(mediaFileUrl), trackFrom);
            } else {
                // 上传新的链接
                List<FileNode> list;
                Map<String, Object> imageOriginalData;
                try {
                    list = buildNodeInfoList(mediaFileUrl);
                    imageOriginalData = message.getOriginalData();
                } catch (Exception e) {
                    toastSendFailed(fromAliId, trackFrom, e.getMessage());
                    return;
                }

                // The copy finishes asynchronously. Each non-null result is sent as its own image
                // message with the source's original data, and a copy error shows the failure
                // toast.
                new ForwardPresenterImpl(new SendCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onFinish(List<SendCloudResult> cloudResults) {
                        for (SendCloudResult result : cloudResults) {
                            if (result != null) {
                                forwardImageBySendNew(target, result.redirectFileUrl, imageOriginalData, trackFrom);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull ImOssError error) {
                        toastSendFailed(fromAliId, trackFrom, error.getMsg());
                    }
                }).batchForward(fromAliId, list, fromAliId, toAliId, toCId);

            }
        } else if (message.getMessageElement() instanceof AtmVideoMessageElement) {
            AtmVideoMessageElement element = (AtmVideoMessageElement) message.getMessageElement();
            String mediaFileUrl = element.getVideoPath();
            // Same URL choice as for images: the video path is used if it is http or https,
            // otherwise the URL comes from the message's media data.
            if (TextUtils.isEmpty(mediaFileUrl) || ((!mediaFileUrl.startsWith("https://")) && (!mediaFileUrl.startsWith("http://")))) {
                mediaFileUrl = PaasMessageUtils.getMediaMessageUrl(message);
            }

            List<FileNode> list;
            Map<String, Object> videoOriginalData;
            try {
                videoOriginalData = message.getOriginalData();
                try {
                    list = buildNodeInfoList(mediaFileUrl);
                } catch (IllegalArgumentException e) {
                    // A URL without a valid node is allowed only when it is a video-bank URL. That
                    // leaves an empty list, which selects direct sending below. Any other parse
                    // failure is rethrown and reported.
                    if (!ImageUtil.isVideoBankUrl(mediaFileUrl)) {
                        throw e;
                    }
                    list = new ArrayList<>();
                }
            } catch (Exception e) {
                toastSendFailed(fromAliId, trackFrom, e.getMessage());
                return;
            }

            // Direct sending needs both a bank URL and an empty list. A bank URL that does carry
            // id and parentId still goes through the copy.
            if (ImageUtil.isVideoBankUrl(mediaFileUrl) && list.size() == 0) {
                // 直接转发链接
                forwardVideoBySend(target, element.getPreviewUrl(), mediaFileUrl,
                        element.getWidth(), element.getHeight(), element.getDuration(),
                        element.getSize(), videoOriginalData, trackFrom);
            } else {
                // 上传新的链接
                new ForwardPresenterImpl(new SendCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onFinish(List<SendCloudResult> cloudResults) {
                        for (SendCloudResult result : cloudResults) {
                            if (result != null) {
                                // The width, height, duration and size of the source element are
                                // reused. The result only supplies the new thumbnail and file
                                // URLs.
                                int w = element.getWidth();
                                int h = element.getHeight();
                                long duration = element.getDuration();
                                long size = element.getSize();
                                forwardVideoBySend(target, result.thumbnailUrl, result.redirectFileUrl, w, h, duration, size, videoOriginalData, trackFrom);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull ImOssError error) {
                        toastSendFailed(fromAliId, trackFrom, error.getMsg());
                    }
                }).batchForward(fromAliId, list, fromAliId, toAliId, toCId);
            }
        } else {
            // Every non-media element, including ones that are not plain text, is sent as a text
            // message built from its content().
            forwardTextBySend(target, message.getMessageElement().content(), trackFrom);
        }
    }

    /**
     * Forwards a business card by copying its cloud file node to each target. Each target gets its
     * own presenter and callback. The card must be in the presenter's cache under the message's
     * cache id, and its data must hold non-zero id and parentId. fastjson's getLongValue returns 0
     * for a missing key, so missing keys fail the check.
     */
    private static void forwardCardMsg(ImMessage srcMessage, String selfAliId, List<ImTarget> targets,
                                       TrackFrom trackFrom) {
        final TrackFrom finalTrackFrom = TrackFrom.createOrAddNode(trackFrom, "forwardCardMsg");
        FbBizCard cardInfo = PresenterBusinessCard.getInstance().getFbBizCardCache(srcMessage.getCacheId());
        if (cardInfo == null) {
            toastSendFailed(selfAliId, finalTrackFrom, "forwardCardMsg cardInfo error. msgId="
                    + srcMessage.getId() + ",cacheId=" + srcMessage.getCacheId());
            return;
        }

        JSONObject extraData = cardInfo.data;
        if (extraData == null) {
            toastSendFailed(selfAliId, finalTrackFrom, "forwardCardMsg extraData error. msgId=" + srcMessage.getId());
            return;
        }

        long id = extraData.getLongValue("id");
        long parentId = extraData.getLongValue("parentId");
        if (id == 0 || parentId == 0) {
            toastSendFailed(selfAliId, finalTrackFrom, "forwardCardMsg id or parentId error. msgId=" + srcMessage.getId());
            return;
        }
        // One node list is built once and passed to every target's batchForward call.
        List<FileNode> cloudFileList = new ArrayList<>();
        cloudFileList.add(new FileNode(id, parentId));
        for (int i = 0; i < targets.size(); i++) {
            ImTarget target = targets.get(i);
            if (ImSettingsUtils.checkAvoidSendImMessage(target.aliId)) {
                continue;
            }

            ForwardPresenterImpl forwardPresenter = new ForwardPresenterImpl(new SendCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onReady() {
                }

                @Override
                public void onFinish(List<SendCloudResult> cloudResults) {
                    for (SendCloudResult result : cloudResults) {
                        // Each result must come back with a business-card URL. Any other result
                        // shows a toast for that result instead of sending.
                        if (BusinessCardUtil.isBusinessCardUrl(result.fileCardUrl)) {
                            checkForwardCardBySend(target, result, finalTrackFrom);
                        } else {
                            toastSendFailed(selfAliId, finalTrackFrom, "forwardCardMsg_result_fileCardUrl_error. msgId=" + srcMessage.getId());
                        }
                    }
                }

                @Override
                public void onError(@NonNull ImOssError error) {
                    toastSendFailed(selfAliId, finalTrackFrom, error.getMsg());
                }
            });
            forwardPresenter.batchForward(selfAliId, cloudFileList, selfAliId, target.aliId, target.getCId());
        }
    }

    /**
     * Sends the card right away if the target has a conversation id. Otherwise it creates the
     * conversation first and writes the new id and chat token onto the target, so it is changed
     * for later use. Unlike forwardMessageCompat, this tolerates a null trackFrom.
     */
    private static void checkForwardCardBySend(ImTarget target, SendCloudResult result, @Nullable TrackFrom trackFrom) {
        if (ImUtils.hasCId(target.getCId())) {
            forwardCardWithConversation(target, result, trackFrom);
        } else {
            // 先创建会话获取 CId
            ChatCoreParam coreParam = new ChatCoreParam.Builder()
                    .selfAliId(target.getSelfAliId())
                    .targetAliId(target.aliId)
                    .chatToken(target.chatToken)
                    .fromPage(trackFrom == null ? null : trackFrom.getFromPage())
                    .fromBizType(trackFrom == null ? null : trackFrom.from())
                    .build();

            ImEngine.withAliId(target.getSelfAliId()).getImConversationService()
                    .createConversation(coreParam, new ImCallback<ImConversation>() {
                        @Override
                        public void onError(Throwable error, String reason) {
                            toastSendFailed(target.getSelfAliId(), trackFrom, "createTribeCId_error");
                        }

                        @Override
                        public void onSuccess(@Nullable ImConversation conversation) {
                            if (conversation != null && !TextUtils.isEmpty(conversation.getId())) {
                                String cId = conversation.getId();
                                target.setCId(cId);
                                target.chatToken = ChatTokenUtils.getChatTokenByConversation(conversation);
                                forwardCardWithConversation(target, result, trackFrom);
                            } else {
                                toastSendFailed(target.getSelfAliId(), trackFrom, "createTribeCId_failed. target=" + target.aliId);
                            }
                        }
                    }, trackFrom);
        }
    }

    /**
     * Builds the card parameters from the result's fileCardUrl and adds the file name, size and
     * thumbnail for every card type. Only type 12 also gets the redirect URL and skips the monitor
     * event. Every other type is logged as a forwarded non-file card.
     */
    private static void forwardCardWithConversation(ImTarget target, SendCloudResult result, TrackFrom trackFrom) {
        int cardType = result.getCardType();
        Map<String, String> data = ImUtils.buildSendCardParams(result.fileCardUrl);
        if (cardType == 12) {
            data.put("url", result.redirectFileUrl);
        }
        // 文件名、文件大小、图片缩略图字段
        data.put("name", result.name);
        data.put("size", String.valueOf(result.size));
        data.put("thumbnailUrl", result.thumbnailUrl);
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().sendCard(data, cardType, target, new ImMsgInfo(trackFrom), null);
        if(cardType != 12) {
            ImUtils.monitorUT("ImSendMonitor", new TrackMap("case", "forwardNotFileCard")
                    .addMap(trackFrom).addMap("fileCardUrl", result.fileCardUrl));
        }
    }
}
