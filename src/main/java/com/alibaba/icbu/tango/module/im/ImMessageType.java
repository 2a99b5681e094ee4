/*
 * Classifies IM messages into the chat UI's MessageType and holds integer codes for message
 * content types and custom internal message types. getMessageType switches on the element type.
 * For text messages it tries a fixed sequence of checks: OSS image, OSS video, local file,
 * business card, then URL card. If none of those match, it parses the "icbuData" JSON from the
 * element's extra info through getIcbuData to choose among text, transfer receipt, dynamic card,
 * system and customized. isUrlCard rejects conversations whose id starts with "tribe" and
 * non-numeric message ids before it consults the URL card error cache and matcher.
 */
package com.alibaba.icbu.tango.module.im;

import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.UrlCardManager;
import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage.MessageType;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.taobao.daldafen.icbu.im.chat.card.UrlCardUtil;

import java.util.Map;

public class ImMessageType {

    private static final String TAG = "tango_ImMessageType";

    /**
     * Integer content-type codes written into the content models sent to the page, for example
     * image 2 and video 103 as used by the event poster.
     */
    public static class ContentType {
        public static final int WKMessageContentTypeText = 1;
        public static final int WKMessageContentTypeImage = 2; // 图片消息
        public static final int WKMessageContentTypeAudio = 3; // 声音
        public static final int WKMessageContentTypeFile = 4; // 文件
        public static final int WKMessageContentTypeAudioImage = 5;

        public static final int WKMessageContentTypeCustom = 101;
        public static final int WKMessageContentTypeLink = 102;   // 链接
        public static final int WKMessageContentTypeVideo = 103;   // 视频
        public static final int WKMessageContentTypeGeo = 104;
        public static final int WKMessageContentTypeAssistant = 201;
        public static final int WKMessageContentTypeAuthImage = 251;
        public static final int WKMessageContentTypeAuthAudio = 252;
        public static final int WKMessageContentTypeAuthVideo = 253;
        public static final int WKMessageContentTypeNormalVideo = 202;
        public static final int WKMessageContentTypeAuthNormalVideo = 254;
    }

    /**
     * Integer codes for custom internal messages, grouped by range: video chat 13001–13005, audio
     * chat 14001–14005, plus single codes for the other kinds.
     */
    public static class YWCustomInternalMessageType {

        public static final int YWCIMessageTypeActive = 1;

        public static final int YWCIMessageTypeDiagnose = 10;

        public static final int YWCIMessageTypeVideoChatStart = 13001;
        public static final int YWCIMessageTypeVideoChatCancel = 13002;
        public static final int YWCIMessageTypeVideoChatReject = 13003;
        public static final int YWCIMessageTypeVideoChatStop = 13004;
        public static final int YWCIMessageTypeVideoChatAccept = 13005;

        public static final int YWCIMessageTypeAudioChatStart = 14001;
        public static final int YWCIMessageTypeAudioChatCancel = 14002;
        public static final int YWCIMessageTypeAudioChatReject = 14003;
        public static final int YWCIMessageTypeAudioChatStop = 14004;
        public static final int YWCIMessageTypeAudioChatAccept = 14005;
        public final static int YWCIMessageTypeTransferEHelper = 20001;// E助手
        public final static int YWCIMessageTypeRedPacketOpenNotify = 30001;// 红包开了通知。
        public final static int YWCIMessageTypeCombinedMessage = 40001;
        public final static int YWCIMessageTypeBotMenu = 50001;

        /**
         * True for 10003–10005 or 13001–13005 inclusive. For example, 13003 (the reject code) and
         * 10004 give true, while 13006 and 10002 give false.
         */
        public static boolean isVideoChat(int contentType) {
            return (contentType >= 10003 && contentType <= 10005) ||
                    contentType >= 13001 && contentType <= 13005;
        }

        /**
         * Same shape as isVideoChat over 12003–12005 and 14001–14005. For example, 14005 gives
         * true and 14000 gives false.
         */
        public static boolean isAudioChat(int contentType) {
            return (contentType >= 12003 && contentType <= 12005) ||
                    contentType >= 14001 && contentType <= 14005;
        }

    }

