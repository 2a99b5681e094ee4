/*
 * Turns a YWMessage read from chat history into an ImMessage. convertHistoryMessage picks the
 * wrapper class from the caller's wxSubType and copies id, time, author and conversation. It then
 * builds the element with one of the convert methods, chosen by the message's own sub type. Each
 * media converter casts the YWMessage to the matching SDK message interface and copies its fields,
 * and each converter also copies the message's extra info.
 */
package android.alibaba.hermes.im.util.chathistory;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.factory.WxMessageUtils;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;

import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * @Description 3.0消息 converter
 */
public class ImMessageHelper {

    /**
     * 将yw历史消息转化为ImMessage
     */
    public static ImMessage convertHistoryMessage(YWMessage ywContext, ImUser imuser, int wxSubType) {
        // The wrapper class comes from the wxSubType argument, where 11 to 20 inclusive gives a
        // system message. The element comes from ywContext's own sub type, so the two are chosen
        // independently.
        WxImMessage wxImMessage = null;
        if (wxSubType >= 11
                && wxSubType <= 20) {
            // 系统消息
            wxImMessage = new WxImSystemMessage();
        } else {
            wxImMessage = new WxImMessage();
        }

        // The numeric message id is stored as its decimal string.
        wxImMessage.setId(String.valueOf(ywContext.getMsgId()));
        wxImMessage.setSendTime(ywContext.getTimeInMillisecond());
        wxImMessage.setAuthor(imuser);
        wxImMessage.setConversationId(ywContext.getConversationId());
        // The source YWMessage is kept on the result next to the copied fields.
        wxImMessage.setYWMessage(ywContext);
        ImMessageElement imMessageElement = null;
        // element by the message's own sub type: -1 system, 0 text, 1 image, 2 audio, 3 video
        switch (ywContext.getSubType()) {
            case -1:
                imMessageElement = convertSystemMessage(ywContext);
                break;
            case 0:
                imMessageElement = convertTextMessage(ywContext);
                break;
            case 1:
                imMessageElement = convertImageMessage(ywContext);
                break;
            case 2:
                imMessageElement = convertAudioMessage(ywContext);
                break;
            case 3:
                imMessageElement = convertVideoMessage(ywContext);
                break;
            // Any other sub type yields null, not a message without an element, so callers must
            // handle null. The sub types 0 to 3 that YWMessageHelper.getWxSubType produces all
            // have a branch above.
            default:
                return null;
        }
        wxImMessage.setImMessageElement(imMessageElement);

        return wxImMessage;
    }

    /**
     * The raw content becomes the text body, typed as text.
     */
    public static ImMessageElement convertTextMessage(YWMessage ywContext) {
        AtmMessageElement atmMessageElement = new AtmMessageElement(ywContext.getContent(), ImMessageElement.MessageType._TYPE_TEXT);
        atmMessageElement.setExtraInfo(ywContext.getMsgExInfo());
        return atmMessageElement;
    }

    /**
     * The message must implement IImageMsg or the cast throws ClassCastException. Its content is
     * used as the image URL and getImagePreUrl as the preview.
     */
    public static ImMessageElement convertImageMessage(YWMessage ywContext) {
        IImageMsg iImageMsg = (IImageMsg) ywContext;
        AtmImageMessageElement atmMessageElement = new AtmImageMessageElement();
        atmMessageElement.setFileSize(iImageMsg.getFileSize());
        atmMessageElement.setHeight(iImageMsg.getHeight());
        atmMessageElement.setWidth(iImageMsg.getWidth());
        atmMessageElement.setImageUrl(iImageMsg.getContent());
        atmMessageElement.setImagePreviewUrl(iImageMsg.getImagePreUrl());
        atmMessageElement.setMimeType(iImageMsg.getMimeType());
        atmMessageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);
        atmMessageElement.setExtraInfo(ywContext.getMsgExInfo());
        return atmMessageElement;
    }

    /**
     * Requires IAudioMsg. The content is taken as the audio path and the play time as the
     * duration.
     */
    public static ImMessageElement convertAudioMessage(YWMessage ywContext) {
        IAudioMsg audioMessage = (IAudioMsg) ywContext;
        AtmAudioMessageElement atmMessageElement = new AtmAudioMessageElement();
        atmMessageElement.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        atmMessageElement.setMimeType(audioMessage.getMimeType());
        atmMessageElement.setAudioFileSize(audioMessage.getFileSize());
        atmMessageElement.setDuration(audioMessage.getPlayTime());
        atmMessageElement.setAudioPath(audioMessage.getContent());
        atmMessageElement.setExtraInfo(ywContext.getMsgExInfo());
        return atmMessageElement;
    }

    /**
     * Requires IVideoMsg. The resource becomes the element content, and the picture becomes the
     * preview, sized by picW and picH.
     */
    public static ImMessageElement convertVideoMessage(YWMessage ywContext) {
        IVideoMsg videoMessage = (IVideoMsg) ywContext;
        AtmVideoMessageElement atmMessageElement = new AtmVideoMessageElement();
        atmMessageElement.setType(ImMessageElement.MessageType._TYPE_VIDEO);
        atmMessageElement.setWidth(videoMessage.getPicW());
        atmMessageElement.setHeight(videoMessage.getPicH());
        atmMessageElement.setPreviewUrl(videoMessage.getPic());
        atmMessageElement.setContent(videoMessage.getResource());
        atmMessageElement.setDuration(videoMessage.getDuration());
        atmMessageElement.setSize(videoMessage.getSize());
        atmMessageElement.setExtraInfo(ywContext.getMsgExInfo());
        return atmMessageElement;
    }

    /**
     * The system message kind is derived from the content text by WxMessageUtils, and the raw text
     * is kept as the content.
     */
    public static ImMessageElement convertSystemMessage(YWMessage ywMessage) {
        WxImSystemMessageElement systemMessageElement = new WxImSystemMessageElement();
        systemMessageElement.setContent(ywMessage.getContent());
        systemMessageElement.setSystemMessageType(
                WxMessageUtils.WxSystemMessageUtil.getSystemMessageType(ywMessage.getContent())
        );
        systemMessageElement.setExtraInfo(ywMessage.getMsgExInfo());
        return systemMessageElement;
    }
}
