/*
 * Converts chat messages between the app's Im model and the YW messaging channel's types.
 * Outgoing, an ImMessageElement becomes a YWMessage built by YWMessageChannel, chosen by the
 * element's type. Incoming, a YWMessage or a ConversationModel becomes a WxImMessage or
 * WxImSystemMessage whose element is chosen by the numeric sub type, and sub types it cannot
 * handle give null. The text of system messages is sorted into kinds by WxSystemMessageUtil, which
 * matches fixed Chinese prefixes and suffixes. The factory keeps no instance state, so one
 * instance can serve any number of calls.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.WxImAudioMessageElement;
import android.alibaba.openatm.openim.model.WxImImageMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.openim.model.WxImMessageElement;
import android.alibaba.openatm.openim.model.WxImSystemMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;

public class YWMessageFactory {



    private static final String TAG = "YWMessageFactory";

    public YWMessageFactory() {
    }

    /**
     * A null element, or a type other than text, image or audio, yields an empty text message
     * rather than null, so callers always get something they can send.
     */
    public YWMessage convertMessage(ImMessageElement element) {
        if (element == null) {
            return createEmptyMessage();
        }

        // Switching on an enum throws NullPointerException when getType() returns null, so a
        // non-null element must also carry a type.
        switch (element.getType()) {
            case _TYPE_TEXT:
                return convertTextMessage(element);
            case _TYPE_IMAGE:
                // The image path casts to the concrete WxImImageMessageElement, so any other
                // ImMessageElement implementation reporting _TYPE_IMAGE fails with
                // ClassCastException.
                return convertImageMessage(element);
            case _TYPE_AUDIO:
                return convertAudioMessage(element);
            default:
                return createEmptyMessage();
        }
    }

    /**
     * Returns null for a null message and for sub types with no mapping, so callers must skip null
     * results; the sender becomes the author as passed.
     */
    public ImMessage convertMessage(YWMessage message, ImUser sender) {
        if (message == null) {
            return null;
        }

        WxImMessage wxMessage;
        // A message counts as a system message if it is a YWSystemMessage or if its conversation
        // id is exactly "sysfrdreq".
        if ((message instanceof YWSystemMessage)
                || TextUtils.equals(message.getConversationId(), "sysfrdreq")) {
            wxMessage = new WxImSystemMessage();
        } else {
            wxMessage = new WxImMessage();
        }

        // The numeric message id is turned into its decimal string, e.g. 42 becomes "42".
        wxMessage.setId(String.valueOf(message.getMsgId()));
        // 单位: 毫秒
        wxMessage.setSendTime(message.getTimeInMillisecond());
        wxMessage.setAuthor(sender);
        wxMessage.setConversationId(message.getConversationId());
        // The source YWMessage is kept on the result alongside the converted fields.
        wxMessage.setYWMessage(message);

        ImMessageElement element;
        // System messages get their accepted and ignored flags set before the element is built; in
        // both branches the element is built from the message content.
        if (wxMessage instanceof ImSystemMessage) {
            if (message instanceof YWSystemMessage) {
                ((ImSystemMessage) wxMessage).setAccepted(((YWSystemMessage) message).isAccepted());
                ((ImSystemMessage) wxMessage).setIgnored(((YWSystemMessage) message).isIgnored());
                element = convertSystemMessage(message);
            } else {
                // flag bits in the sub type: 0x10 / 0x20 mark accepted, 0x40 marks ignored
                boolean accept = (message.getSubType() | 0x10) == message.getSubType() ||
                        (message.getSubType() | 0x20) == message.getSubType();
                // (x | mask) == x holds only when every bit of mask is already set in x; e.g. sub
                // type 0x52 has 0x10 and 0x40 set, so it is marked both accepted and ignored,
                // while 0x02 is neither.
                boolean ignore = (message.getSubType() | 0x40) == message.getSubType();
                ((ImSystemMessage) wxMessage).setAccepted(accept);
                ((ImSystemMessage) wxMessage).setIgnored(ignore);
                element = convertSystemMessage(message);
            }
        } else {
            // Sub type 0 maps to text, 1 and 4 to image, 2 to audio and -1 to a system element; -3
            // and every other value return null before any element is set.
            switch (message.getSubType()) {
                case 0:
                    element = convertTextMessage(message);
                    break;
                case 1:
                case 4:
                    // The image and audio converters cast the message to IImageMsg or IAudioMsg,
                    // so a message with these sub types must implement the matching interface.
                    element = convertImageMessage(message);
                    break;
                case 2:
                    element = convertAudioMessage(message);
                    break;
                case -1:
                    element = convertSystemMessage(message);
                    break;
                case -3:
                    return null;
                default:
                    return null;
            }
        }
        wxMessage.setImMessageElement(element);

        return wxMessage;
    }

    /**
     * Builds a list-preview message from a conversation's latest entry; sender must be non-null
     * because the message id is taken from the sender's id, not from the conversation.
     */
    public ImMessage convertMessage(ConversationModel conversation, ImUser sender) {
        if (conversation != null) {
            WxImMessage wxMessage = new WxImMessage();
            wxMessage.setId(String.valueOf(sender.getId()));
            // 单位: 毫秒
            wxMessage.setSendTime(conversation.getLatestMsgTime() * 1000L);
            wxMessage.setAuthor(sender);
            wxMessage.setConversationId(conversation.getConversationId());
            ImMessageElement element;

            // Uses the same sub type mapping as the YWMessage overload, except that there is no -3
            // case; anything unmapped returns null.
            switch (conversation.getConversationSubType()) {
                case 0:
                    element = convertTextMessage(conversation);
                    break;
                case 1:
                case 4:
                    element = convertImageMessage(conversation);
                    break;
                case 2:
                    element = convertAudioMessage(conversation);
                    break;
                case -1:
                    element = convertSystemMessage(conversation);
                    break;
                default:
                    return null;
            }
            wxMessage.setImMessageElement(element);
            return wxMessage;
        }

        return null;
    }

    /**
     * Both system converters wrap the raw content text and classify it, and return null for a null
     * source.
     */
    private ImMessageElement convertSystemMessage(YWMessage message) {
        if (message == null) {
            return null;
        }

        WxImSystemMessageElement element = new WxImSystemMessageElement();
        element.setContent(message.getContent());
        element.setSystemMessageType(WxSystemMessageUtil.getSystemMessageType(message.getContent()));
        return element;
    }

    private ImMessageElement convertSystemMessage(ConversationModel conversation) {
        if (conversation == null) {
            return null;
        }

        WxImSystemMessageElement element = new WxImSystemMessageElement();
        element.setContent(conversation.getContent());
        element.setSystemMessageType(WxSystemMessageUtil.getSystemMessageType(conversation.getContent()));
        return element;
    }

    private YWMessage convertAudioMessage(ImMessageElement element) {
        ImAudioMessageElement audioElement = (ImAudioMessageElement) element;
        // Audio size is narrowed to int before being handed to the channel.
        YWMessage ywMessage = YWMessageChannel.createAudioMessage(audioElement.getAudioPath(), audioElement.getDuration(), (int) audioElement.getAudioFileSize(), audioElement.getMimeType());
        return ywMessage;
    }

    private ImMessageElement convertAudioMessage(YWMessage message) {

        IAudioMsg audioMsg = (IAudioMsg) message;
        WxImAudioMessageElement modelMessage = new WxImAudioMessageElement();
        modelMessage.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        modelMessage.setMimeType(audioMsg.getMimeType());
        modelMessage.setAudioFileSize(audioMsg.getFileSize());
        modelMessage.setDuration(audioMsg.getPlayTime());
        modelMessage.setAudioPath(audioMsg.getContent());
        return modelMessage;
    }

    /**
     * A conversation carries no audio details, so the element holds only its type, with no path,
     * size or duration.
     */
    private ImMessageElement convertAudioMessage(ConversationModel conversation) {

        WxImAudioMessageElement modelMessage = new WxImAudioMessageElement();
        modelMessage.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        return modelMessage;
    }

    private YWMessage convertImageMessage(ImMessageElement element) {
        WxImImageMessageElement imageElement = (WxImImageMessageElement) element;
        // Images are always sent at original resolution.
        return YWMessageChannel.createImageMessage(imageElement.getImageUrl(), imageElement.getImagePreviewUrl(), imageElement.getWidth(), imageElement.getHeight(), (int) imageElement.getFileSize(), imageElement.getMimeType(), YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
    }

    private ImMessageElement convertImageMessage(YWMessage message) {
        IImageMsg imageMsg = (IImageMsg) message;
        WxImImageMessageElement modelMessage = new WxImImageMessageElement();
        modelMessage.setFileSize(imageMsg.getFileSize());
        modelMessage.setHeight(imageMsg.getHeight());
        modelMessage.setWidth(imageMsg.getWidth());
        modelMessage.setImageUrl(imageMsg.getContent());
        modelMessage.setImagePreviewUrl(imageMsg.getImagePreUrl());
        modelMessage.setMimeType(imageMsg.getMimeType());
        modelMessage.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        return modelMessage;
    }

    /**
     * As with audio, a conversation preview image element carries only its type.
     */
    private ImMessageElement convertImageMessage(ConversationModel conversation) {
        WxImImageMessageElement modelMessage = new WxImImageMessageElement();
        modelMessage.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        return modelMessage;
    }

    private YWMessage convertTextMessage(ImMessageElement element) {
        return YWMessageChannel.createTextMessage(element.content());
    }

    private ImMessageElement convertTextMessage(YWMessage message) {

        return new WxImMessageElement(message.getContent(), ImMessageElement.MessageType._TYPE_TEXT);
    }

    /**
     * Content containing the fixed phrase below is replaced with an empty string, so that text is
     * not shown as the preview; null or empty content passes through unchanged.
     */
    private ImMessageElement convertTextMessage(ConversationModel conversation) {
        String content = conversation.getContent();
        if (!TextUtils.isEmpty(content) && content.contains("最近联系时间")) {
            content = "";
        }
        return new WxImMessageElement(content, ImMessageElement.MessageType._TYPE_TEXT);
    }

    private YWMessage createEmptyMessage() {
        // Used as the fallback for null or unsupported elements.
        return YWMessageChannel.createTextMessage("");
    }

    /**
     * tribe              _SYSTEM_TRIBE_ADD,
     * _SYSTEM_TRIBE_QUITE,
     * contact              _SYSTEM_CONTACT_ADDED_FRIEND,
     * _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST,
     * OTHER      其他所有消息
     */
    static class WxSystemMessageUtil {

        /**
         * Fixed texts matched against system message content; tribe-add needs both the prefix and
         * its suffix, the others only a suffix.
         */
        private static final String _TRIBE_ADD_PATTERN_PREFIX = "欢迎新成员";
        private static final String _TRIBE_ADD_PATTERN_SUFFIX = "加入群";
        private static final String _TRIBE_QUITE_PATTERN_SUFFIX = "退出了群聊";
        private static final String _CONTACT_ALLOW_FRIEND_REQUEST_SUFFIX = "通过了你的好友请求，现在可以沟通了";
        private static final String _CONTACT_ADDED_FRIEND_SUFFIX = "把你加为了好友，现在可以沟通了";

        private WxSystemMessageUtil() {

        }

        /**
         * Checks run in a fixed order and the first match wins; null or empty content, or content
         * matching none of the patterns, gives _SYSTEM_OTHER. Content that starts with the
         * tribe-add prefix but lacks its suffix falls through to the suffix checks.
         */
        static ImSystemMessageElement.SystemMessageType getSystemMessageType(String conversationContent) {
            if (TextUtils.isEmpty(conversationContent)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER;
            }

            if (conversationContent.startsWith(_TRIBE_ADD_PATTERN_PREFIX) && conversationContent.endsWith(_TRIBE_ADD_PATTERN_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_TRIBE_ADD;
            }

            if (conversationContent.endsWith(_TRIBE_QUITE_PATTERN_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_TRIBE_QUITE;
            }

            if (conversationContent.endsWith(_CONTACT_ALLOW_FRIEND_REQUEST_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST;
            }

            if (conversationContent.endsWith(_CONTACT_ADDED_FRIEND_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_CONTACT_ADDED_FRIEND;
            }

            return ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER;
        }
    }
}
