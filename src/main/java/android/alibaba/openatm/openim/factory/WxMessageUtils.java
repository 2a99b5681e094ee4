/*
 * Translates messages between the app's ImMessage/ImMessageElement model and the chat SDK's
 * YWMessage and ConversationModel types. Outbound, convertMessage(ImMessageElement) picks a
 * per-type builder that produces a YWMessage ready to send, and createWithdrawMessage builds a
 * recall request for a message that is already wrapped. Inbound, convertMessage(YWMessage, ImUser)
 * wraps the SDK message, keeps a reference to it, and chooses an element converter by the SDK
 * subtype. convertMessage(ConversationModel, ImUser) builds a preview message from a
 * conversation's latest-message summary. The nested WxSystemMessageUtil classifies and localizes
 * system notice texts by matching fixed prefixes and suffixes, and every method is static, so no
 * state is shared.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.WxImMergedMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.openim.model.WxImP2pCustomMessageElement;
import android.alibaba.openatm.openim.model.WxImSystemMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;

import org.json.JSONObject;

/**
 * 消息转换 YWMessage <-> ImMessageElement
 */
public class WxMessageUtils {

    /**
     * Outbound entry point: dispatches on the element type to a builder and never returns null. A
     * null element, or any type without a case here (a recall element, for instance), yields an
     * empty text message instead.
     */
    public static YWMessage convertMessage(ImMessageElement imMessageElement) {
        if (imMessageElement == null) {
            return createEmptyMessage();
        }
        switch (imMessageElement.getType()) {
            case _TYPE_TEXT:
                return convertTextMessage(imMessageElement);
            case _TYPE_IMAGE:
                return convertImageMessage(imMessageElement);
            case _TYPE_AUDIO:
                return convertAudioMessage(imMessageElement);
            case _TYPE_VIDEO:
                return convertVideoMessage(imMessageElement);
            case _TYPE_SYSTEM:
                return convertSystemMessage(imMessageElement);
            case _TYPE_SYSTEM_ACTION:
                return convertSystemActionMessage(imMessageElement);
            default:
                return createEmptyMessage();
        }
    }

    /**
     * Builds a recall request for a message that came from the SDK. The payload is a JSON object
     * naming the sender, the target, the original message id and the send time, carried in a new
     * Message of subtype 65360, the same subtype the inbound converter maps to a recall element.
     * Input that is not a WxImMessage returns null.
     */
    public static YWMessage createWithdrawMessage(ImMessage imMessage) {
        if (!(imMessage instanceof WxImMessage)) {
            return null;
        }
        // The wrapped SDK message supplies every field below; it is the one set with setYWMessage,
        // as the inbound converter does.
        YWMessage ywMessage = ((WxImMessage) imMessage).getYWMessage();
        JSONObject jsonObject = new JSONObject();
        // Declared outside the try so the catch can substitute a generated id; after a failure the
        // JSON holds only the keys put before it.
        long id;
        try {
            // The app-level id must parse as a long, e.g. "12345" gives 12345, while a non-numeric
            // id throws NumberFormatException and falls through to the generated id.
            id = Long.valueOf(imMessage.getId());
            jsonObject.put("fromid", AccountUtils.hupanIdToTbId(ywMessage.getAuthorId()));
            String conversationId = ywMessage.getConversationId();
            // Group conversations carry a "tribe" prefix that is stripped before the id
            // conversion, e.g. "tribe98765" becomes "98765", since substring(5) drops exactly the
            // five prefix characters.
            if (conversationId.startsWith("tribe")) {
                conversationId = conversationId.substring(5);
            }
            jsonObject.put("toid", AccountUtils.hupanIdToTbId(conversationId));
            // The cast assumes the wrapped message is the SDK's Message class; if it is not, the
            // ClassCastException is caught like any other failure above.
            final long realMsgId = ((Message) ywMessage).getRealMsgId();
            // Prefers the server-assigned real id; 0 means none was set, so the local msgId is
            // sent instead, e.g. realMsgId 0 and msgId 42 put 42.
            jsonObject.put("msgid", realMsgId != 0 ? realMsgId : ywMessage.getMsgId());
            jsonObject.put("second", ywMessage.getTime());
            // Millisecond precision is added only when known; a zero value leaves the payload with
            // just the "second" field.
            if (((Message) ywMessage).getMillisecondTime() != 0) {
                jsonObject.put("millisecond", ((Message) ywMessage).getMillisecondTime());
            }
        } catch (Exception e) {
            id = WXUtil.getUUID();
        }
        // The JSON text becomes the body, while the original content and subtype are kept on the
        // new message beside it.
        String messageContent = jsonObject.toString();
        Message message = new Message();
        message.setMsgId(id);
        // 65360 is the subtype that convertMessage(YWMessage, ImUser) routes to
        // convertRecallMessage.
        message.setSubType(65360);
        message.setContent(messageContent);
        message.setOriginalMsgType(ywMessage.getSubType());
        message.setMemTempString(ywMessage.getContent());
        message.setConversationId(ywMessage.getConversationId());
        // Records the app-level element type name as extra info, in addition to the SDK subtype
        // stored above.
        message.setMsgExInfo("originMsgType", imMessage.getMessageElement().getType().name());
        return message;
    }

