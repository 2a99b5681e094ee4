/*
 * Converts chat messages from two messaging engines into the program's ImMessage model. The older
 * Message type is converted by its numeric msgType, and AIMMessage by its content type. Each
 * conversion first builds a PaasImMessage holding ids, time, conversation, the raw message and an
 * author. It then hands the message to exactly one converter, which builds the matching element:
 * text, image, audio, video, system, recall, card or custom. A recalled message (status 2, or
 * getIsRecall) gets a recall element instead of its content. Other helpers read and rewrite the
 * JSON kept in an AIM custom message's binary data, and from converted messages they derive card
 * parameters, media addresses, base type numbers and the other party of a one-to-one chat.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImMessage;
import androidx.annotation.Nullable;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgAudioContent;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.aim.AIMMsgImageContent;
import com.alibaba.dingpaas.aim.AIMMsgVideoContent;
import com.alibaba.openatm.model.ImSearchMessageModel;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.openim.model.WxImP2pCustomMessageElement;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;
import com.alibaba.openatm.util.LocalSystemAction;
import com.alibaba.openatm.util.MapUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and keeps no state; every element is built fresh from the message
 * passed in.
 */
public class PaasMessageUtils {
    /**
     * Returns an empty list for null or empty input. Each message is checked by
     * filterMessageInChatting, then converted with a contact built from both the message and the
     * conversation. It is kept only when the conversion returns non-null, so the result keeps
     * input order but can be shorter.
     */
    public static ArrayList<ImMessage> convertMessages(List<Message> messages, Conversation conversation) {
        ImMessage newMes;
        if (messages == null || messages.isEmpty()) {
            return new ArrayList<>();
        }
        int length = messages.size();
        ArrayList<ImMessage> mmessages = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            Message message = messages.get(i);
            // Because && short-circuits, the conversion and its assignment run only for messages
            // the filter lets through.
            if (!filterMessageInChatting(message)
                    && (newMes = convertMessage(message, WxImUserFactory.createContact(message, conversation))) != null) {
                mmessages.add(newMes);
            }
        }
        return mmessages;
    }

    /**
     * A null message gives a null user; otherwise the contact is built from the message alone,
     * with no conversation.
     */
    public static ImUser buildSendUserFromMessage(Message message) {
        if (message == null) {
            return null;
        }
        ImUser imUser = WxImUserFactory.createContact(message);
        return imUser;
    }

    /**
     * A send status of 11 is treated as a send still in progress, so the message is marked unread
     * and sending instead of reading both states from the message. The progress object itself must
     * not be null.
     */
    public static ImMessage convertMessage(SendMessageProgress message) {
        return convertMessage(message.getMessage(), null, message.getSendStatus() == 11);
    }

    public static ImMessage convertMessage(Message message) {
        return convertMessage(message, null);
    }

    public static ImMessage convertMessage(Message message, ImUser sendUser) {
        return convertMessage(message, sendUser, false);
    }

    /**
     * Every other convertMessage overload lands here. When sendUser is null, the author is rebuilt
     * from the message. The local flag computed below also decides whether text is checked for
     * local action markers.
     */
    public static ImMessage convertMessage(Message message, ImUser sendUser, boolean isSending) {
        if (message == null) {
            return null;
        }
        PaasImMessage mnewIMessage = new PaasImMessage();
        MsgCode msgCode = message.getCode();
        // getCode() is used without a check, so a message must always carry a MsgCode.
        String sid = msgCode.getMessageId();
        String cid = msgCode.getClientId();
        mnewIMessage.setId(sid);
        mnewIMessage.setClientId(cid);
        mnewIMessage.setSendTime(message.getSendTime());
        mnewIMessage.setConversationId(message.getConversationCode());
        mnewIMessage.setMessage(message);
        mnewIMessage.setAuthor(sendUser == null ? buildSendUserFromMessage(message) : sendUser);
        boolean isLocalMessage = false;
        if (isLocalMessage(message) || isLocalSystemMessage(message)) {
            mnewIMessage.setLocalMsg(true);
            isLocalMessage = true;
        }
        // While sending, the message's stored read and send states are ignored, because they do
        // not yet describe the outgoing message.
        if (isSending) {
            mnewIMessage.setReadStatus(ImMessage.ReadStatus._UNREAD);
        } else {
            mnewIMessage.setReadStatus(PaasImMessage.getReadStatusFromMessage(message));
        }
        if (isSending) {
            mnewIMessage.setSendStatus(ImMessage.SendStatus._SEND_ING);
        } else {
            mnewIMessage.setSendStatus(PaasImMessage.getSendStatusFromMessage(message));
        }
        ImMessageElement messageElement = null;
        // status 2 marks a recalled message
        if (message.getStatus() == 2) {
            messageElement = convertRecallMessage(message);
        } else {
            // 101 is text, both 102 and 103 are images, and 10010 is a card. Any type not listed
            // falls back to text so that it still shows. For example, msgType 200 goes through
            // convertTextMessage and shows originalData's "text", or an empty string.
            int msgType = message.getMsgType();
            switch (msgType) {
                case 101:
                    messageElement = convertTextMessage(message, isLocalMessage);
                    break;
                case 102:
                case 103:
                    messageElement = convertImageMessage(message);
                    break;
                case 104:
                    messageElement = convertAudioMessage(message);
                    break;
                case 105:
                    messageElement = convertVideoMessage(message);
                    break;
                case 106:
                    messageElement = convertSystemMessage(message);
                    break;
                case 10010:
                    messageElement = convertICBUCardMessage(message);
                    break;
                default:
                    // The inner switch only separates 109 (custom) from the rest, so it behaves
                    // exactly like a 109 case in the outer switch.
                    switch (msgType) {
                        case 109:
                            messageElement = convertCustomizeMessage(message);
                            break;
                        default:
                            messageElement = convertTextMessage(message, isLocalMessage);
                            break;
                    }
            }
        }
        mnewIMessage.setImMessageElement(messageElement);
        return mnewIMessage;
    }

    /**
     * originalData is read without a null check. A "text" entry that is missing or not a String
     * becomes an empty string rather than null.
     */
    private static ImMessageElement convertTextMessage(Message message, boolean isLocalMessage) {
        if (isLocalMessage) {
            return convertLocalTextMessage(message);
        }
        Map<String, Object> originalData = message.getOriginalData();
        Object text = originalData.get("text");
        String sText = text instanceof String ? (String) text : "";
        AtmMessageElement messageElement = new AtmMessageElement(sText, ImMessageElement.MessageType._TYPE_TEXT);
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        return messageElement;
    }

    private static ImMessageElement convertLocalTextMessage(Message message) {
        Map<String, Object> originalData = message.getOriginalData();
        Object text = originalData.get("text");
        String sText = text instanceof String ? (String) text : "";
        // The action type derived from the text decides the element type. Block and serious
        // markers become a system action element instead of plain text; any other local text stays
        // text.
        String actionType = LocalSystemAction.getType(sText);
        AtmMessageElement messageElement = null;
        if ("[block_message]".equals(actionType) || "[serious_message]".equals(actionType)) {
            messageElement = new AtmMessageElement(sText, ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        } else {
            messageElement = new AtmMessageElement(sText, ImMessageElement.MessageType._TYPE_TEXT);
        }
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        return messageElement;
    }

    private static ImMessageElement convertImageMessage(Message message) {
        // The body wrapper reads both the server data and the local extension, which is where
        // locally stored paths come from.
        NewImageMsgBody imageMessage = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        int height = imageMessage.getHeight();
        int width = imageMessage.getWidth();
        String url = imageMessage.getLocalUrl();
        String mimeType = imageMessage.getSuffix();
        // An image with no suffix is labelled "jpg".
        String mimeType2 = mimeType == null ? "jpg" : mimeType;
        AtmImageMessageElement messageElement = new AtmImageMessageElement();
        messageElement.setWidth(width);
        messageElement.setHeight(height);
        messageElement.setFileSize(imageMessage.getSize());
        messageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        messageElement.setMimeType(mimeType2);
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        // The preview uses the local url, or the local thumbnail path when that is empty. The full
        // image prefers the remote url and otherwise reuses the preview. Example: remote and local
        // urls empty, thumbnail "/t.jpg" gives "/t.jpg" for both.
        if (TextUtils.isEmpty(url)) {
            url = imageMessage.getLocalThumbnailPath();
        }
        messageElement.setImagePreviewUrl(url);
        String url2 = imageMessage.getUrl();
        if (!TextUtils.isEmpty(url2)) {
            messageElement.setImageUrl(url2);
        } else {
            messageElement.setImageUrl(url);
        }
        return messageElement;
    }

    private static ImMessageElement convertAudioMessage(Message message) {
        Map<String, Object> data = message.getOriginalData();
        AtmAudioMessageElement messageElement = new AtmAudioMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        // Values come straight from the data map with defaults: a missing suffix gives "", and a
        // missing size or duration gives 0.
        messageElement.setMimeType(MapUtils.getString(data, "suffix", ""));
        messageElement.setAudioFileSize(MapUtils.getLong(data, "size", 0L).longValue());
        // The long duration is narrowed to int for the element.
        messageElement.setDuration((int) MapUtils.getLong(data, "duration", 0L).longValue());
        // Only the remote "url" entry is used as the path; unlike the AIM branch, there is no
        // local path fallback.
        messageElement.setAudioPath(MapUtils.getString(data, "url", ""));
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        messageElement.setLocalExtra(MapUtils.convertToMap(message.getLocalExt()));
        return messageElement;
    }

    private static ImMessageElement convertVideoMessage(Message message) {
        NewVideoMsgBody videoMessage = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
        AtmVideoMessageElement messageElement = new AtmVideoMessageElement();
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        messageElement.setDuration(videoMessage.getDuration());
        messageElement.setHeight(videoMessage.getHeight());
        messageElement.setWidth(videoMessage.getWidth());
        messageElement.setType(ImMessageElement.MessageType._TYPE_VIDEO);
        messageElement.setSize(videoMessage.getSize());
        // Remote values win and local paths fill in. The preview is the remote pic or else the
        // local picture path; the content is the remote url or else the local video file.
        String pic = videoMessage.getPic();
        if (TextUtils.isEmpty(pic)) {
            messageElement.setPreviewUrl(videoMessage.getLocalPicPath());
        } else {
            messageElement.setPreviewUrl(pic);
        }
        String url = videoMessage.getUrl();
        if (TextUtils.isEmpty(url)) {
            messageElement.setContent(videoMessage.getLocalVideoPath());
        } else {
            messageElement.setContent(url);
        }
        return messageElement;
    }

    private static ImMessageElement convertSystemMessage(Message message) {
        WxImSystemMessageElement messageElement = new WxImSystemMessageElement();
        // Every system message of this type gets the generic _SYSTEM_OTHER kind, whatever it says.
        messageElement.setSystemMessageType(ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER);
        Map<String, Object> data = message.getOriginalData();
        // System text sits under "content", not "text" as in text messages.
        Object text = data.get("content");
        String sText = text instanceof String ? (String) text : "";
        messageElement.setContent(sText);
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        return messageElement;
    }

    /**
     * Swaps the element of an already converted message for a recall element in place. It does
     * nothing for a null message or one without its raw message.
     */
    public static void markMessageRevokeSuccess(PaasImMessage message) {
        if (message == null) {
            return;
        }
        Message message2 = message.getMessage();
        if (message2 != null) {
            ImMessageElement element = convertRecallMessage(message2);
            message.setImMessageElement(element);
        }
    }

    private static ImMessageElement convertRecallMessage(Message message) {
        String data;
        // A text message keeps its own text as the recall text; any other type uses the message
        // summary.
        if (message.getMsgType() == 101) {
            Map<String, Object> originalData = message.getOriginalData();
            Object text = originalData.get("text");
            data = text instanceof String ? (String) text : "";
        } else {
            data = message.getSummary();
        }
        AtmMessageElement recallMessageElement = new AtmMessageElement(data, ImMessageElement.MessageType._TYPE_RECALL);
        recallMessageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        return recallMessageElement;
    }

    private static ImMessageElement convertICBUCardMessage(Message message) {
        Map<String, Object> data = message.getOriginalData();
        // The element text is a fixed link string carrying the cardType value. Because the value
        // is concatenated, a missing cardType appears as the text "null".
        String cardLink = "https://workspace.alibaba.com/card?type=" + data.get("cardType") + "&sign=paas&channel=paas";
        AtmMessageElement messageElement = new AtmMessageElement(cardLink, ImMessageElement.MessageType._TYPE_TEXT);
        messageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        // The whole original data is kept as local extra, so the card's own fields stay reachable
        // from the element.
        messageElement.setLocalExtra(MapUtils.convertToMap(data));
        return messageElement;
    }

    private static ImMessageElement convertCustomizeMessage(Message message) {
        Map<String, Object> data = message.getOriginalData();
        // The whole original data is serialized to JSON for the custom element; null data gives an
        // empty string.
        String messageContent = data != null ? JSON.toJSONString(data) : "";
        WxImP2pCustomMessageElement novaMessageElement = new WxImP2pCustomMessageElement(messageContent);
        novaMessageElement.setExtraInfo(MapUtils.convertToMap(message.getExt()));
        return novaMessageElement;
    }

    public static boolean isLocalMessage(Message message) {
        if (message == null) {
            return false;
        }
        // A null message is never local; otherwise the SDK's helper decides.
        return NewMessageExtUtil.isLocal(message);
    }

    public static boolean isLocalSystemMessage(Message message) {
        Object isLocal;
        // Only text messages (101) can be local system messages.
        if (message == null || message.getMsgType() != 101) {
            return false;
        }
        Map<String, Object> ext = message.getExt();
        // The ext flag counts only when it is a Boolean. A missing flag, or one stored as the
        // string "true", gives false.
        if (ext == null || (isLocal = ext.get("LOCAL_SYSTEM_MSG_CONTENT")) == null || !(isLocal instanceof Boolean)) {
            return false;
        }
        boolean isSystem = ((Boolean) isLocal).booleanValue();
        return isSystem;
    }

    // custom messages flagged with cstmMsgTrans=1 in their header are hidden from the chat
    private static boolean filterMessageInChatting(Message message) {
        // A null message returns true, so convertMessages leaves it out instead of converting it.
        if (message == null) {
            return true;
        }
        if (message.getMsgType() == 109) {
            Map<String, Object> originalData = message.getOriginalData();
            if (originalData != null) {
                Object headerObject = originalData.get("header");
                // Only a header that is a JSONObject is checked, and it is compared with the
                // string "1". Example: {"cstmMsgTrans":"1"} is hidden, but {"cstmMsgTrans":1}
                // holds an Integer that does not equal "1", so that message is shown.
                if (headerObject instanceof JSONObject) {
                    JSONObject header = (JSONObject) headerObject;
                    try {
                        return "1".equals(header.get("cstmMsgTrans"));
                    } catch (Exception ex) {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The sender of an AIM message as a user; null for a null message or one without a sender.
     */
    @Nullable
    public static ImUser buildSendUserFromMessage(String selfAliId, @Nullable AIMMessage message) {
        // A sender with an empty uid is treated the same as no sender.
        if (message == null || message.getSender() == null || TextUtils.isEmpty(message.getSender().getUid())) {
            return null;
        }
        String uid = message.getSender().getUid();
        // The uid serves as both the user id and the ali id; no other profile data is filled in.
        com.alibaba.openatm.openim.model.WxImContact user = new com.alibaba.openatm.openim.model.WxImContact();
        user.setId(uid);
        user.setAliId(uid);
        return user;
    }

    /**
     * AIM messages as program messages, in the same order; null messages are left out.
     */
    public static ArrayList<ImMessage> convertMessagesByAIM(String selfAliId, @Nullable List<AIMMessage> messages) {
        // The result is never null, so callers can iterate without a check.
        ArrayList<ImMessage> result = new ArrayList<>();
        if (messages == null) {
            return result;
        }
        for (AIMMessage message : messages) {
            ImMessage converted = convertMessageByAIM(selfAliId, message);
            if (converted != null) {
                result.add(converted);
            }
        }
        return result;
    }

    @Nullable
    public static ImMessage convertMessageByAIM(String selfAliId, @Nullable AIMMessage message) {
        return convertMessageByAIM(selfAliId, message, null);
    }

    /**
     * An AIM message as a program message; null for a null message. The author is sendUser when
     * given, else the message's sender. Read and send state are read from the message itself.
     */
    @Nullable
    public static ImMessage convertMessageByAIM(String selfAliId, @Nullable AIMMessage message, @Nullable ImUser sendUser) {
        if (message == null) {
            return null;
        }
        com.alibaba.openatm.openim.model.PaasImMessage imMessage = new com.alibaba.openatm.openim.model.PaasImMessage();
        imMessage.setId(message.getMid());
        imMessage.setClientId(message.getLocalid());
        imMessage.setConversationId(message.getCid());
        // AIM creation time is stored through the millisecond setter, unlike the older path's
        // setSendTime.
        imMessage.setSendTimeInMillisecond(message.getCreatedAt());
        imMessage.setMessage(message);
        imMessage.setAuthor(sendUser != null ? sendUser : buildSendUserFromMessage(selfAliId, message));
        // A recalled message also records why it was recalled, and its content is replaced by the
        // recall text.
        if (message.getIsRecall()) {
            imMessage.setRecallType(convertRecallType(message));
            imMessage.setMessageElement(convertRecallMessage(message));
        } else {
            imMessage.setMessageElement(convertContentByAIM(message));
        }
        return imMessage;
    }

    /**
     * A message found by a search, with the keyword and its conversation.
     */
    public static ImSearchMessageModel convertAIMToSearch(String keyword, @Nullable AIMMessage message) {
        // No self id is passed. A null message gives a model with a null conversation id and a
        // null message.
        ImMessage imMessage = convertMessageByAIM(null, message);
        return new ImSearchMessageModel(keyword, message != null ? message.getCid() : null, imMessage);
    }

    /**
     * Why the message was recalled (1: by the security check); 0 for a message not recalled.
     */
    public static int convertRecallType(@Nullable AIMMessage message) {
        // getRecallType is read only for recalled messages, so any value it holds on other
        // messages is ignored.
        if (message == null || !message.getIsRecall()) {
            return 0;
        }
        return message.getRecallType();
    }

    /**
     * The recall element that replaces a recalled message: its text for a text message, else the
     * custom summary, else empty.
     */
    public static ImMessageElement convertRecallMessage(@Nullable AIMMessage message) {
        // Text content wins over the custom summary. A null message gives an empty recall element
        // with null extra info.
        String data = "";
        AIMMsgContent content = message != null ? message.getContent() : null;
        if (content != null && content.getTextContent() != null && content.getTextContent().text != null) {
            data = content.getTextContent().text;
        } else if (content != null && content.getCustomContent() != null && content.getCustomContent().summary != null) {
            data = content.getCustomContent().summary;
        }
        AtmMessageElement element = new AtmMessageElement(data, ImMessageElement.MessageType._TYPE_RECALL);
        // The AIM extension map is passed on as it is, not converted through MapUtils as on the
        // older path.
        element.setExtraInfo(message != null ? message.getExtension() : null);
        return element;
    }

    private static ImMessageElement convertContentByAIM(AIMMessage message) {
        // Each typed branch below needs both the matching content type and its sub-content.
        // Example: an image type with no image content skips the image branch and falls to text,
        // which stays empty unless text or struct content exists.
        AIMMsgContent content = message.getContent();
        Map<String, String> ext = message.getExtension();
        AIMMsgContentType type = content != null ? content.getContentType() : null;
        if (type == AIMMsgContentType.CONTENT_TYPE_IMAGE && content.getImageContent() != null) {
            AIMMsgImageContent image = content.getImageContent();
            AtmImageMessageElement element = new AtmImageMessageElement();
            element.setType(ImMessageElement.MessageType._TYPE_IMAGE);
            element.setWidth(image.width);
            element.setHeight(image.height);
            element.setFileSize(image.size);
            // A missing mime type defaults to "jpg", as on the older path.
            element.setMimeType(image.mimeType == null ? "jpg" : image.mimeType);
            // The preview prefers the thumbnail and the full image prefers the original, each
            // falling back to the other. Example: thumbnail "", original "o" gives "o" for both.
            String preview = TextUtils.isEmpty(image.thumbnailUrl) ? image.originalUrl : image.thumbnailUrl;
            element.setImagePreviewUrl(preview);
            element.setImageUrl(TextUtils.isEmpty(image.originalUrl) ? preview : image.originalUrl);
            element.setExtraInfo(ext);
            return element;
        }
        if (type == AIMMsgContentType.CONTENT_TYPE_AUDIO && content.getAudioContent() != null) {
            AIMMsgAudioContent audio = content.getAudioContent();
            AtmAudioMessageElement element = new AtmAudioMessageElement();
            element.setType(ImMessageElement.MessageType._TYPE_AUDIO);
            element.setAudioFileSize(audio.size);
            // The duration is narrowed to int for the element.
            element.setDuration((int) audio.duration);
            // A remote url wins; the local path is used before upload or when the url is empty.
            element.setAudioPath(TextUtils.isEmpty(audio.url) ? audio.localPath : audio.url);
            element.setExtraInfo(ext);
            element.setLocalExtra(message.getLocalExtension());
            return element;
        }
        if (type == AIMMsgContentType.CONTENT_TYPE_VIDEO && content.getVideoContent() != null) {
            AIMMsgVideoContent video = content.getVideoContent();
            AtmVideoMessageElement element = new AtmVideoMessageElement();
            element.setType(ImMessageElement.MessageType._TYPE_VIDEO);
            element.setDuration(video.duration);
            element.setWidth(video.width);
            element.setHeight(video.height);
            element.setSize(video.size);
            // Video takes the cover and url as they are, with no local fallback.
            element.setPreviewUrl(video.coverUrl);
            element.setContent(video.url);
            element.setExtraInfo(ext);
            return element;
        }
        if (type == AIMMsgContentType.CONTENT_TYPE_CUSTOM && content.getCustomContent() != null) {
            // The custom binary data is parsed and serialized again, so unreadable or empty data
            // becomes an empty string.
            Map<String, Object> data = getOriginalData(message);
            WxImP2pCustomMessageElement element = new WxImP2pCustomMessageElement(data != null ? JSON.toJSONString(data) : "");
            element.setExtraInfo(ext);
            return element;
        }
        // Text falls back to the struct content's elements and finally to an empty string, so
        // every other content type still yields a text element.
        String text = "";
        if (content != null && content.getTextContent() != null && content.getTextContent().text != null) {
            text = content.getTextContent().text;
        } else if (content != null && content.getStructContent() != null && content.getStructContent().elements != null) {
            text = content.getStructContent().elements;
        }
        AtmMessageElement element = new AtmMessageElement(text, ImMessageElement.MessageType._TYPE_TEXT);
        element.setExtraInfo(ext);
        return element;
    }

    /*
     * Messages of the AIM engine. A custom (card) message carries its data as JSON in its custom
     * content: the card type under "cardType" and the card's parameters under "params".
     */

    /**
     * The JSON data of a custom message as a map; null for other messages or unreadable data.
     */
    @Nullable
    public static Map<String, Object> getOriginalData(@Nullable AIMMessage message) {
        AIMMsgCustomContent customContent = getCustomContent(message);
        // Null or zero-length binary data returns null without any parsing.
        if (customContent == null || customContent.binaryData == null || customContent.binaryData.length == 0) {
            return null;
        }
        try {
            // The bytes are decoded as UTF-8 and parsed as a JSON object. Any parse failure, such
            // as data that is not an object, returns null instead of throwing.
            return JSON.parseObject(new String(customContent.binaryData, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the JSON data of a custom message; other messages are left as they are.
     */
    public static void setOriginalDataWithString(@Nullable AIMMessage message, @Nullable Map<String, String> data) {
        AIMMsgCustomContent customContent = getCustomContent(message);
        if (customContent == null || data == null) {
            return;
        }
        // The whole data is replaced, not merged. Since values are strings, a number written here
        // comes back from getOriginalData as a string.
        customContent.binaryData = JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The type number of an AIM message in the numbering the chat uses: a custom message's own
     * type (cards are 10010 and up), 101 text, 102 image, 104 audio, 105 video; -1 for none.
     */
    public static int getPaasMsgType(@Nullable AIMMessage message) {
        AIMMsgContent content = message != null ? message.getContent() : null;
        if (content == null || content.getContentType() == null) {
            return -1;
        }
        // Any content type other than custom, image, audio or video counts as text (101). A custom
        // message with no custom content gives -1.
        switch (content.getContentType()) {
            case CONTENT_TYPE_CUSTOM:
                return content.getCustomContent() != null ? content.getCustomContent().getType() : -1;
            case CONTENT_TYPE_IMAGE:
                return 102;
            case CONTENT_TYPE_AUDIO:
                return 104;
            case CONTENT_TYPE_VIDEO:
                return 105;
            default:
                return 101;
        }
    }

    /**
     * The custom type of a custom message (9 is a video card); -1 for other messages.
     */
    public static int getMsgType(@Nullable AIMMessage message) {
        AIMMsgCustomContent customContent = getCustomContent(message);
        return customContent != null ? customContent.getType() : -1;
    }

    /**
     * The card parameters of a card message, values as text (objects as their JSON); null when
     * the message carries none.
     */
    @Nullable
    public static Map<String, String> getCardParamsMap(@Nullable ImMessage message) {
        // Only Map params are expanded; params held as a JSON string give null here but are
        // returned by getCardParams.
        Object params = getCardParamsObject(message);
        if (!(params instanceof Map)) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        // Keys are turned into text with String.valueOf. Example: {"a":1,"b":{"c":2}} gives "a"
        // mapped to "1" and "b" mapped to {"c":2} as JSON text.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
            Object value = entry.getValue();
            String text;
            // A null value is kept as a null entry, not dropped.
            if (value == null || value instanceof String) {
                text = (String) value;
            } else if (value instanceof Number || value instanceof Boolean) {
                text = String.valueOf(value);
            } else {
                text = JSON.toJSONString(value);
            }
            result.put(String.valueOf(entry.getKey()), text);
        }
        return result;
    }

    /**
     * The other party of a one-to-one message as seen by selfAliId: the sender when someone else
     * sent it, else the first receiver that is not self; null when neither is known.
     */
    @Nullable
    public static String getTargetAliId(String selfAliId, @Nullable ImMessage message) {
        if (message == null) {
            return null;
        }
        String senderId = message.getSenderId();
        // A sender counts only when non-empty and not self. Example: self "A", sender "A",
        // receivers ["A","B"] returns "B".
        if (!TextUtils.isEmpty(senderId) && !TextUtils.equals(senderId, selfAliId)) {
            return senderId;
        }
        List<String> receivers = message.getReceiversId();
        if (receivers != null) {
            for (String receiver : receivers) {
                if (!TextUtils.isEmpty(receiver) && !TextUtils.equals(receiver, selfAliId)) {
                    return receiver;
                }
            }
        }
        return null;
    }

    /**
     * The card parameters of a card message as JSON; null when the message carries none.
     */
    @Nullable
    public static String getCardParams(@Nullable ImMessage message) {
        Object params = getCardParamsObject(message);
        if (params == null) {
            return null;
        }
        // Text params are returned unchanged; any other value is serialized to JSON.
        return params instanceof String ? (String) params : JSON.toJSONString(params);
    }

    @Nullable
    private static Object getCardParamsObject(@Nullable ImMessage message) {
        // Only the PaasImMessage class that wraps an AIMMessage can carry card params; any other
        // message gives null.
        if (!(message instanceof com.alibaba.openatm.openim.model.PaasImMessage)) {
            return null;
        }
        Map<String, Object> originalData = getOriginalData(((com.alibaba.openatm.openim.model.PaasImMessage) message).getMessage());
        return originalData != null ? originalData.get("params") : null;
    }

    @Nullable
    private static AIMMsgCustomContent getCustomContent(@Nullable AIMMessage message) {
        // A null message or one with no content has no custom content.
        if (message == null || message.getContent() == null) {
            return null;
        }
        return message.getContent().getCustomContent();
    }

    /**
     * The address of the media an image or video message carries (the original image, the video
     * file); null for other messages.
     */
    @Nullable
    public static String getMediaMessageUrl(@Nullable ImMessage message) {
        ImMessageElement element = message != null ? message.getMessageElement() : null;
        // The element's own type decides: an image gives its full image url and a video gives its
        // video path.
        if (element instanceof android.alibaba.openatm.model.ImImageMessageElement) {
            return ((android.alibaba.openatm.model.ImImageMessageElement) element).getImageUrl();
        }
        if (element instanceof android.alibaba.openatm.model.ImVideoMessageElement) {
            return ((android.alibaba.openatm.model.ImVideoMessageElement) element).getVideoPath();
        }
        return null;
    }

    /**
     * The id under which the media of an image or video message is stored: the media carries no
     * id of its own here, so it is known by its address; an empty text for other messages.
     */
    public static String getMediaMessageFileId(@Nullable ImMessage message) {
        String url = getMediaMessageUrl(message);
        // An empty string, not null, stands for a message without media.
        return url != null ? url : "";
    }

    /**
     * The base type of a message, the chat's type number less 100: 1 text, 2 image, 4 audio,
     * 5 video; -1 for any other message.
     */
    public static int getImMessageType(@Nullable ImMessage message) {
        ImMessageElement element = message != null ? message.getMessageElement() : null;
        // An element with no type counts as unknown and gives -1.
        if (element == null || element.getType() == null) {
            return -1;
        }
        switch (element.getType()) {
            case _TYPE_TEXT:
                return 1;
            case _TYPE_IMAGE:
                return 2;
            case _TYPE_AUDIO:
                return 4;
            case _TYPE_VIDEO:
                return 5;
            // Every other element type, including system, recall and custom, gives -1.
            default:
                return -1;
        }
    }

    /**
     * Adds the given original data (the media's own details: "width", "height", "size") to a
     * message that is about to be sent. A custom message takes the entries into its JSON data,
     * keys already there replaced; an image or video message takes the sizes it doesn't have yet.
     */
    public static void setOriginalDataBySendMessage(@Nullable com.alibaba.openatm.openim.model.PaasImMessage message,
                                                    @Nullable Map<String, Object> data) {
        // Nothing changes when the wrapped message, its content or the data is missing.
        AIMMessage aimMessage = message != null ? message.getMessage() : null;
        if (aimMessage == null || aimMessage.getContent() == null || data == null) {
            return;
        }
        AIMMsgContent content = aimMessage.getContent();
        AIMMsgCustomContent customContent = getCustomContent(aimMessage);
        // For custom content, old and new data are merged and new entries win. Example: old
        // {"a":1,"b":2} plus {"b":3} stores {"a":1,"b":3}. The method returns right after, so size
        // fields are not touched.
        if (customContent != null) {
            Map<String, Object> merged = new HashMap<>();
            Map<String, Object> old = getOriginalData(aimMessage);
            if (old != null) {
                merged.putAll(old);
            }
            merged.putAll(data);
            customContent.binaryData = JSON.toJSONString(merged).getBytes(StandardCharsets.UTF_8);
            return;
        }
        // Values are parsed from text, so a missing or unreadable entry gives 0 and leaves an
        // unset field at 0.
        int width = toInt(data.get("width"));
        int height = toInt(data.get("height"));
        long size = toLong(data.get("size"));
        if (content.getContentType() == AIMMsgContentType.CONTENT_TYPE_IMAGE && content.imageContent != null) {
            AIMMsgImageContent image = content.imageContent;
            // Only fields at zero or below are filled, so sizes already known on the message are
            // kept.
            if (image.width <= 0) image.width = width;
            if (image.height <= 0) image.height = height;
            if (image.size <= 0) image.size = size;
        } else if (content.getContentType() == AIMMsgContentType.CONTENT_TYPE_VIDEO && content.videoContent != null) {
            AIMMsgVideoContent video = content.videoContent;
            if (video.width <= 0) video.width = width;
            if (video.height <= 0) video.height = height;
            if (video.size <= 0) video.size = size;
        }
    }

    private static int toInt(Object value) {
        // The long is cast to int, keeping only its low 32 bits.
        return (int) toLong(value);
    }

    private static long toLong(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            // Parses the trimmed text form, so 12, "12" and " 12 " all give 12. A value such as
            // 12.5, whose text is "12.5", fails to parse and gives 0.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
