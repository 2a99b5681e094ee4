/*
 * Builds outgoing PaasImMessage objects for text, system text, image, audio, video, @-mention,
 * card and cloud-file messages. Most builders follow the same path: they make sure an
 * IcbuMessageExtraInfo exists, fill in the chat token (and, for chat-platform targets, device,
 * country and language) through setParamsToBasicMessageInfo, and stamp a biz type. They then build
 * a message element used for local display, plus an AIMMsgSendMessage from DTSendMessageBuilder
 * whose extension and localExtension receive the extra-info map and local extras through
 * addExtraToSendMessage. The callback-based text builder first resolves a conversation through
 * ImEngine's conversation service. The URL-based and cloud-file builders parse their input and
 * hand off to the typed builders. The class holds no fields; only the asynchronous text path
 * writes back into the caller's ImTarget.
 */
package com.alibaba.openatm.openim.service;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import android.alibaba.hermes.im.util.MessageBizType;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageCompat;
import com.alibaba.openatm.openim.factory.DTSendMessageBuilder;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import com.alibaba.openatm.openim.model.AtmStructMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.openim.model.MsgStructContent;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.model.WxImSystemMessageElement;
import com.alibaba.openatm.service.MessageFactory;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 AIM SDK 的 PaaS 消息工厂
 */
public class PaasMessageFactory {

    /**
     * Merges extras into extension and localExtra into localExtension. When extension is null, the
     * extras map object itself is assigned, so the message holds that same instance. localExtra is
     * instead copied into a new HashMap. When a map already exists, putAll lets same-named keys
     * from the caller replace entries already set by DTSendMessageBuilder. A null argument leaves
     * its field untouched.
     */
    private static void addExtraToSendMessage(AIMMsgSendMessage sendMessage, HashMap<String, String> extras, Map<String, String> localExtra) {
        if (extras != null) {
            if (sendMessage.extension == null) {
                sendMessage.extension = extras;
            } else {
                sendMessage.extension.putAll(extras);
            }
        }

        if (localExtra != null) {
            if (sendMessage.localExtension == null) {
                sendMessage.localExtension = new HashMap<>(localExtra);
            } else {
                sendMessage.localExtension.putAll(localExtra);
            }
        }
    }

    /**
     * 创建文本消息
     *
     * @param user      发送者,可以为 null
     * @param target    目标对象
     * @param text      文字
     * @param msgExtInfo   其他信息,可以为 null
     * @param localExtra 消息扩展信息
     * @return 文本消息
     */
    public static PaasImMessage createTextMessage(@Nullable ImUser user, ImTarget target, String text,
                                                  @Nullable IcbuMessageExtraInfo msgExtInfo, @Nullable Map<String, String> localExtra) {
        // Validation runs before anything reads target.conversationId or builds receivers from the
        // target.
        MessageFactory.checkTarget(target);

        // Add params from target
        if (msgExtInfo == null) {
            // A caller-supplied extra info object is not copied, so the token and biz type edits
            // below change the caller's object in place.
            msgExtInfo = IcbuMessageExtraInfo.newInstance();
        }

        // The token and device fields must be written before toMap further down, because the send
        // message's extension is only a serialized snapshot of this object.
        setParamsToBasicMessageInfo(target, msgExtInfo);

        /// Set biz type
        msgExtInfo.getBasicMessageInfo().editor().setBizType(1L);

        // The element and the send message share the same msgExtInfo object; localExtra also goes
        // onto the element for local use.
        AtmMessageElement element = new AtmMessageElement(text);
        element.setExtraInfo(msgExtInfo);
        element.setLocalExtra(localExtra);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setAuthor(user);
        imMessage.setConversationId(target.conversationId);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());
        imMessage.setMessageElement(element);

        // The conversation id addresses the message, and buildReceivers derives the receiver list
        // from the same target.
        AIMMsgSendMessage sendMessage = DTSendMessageBuilder.createSendTextMessage(target.conversationId, MessageFactory.buildReceivers(target), text);
        // toMap is called only after every edit above, so the extension carries the token and biz
        // type 1.
        addExtraToSendMessage(sendMessage, msgExtInfo.toMap(), localExtra);
        imMessage.setSendMessage(sendMessage);
        