    /**
     * Inbound conversion: wraps an SDK message and picks its element by subtype. Returns null for
     * a null message or for a subtype with no case below; the wrapper keeps a reference to the SDK
     * message, which createWithdrawMessage later reads.
     */
    public static ImMessage convertMessage(YWMessage ywMessage, ImUser sender) {
        if (ywMessage == null) return null;

        WxImMessage imMessage;
        boolean isSystemMessage = ywMessage instanceof YWSystemMessage;
        // Messages in the friend-request conversation are treated as system messages even when the
        // SDK does not type them as YWSystemMessage.
        boolean opMessage = TextUtils.equals(ywMessage.getConversationId(), "sysfrdreq");//好友请求会话
        if (isSystemMessage || opMessage) {
            imMessage = new WxImSystemMessage();
        } else {
            imMessage = new WxImMessage();
        }
        imMessage.setId(String.valueOf(ywMessage.getMsgId()));
        // Uses the SDK's millisecond timestamp directly, unlike the conversation overload, which
        // scales seconds.
        imMessage.setSendTime(ywMessage.getTimeInMillisecond());
        imMessage.setAuthor(sender);
        imMessage.setConversationId(ywMessage.getConversationId());
        imMessage.setYWMessage(ywMessage);
        imMessage.setLocalMsg(ywMessage.getIsLocal());

        ImMessageElement messageElement;
        // Takes the system branch when the wrapper created above is an ImSystemMessage; the
        // accepted and ignored flags are copied before the element is built.
        if (imMessage instanceof ImSystemMessage) {
            //系统消息
            if (isSystemMessage) {
                ((ImSystemMessage) imMessage).setAccepted(((YWSystemMessage) ywMessage).isAccepted());
                ((ImSystemMessage) imMessage).setIgnored(((YWSystemMessage) ywMessage).isIgnored());
                // SDK system messages carry their accepted and ignored status directly, so both
                // are copied as is.
                messageElement = convertSystemMessage(ywMessage);
            } else {
                // 子类型的标志位表示好友请求的处理状态
                boolean accepted = (ywMessage.getSubType() | 0x10) == ywMessage.getSubType() ||
                        (ywMessage.getSubType() | 0x20) == ywMessage.getSubType();
                // For friend-request messages the status is packed into subtype bits: accepted
                // (computed just above) is set when bit 0x10 or 0x20 is on, ignored when bit 0x40
                // is on. OR-ing a bit in leaves the value unchanged only if it was already set.
                // E.g. subtype 0x31 gives accepted true and ignored false, and 0x40 gives accepted
                // false and ignored true.
                boolean ignored = (ywMessage.getSubType() | 0x40) == ywMessage.getSubType();
                ((ImSystemMessage) imMessage).setAccepted(accepted);
                ((ImSystemMessage) imMessage).setIgnored(ignored);
                messageElement = convertSystemMessage(ywMessage);
            }
        } else {
            // Subtypes 1 and 4 both map to images, -1 and -3 to system notices, and 65360 to a
            // recall element. Any unlisted subtype makes the whole conversion return null rather
            // than a message without an element.
            switch (ywMessage.getSubType()) {
                case 1:
                case 4:
                    messageElement = convertImageMessage(ywMessage);
                    break;
                case 0:
                    messageElement = convertTextMessage(ywMessage);
                    break;
                case 2:
                    messageElement = convertAudioMessage(ywMessage);
                    break;
                case 3:
                    messageElement = convertVideoMessage(ywMessage);
                    break;
                case -1:
                case -3:
                    messageElement = convertSystemMessage(ywMessage);
                    break;
                case 66:
                    messageElement = convertP2pCustomMessage(ywMessage);
                    break;
                // For subtype 17 the element is null unless the body is a merged forward, and the
                // message is still returned carrying that null element.
                case 17:
                    messageElement = convertTribeCustomMessage(ywMessage);
                    break;
                case 116:
                    messageElement = convertSystemActionMessage(ywMessage);
                    break;
                case 65360:
                    messageElement = convertRecallMessage(ywMessage);
                    break;
                default:
                    return null;
            }
        }
        imMessage.setImMessageElement(messageElement);
        return imMessage;
    }

