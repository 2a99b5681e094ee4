/*
 * Builds outgoing chat messages for the PaaS message SDK. Each public create method that returns a
 * message fills a PaasImMessage with the author, the conversation id and the current time, then
 * attaches a SendMessageModel. That model comes from SendMessageBuilder or is assembled by hand,
 * and is often paired with an element that mirrors the content for the app's own message model.
 * Shorter overloads funnel into the fullest variant and pass an empty map, null or a fixed state
 * for the missing arguments. createCloudFileMessage reads a parameter map and chooses image,
 * video, card or text handling from its fileType entry; for images it builds the model with the
 * private helper, which derives a file id from an MD5 plus the suffix. The asynchronous image
 * variant first asks the conversation service for a conversation and builds the message inside
 * that service's callback.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageCompat;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.openim.model.WxImSystemMessageElement;
import android.alibaba.openatm.service.MessageFactory;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MapUtils;
import android.alibaba.openatm.util.MessageUtils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBodyUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.kit.util.FileMD5Util;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so every method works only from its arguments, the static SDK builders and the
 * global ImContextFactory instance.
 */
public class PaasMessageFactory implements MessageFactory {

    public PaasMessageFactory(PaasImCore paasImCore) {
    }


    @Override
    public ImMessage createTextMessage(ImUser sender, String conversationCode,
                                       String content) {

        // Delegates with a new, empty mutable map, so the ext passed on from this overload is
        // never null.
        return createTextMessage(sender, conversationCode, content, new HashMap<String, String>());
    }


    @Override
    public ImMessage createTextMessage(ImUser sender, String conversationCode,
                                       String content, Map<String, String> ext) {
        // Passes null local info; the full overload hands it unchanged to setLocalExtra and to
        // MapUtils.convertToObjMap.
        return createTextMessage(sender, conversationCode, content, ext, null);
    }

    @Override
    public ImMessage createTextMessage(ImUser sender, String conversationCode, String content, Map<String, String> ext, Map<String, String> localInfo) {
        // The same arguments feed both the display element here and the SendMessageModel below:
        // content goes to both, ext becomes the element's extra info and the model's ext, and
        // localInfo becomes the element's local extra and the model's local ext.
        AtmMessageElement imMessageElement = new AtmMessageElement(content);
        imMessageElement.setExtraInfo(ext);

        // local ext
        imMessageElement.setLocalExtra(localInfo);

        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        paasImMessage.setImMessageElement(imMessageElement);

        SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(content), conversationCode);
        // MapUtils converts the String-valued maps into the Object-valued maps that
        // SendMessageModel expects.
        sendMessageModel.setExt(MapUtils.convertToObjMap(ext));

        Map<String, Object> objMap = MapUtils.convertToObjMap(localInfo);
        sendMessageModel.setLocalExt(objMap);

