/*
 * Pushes IM message and conversation changes to a Weex page as global events. Most methods follow
 * one pattern: build a base change model for the message with TangoMessageBuilder, set a single
 * field on it, wrap it with JsCallbackUtils.buildCallbackData, and fire it under one of the
 * event-name constants. The fields set this way are upload progress, deleted flag, send status,
 * translation extension and sender read status. postOnMessageAdd sends a full message model and
 * also starts translation and OSS parsing for the new message. postOnOssMessageUrlParsed fills
 * image or video content from local file paths and sizes kept in the message's extra info.
 */
package com.alibaba.icbu.tango.module.im.event;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.tango.im.TangoMessageBuilder;
import com.alibaba.icbu.tango.im.control.AsyncMessageLoader;
import com.alibaba.icbu.tango.im.control.TranslateUtil;
import com.alibaba.icbu.tango.model.DtMessageChangeModel;
import com.alibaba.icbu.tango.model.DtMessageModel;
import com.alibaba.icbu.tango.module.im.DTMessageModule;
import com.alibaba.icbu.tango.module.im.ImMessageType;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.control.TangoPageIdentifier;
import com.alibaba.mobileim.kit.chat.tango.model.JsApiActionSheetModel;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.taobao.weex.WXSDKInstance;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DTMessageEventPoster {

    private static final String TAG = "DTMessageEventPoster";

    /**
     * Event names passed to fireGlobalEventCallback. The page receives each event under the exact
     * string given here, so renaming one changes what the page is listening for.
     */
    public static final String EVENT_MSG_RECEIVED = "im.message.receiveMsgs";
    public static final String EVENT_MSG_SENDSTATUS_CHANGE = "im.message.sendStatusChange";
    public static final String EVENT_MSG_LOCALEXTENSION_CHANGE = "im.message.localExtensionChange";
    public static final String EVENT_MSG_DING_CONFIRMED = "im.message.dingConfirmed";
    public static final String EVENT_MSG_READSTATUS_CHANGE = "im.message.readStatusChange";
    public static final String EVENT_MSG_RECEIVERMESSAGESTATUS_CHANGE = "im.message.receiverMessageStatusChange";
    public static final String EVENT_MSG_UPLOADPROGRESS = "im.message.uploadProgress";
    public static final String EVENT_MSG_DECRYPTSTATUS_CHANGE = "im.message.decryptStatusChange";
    public static final String EVENT_MSG_RECALL = "im.message.recall";
    public static final String EVENT_MSG_DELETE = "im.message.delete";
    public static final String EVENT_MSG_CHANGED = "im.message.changed";

    public static final String JS_EVENT_MSG_SENDED = "im.message.sended";

    /**
     * Page callback names for input-bar, height and like actions.
     */
    public static final String JS_EVENT_PLUS_ITEM_CLICK = "onPlusItemClick";
    public static final String JS_EVENT_INPUT_FOCUS = "onInputFocus";
    public static final String JS_EVENT_HEIGHT_CHANGE = "heightchange";
    public static final String JS_EVENT_DID_RETURN_TEXT = "didReturnText";
    public static final String JS_EVENT_ON_LIKE_CLICK="onLikeClick";

    public static final String EVENT_CONVERSATION_CHANGED = "im.conversation.changed";
    public static final String EVENT_CONVERSATION_CLEANED = "im.conversation.cleaned";
    public static final String EVENT_CONVERSATION_REMOVED = "im.conversation.removed";
    public static final String EVENT_CONVERSATION_REFRESHED = "im.conversation.refreshed";
    public static final String EVENT_CONVERSATION_ADDED = "im.conversation.added";

    /**
     * Fired with only the chosen navigation item's id.
     */
    public static final String EVENT_NAV_ACTION = "navActions";

    /**
     * Order of steps: build the model, start a translation check for this one message, fire the
     * receive event as a one-element array, then hand the message to AsyncMessageLoader for OSS
     * parsing. The Weex instance must be non-null.
     */
    public static void postOnMessageAdd(TangoPageIdentifier tangoPageIdentifier, WXSDKInstance wxsdkInstance, ImMessage imMessage, String source) {
        JSONArray messageModels = new JSONArray();
        messageModels.add(TangoMessageBuilder.buildMessageModel(imMessage));
        TranslateUtil.checkAndTranslate(Collections.singletonList(imMessage), tangoPageIdentifier, false);
        wxsdkInstance.fireGlobalEventCallback(EVENT_MSG_RECEIVED, JsCallbackUtils.buildCallbackData(messageModels));
        AsyncMessageLoader.parseOssMessageIfNeed(imMessage, source, wxsdkInstance);
    }

    public static void postOnOssMessageUrlParsed(WXSDKInstance instance, ImMessage imMessage) {
        // A null message is logged with a Throwable so the log carries a stack trace, and no event
        // is fired.
        if (imMessage == null) {
            TangoLog.e(TAG, new Throwable("postOnCardUrlChange: message is null"));
            return;
        }
        Map<String, String> extraInfo = imMessage.getMessageElement().getExtraInfo();
        DtMessageChangeModel dtMessageModel = TangoMessageBuilder.buildBaseChangeModel(imMessage);
        DtMessageModel.DtContentModel contentModel = new DtMessageModel.DtContentModel();
        dtMessageModel.content = contentModel;

        // Fallback edge length used to size square thumbnails and every video preview below.
        int solidSize = IMUtility.getDefaultImgSolidSize();
        if (OssMessageLoadHelper.isOssImageMessage(imMessage)) {
            contentModel.photoContent = new DtMessageModel.DtPhotoContentModel();
            contentModel.photoContent.orientation = 1;
            contentModel.photoContent.filePath = TangoMessageBuilder.getWeexPathUrl(extraInfo.get("localFakeImgPath"));
            // Width and height come from extra-info strings. A missing or non-numeric value makes
            // Integer.valueOf throw NumberFormatException, and a null extra-info map fails on the
            // first get.
            contentModel.photoContent.width = Integer.valueOf(extraInfo.get("localFakeImgWidth"));
            contentModel.photoContent.height = Integer.valueOf(extraInfo.get("localFakeImgHeight"));

            //解决高和宽一样，但是很大的情况
            if (contentModel.photoContent.width.equals(contentModel.photoContent.height) && (contentModel.photoContent.width.intValue() > solidSize || contentModel.photoContent.width.intValue() == 0)) {
                // Only square images are clamped, and only when larger than solidSize or zero.
                // With solidSize 200, 1200×1200 becomes 200×200 and 0×0 becomes 200×200, but
                // 1200×800 is kept as is.
                contentModel.photoContent.width = solidSize;
                contentModel.photoContent.height = solidSize;
            }

            contentModel.contentType = ImMessageType.ContentType.WKMessageContentTypeImage;
        }

        // This is a separate if, not an else. If both OSS checks held, the video fields and video
        // content type would be applied last.
        if (OssMessageLoadHelper.isOssVideoMessage(imMessage)) {
            contentModel.videoContent = new DtMessageModel.DtVideoContentModel();
            contentModel.videoContent.fileName = imMessage.getMessageElement().content();
            contentModel.videoContent.picUrl = TangoMessageBuilder.getWeexPathUrl(extraInfo.get("localFakeImgPath"));
            contentModel.videoContent.width = solidSize;
            contentModel.videoContent.height = solidSize;
            contentModel.videoContent.videoFilePath = TangoMessageBuilder.getWeexPathUrl(extraInfo.get("localFakeVideoPath"));
            contentModel.videoContent.filePath = TangoMessageBuilder.getWeexPathUrl(extraInfo.get("localFakeImgPath"));
            // The video is marked fully uploaded, because its local file is already in place.
            dtMessageModel.uploadProgress = 1.0;
            contentModel.contentType = ImMessageType.ContentType.WKMessageContentTypeVideo;
        }

        instance.fireGlobalEventCallback(DTMessageEventPoster.EVENT_MSG_CHANGED, JsCallbackUtils.buildCallbackData(dtMessageModel));
        Log.d(TAG, "postOnOssMessageUrlParsed: " + imMessage.getId());
    }

    /**
     * progress is a percentage. Dividing by 100.0 keeps the fraction, so 45 becomes 0.45, whereas
     * integer division would give 0.
     */
    public static void postOnUploadProgress(WXSDKInstance instance, ImMessage imMessage, int progress) {
        if (imMessage == null) {
            return;
        }
        DtMessageChangeModel dtMessageChangeModel = TangoMessageBuilder.buildBaseChangeModel(imMessage);
        dtMessageChangeModel.uploadProgress = progress / 100.0;
        instance.fireGlobalEventCallback(DTMessageEventPoster.EVENT_MSG_CHANGED, JsCallbackUtils.buildCallbackData(dtMessageChangeModel));
    }

    /**
     * The item must be non-null. Only its id reaches the page.
     */
    public static void postOnNavAction(WXSDKInstance instance, JsApiActionSheetModel.NavigationArgs.Item item) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", item.id);
        instance.fireGlobalEventCallback(EVENT_NAV_ACTION, data);
    }

    /**
     * The conversation id is passed straight to buildCallbackData with no null check.
     */
    public static void postOnMessageDeleteAll(WXSDKInstance instance, String cid) {
        instance.fireGlobalEventCallback(EVENT_CONVERSATION_CLEANED, JsCallbackUtils.buildCallbackData(cid));
    }

    /**
     * The change model carries deleted = true and goes out under the delete event rather than the
     * generic changed event.
     */
    public static void postOnMessageDelete(WXSDKInstance instance, ImMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        DtMessageChangeModel dtMessageChangeModel = TangoMessageBuilder.buildBaseChangeModel(imMessage);
        dtMessageChangeModel.deleted = true;
        instance.fireGlobalEventCallback(DTMessageEventPoster.EVENT_MSG_DELETE, JsCallbackUtils.buildCallbackData(dtMessageChangeModel));
    }

    public static void postOnMessageSendStatusChange(WXSDKInstance wxsdkInstance, ImMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        DtMessageChangeModel dtMessageChangeModel = TangoMessageBuilder.buildBaseChangeModel(imMessage);
        dtMessageChangeModel.sendStatus = TangoMessageBuilder.buildSendStatus(imMessage).getType();
        // When the status is SENT, progress is set to 1.0 so the page shows the upload as done.
        if (dtMessageChangeModel.sendStatus == DTMessageModule.MessageStatus.SENT.getType()) {
            dtMessageChangeModel.uploadProgress = 1.0;
        }
        // A recalled message also reports recallStatus 1 in the same send-status event.
        if (ImMessageElement.MessageType._TYPE_RECALL == imMessage.getMessageElement().getType()) {
            dtMessageChangeModel.recallStatus = 1;
        }
        wxsdkInstance.fireGlobalEventCallback(DTMessageEventPoster.EVENT_MSG_SENDSTATUS_CHANGE, JsCallbackUtils.buildCallbackData(dtMessageChangeModel));
    }

    public static void postOnMessageTranslateChange(WXSDKInstance wxsdkInstance, ImMessage imMessage) {
        if (imMessage == null) {
            return;
        }
        DtMessageChangeModel dtMessageChangeModel = TangoMessageBuilder.buildBaseChangeModel(imMessage);
        // Only the translation extension is filled in, and it is sent as a generic message change.
        dtMessageChangeModel.extension = TangoMessageBuilder.buildTranslateExtension(imMessage);
        wxsdkInstance.fireGlobalEventCallback(DTMessageEventPoster.EVENT_MSG_CHANGED, JsCallbackUtils.buildCallbackData(dtMessageChangeModel));
    }

    public static void postOnMessageChange(WXSDKInstance wxsdkInstance, ImMessage imMessage) {
        if (imMessage == null) {
            // A null message is logged with a stack trace and dropped. Otherwise only the
            // sender-side read status is attached.
            TangoLog.e(TAG, new Throwable("OnMessageChange: message is null !!!"));
            return;
        }
        DtMessageChangeModel dtMessageChangeModel = TangoMessageBuilder.buildBaseChangeModel(imMessage);
        dtMessageChangeModel.senderMessageStatus = TangoMessageBuilder.buildSenderReadStatus(imMessage);
        wxsdkInstance.fireGlobalEventCallback(DTMessageEventPoster.EVENT_MSG_CHANGED, JsCallbackUtils.buildCallbackData(dtMessageChangeModel));
    }

}
