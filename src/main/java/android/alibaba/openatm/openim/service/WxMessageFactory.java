/*
 * Builds messages for the OpenImCore-backed service as plain WxImMessage objects. Each method that
 * returns a message sets the author, the conversation id and the current time, and attaches one
 * display element holding the content; none of them builds a SendMessageModel. Some overloads
 * delegate to a fuller variant. The callback-based image variant builds its message synchronously
 * and reports success before it returns. Every cloud file becomes a text message that carries the
 * params' content entry.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageCompat;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;
import android.alibaba.openatm.service.MessageFactory;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Map;

/**
 * 微信消息工厂类，返回 WxImMessage
 */

public class WxMessageFactory extends AbstractBaseImService implements MessageFactory {

    /**
     * Passes the core to AbstractBaseImService; this class keeps no fields of its own.
     */
    public WxMessageFactory(OpenImCore openImCore) {
        super(openImCore);
    }

    @Override
    public ImMessage createTextMessage(ImUser sender, String conversationCode,
                                       String content) {

        // Unlike the four- and five-argument text overloads, this one sets neither extra info nor
        // local extra on the element.
        AtmMessageElement imMessageElement = new AtmMessageElement(content);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());
        wxIMMessage.setImMessageElement(imMessageElement);
        return wxIMMessage;
    }

    @Override
    public ImMessage createTextMessage(ImUser sender, String conversationCode,
                                       String content, Map<String, String> ext) {
        // Delegates with null local info, which the full overload stores on the element as given.
        return createTextMessage(sender, conversationCode, content, ext, null);
    }

    @Override
    public ImMessage createTextMessage(ImUser sender, String conversationCode, String content, Map<String, String> ext, Map<String, String> localInfo) {
        AtmMessageElement imMessageElement = new AtmMessageElement(content);
        imMessageElement.setExtraInfo(ext);
        imMessageElement.setLocalExtra(localInfo);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());

        wxIMMessage.setImMessageElement(imMessageElement);
        return wxIMMessage;
    }



    @Override
    public ImMessage createImageMessage(ImUser sender, String conversationCode,
                                        String remoteUrl, String localPath,
                                        int width, int height, long size,
                                        String suffix) {
        // This eight-argument variant sets no extra info; the nine-argument variant below builds
        // the same element type and adds extraInfo.
        AtmImageMessageElement imMessageElement = new AtmImageMessageElement(remoteUrl, localPath, width, height, size, suffix);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());

        wxIMMessage.setImMessageElement(imMessageElement);
        return wxIMMessage;
    }

    @Override
    public ImMessage createImageMessage(ImUser sender, String conversationCode, String remoteUrl, String localPath, int width, int height, long size, String suffix, Map<String, String> extraInfo) {
        AtmMessageElement imMessageElement = new AtmImageMessageElement(remoteUrl, localPath, width, height, size, suffix);
        imMessageElement.setExtraInfo(extraInfo);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());

        wxIMMessage.setImMessageElement(imMessageElement);
        return wxIMMessage;
    }

    @Override
    public ImMessage createImageMessage(ImUser sender, String conversationCode, String localPath, String remotePath, int width, int height, long size, SendMessageModel sendMessageModel) {
        return null;
    }

    @Override
    public void createImageMessage(ImUser self, String conversationCode, String sourceId, String remoteUrl, String localPath, int width, int height, long size, String suffix, Map<String, String> extraInfo, ImCallback<MessageCompat> callback) {
        // Builds at once with the given conversationCode and reports success synchronously, before
        // this method returns. The MessageCompat here is built without a conversation code, and
        // the error callback is never called.
        ImMessage message = createImageMessage(self, conversationCode, remoteUrl, localPath, width, height, size, suffix, extraInfo);
        MessageCompat compat = new MessageCompat(message);
        if (callback != null) {
            callback.onSuccess(compat);
        }
    }

    @Override
    public ImMessage createAudioMessage(ImUser sender, String conversationCode, String remoteUrl,
                                        int duration, long size, String suffix,
                                        Map<String, String> extraInfo) {
        // extraInfo goes on the audio element; note that the element takes size before duration,
        // while this method's parameters list duration first.
        AtmMessageElement imMessageElement = new AtmAudioMessageElement(remoteUrl, size, duration, suffix);
        imMessageElement.setExtraInfo(extraInfo);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());
        wxIMMessage.setImMessageElement(imMessageElement);
        return wxIMMessage;
    }

    @Override
    public ImMessage createVideoMessage(ImUser sender, String conversationCode,
                                        String previewUrl,
                                        String contentUrl,
                                        int height, int width,
                                        long duration, long size) {
        // Delegates with state 0 and keeps this method's argument order.
        return createVideoMessage(sender, conversationCode, previewUrl, contentUrl, height, width,duration, size, 0);
    }

    @Override
    public ImMessage createVideoMessage(ImUser sender, String conversationCode, String previewUrl, String contentUrl, int height, int width, long duration, long size, int state) {
        AtmVideoMessageElement imVideoMessageElement = new AtmVideoMessageElement();
        imVideoMessageElement.setPreviewUrl(previewUrl);
        imVideoMessageElement.setContent(contentUrl);
        imVideoMessageElement.setWidth(height);
        imVideoMessageElement.setHeight(width);
        imVideoMessageElement.setDuration(duration);
        imVideoMessageElement.setSize(size);
        // state is stored on the element as given; this class never derives it.
        imVideoMessageElement.setState(state);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());

        wxIMMessage.setImMessageElement(imVideoMessageElement);
        return wxIMMessage;
    }

    @Override
    public ImMessage createLocalFileMessage(ImUser sender, String conversationCode, String localPath, Map<String, String> extraInfo) {
        // The local path becomes the element's content, and the message is flagged as local.
        AtmMessageElement imMessageElement = new AtmMessageElement(localPath);
        imMessageElement.setExtraInfo(extraInfo);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());

        wxIMMessage.setImMessageElement(imMessageElement);
        wxIMMessage.setLocalMsg(true);
        return wxIMMessage;
    }


    @Override
    public ImMessage createSystemTextMessage(ImUser sender, String conversationCode, String systemMessageContent, Map<String, String> extraInfo) {
        // System messages get the system element, with extraInfo stored on that element.
        WxImSystemMessageElement imMessageElement = new WxImSystemMessageElement();
        imMessageElement.setContent(systemMessageContent);
        imMessageElement.setExtraInfo(extraInfo);

        WxImMessage wxIMMessage = new WxImMessage();
        wxIMMessage.setAuthor(sender);
        wxIMMessage.setConversationId(conversationCode);
        wxIMMessage.setSendTime(System.currentTimeMillis());

        wxIMMessage.setImMessageElement(imMessageElement);
        return wxIMMessage;
    }

    @Override
    public ImMessage createCloudFileMessage(ImUser user, String conversationCode, Map<String, Object> params) {
        // Every cloud file, whatever its fileType, becomes a text message built from the content
        // entry. A missing entry gives null content, and a value that is not a String throws
        // ClassCastException.
        return createTextMessage(user, conversationCode, (String) params.get("content"));
    }

    @Override
    public ImMessage createCardMessage(ImUser sender, String conversationCode, String summary, int cardType, Map<String, String> params, Map<String, String> extraInfo) {
        return null;
    }

}