        paasImMessage.setSendMessageModel(sendMessageModel);
        return paasImMessage;
    }


    @Override
    public ImMessage createImageMessage(final ImUser sender, String conversationCode,
                                        final String remoteUrl, final String localPath,
                                        final int width, final int height, final long size,
                                        final String suffix
    ) {
        return createImageMessage(sender, conversationCode, remoteUrl, localPath, width, height, size, suffix, null);
    }

    @Override
    public ImMessage createImageMessage(final ImUser sender, String conversationCode,
                                        final String remoteUrl, final String localPath,
                                        final int width, final int height, final long size,
                                        final String suffix,
                                        final Map<String, String> extraInfo
    ) {
        // Only the SendMessageModel is attached in this variant; no display element is set, unlike
        // the text variant.
        final PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        final ImageParam imageParam = new ImageParam(remoteUrl, width, height, suffix, localPath);
        // Images from this path are always sent as original and with the message bubble shown.
        final boolean original = true;
        final boolean hideMessageBubble = false;

        // A RuntimeException from the builder is caught and only recorded as a custom monitor
        // event, and the message is still returned. When the builder throws, no SendMessageModel
        // is attached to it, so callers get a message whose model is unset.
        try {
            SendMessageModel sendMessageModel = SendMessageBuilder.createImageMessage(imageParam, original, hideMessageBubble, conversationCode);
            // Guarantees the model carries a non-null, mutable ext map even when the builder left
            // it null.
            if (null == sendMessageModel.getExt()) {
                sendMessageModel.setExt(new HashMap<String, Object>());
            }

            paasImMessage.setSendMessageModel(sendMessageModel);
        } catch (RuntimeException e) {
            // A null remoteUrl is reported as "empty" and a null sender as an empty id;
            // previewPath, the conversation id and the suffix go into the event as given.
            MonitorTrackInterface.getInstance().sendCustomEvent("ImPaasCreateMsg",
                    new TrackMap("filePath", remoteUrl != null ? remoteUrl : "empty").addMap("previewPath", localPath)
                            .addMap("cId", conversationCode).addMap("mimeType", suffix)
                            .addMap("selfId", sender != null ? sender.getLoginId() : ""));
        }

        return paasImMessage;
    }

    @Override
    public ImMessage createImageMessage(ImUser sender, String conversationCode, String localPath, String originPath, int width, int height, long size, SendMessageModel sendMessageModel) {
        // Wraps a SendMessageModel that was prepared elsewhere, as createCloudFileMessage does for
        // cloud images. sendMessageModel must be non-null because getExt is called on it directly.
        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());

        if (null == sendMessageModel.getExt()) {
            sendMessageModel.setExt(new HashMap<String, Object>());
        }

        paasImMessage.setSendMessageModel(sendMessageModel);
        return paasImMessage;
    }

    @Override
    public void createImageMessage(final ImUser self,final String conversationCode, String targetId, final String remoteUrl, final String localPath,
                                   final int width, final int height, final long size,
                                   final String suffix,
                                   final Map<String, String> extraInfo,
                                   final ImCallback<MessageCompat> callback) {
        // The message can only be built once a conversation exists. This asks the PaaS
        // conversation service to create one for targetId and builds the message inside its
        // success callback with the returned conversation code, so the result always arrives
        // asynchronously through callback.
        ImContextFactory.getInstance().withPaas().getConversationService().createConversation(targetId, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                MessageCompat messageCompat = null;
                // If the service succeeds with anything other than a Conversation, the callback
                // still gets onSuccess, but with a null MessageCompat, so callers have to handle
                // null.
                if (data instanceof Conversation) {
                    Conversation conversation = (Conversation) data;
                    String cid = conversation.getConversationCode();
                    ImMessage message = createImageMessage(self, cid, remoteUrl, localPath,
                            width, height, size, suffix, extraInfo);
                    // Pairs the message with the conversation code returned by the service.
                    messageCompat = new MessageCompat(message, cid);
                }
                if (callback != null) {
                    callback.onSuccess(messageCompat);
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                if (callback != null) {
                    callback.onError(e, message);
                }
            }
        });
    }

    @Override
    public ImMessage createAudioMessage(ImUser sender, String conversationCode, String remoteUrl,
                                        int duration, long size, String suffix,
                                        Map<String, String> extraInfo) {
        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        // The element stores url, size, duration and suffix for local display. extraInfo goes only
        // on the element, not on the SendMessageModel, which keeps whatever ext the builder set.
        ImMessageElement imMessageElement = new AtmAudioMessageElement(remoteUrl, size, duration, suffix);
        paasImMessage.setImMessageElement(imMessageElement);
        imMessageElement.setExtraInfo(extraInfo);

        // AudioParam takes duration and suffix after the URL, with its last three arguments fixed
        // at null, false and null.
        SendMessageModel sendMessageModel = SendMessageBuilder.createAudioMessage(new AudioParam(remoteUrl, duration, suffix, null, false, null), conversationCode);
        paasImMessage.setSendMessageModel(sendMessageModel);
        return paasImMessage;
    }

    @Override
    public ImMessage createVideoMessage(ImUser sender, String conversationCode,
                                        String previewUrl,
                                        String contentUrl,
                                        int width, int height,
                                        long duration, long size) {
        // Delegates with state 0, while createCloudFileMessage passes state 1 for cloud videos.
        return createVideoMessage(sender, conversationCode, previewUrl, contentUrl, width, height, duration, size, 0);
    }

    @Override
    public ImMessage createVideoMessage(ImUser sender, String conversationCode, String previewUrl, String contentUrl, int width, int height, long duration, long size, int state) {
        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        // Each extension is taken from its URL, with a fixed fallback when MessageUtils returns
        // null: jpg for the preview and mp4 for the video content.
        String imageMimeType = MessageUtils.getExtension(previewUrl);
        if (imageMimeType == null) {
            imageMimeType = "jpg";
        }

        String contentMimeType = MessageUtils.getExtension(contentUrl);
        if (contentMimeType == null) {
            contentMimeType = "mp4";
        }

        // duration is narrowed from long to int with a cast for VideoParam, and the preview URL is
        // passed both as the image path and as its thumbnail path. No display element is set on
        // this message.
        SendMessageModel sendMessageModel = SendMessageBuilder.createVideoMessage(new VideoParam(contentUrl, (int) duration, contentMimeType), new ImageParam(previewUrl, width, height, imageMimeType, previewUrl), conversationCode);

        // Unlike the other image paths, a null model is tolerated here, and the message is then
        // given a null model.
        if (sendMessageModel != null && null == sendMessageModel.getExt()) {
            sendMessageModel.setExt(new HashMap<String, Object>());
        }
        paasImMessage.setSendMessageModel(sendMessageModel);
        return paasImMessage;
    }

    @Override
    public ImMessage createLocalFileMessage(ImUser sender, String conversationCode, String localPath, Map<String, String> extraInfo) {
        // A local file message reuses the text builders with the local path as its content.
        // extraInfo is stored as the model's local ext only, not its remote ext, and the message
        // is flagged as local.
        ImMessageElement imMessageElement = new AtmMessageElement(localPath);
        imMessageElement.setExtraInfo(extraInfo);

        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        paasImMessage.setImMessageElement(imMessageElement);

        SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(localPath), conversationCode);

        Map<String, Object> objMap = MapUtils.convertToObjMap(extraInfo);
        sendMessageModel.setLocalExt(objMap);

        paasImMessage.setSendMessageModel(sendMessageModel);
        paasImMessage.setLocalMsg(true);
        return paasImMessage;
    }

    @Override
    public ImMessage createSystemTextMessage(ImUser sender, String conversationCode, String systemMessageContent, Map<String, String> extraInfo) {
        // System messages use the system element for display but are sent to the SDK as plain text
        // messages, with extraInfo as the remote ext.
        WxImSystemMessageElement imMessageElement = new WxImSystemMessageElement();
        imMessageElement.setContent(systemMessageContent);
        imMessageElement.setExtraInfo(extraInfo);

        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        paasImMessage.setImMessageElement(imMessageElement);

        SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(systemMessageContent), conversationCode);
        sendMessageModel.setExt(MapUtils.convertToObjMap(extraInfo));

        paasImMessage.setSendMessageModel(sendMessageModel);
        return paasImMessage;
    }

    @Override
    public ImMessage createCardMessage(ImUser sender, String conversationCode, String summary, int cardType, Map<String, String> params, Map<String, String> extraInfo) {
        ImMessageElement imMessageElement = new AtmMessageElement(summary);
        imMessageElement.setExtraInfo(extraInfo);

        PaasImMessage paasImMessage = new PaasImMessage();
        paasImMessage.setAuthor(sender);
        paasImMessage.setConversationId(conversationCode);
        paasImMessage.setSendTime(System.currentTimeMillis());
        paasImMessage.setImMessageElement(imMessageElement);

        // A custom "Card" body is built first and its origin data is reused as the payload, with a
        // new map as the fallback when the origin data is null. cardType and params are put
        // afterwards, so they replace any keys of the same name that come from the body.
        CustomMsgParam ctsParam = new CustomMsgParam("Card", "", summary, "1", "");
        SendMessageModel sendMessageModel = null;
        Map<String, Object> originData = CustomMsgBodyUtil.createCustomMsgBody(ctsParam).getOriginData();
        Map<String, Object> data = null != originData ? originData : new HashMap<String, Object>();
        data.put("cardType", cardType);
        data.put("params", params);
        // The model is constructed directly with the card summary as its brief, extraInfo as the
        // remote ext and an empty local ext.
        sendMessageModel = new SendMessageModel(conversationCode,
                    10010,
                    data,
                    ctsParam.getSummary(),
                    MapUtils.convertToObjMap(extraInfo),
                    new HashMap<String, Object>(),
                    null);
        paasImMessage.setSendMessageModel(sendMessageModel);

        return paasImMessage;
    }

    @Override
    public ImMessage createCloudFileMessage(ImUser user, String conversationCode, Map<String, Object> params) {
        // Every entry is read with an unchecked cast, so the map must hold each value with the
        // exact boxed type. A missing width, height or size makes the unboxing throw
        // NullPointerException, and an Integer stored under size throws ClassCastException when it
        // is cast to long.
        String fileType = (String) params.get("fileType");
        if (ImLog.debug()) {
            ImLog.dMsg("PaaSMessageFactory", "createCloudFileMessage type=" + fileType);
        }
        if ("image".equals(fileType)) {
            String urlStr = (String) params.get("redirectFileUrl");
            String previewPath = (String) params.get("thumbnailUrl");
            String suffix = (String) params.get("mimeType");
            String md5 = (String) params.get("md5");
            int width = (int) params.get("width");
            int height = (int) params.get("height");
            long size = (long) params.get("size");

            // When either side is not positive, the picWidth and picHeight query parameters of the
            // content URL are tried. For example, content ending in "?picWidth=640&picHeight=480"
            // yields 640 by 480. Any exception while parsing, including an over-long digit string,
            // is swallowed and leaves the values unchanged.
            if (width <= 0 || height <= 0) {
                try {
                    String originUrl = (String) params.get("content");
                    Uri uri = Uri.parse(originUrl);

                    String originWidth = uri.getQueryParameter("picWidth");
                    String originHeight = uri.getQueryParameter("picHeight");

                    if (!TextUtils.isEmpty(originWidth) && TextUtils.isDigitsOnly(originWidth)) {
                        width = Integer.parseInt(originWidth);
                    }

                    if (!TextUtils.isEmpty(originHeight) && TextUtils.isDigitsOnly(originHeight)) {
                        height = Integer.parseInt(originHeight);
                    }
                } catch (Exception ignore) {
                    // nothing to do;
                }
            }

            // Each side falls back on its own. For example, width 0 with height 480 ends as 200 by
            // 480.
            if (width <= 0) { // 宽高缺失时使用默认值
                width = 200;
            }
            if (height <= 0) {
                height = 200;
            }
            ImageParam imageParam = new ImageParam(urlStr, width, height, suffix, previewPath);
            boolean isOriginalImage = true;
            boolean hideMessageBubble = false;

            // The private helper builds the image model from the cloud URL, size and md5, then the
            // generic wrapper attaches it to a message. The helper's RuntimeException is not
            // caught here; it is thrown when the URL is not a network URL and no non-empty local
            // file exists at that path.
            SendMessageModel sendMessageModel = createImageMessage(imageParam, isOriginalImage, hideMessageBubble, conversationCode, size, md5);
            return createImageMessage(user, conversationCode, urlStr, previewPath, width, height, size, sendMessageModel);
        }
        if ("video".equals(fileType)) {
            String urlStr = (String) params.get("redirectFileUrl");
            String previewUrl = (String) params.get("thumbnailUrl");
            int width = (int) params.get("width");
            int height = (int) params.get("height");
            int duration = (int) params.get("duration");
            long size = (long) params.get("size");
            // Cloud videos are built with state 1, and here duration must be stored as an Integer.
            return createVideoMessage(user, conversationCode, previewUrl, urlStr, width, height, duration, size, 1);
        }
        if ("file".equals(fileType)) {
            // Only a positive cardType turns a file into a card, with its send params derived from
            // the content by ImUtils. A zero or negative cardType falls through to the text case.
            int cardType = (int) params.get("cardType");
            if (cardType > 0) {
                String content = (String) params.get("content");
                return createCardMessage(user, conversationCode, content, cardType, ImUtils.buildSendCardParams(content), new HashMap<String, String>());
            }

        }
        // Any other fileType, including a missing one, and any file entry without a positive
        // cardType becomes a text message carrying the content string.
        return createTextMessage(user, conversationCode, (String) params.get("content"));
    }

    /**
     * Builds an image SendMessageModel by hand. A network path is stored as the remote url, and
     * the caller's size and md5 form the file id. Any other path is treated as a local file: its
     * size is read from disk and its id is the fast MD5 of the file plus the suffix, with jpg when
     * the suffix is null. For example, md5 "abc" with mimeType "png" gives fileId "abc.png".
     */
    private static SendMessageModel createImageMessage(ImageParam imageParam, boolean isOriginalImage, boolean hideMessageBubble, String conversationId, long size, String md5) {
        NewImageMsgBody imageMsgBody = new NewImageMsgBody(new HashMap(), new HashMap());
        imageMsgBody.setWidth(imageParam.getWidth());
        imageMsgBody.setHeight(imageParam.getHeight());
        imageMsgBody.setSuffix(imageParam.getMimeType());
        imageMsgBody.setHideMessageBubble(hideMessageBubble);
        boolean isNetUrl = URLUtil.isNetUrl(imageParam.getPath());
        boolean needSetFileId = true;
        boolean hasLocalFile = false;
        if (isNetUrl) {
            needSetFileId = false;
            imageMsgBody.setUrl(imageParam.getPath());
        } else {
            imageMsgBody.setLocalUrl(imageParam.getPath());
        }

        imageMsgBody.setLocalThumbnailPath(imageParam.getThumnailPath());
        if (needSetFileId) {
            String filePath = imageParam.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                File localFile = new File(filePath);
                // A file counts only if it exists and is longer than zero bytes; setFileId below
                // runs whether or not that holds.
                boolean isFileExist = localFile.exists() && localFile.length() > 0L;
                if (isFileExist) {
                    imageMsgBody.setSize(localFile.length());
                    hasLocalFile = true;
                }

                imageMsgBody.setFileId(FileMD5Util.fastMD5(localFile) + "." + (imageParam.getMimeType() == null ? "jpg" : imageParam.getMimeType()));
            }
        } else {
            imageMsgBody.setSize(size);
            imageMsgBody.setFileId(md5 + "." + imageParam.getMimeType());
        }
        // This checks the remote url field, which only the network branch sets. A network path
        // therefore always passes, while a local path passes only when a non-empty file was found.
        boolean isLocalUrlExist = !TextUtils.isEmpty(imageMsgBody.getUrl());
        if (hasLocalFile || isLocalUrlExist) {
            imageMsgBody.setOriginal(isOriginalImage);
            String brief = "[图片]";
            // The model carries the body's origin data, a fixed brief text, an empty ext and the
            // body's local data.
            return new SendMessageModel(conversationId, 102, imageMsgBody.getOriginData(), brief, new HashMap(), imageMsgBody.getLocalData(), null);
        } else {
            // Reached only for a non-network path that has no non-empty file behind it.
            throw new RuntimeException("imageParam.localPath links to empty file and remoteUrl not correct!");
        }
    }
}