    /**
     * Builds a list-preview message from a conversation summary rather than from a real message:
     * the id is the sender's id, and media subtypes get type-only elements with no content. A null
     * conversation, or a subtype other than the five handled, returns null. The sender must not be
     * null, because its id is read first.
     */
    public static ImMessage convertMessage(ConversationModel conversation, ImUser sender) {
        if (conversation == null) return null;
        WxImMessage imMessage = new WxImMessage();
        imMessage.setId(String.valueOf(sender.getId()));
        // The conversation stores seconds while ImMessage send times are milliseconds, e.g. 1700 s
        // becomes 1,700,000 ms. The 1000L literal keeps the product in long arithmetic.
        imMessage.setSendTime(conversation.getLatestMsgTime() * 1000L); // 时间戳单位不一致
        imMessage.setAuthor(sender);
        imMessage.setConversationId(conversation.getConversationId());

        ImMessageElement messageElement;
        switch (conversation.getConversationSubType()) {
            case 1:
            case 4:
                messageElement = convertImageMessage();
                break;
            case 0:
                messageElement = convertTextMessage(conversation);
                break;
            case 2:
                messageElement = convertAudioMessage();
                break;
            case 3:
                messageElement = convertVideoMessage();
                break;
            case -1://系统消息
                messageElement = convertSystemMessage(conversation);
                break;
            default:
                return null;
        }
        imMessage.setImMessageElement(messageElement);
        return imMessage;
    }

    /**
     * Shared by both system paths of the inbound converter and by subtypes -1 and -3. The notice
     * category is derived from the text by WxSystemMessageUtil, and the SDK extra info is carried
     * over.
     */
    private static ImMessageElement convertSystemMessage(YWMessage message) {
        if (message == null) return null;
        WxImSystemMessageElement messageElement = new WxImSystemMessageElement();
        messageElement.setContent(message.getContent());
        messageElement.setSystemMessageType(WxSystemMessageUtil.getSystemMessageType(message.getContent()));
        messageElement.setExtraInfo(message.getMsgExInfo());
        return messageElement;
    }

    /**
     * Custom messages of subtype 66 become a merged-message element when the body is flagged as a
     * merged forward, and a generic custom element otherwise. Both keep the raw content and extra
     * info, and a missing body yields null.
     */
    private static ImMessageElement convertP2pCustomMessage(YWMessage message) {
        if (message == null) return null;
        YWMessageBody body = message.getMessageBody();
        if (body == null) return null;
        AtmMessageElement imMessageElement = null;
        if (body.isMergedForwardMsg()) {
            imMessageElement = new WxImMergedMessageElement();
        } else {
            imMessageElement = new WxImP2pCustomMessageElement();
        }
        imMessageElement.setContent(message.getContent());
        imMessageElement.setExtraInfo(message.getMsgExInfo());
        return imMessageElement;
    }

    /**
     * Group custom messages are only understood as merged forwards; any other body yields null, as
     * does a missing body.
     */
    private static ImMessageElement convertTribeCustomMessage(YWMessage message) {
        if (message == null) return null;
        YWMessageBody body = message.getMessageBody();
        if (body == null) return null;
        WxImMergedMessageElement imMessageElement = null;
        if (body.isMergedForwardMsg()) {
            imMessageElement = new WxImMergedMessageElement();
            imMessageElement.setContent(message.getContent());
            imMessageElement.setExtraInfo(message.getMsgExInfo());
        }
        return imMessageElement;
    }

    /**
     * Same classification as the YWMessage overload but without extra info, since the conversation
     * summary supplies only content.
     */
    private static ImMessageElement convertSystemMessage(ConversationModel conversation) {
        if (conversation == null) return null;
        WxImSystemMessageElement messageElement = new WxImSystemMessageElement();
        messageElement.setContent(conversation.getContent());
        messageElement.setSystemMessageType(WxSystemMessageUtil.getSystemMessageType(conversation.getContent()));
        return messageElement;
    }