        return imMessage;
    }

    /**
     * Asynchronous text builder that reports through the callback instead of returning. With a
     * null callback it returns at once and does nothing. Group (tribe) targets are built
     * immediately. One-to-one targets need both Ali ids and first create or fetch the
     * conversation, so the message can carry its id and a chat token.
     */
    public static void createTextMessage(ImTarget target, String text, ImCallback<MessageCompat> callback, TrackFrom trackFrom) {
        if (callback == null) {
            return;
        }

        // In debug builds a missing self id throws, so the error surfaces during development.
        // Otherwise the callback gets an ImException with "ArgsEmpty" and no message is built.
        if (target == null || TextUtils.isEmpty(target.getSelfAliId())) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("Args must not be empty. target=" + target + ",trackFrom=" + trackFrom);
            }
            callback.onError(new ImException("ArgsEmpty"), "ArgsEmpty");
            return;
        }

        // Tribe targets skip conversation creation, and the result uses the cid already held on
        // the target.
        if (target.tribe()) {
            PaasImMessage message = createTextMessage(null, target, text, null, null);
            callback.onSuccess(new MessageCompat(message, target.getCId()));
            return;
        }

        // The target Ali id is checked only after the tribe branch, so group targets do not need
        // one.
        if (TextUtils.isEmpty(target.getTargetAliId())) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("Args must not be empty. target=" + target + ",trackFrom=" + trackFrom);
            }
            callback.onError(new ImException("ArgsEmpty"), "ArgsEmpty");
            return;
        }

        // With a null trackFrom, fromPage and fromBizType are passed as null rather than failing.
        ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(target.getSelfAliId())
                .targetAliId(target.aliId)
                .chatToken(target.chatToken)
                .fromPage(trackFrom != null ? trackFrom.getFromPage() : null)
                .fromBizType(trackFrom != null ? trackFrom.from() : null)
                .build();

        // The callback may run later; it captures target, text and callback, and writes into
        // target when it succeeds.
        ImEngine.withAliId(target.getSelfAliId()).getImConversationService().createConversation(chatCoreParam, new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(@Nullable ImConversation data) {
                // Only a conversation with a non-empty id counts as success. Null data or an empty
                // id ends in "createConversationError".
                if (data != null && !TextUtils.isEmpty(data.getId())) {
                    String cid = data.getId();
                    // The resolved id is stored on the caller's target, so the target keeps it
                    // after this call.
                    target.setCId(cid);

                    // A chat token already on the target is kept; only a missing one is taken from
                    // the conversation. setParamsToBasicMessageInfo then picks it up inside the
                    // builder below.
                    if (!ImUtils.hasChatToken(target.chatToken)) {
                        target.chatToken = ChatTokenConfig.getChatTokenByConversation(data);
                    }

                    PaasImMessage message = PaasMessageFactory.createTextMessage(null, target, text, null, null);
                    callback.onSuccess(new MessageCompat(message, cid));
                    return;
                }
                callback.onError(new ImException("createConversationError"), "createConversationError");
            }

            @Override
            public void onError(Throwable t, String error) {
                // Conversation errors are forwarded to the caller unchanged.
                callback.onError(t, error);
            }

            @Override
            public void onProgress(int progress) {
                // Progress and completion only delegate to the interface defaults.
                ImCallback.super.onProgress(progress);
            }

            @Override
            public void onComplete() {
                ImCallback.super.onComplete();
            }
        },trackFrom);
    }

    /**
     *
     * @param target 目标
     * @param text 文字
     * @param sync 是否为本地消息
     * @return AtmMessage
     */
    public static PaasImMessage createTextMessage(ImTarget target, String text, boolean sync) {
        // Same as the five-argument builder with no sender, extra info or local extras; sync only
        // sets the local-message flag.
        PaasImMessage imMessage = createTextMessage(null, target, text, null, null);
        imMessage.setLocalMsg(sync);

        return imMessage;
    }

    /**
     * 创建本地消息
     */
    public static PaasImMessage createLocalFileMessage(ImUser user, ImTarget target, String text, Map<String, String> localExtra) {
        // A text message whose local flag is always true; localExtra lands both on the element and
        // in the send message's localExtension.
        PaasImMessage imMessage = createTextMessage(user, target, text, null, localExtra);
        imMessage.setLocalMsg(true);
        return imMessage;
    }

    /**
     * Unlike the other builders, this skips target checks, token filling and biz type, and
     * addresses the message only by cid with null receivers. msgExtInfo must be non-null because
     * toMap is called on it directly.
     */
    public static PaasImMessage createSystemTextMessage(ImUser user, String cid, String text, IcbuMessageExtraInfo msgExtInfo, Map<String, String> localExtra) {
        // The element subtype, not a biz type, is what sets this message apart from a plain text
        // message.
        AtmMessageElement messageElement = new WxImSystemMessageElement();
        messageElement.setContent(text);
        messageElement.setExtraInfo(msgExtInfo);
        messageElement.setLocalExtra(localExtra);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setAuthor(user);
        imMessage.setConversationId(cid);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());
        imMessage.setMessageElement(messageElement);
        AIMMsgSendMessage aimMsgSendMessage = DTSendMessageBuilder.createSendTextMessage(cid, null, text);
        addExtraToSendMessage(aimMsgSendMessage, msgExtInfo.toMap(), localExtra);
        imMessage.setSendMessage(aimMsgSendMessage);
        return imMessage;
    }

    /**
     * 创建图片消息
     *
     * @param user              sender
     * @param target            目标
     * @param imgUrl            图片地址
     * @param previewImgUrl     预览图片地址
     * @param width             宽
     * @param height            高
     * @param size              大小
     * @param mime              类型
     * @param localExtra 消息扩展内容
     * @return AtmImageMessage
     * @see com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
     */
    public static PaasImMessage createImageMessage(ImUser user, ImTarget target,
                                                   String imgUrl, String previewImgUrl,
                                                   int width, int height, long size,
                                                   String mime,
                                                   IcbuMessageExtraInfo msgExtInfo,
                                                   Map<String, String> localExtra) {
        MessageFactory.checkTarget(target);

        // Negative dimensions are clamped to zero (width -5 becomes 0); zero itself passes through
        // unchanged.
        if (width < 0) {
            width = 0;
        }

        if (height < 0) {
            height = 0;
        }

        // Add params from target
        if (msgExtInfo == null) {
            msgExtInfo = IcbuMessageExtraInfo.newInstance();
        }

        // As in the text builder, this fills the caller's extra info in place before biz type 60
        // is stamped.
        setParamsToBasicMessageInfo(target, msgExtInfo);

        /// Set biz type
        msgExtInfo.getBasicMessageInfo().editor().setBizType(60L);

        HermesUtils.setInputTranslateInfoToMsgExt(msgExtInfo, null);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setAuthor(user);
        imMessage.setConversationId(target.conversationId);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());

        AtmImageMessageElement messageElement = new AtmImageMessageElement();
        // The send message receives imgUrl exactly as given, even when it is empty; only the
        // element applies the preview fallback below.
        AIMMsgSendMessage sendMessage = DTSendMessageBuilder.createSendImageMessage(target.conversationId, MessageFactory.buildReceivers(target), imgUrl, previewImgUrl, width, height, size, mime);
        addExtraToSendMessage(sendMessage, msgExtInfo.toMap(), localExtra);
        messageElement.setWidth(width);
        messageElement.setHeight(height);
        messageElement.setFileSize(size);
        messageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        messageElement.setMimeType(mime);
        messageElement.setExtraInfo(msgExtInfo);
        messageElement.setImagePreviewUrl(previewImgUrl);

        // When imgUrl is null or empty, the element shows the preview URL. For example, imgUrl ""
        // with previewImgUrl "p" gives the element image URL "p".
        if (!TextUtils.isEmpty(imgUrl)) {
            messageElement.setImageUrl(imgUrl);
        } else {
            messageElement.setImageUrl(previewImgUrl);
        }

        imMessage.setMessageElement(messageElement);
        imMessage.setSendMessage(sendMessage);

        return imMessage;
    }

    /**
     * 创建语音消息
     *
     * @param user    发送者,可以为null
     * @param target  目标
     * @param uri     语音 URI
     * @param seconds 语音长度
     * @param size    大小
     * @param url     URL
     * @return AtmAudioMessage
     * @see com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
     */
    public static PaasImMessage createAudioMessage(ImUser user, ImTarget target,
                                                String uri, int seconds, long size,
                                                String url,
                                                IcbuMessageExtraInfo msgExtInfo) {
        // Audio messages take no local extras, so the merge below passes null and localExtension
        // is left as the builder set it.
        MessageFactory.checkTarget(target);

        if (msgExtInfo == null) {
            msgExtInfo = IcbuMessageExtraInfo.newInstance();
        }

        setParamsToBasicMessageInfo(target, msgExtInfo);

        /// BizType
        msgExtInfo.getBasicMessageInfo().editor().setBizType(4L);

        HermesUtils.setInputTranslateInfoToMsgExt(msgExtInfo, null);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setAuthor(user);
        imMessage.setConversationId(target.conversationId);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());

        // The element constructor takes (uri, size, seconds, url), but the send builder further
        // down takes (uri, seconds, size, url); keep both orders in mind when editing.
        AtmMessageElement messageElement =
                new AtmAudioMessageElement(uri, size, seconds, url);
        imMessage.setMessageElement(messageElement);
        messageElement.setExtraInfo(msgExtInfo);

        AIMMsgSendMessage sendMessage = DTSendMessageBuilder.createSendAudioMessage(target.conversationId, MessageFactory.buildReceivers(target), uri, seconds, size, url);
        // The extension is merged after biz type 4 and the token are set on msgExtInfo.
        addExtraToSendMessage(sendMessage, msgExtInfo.toMap(), null);
        imMessage.setSendMessage(sendMessage);
        return imMessage;
    }

    /**
     * 创建视频消息
     *
     * @param user     发送者,可以为 null
     * @param target   目标
     * @param imageUrl 视频预览图地址
     * @param videoUrl 视频地址
     * @param width    宽
     * @param height   高
     * @param duration 时长
     * @param size     大小
     * @param localExtra 消息扩展内容
     * @return 返回AtmVideoMessage
     * @see com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
     */
    public static PaasImMessage createVideoMessage(ImUser user, ImTarget target,
                                                String imageUrl, String videoUrl,
                                                int width, int height, long duration, long size,
                                                int isLocal,
                                                IcbuMessageExtraInfo msgExtInfo,
                                                Map<String, String> localExtra) {
        // Same clamping as for images: negative width or height becomes zero.
        if (width < 0) {
            width = 0;
        }

        if (height < 0) {
            height = 0;
        }

        // Add params from target
        if (msgExtInfo == null) {
            msgExtInfo = IcbuMessageExtraInfo.newInstance();
        }

        setParamsToBasicMessageInfo(target, msgExtInfo);

        /// Set biz type
        msgExtInfo.getBasicMessageInfo().editor().setBizType(62L);

        HermesUtils.setInputTranslateInfoToMsgExt(msgExtInfo, null);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setAuthor(user);
        imMessage.setConversationId(target.conversationId);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());

        AtmVideoMessageElement messageElement = new AtmVideoMessageElement();
        // duration is cast to int for the send builder, while the element keeps the long value;
        // imageUrl serves as the preview for both.
        AIMMsgSendMessage sendMessage = DTSendMessageBuilder.createSendVideoMessage(target.conversationId, MessageFactory.buildReceivers(target), videoUrl, (int) duration, width, height, size, imageUrl);
        addExtraToSendMessage(sendMessage, msgExtInfo.toMap(), localExtra);
        messageElement.setDuration(duration);
        messageElement.setWidth(width);
        messageElement.setHeight(height);
        messageElement.setType(ImMessageElement.MessageType._TYPE_VIDEO);
        messageElement.setSize(size);
        messageElement.setPreviewUrl(imageUrl);
        // The element stores the video URL as its content, with the preview image held separately.
        messageElement.setContent(videoUrl);

        messageElement.setExtraInfo(msgExtInfo);
        imMessage.setMessageElement(messageElement);
        imMessage.setSendMessage(sendMessage);

        return imMessage;
    }

    public static PaasImMessage createAtMessage(ImUser sender, ImTarget target,
                                                List<IMsgStructElement> contentElementList,
                                                IcbuMessageExtraInfo msgExtInfo, Map<String, String> localExtra) {
        // The target is validated before its conversation id and receivers are used.
        MessageFactory.checkTarget(target);

        // Add params from target
        if (msgExtInfo == null) {
            msgExtInfo = IcbuMessageExtraInfo.newInstance();
        }

        setParamsToBasicMessageInfo(target, msgExtInfo);

        /// Set biz type to extra info
        msgExtInfo.getBasicMessageInfo().editor().setBizType(100015L);

        PaasImMessage imMessage = new PaasImMessage();
        AtmStructMessageElement messageElement = new AtmStructMessageElement();
        // The structured content is tagged with version "1.0.0". The same MsgStructContent
        // instance feeds both the element and the send message, so the caller's list is shared
        // rather than copied.
        MsgStructContent msgStructContent = new MsgStructContent("1.0.0", contentElementList);
        messageElement.setMsgStructContent(msgStructContent);
        messageElement.setExtraInfo(msgExtInfo);
        messageElement.setLocalExtra(localExtra);
        imMessage.setMessageElement(messageElement);
        imMessage.setAuthor(sender);
        imMessage.setConversationId(target.conversationId);
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());

        AIMMsgSendMessage sendMessage = DTSendMessageBuilder.createAtSendTextMessage(target.conversationId, MessageFactory.buildReceivers(target), msgStructContent);
        // Biz type 100015 and the token reach the send message only through this merge.
        addExtraToSendMessage(sendMessage, msgExtInfo.toMap(), localExtra);
        imMessage.setSendMessage(sendMessage);

        return imMessage;
    }

    /**
     * 创建卡片消息, 以自定义消息方式发送.
     *
     * @param fromUser    发送者, 可以为 null
     * @param toTarget    传递的目标
     * @param type        卡片类型
     * @param displayName 消息内容
     * @param jsonData    卡片参数
     * @param extraInfo   扩展信息
     * @return AtmMessageElement
     */
    public static PaasImMessage createCardMessage(ImUser fromUser, ImTarget toTarget, String displayName, int type, Map<String, String> jsonData,
                                               IcbuMessageExtraInfo extraInfo, Map<String, String> localExtra) {
        // Card messages are sent as custom messages whose payload holds the card type and params
        // as JSON. displayName is used only as the element's visible text.
        MessageFactory.checkTarget(toTarget);

        // Add params from target
        if (extraInfo == null) {
            extraInfo = IcbuMessageExtraInfo.newInstance();
        }

        // The token and device info are filled first; the biz type is then derived from the card
        // type through MessageBizType.
        setParamsToBasicMessageInfo(toTarget, extraInfo); // Set user info

        /// Set biz type
        extraInfo.getBasicMessageInfo().editor().setBizType(MessageBizType.cardType2BizType(type));

        HermesUtils.setInputTranslateInfoToMsgExt(extraInfo, null);
        /// MessageScene
        String scene = MessageBizType.cardType2MessageScene(type);
        // A scene is written only when the card type maps to one; otherwise any scene already on
        // the caller's extra info is kept.
        if (scene != null) {
            extraInfo.getBasicMessageInfo().editor().setMessageScene(scene);
        }

        AtmMessageElement atmMessageElement = new AtmMessageElement(displayName); // Set display value

        atmMessageElement.setExtraInfo(extraInfo);
        // The element records the card type directly, apart from the JSON payload built below.
        atmMessageElement.setCardType(type);
        atmMessageElement.setLocalExtra(localExtra);

        PaasImMessage imMessage = new PaasImMessage();
        imMessage.setAuthor(fromUser); // Set sender
        imMessage.setConversationId(toTarget.conversationId); // Set target
        imMessage.setSendTimeInMillisecond(System.currentTimeMillis());
        imMessage.setMessageElement(atmMessageElement);

        // Covert data to JSON
        HashMap<String, Object> cardMap = new HashMap<>();
        // The payload map holds the integer card type and the caller's params map. For type 5 with
        // {a=b}, it serializes to an object with cardType 5 and params {a: b}.
        cardMap.put("cardType", type);
        try {
            cardMap.put("params", jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If serialization throws, the stack trace is printed and json keeps its initial empty
        // value, so the message is still built and returned.
        String json = "";
        try {
            json = JsonMapper.getJsonString(cardMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 使用 customMessage 来发送自定义消息
        AIMMsgSendMessage sendMessage = DTSendMessageBuilder.createSendCustomMessage(toTarget.conversationId, MessageFactory.buildReceivers(toTarget), 10010, "", json, "Card", "", null);
        // The extra info and local extras travel in the extension maps, not in the JSON payload.
        addExtraToSendMessage(sendMessage, extraInfo.toMap(), localExtra);
        imMessage.setSendMessage(sendMessage);

        return imMessage;
    }

    /**
     * 根据卡片地址创建卡片消息
     *
     * @param cardUrl  卡片地址, 其 type 参数为卡片类型
     * @param isLocal  是否为本地消息
     */
    public static PaasImMessage createCardMessage(ImUser fromUser, ImTarget toTarget, String cardUrl, IcbuMessageExtraInfo extraInfo,
                                               @Nullable Map<String, String> localExtra, boolean isLocal) {
        // Reads the card type from the URL's "type" query parameter and turns the remaining
        // parameters into card params. The URL itself becomes the display text.
        MessageFactory.checkTarget(toTarget);

        Map<String, String> params = new HashMap<>();
        // type stays 0 if parsing fails before it is assigned.
        int type = 0;
        try {
            Uri uri = Uri.parse(cardUrl);
            // Parsing the type comes before the loop. If "type" is missing or not numeric,
            // parseInt throws and no params are collected, giving type 0 and empty params.
            type = Integer.parseInt(uri.getQueryParameter("type"));
            for (String key : uri.getQueryParameterNames()) {
                // The keys type, from, to and sign are excluded. For example,
                // "…?type=3&title=x&sign=s" yields type 3 and params {title=x}.
                if (!"type".equals(key) && !"from".equals(key) && !"to".equals(key) && !"sign".equals(key)) {
                    params.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            // Debug builds throw so a malformed card URL is noticed. Other builds report a monitor
            // event and continue with whatever was parsed.
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("createCardMessage error=" + e.getMessage() + ",cardUrl=" + cardUrl
                        + ",target=" + toTarget);
            }
            ImUtils.monitorUT("createCardMsgErrorMonitor", new TrackMap("error", e.getMessage()));
        }

        // cardUrl is passed as displayName, so the element shows the URL text.
        PaasImMessage imMessage = createCardMessage(fromUser, toTarget, cardUrl, type, params, extraInfo, localExtra);
        // The local flag is applied after the message is built, so it does not affect the
        // extension maps.
        imMessage.setLocalMsg(isLocal);
        return imMessage;
    }

    /**
     * 根据云文件发送结果创建卡片消息
     */
    public static ImMessage createCardMessageByCloud(ImUser sender, ImTarget target, SendCloudResult sendCloudResult,
                                                     @Nullable IcbuMessageExtraInfo extraInfo, Map<String, String> localExtra) {
        // Builds card params from the cloud upload result, then lets the card URL's own query
        // parameters override them.
        MessageFactory.checkTarget(target);

        String cardUrl = sendCloudResult.fileCardUrl;
        int cardType = sendCloudResult.getCardType();
        Map<String, String> params = new HashMap<>();
        // Only card type 12 also gets a "url" param, taken from redirectFileUrl.
        if (cardType == 12) {
            params.put("url", sendCloudResult.redirectFileUrl);
        }
        // The base params are name, size as a decimal string (2048 becomes "2048"), the thumbnail
        // URL, and an empty downloadUrl.
        params.put("name", sendCloudResult.name);
        params.put("size", String.valueOf(sendCloudResult.size));
        params.put("thumbnailUrl", sendCloudResult.thumbnailUrl);
        params.put("downloadUrl", "");

        // Query parameters other than type/from/to/sign replace base params with the same key; a
        // "name" parameter in the URL, for example, wins over sendCloudResult.name. A parse
        // failure is printed and the base params are kept.
        try {
            Uri uri = Uri.parse(cardUrl);
            for (String key : uri.getQueryParameterNames()) {
                if (!"type".equals(key) && !"from".equals(key) && !"to".equals(key) && !"sign".equals(key)) {
                    params.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The card URL doubles as the display text, and the result is returned as the ImMessage
        // supertype.
        return createCardMessage(sender, target, cardUrl, cardType, params, extraInfo, localExtra);
    }

    /**
     * 创建CloudFile 格式的消息
     *
     * @param sender    消息发送者
     * @param target    目标角色
     * @param sendCloudResult 返回内容
     * @return AtmMessage
     */
    public static PaasImMessage createCloudFileMessage(ImUser sender, ImTarget target, SendCloudResult sendCloudResult, @Nullable TrackFrom trackFrom) {
        // Chooses the builder from the "fileType" entry of the cloud message map: image, video,
        // file, or anything else.
        MessageFactory.checkTarget(target);

        PaasImMessage atmMessage;
        // For image and video, width, height, size (and duration for video) are cast and unboxed
        // straight from this map, so those keys must hold Integer or Long values of exactly those
        // types.
        Map<String, Object> cloudFileMsgMap = sendCloudResult.getCloudMessageMap();
        String type = (String) cloudFileMsgMap.get("fileType");
        if (ImLog.debug()) {
            ImLog.dMsg("PaaSMessageFactory", "createCloudFileMessage type=" + type);
        }

        if ("image".equals(type)) {
            // redirectFileUrl is passed below as the full image URL and thumbnailUrl as the
            // preview URL.
            String previewUrl = (String) cloudFileMsgMap.get("redirectFileUrl");
            String url = (String) cloudFileMsgMap.get("thumbnailUrl");
            String mime = (String) cloudFileMsgMap.get("mimeType");
            int width = (int) cloudFileMsgMap.get("width");
            int height = (int) cloudFileMsgMap.get("height");
            long size = (long) cloudFileMsgMap.get("size");

            /// Cloud file need parse width and height
            if (width <= 0 || height <= 0) {
                try {
                    String content = (String) cloudFileMsgMap.get("content");
                    Uri uri = Uri.parse(content);
                    String widthStr = uri.getQueryParameter("picWidth");
                    String heightStr = uri.getQueryParameter("picHeight");
                    if (ImUtils.isDigitsOnly(widthStr)) {
                        width = Integer.parseInt(widthStr);
                    }
                    if (ImUtils.isDigitsOnly(heightStr)) {
                        height = Integer.parseInt(heightStr);
                    }
                } catch (Exception ignore) {
                }
            }

            /// image默认宽、高设置为200
            if (width <= 0) {
                // Each dimension still not positive falls back to 200 on its own, so 640 by 0
                // becomes 640 by 200.
                width = 200;
            }
            if (height <= 0) {
                height = 200;
            }

            // The extra info starts from the defaults built from trackFrom and then receives the
            // node ids; no local extras are attached.
            atmMessage = createImageMessage(sender, target, previewUrl, url, width, height, size, mime, setNodeIdToBasicMessageInfoExtParams(sendCloudResult, MessageUtils.buildMsgExtInfoDefault(trackFrom)), null);
        } else if ("video".equals(type)) {
            String url = (String) cloudFileMsgMap.get("redirectFileUrl");
            String preUrl = (String) cloudFileMsgMap.get("thumbnailUrl");
            int width = (int) cloudFileMsgMap.get("width");
            int height = (int) cloudFileMsgMap.get("height");
            int duration = (int) cloudFileMsgMap.get("duration");
            long size = (long) cloudFileMsgMap.get("size");

            // The redirect URL becomes the video URL and the thumbnail the preview; the isLocal
            // value 1 is passed through unchanged.
            atmMessage = createVideoMessage(sender, target, preUrl, url, width, height, duration, size, 1, setNodeIdToBasicMessageInfoExtParams(sendCloudResult, MessageUtils.buildMsgExtInfoDefault(trackFrom)), null);
        } else if ("file".equals(type)) {
            /// 卡片消息
            int cardType = (int) cloudFileMsgMap.get("cardType");
            // A positive card type sends the content URL as a card, with params built by ImUtils.
            // A zero or negative type sends the content as plain text.
            if (cardType > 0) {
                String cardUrl = (String) cloudFileMsgMap.get("content");
                atmMessage = createCardMessage(sender, target, cardUrl, cardType, ImUtils.buildSendCardParams(cardUrl), setNodeIdToBasicMessageInfoExtParams(sendCloudResult, MessageUtils.buildMsgExtInfoDefault(trackFrom)), null);
            } else {
                atmMessage = createTextMessage(sender, target, (String) cloudFileMsgMap.get("content"), null, null);
            }
        } else {
            // Any other file type, including null, also falls back to a text message carrying the
            // content.
            atmMessage = createTextMessage(sender, target, (String) cloudFileMsgMap.get("content"), null, null);
        }

        return atmMessage;
    }

    /**
     * 设置 BasicMessageInfo 相关参数
     *
     * @param target     会话目标
     * @param extraInfo 业务端参数
     */
    @VisibleForTesting
    public static void setParamsToBasicMessageInfo(ImTarget target, @Nullable IcbuMessageExtraInfo extraInfo) {
        // Add params from target
        if (extraInfo == null) {
            extraInfo = IcbuMessageExtraInfo.newInstance();
        }

        // Set chat token
        if (!ImUtils.hasChatToken(extraInfo.getBasicMessageInfo().getChatToken())) {
            // Runs only when the extra info lacks a token. The target's own token is preferred,
            // then a token looked up from an existing conversation. An existing token is never
            // overwritten, and an invalid candidate is not written.
            String chatToken = target.chatToken;
            if (!ImUtils.hasChatToken(chatToken)) {
                chatToken = ChatTokenConfig.getChatTokenByExistConversation(target);
            }

            if (ImUtils.hasChatToken(chatToken)) {
                extraInfo.getBasicMessageInfo().editor().setChatToken(chatToken);
            }
        }

        // Set device, country & langCode
        if (ImUtils.isChatPlatform(target)) {
            // Device, country and language are set only for chat-platform targets. If any step
            // throws, the remaining fields are skipped silently; for example, a failure reading
            // the device id leaves country and language unset.
            try {
                extraInfo.getBasicMessageInfo().editor().setDeviceId(ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()));
                extraInfo.getBasicMessageInfo().editor().setCountry(LanguageInterface.getInstance().getSelectedCountryCode(SourcingBase.getInstance().getApplicationContext()));
                extraInfo.getBasicMessageInfo().editor().setLangCode(HermesUtils.getUserLanguageCodeWithCache());
            } catch (Exception ignore) {}
        }
    }

    /**
     * With a null sendCloudResult, extra is returned as given, possibly null. Otherwise an
     * instance is created if needed and the upload's nodeId and parentNodeId are written into its
     * ext params.
     */
    private static IcbuMessageExtraInfo setNodeIdToBasicMessageInfoExtParams(SendCloudResult sendCloudResult, @Nullable IcbuMessageExtraInfo extra) {
        if (sendCloudResult != null) {
            if (extra == null) {
                extra = IcbuMessageExtraInfo.newInstance();
            }

            extra.getBasicMessageInfo().getExtParams().editor().setNodeId(sendCloudResult.nodeId);
            extra.getBasicMessageInfo().getExtParams().editor().setParentNodeId(sendCloudResult.parentNodeId);
        }

        return extra;
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private PaasMessageFactory() {
    }
}
