/*
 * Turns plain values into AIM send models for text, structured text, image, audio, video, custom
 * and forward messages. Each single-content builder fills one content object, sets the matching
 * contentType, and hands it to createSendMessage. createSendMessage adds the conversation id, the
 * receivers and fresh empty extension maps. Receiver ids pass through toUserIds, so a null list or
 * empty ids leave no receivers. isNetUrl stands apart, telling a remote address from a local one.
 */
package com.alibaba.openatm.openim.factory;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMMsgAudioContent;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.aim.AIMMsgImageContent;
import com.alibaba.dingpaas.aim.AIMMsgSendForwardMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgStructContent;
import com.alibaba.dingpaas.aim.AIMMsgTextContent;
import com.alibaba.dingpaas.aim.AIMMsgVideoContent;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.openim.model.MsgStructContent;
import com.alibaba.openatm.util.ImUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the AIM send models of the message kinds the program sends. A null receiver list gives an
 * empty one (a group conversation names no receivers).
 */
public class DTSendMessageBuilder {

    /**
     * True for an http or https address; false for a local path, a content uri or null.
     */
    public static boolean isNetUrl(@Nullable String url) {
        // Null and "" both stop here, so toLowerCase never runs on null.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static AIMMsgSendMessage createSendTextMessage(String cid, @Nullable List<String> receivers, String text) {
        AIMMsgTextContent textContent = new AIMMsgTextContent();
        textContent.text = text;
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT;
        content.textContent = textContent;
        return createSendMessage(cid, receivers, content);
    }

    /**
     * Serializes the parts to JSON for the struct content; with a null structContent the struct
     * goes out with no version or elements set by this method.
     */
    public static AIMMsgSendMessage createAtSendTextMessage(String cid, @Nullable List<String> receivers, MsgStructContent structContent) {
        AIMMsgStructContent struct = new AIMMsgStructContent();
        if (structContent != null) {
            struct.version = structContent.version;
            // A serialization failure is caught and leaves elements null instead of failing the
            // build, so the message still carries its version.
            try {
                struct.elements = JsonMapper.getJsonString(structContent.elements);
            } catch (Exception e) {
                struct.elements = null;
            }
        }
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_STRUCT;
        content.structContent = struct;
        return createSendMessage(cid, receivers, content);
    }

    public static AIMMsgSendMessage createSendImageMessage(String cid, @Nullable List<String> receivers, String imgUrl, String previewImgUrl,
                                                           int width, int height, long size, String mime) {
        AIMMsgImageContent image = new AIMMsgImageContent();
        // When no original url is given, the preview url stands in for it so the image keeps an
        // address; with both given, each keeps its own.
        image.originalUrl = TextUtils.isEmpty(imgUrl) ? previewImgUrl : imgUrl;
        image.thumbnailUrl = previewImgUrl;
        image.width = width;
        image.height = height;
        image.size = size;
        image.mimeType = mime;
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE;
        content.imageContent = image;
        return createSendMessage(cid, receivers, content);
    }

    /**
     * @param uri     where the audio stands on this device
     * @param seconds length of the audio
     * @param url     the uploaded audio, when it has been uploaded
     */
    public static AIMMsgSendMessage createSendAudioMessage(String cid, @Nullable List<String> receivers, String uri, int seconds, long size, String url) {
        AIMMsgAudioContent audio = new AIMMsgAudioContent();
        // The device path and the uploaded url are both stored as given; either may be null, such
        // as url before an upload.
        audio.localPath = uri;
        audio.url = url;
        audio.duration = seconds;
        audio.size = size;
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO;
        content.audioContent = audio;
        return createSendMessage(cid, receivers, content);
    }

    public static AIMMsgSendMessage createSendVideoMessage(String cid, @Nullable List<String> receivers, String videoUrl, int duration,
                                                           int width, int height, long size, String coverUrl) {
        AIMMsgVideoContent video = new AIMMsgVideoContent();
        video.url = videoUrl;
        video.coverUrl = coverUrl;
        video.duration = duration;
        video.width = width;
        video.height = height;
        video.size = size;
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO;
        content.videoContent = video;
        return createSendMessage(cid, receivers, content);
    }

    /**
     * @param type    the custom message type
     * @param data    the message's data, carried as UTF-8 bytes
     * @param summary the text a list shows for the message
     * @param degrade the text a client shows that doesn't know the type
     */
    public static AIMMsgSendMessage createSendCustomMessage(String cid, @Nullable List<String> receivers, int type, String title, String data,
                                                            String summary, String degrade, @Nullable HashMap<String, String> extension) {
        AIMMsgCustomContent custom = new AIMMsgCustomContent();
        custom.type = type;
        custom.title = title;
        // A null data gives an empty array, not null; otherwise the text is encoded as UTF-8, so
        // "é" becomes two bytes.
        custom.binaryData = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        custom.summary = summary;
        custom.degrade = degrade;
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        content.customContent = custom;
        AIMMsgSendMessage message = createSendMessage(cid, receivers, content);
        // The caller's extension replaces the empty map that createSendMessage put there, copied
        // so that later changes to the caller's map do not reach the message.
        if (extension != null) {
            message.extension = new HashMap<>(extension);
        }
        return message;
    }

    /**
     * Forwards the messages mids of conversation fromCid to conversation toCid.
     */
    public static AIMMsgSendForwardMessage createForwardMessage(String fromCid, String toCid, ArrayList<String> mids, @Nullable List<String> receivers) {
        // Unlike the other builders this one skips createSendMessage, so no extension maps are
        // set; cid holds the source conversation and toCid the target.
        AIMMsgSendForwardMessage message = new AIMMsgSendForwardMessage();
        message.cid = fromCid;
        message.toCid = toCid;
        // A null list of message ids becomes an empty list; a given list is used itself, not
        // copied.
        message.mids = mids != null ? mids : new ArrayList<>();
        message.receivers = toUserIds(receivers);
        return message;
    }

    /**
     * Shared tail of the single-content builders: extension and localExtension are created empty
     * here, so callers can put into them without null checks.
     */
    private static AIMMsgSendMessage createSendMessage(String cid, @Nullable List<String> receivers, AIMMsgContent content) {
        AIMMsgSendMessage message = new AIMMsgSendMessage();
        message.cid = cid;
        message.content = content;
        message.receivers = toUserIds(receivers);
        message.extension = new HashMap<>();
        message.localExtension = new HashMap<>();
        return message;
    }

    /**
     * Turns ali ids into DPS user ids in order; null and empty entries are dropped, so ["a", "",
     * null] gives one id. A null list gives an empty list, never null.
     */
    private static ArrayList<DPSUserId> toUserIds(@Nullable List<String> aliIds) {
        ArrayList<DPSUserId> userIds = new ArrayList<>();
        if (aliIds == null) {
            return userIds;
        }
        for (String aliId : aliIds) {
            if (!TextUtils.isEmpty(aliId)) {
                userIds.add(ImUtils.getDPSUserId(aliId));
            }
        }
        return userIds;
    }
}