    /**
     * The element must be an ImAudioMessageElement or the cast throws, and the file size is
     * narrowed to int for the SDK factory, so it must fit in an int. Extra info is copied only
     * when the factory returns the SDK Message class, because addMsgExInfo is reached through that
     * cast.
     */
    private static YWMessage convertAudioMessage(ImMessageElement element) {
        ImAudioMessageElement audioMessageElement = (ImAudioMessageElement) element;
        YWMessage audioMessage = YWMessageChannel.createAudioMessage(audioMessageElement.getAudioPath(),
                audioMessageElement.getDuration(), (int) audioMessageElement.getAudioFileSize(), audioMessageElement.getMimeType());
        if (element.getExtraInfo() != null && audioMessage instanceof Message) {
            ((Message) audioMessage).addMsgExInfo(element.getExtraInfo());
        }
        return audioMessage;
    }


    /**
     * The content field of the SDK audio message is used as the audio path, and its play time
     * becomes the element's duration.
     */
    private static ImMessageElement convertAudioMessage(YWMessage message) {
        IAudioMsg audioMessage = (IAudioMsg) message;
        AtmAudioMessageElement messageElement = new AtmAudioMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        messageElement.setMimeType(audioMessage.getMimeType());
        messageElement.setAudioFileSize(audioMessage.getFileSize());
        messageElement.setDuration(audioMessage.getPlayTime());
        messageElement.setAudioPath(audioMessage.getContent());
        messageElement.setExtraInfo(message.getMsgExInfo());
        return messageElement;
    }

    /**
     * Type-only placeholder for conversation previews, where a summary has no audio details.
     */
    private static ImMessageElement convertAudioMessage() {
        AtmAudioMessageElement messageElement = new AtmAudioMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        return messageElement;
    }

    /**
     * Requires an AtmVideoMessageElement; duration and size are narrowed to int, so both must fit
     * in that range.
     */
    private static YWMessage convertVideoMessage(ImMessageElement element) {
        AtmVideoMessageElement videoMessageElement = (AtmVideoMessageElement) element;
        YWMessage ywMessage = YWMessageChannel.createShortVideoMessage(videoMessageElement.getVideoPath(), videoMessageElement.getPreviewUrl(),
                (int) videoMessageElement.getDuration(), (int) videoMessageElement.getSize(), videoMessageElement.getWidth(), videoMessageElement.getHeight(), true);
        if (element.getExtraInfo() != null && ywMessage instanceof Message) {
            ((Message) ywMessage).addMsgExInfo(element.getExtraInfo());
        }
        return ywMessage;
    }