    /**
     * The message and its element must be non-null, since both are dereferenced at once. Element
     * types not listed below keep the unsupported default and log an error.
     */
    public static MessageType getMessageType(ImMessage message) {
        MessageType type = MessageType.ASCIMMessageTypeUnsupported;
        switch (message.getMessageElement().getType()) {
            case _TYPE_TEXT:
                // The first check that matches wins. A text message that is both an OSS image and
                // a matching URL is reported as an OSS image.
                if (OssMessageLoadHelper.isOssImageMessage(message)) {
                    type = MessageType.ASCIMMessageTypeOssImage;
                } else if (OssMessageLoadHelper.isOssVideoMessage(message)) {
                    type = MessageType.ASCIMMessageTypeOssVideo;
                } else if (OssMessageLoadHelper.isLocalFileMessage(message)) {
                    type = MessageType.ASCIMMessageTypeLocalFile;
                } else if (BusinessCardUtil.isBusinessCard(message)) {
                    type = MessageType.ASCIMMessageTypeDynamicCard;
                } else if (isUrlCard(message)) {
                    type = MessageType.ASCIMMessageTypeURLCard;
                } else {
                    //ASCIMMessageTypeSystem/ASCIMMessageTypeTransReception/ASCIMMessageTypeCustomized
                    final ExtraIcbuData extraIcbuData = getIcbuData(message);
                    //非自定义消息，就作为文本处理
                    if (extraIcbuData == null) {
                        // Reached when icbuData is absent, empty or fails to parse, so any
                        // ordinary text ends here.
                        type = MessageType.ASCIMMessageTypeText;
                    }
                    //ASCIMMessageTypeTransReception
                    else if (extraIcbuData.getChatEvent().isTransferReceipt()) {
                        // Transfer receipt is tested before card style, so an event that reports
                        // both is treated as a transfer receipt.
                        type = MessageType.ASCIMMessageTypeTransReception;
                    }
                    //ASCIMMessageTypeDynamicCard
                    else if (extraIcbuData.getChatEvent().isCardStyle()) {
                        type = MessageType.ASCIMMessageTypeDynamicCard;
                    }
                    //ASCIMMessageTypeSystem
                    else if (extraIcbuData.getChatEvent().bizType == 10 || extraIcbuData.getChatEvent().bizType == 11 || extraIcbuData.getChatEvent().bizType == 9500) {
                        // bizType 10, 11 or 9500 forces the system type whatever show_type holds.
                        type = MessageType.ASCIMMessageTypeSystem;
                    } else {
                        // Last fallback: an extra-info show_type of exactly "2" marks the message
                        // as system. Anything else, including a missing map or key, makes it
                        // customized.
                        final Map<String, String> map = message.getMessageElement().getExtraInfo();
                        if (map != null && "2".equals(map.get("show_type"))) {
                            type = MessageType.ASCIMMessageTypeSystem;
                        } else {
                            type = MessageType.ASCIMMessageTypeCustomized;
                        }
                    }
                }
                break;
            case _TYPE_IMAGE:
                type = MessageType.ASCIMMessageTypeImage;
                break;
            case _TYPE_VIDEO:
                type = MessageType.ASCIMMessageTypeVideo;
                break;
            case _TYPE_AUDIO:
                type = MessageType.ASCIMMessageTypeVoice;
                break;
            case _TYPE_VIDEO_AUDIO_TALK:
                type = MessageType.ASCIMMessageTypeVideoChat;
                break;
            case _TYPE_SYSTEM:
                type = MessageType.ASCIMMessageTypeSystem;
                break;
            case _TYPE_RECALL:
                type = MessageType.ASCIMMessageTypeRecalled;
                break;
            case _TYPE_MERGED_MESSAGE:
                type = MessageType.ASCIMMessageTypeCombinedMessage;
                break;
            default:
                Log.e(TAG, "getMessageType unhandled message type !!!!!!");
                break;
        }
        return type;
    }

    /**
     * Null message or null conversation id gives false. Otherwise the result depends only on the
     * "tribe" prefix of the conversation id.
     */
    public static boolean isTribeMessage(ImMessage message) {
        if (message == null) {
            return false;
        }
        String conversationId = message.getConversationId();
        return conversationId != null && conversationId.startsWith("tribe");
    }

    /**
     * Returns null for a null message, a null extra-info map, an empty "icbuData" value, or JSON
     * that fastjson cannot parse. Parse exceptions are printed and swallowed. A non-null message
     * must have a non-null element.
     */
    public static ExtraIcbuData getIcbuData(ImMessage message) {
        if (message == null) {
            return null;
        }
        Map<String, String> extraInfo = message.getMessageElement().getExtraInfo();
        if (extraInfo == null) {
            return null;
        }
        String icbuDataStr = extraInfo.get("icbuData");
        if (TextUtils.isEmpty(icbuDataStr)) {
            return null;
        }
        ExtraIcbuData extraIcbuData = null;
        try {
            extraIcbuData = JSON.parseObject(icbuDataStr, ExtraIcbuData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraIcbuData;
    }

    public static boolean isUrlCard(ImMessage msg) {
        if (msg == null || msg.getMessageElement() == null) {
            return false;
        }

        // Group conversations are never shown as URL cards, whatever their content.
        if (isTribeMessage(msg)) {
            return false;
        }

        ImMessageElement messageElement = msg.getMessageElement();
        if (messageElement != null && messageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT) {
            String tmpContent = messageElement.content();

            String messageId = msg.getId();
            // The id must be all digits so that Long.parseLong below cannot hit a format error. An
            // empty id is excluded first because isDigitsOnly accepts "". A digit-only id too long
            // for a long still makes parseLong throw.
            if (TextUtils.isEmpty(tmpContent) || TextUtils.isEmpty(messageId) || !TextUtils.isDigitsOnly(messageId)) {
                return false;
            } else {
                return isUrlCard(Long.parseLong(msg.getId()), tmpContent);
            }
        }
        return false;
    }

    /**
     * True only when no error is cached for this id and the content matches the URL pattern. The
     * cache check comes first, so a cached failure skips the matcher.
     */
    public static boolean isUrlCard(long msgId, String content) {
        return (!UrlCardManager.getInstance().hasErrorCache(msgId) && UrlCardUtil.matchUrl(content));
    }
}