    /**
     * Maps the SDK video fields: the picture becomes the preview URL, the resource becomes the
     * element content, and the picture width and height become the video dimensions.
     */
    private static ImMessageElement convertVideoMessage(YWMessage message) {
        IVideoMsg ywMessage = (IVideoMsg) message;
        AtmVideoMessageElement messageElement = new AtmVideoMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_VIDEO);
        messageElement.setWidth(ywMessage.getPicW());
        messageElement.setHeight(ywMessage.getPicH());
        messageElement.setPreviewUrl(ywMessage.getPic());
        messageElement.setContent(ywMessage.getResource());
        messageElement.setDuration(ywMessage.getDuration());
        messageElement.setSize(ywMessage.getSize());
        messageElement.setExtraInfo(message.getMsgExInfo());
        return messageElement;
    }

    /**
     * Conversation-preview counterpart with only the type set, as for audio.
     */
    private static ImMessageElement convertVideoMessage() {
        AtmVideoMessageElement messageElement = new AtmVideoMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_VIDEO);
        return messageElement;
    }

    /**
     * Requires an AtmImageMessageElement; it always requests the original resolution and narrows
     * the file size to int.
     */
    private static YWMessage convertImageMessage(ImMessageElement element) {
        AtmImageMessageElement imageMessageElement = (AtmImageMessageElement) element;
        YWMessage ywMessage = YWMessageChannel.createImageMessage(imageMessageElement.getImageUrl(), imageMessageElement.getImagePreviewUrl(),
                imageMessageElement.getWidth(), imageMessageElement.getHeight(), (int) imageMessageElement.getFileSize(),
                imageMessageElement.getMimeType(), YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
        if (element.getExtraInfo() != null && ywMessage instanceof Message) {
            ((Message) ywMessage).addMsgExInfo(element.getExtraInfo());
        }
        return ywMessage;
    }

    /**
     * The SDK image content is taken as the full image URL and the pre-URL as the preview; extra
     * info is preserved.
     */
    private static ImMessageElement convertImageMessage(YWMessage message) {
        IImageMsg ywImageMessage = (IImageMsg) message;
        AtmImageMessageElement messageElement = new AtmImageMessageElement();
        messageElement.setFileSize(ywImageMessage.getFileSize());
        messageElement.setHeight(ywImageMessage.getHeight());
        messageElement.setWidth(ywImageMessage.getWidth());
        messageElement.setImageUrl(ywImageMessage.getContent());
        messageElement.setImagePreviewUrl(ywImageMessage.getImagePreUrl());
        messageElement.setMimeType(ywImageMessage.getMimeType());
        messageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        messageElement.setExtraInfo(message.getMsgExInfo());
        return messageElement;
    }

    /**
     * Conversation-preview counterpart with only the image type set.
     */
    private static ImMessageElement convertImageMessage() {
        AtmImageMessageElement messageElement = new AtmImageMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        return messageElement;
    }

    /**
     * The text, system and system-action builders share one shape: a new Message with a generated
     * id, a fixed subtype (0 here, -1 and 116 below), and the element's content and extra info.
     */
    private static YWMessage convertTextMessage(ImMessageElement imMessageElement) {
        Message message = new Message();
        message.setMsgId(WXUtil.getUUID());
        message.setSubType(0);
        message.setContent(imMessageElement.content());
        message.addMsgExInfo(imMessageElement.getExtraInfo());
        return message;
    }

    private static ImMessageElement convertTextMessage(YWMessage ywMessage) {
        AtmMessageElement messageElement = new AtmMessageElement(ywMessage.getContent(), ImMessageElement.MessageType._TYPE_TEXT);
        messageElement.setExtraInfo(ywMessage.getMsgExInfo());
        return messageElement;
    }

    /**
     * Messages of subtype 65360, such as those createWithdrawMessage builds, become recall
     * elements carrying the raw content, which for those is the JSON payload.
     */
    private static ImMessageElement convertRecallMessage(YWMessage ywMessage) {
        AtmMessageElement messageElement = new AtmMessageElement(ywMessage.getContent(), ImMessageElement.MessageType._TYPE_RECALL);
        messageElement.setExtraInfo(ywMessage.getMsgExInfo());
        return messageElement;
    }

    /**
     * A summary containing the recent-contact-time marker is blanked to empty text, while null or
     * empty content passes through unchanged.
     */
    private static ImMessageElement convertTextMessage(ConversationModel conversation) {
        String content = conversation.getContent();
        //去除最近联系时间
        if (!TextUtils.isEmpty(content) && content.contains("最近联系时间")) {
            content = "";
        }
        return new AtmMessageElement(content, ImMessageElement.MessageType._TYPE_TEXT);
    }

    /**
     * Fallback for unsupported outbound elements, so callers always receive a message.
     */
    private static YWMessage createEmptyMessage() {
        return YWMessageChannel.createTextMessage("");
    }

    /**
     * Subtype 116 matches the inbound case that maps back to a system-action element.
     */
    private static YWMessage convertSystemActionMessage(ImMessageElement imMessageElement) {
        Message message = new Message();
        message.setMsgId(WXUtil.getUUID());
        message.setSubType(116);
        message.setContent(imMessageElement.content());
        message.addMsgExInfo(imMessageElement.getExtraInfo());
        return message;
    }

    /**
     * Uses subtype -1, which the inbound switch maps back to a system element.
     */
    private static YWMessage convertSystemMessage(ImMessageElement imMessageElement) {
        Message message = new Message();
        message.setMsgId(WXUtil.getUUID());
        message.setSubType(-1);
        message.setContent(imMessageElement.content());
        message.addMsgExInfo(imMessageElement.getExtraInfo());
        return message;
    }

    private static ImMessageElement convertSystemActionMessage(YWMessage ywMessage) {
        AtmMessageElement messageElement = new AtmMessageElement(ywMessage.getContent(), ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
        messageElement.setExtraInfo(ywMessage.getMsgExInfo());
        return messageElement;
    }

    /**
     * Text rules for system notices: one method classifies a notice by its wording, and the other
     * swaps known server texts for localized strings.
     */
    public static class WxSystemMessageUtil {

        /**
         * Suffix of the notice sent when the other side added the user as a friend; matched by
         * getSystemMessageType.
         */
        private static final String _CONTACT_ADDED_FRIEND_SUFFIX = "把你加为了好友，现在可以沟通了";
        private static final String _CONTACT_ALLOW_FRIEND_REQUEST_SUFFIX = "通过了你的好友请求，现在可以沟通了";
        /**
         * Group-join notices must both start with this prefix and end with the suffix below.
         */
        private static final String _TRIBE_ADD_PATTERN_PREFIX = "欢迎新成员";
        private static final String _TRIBE_ADD_PATTERN_SUFFIX = "加入群";
        private static final String _TRIBE_QUITE_PATTERN_SUFFIX = "退出了群聊";

        /**
         * Returns the localized resource text for a recognised server notice, or the original text
         * otherwise, and null stays null. The first two checks are exact matches and the rest are
         * prefix matches, so server texts with extra trailing detail still map. The Context is
         * used only when a match is found.
         */
        public static String getSystemMessageContent(Context context, String text) {
            if (text == null) {
                return null;
            }
            if (TextUtils.equals(text, "对方已加你为好友，现在能沟通了")) {
                return context.getString(R.string.messenger_chat_friendrequest);
            } else if (TextUtils.equals(text, "你和对方成为好友，现在能沟通了")) {
                return context.getString(R.string.messenger_chat_friendrequestfromother);
            }
            if (text.startsWith("您的消息无法发送给对方，因其中可能包含了恶意网址、违规广告及其他类关键词，请停止发送类似消息。")) {
                return context.getString(R.string.atm_chat_erro_tip_cant_send);
            } else if (text.startsWith("您今天发送的陌生人消息达到上限。")
                    || text.startsWith("您今天发送的陌生人消息达到上限，需要继续发送消息，请先添加对方为好友")
                    || text.startsWith("您今天给过多的陌生人发送了消息，需要继续发送消息，请先添加对方为好友")
                    || text.startsWith("您今天给过多的阿里旺旺用户发送了消息，请明天再发送消息")
                    || text.startsWith("您今天给过多的卖家发送了消息，需要继续发送消息，请先添加对方为好友")
                    || text.startsWith("您今天给过多的卖家发送了消息，请明天再发送消息")) {
                // The six daily-limit wordings above all collapse into this one resource.
                return context.getString(R.string.atm_chat_erro_tip_max_limited);
            } else if (text.startsWith("对方消息中包含的链接安全性未知，请谨慎访问")) {
                return context.getString(R.string.atm_chat_erro_tip_not_safe);
            } else if (text.startsWith("您还不是对方的好友，对方设置不接收陌生人消息，无法收到您发的消息，请相互加为好友。")) {
                return context.getString(R.string.atm_chat_erro_tip_not_friend);
            } else if (text.startsWith("您当前使用的账号为云旺客服子账号，不能与其他淘宝账号聊天。")) {
                return context.getString(R.string.atm_chat_erro_tip_wrong_account);
            } else if (text.startsWith("对方使用的账号为云旺客服子账号，无法收到您发送的消息。")) {
                return context.getString(R.string.atm_chat_erro_tip_cant_receive);
            } else if (text.startsWith("对方设置了不接收陌生的子帐号消息，消息发送失败")) {
                return context.getString(R.string.atm_chat_erro_tip_send_failed);
            } else if (text.startsWith("消息发送失败，您的账号被禁言")) {
                return context.getString(R.string.atm_chat_error_tip_banned);
            } else if (text.startsWith("您发送消息的频率太快，请稍后再发")) {
                return context.getString(R.string.atm_sys_msg_too_frequently);
            }
            return text;
        }

        /**
         * Checks run in a fixed order. A group join needs both its prefix and its suffix, while
         * group quit, friend request approved and friend added are matched by suffix alone. Empty
         * or null text, or no match, gives _SYSTEM_OTHER. E.g. a text that starts with the welcome
         * prefix but does not end with the join suffix falls through to the later suffix checks.
         */
        public static ImSystemMessageElement.SystemMessageType getSystemMessageType(String text) {
            if (TextUtils.isEmpty(text)) return ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER;
            if (text.startsWith(_TRIBE_ADD_PATTERN_PREFIX) && text.endsWith(_TRIBE_ADD_PATTERN_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_TRIBE_ADD;
            } else if (text.endsWith(_TRIBE_QUITE_PATTERN_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_TRIBE_QUITE;
            } else if (text.endsWith(_CONTACT_ALLOW_FRIEND_REQUEST_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST;
            } else if (text.endsWith(_CONTACT_ADDED_FRIEND_SUFFIX)) {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_CONTACT_ADDED_FRIEND;
            } else {
                return ImSystemMessageElement.SystemMessageType._SYSTEM_OTHER;
            }
        }
    }
}
