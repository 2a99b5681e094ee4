/*
 * Turns a chat history record into a PaasImMessage for display. YWMessageHelper maps the record's
 * msgType to a category, and the switch picks a converter that builds the matching text, image,
 * audio, video, system or fallback element. Image and video records for msgType 60 and 62 can
 * carry a workspace URL. The workspace converters rebuild that into a cloud disk download URL, or
 * pull an image or video bank address out of its query. After that, the record's ext info is
 * attached as extra info, and a chat token from that ext info is copied into the element's local
 * extra.
 */
package com.alibaba.hermes.im.util.chathistory;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.sdk.pojo.ChatHistoryItem;
import com.alibaba.hermes.im.util.ImageUtil;
import android.alibaba.openatm.openim.factory.WxMessageUtils.WxSystemMessageUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.intl.android.mtop.MtopClient;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.factory.DTSendMessageBuilder;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.model.WxImSystemMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ImMessageHelper {

    /**
     * 云盘资源域名
     */
    private static final String FILE_URL_PREFIX = "https://clouddisk.alibaba.com/file/redirectFileUrl.htm?appkey=OneChat";
    /**
     * Variant of the resource prefix chosen by getResourceUrlPrefix when the Mtop runtime envMode
     * is 1.
     */
    private static final String PRE_FILE_URL_PREFIX = "https://pre-clouddisk.alibaba.com/file/redirectFileUrl.htm?appkey=OneChat";

    /**
     * 云盘视频缩略图域名
     */
    private static final String VIDEO_THUMB_PREFIX = "https://clouddisk.alibaba.com/file/videoThumb.htm?appkey=OneChat";

    /**
     * Matched as a substring of query parameter names by getUrlByImageVideoBank when looking for
     * an image address.
     */
    public static final String IMAGE_BANK_DOMAIN = "alicdn.com";
    public static final String VIDEO_BANK_DOMAIN = "video.taobao.com";

    /**
     * The record's uuid, when present, becomes both the message id and client id, so both stay
     * unset for records without one. The element's extra info is set before setLocalExtra runs.
     */
    @NonNull
    public static ImMessage convertHistoryMessage(ImUser imUser, ChatHistoryItem chatHistoryItem, boolean isForceCyberState) {
        ImMessage imMessage = null;
        // The returned category selects the converter below: 1 image, 3 video, 2 audio, 0 text.
        int type = YWMessageHelper.getHistoryMsgType(chatHistoryItem.msgType);
        PaasImMessage paasImMessage = new PaasImMessage();
        if (!TextUtils.isEmpty(chatHistoryItem.uuid)) {
            paasImMessage.setId(chatHistoryItem.uuid);
            paasImMessage.setClientId(chatHistoryItem.uuid);
        }
        paasImMessage.setSendTimeInMillisecond(chatHistoryItem.gmtChatLong);

        paasImMessage.setAuthor(imUser);

        String conversationId = paasImMessage.getConversationId();
        paasImMessage.setConversationId(conversationId);

        AtmMessageElement element;

        //按照 分为 文本 图片 音频 视频 系统消息 不支持 的消息
        switch (type) {
            case -1:
                element = convertSystemMessage(chatHistoryItem);
                break;
            case 0:
                element = convertTextMessage(chatHistoryItem);
                break;
            case 1:
                element = convertImageMessage(chatHistoryItem);
                break;
            case 2:
                element = convertAudioMessage(chatHistoryItem);
                break;
            case 3:
                element = convertVideoMessage(chatHistoryItem);
                break;
            default:
                // Any category without its own case falls back to a text element.
                element = convertUnSupportMessage(chatHistoryItem);
                break;
        }

        Map<String, String> extMap = chatHistoryItem.getExtInfo();
        element.setExtraInfo(IcbuMessageExtraInfo.newInstance(extMap, false));
        //set chatToken
        setLocalExtra(chatHistoryItem, element, extMap, isForceCyberState);

        paasImMessage.setMessageElement(element);
        imMessage = paasImMessage;
        return imMessage;
    }

    @NonNull
    private static AtmMessageElement convertAudioMessage(ChatHistoryItem chatHistoryItem) {
        AtmAudioMessageElement messageElement = new AtmAudioMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_AUDIO);
        messageElement.setMimeType(chatHistoryItem.mimeType);
        messageElement.setAudioFileSize(chatHistoryItem.fileSize);
        messageElement.setDuration(chatHistoryItem.playTime);
        messageElement.setAudioPath(chatHistoryItem.content);
        return messageElement;
    }

    @NonNull
    private static AtmMessageElement convertImageMessage(ChatHistoryItem chatHistoryItem) {
        // Only msgType 60 with a business card URL tries the workspace conversion; if that returns
        // null, the record is shown as an ordinary image using its content as the URL.
        if (chatHistoryItem.msgType == 60 && BusinessCardUtil.isBusinessCardUrl(chatHistoryItem.content)) {
            AtmMessageElement workspaceElement = convertImageMessageByWorkspaceUrl(chatHistoryItem);
            if (workspaceElement != null) {
                return workspaceElement;
            }
        }
        AtmImageMessageElement messageElement = new AtmImageMessageElement();
        messageElement.setFileSize(chatHistoryItem.fileSize);
        messageElement.setHeight(chatHistoryItem.height);
        messageElement.setWidth(chatHistoryItem.width);
        messageElement.setImageUrl(chatHistoryItem.content);
        messageElement.setImagePreviewUrl(chatHistoryItem.previewUrl);
        messageElement.setMimeType(chatHistoryItem.mimeType);
        messageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);

        return messageElement;
    }

    @Nullable
    public static AtmMessageElement convertImageMessageByWorkspaceUrl(ChatHistoryItem historyItem) {
        // The workspace link is read as a URI, and all routing below depends on its query
        // parameters.
        Uri workspaceUrl = Uri.parse(historyItem.content);
        String sender = workspaceUrl.getQueryParameter("from");
        String receiver = workspaceUrl.getQueryParameter("to");
        String otherParam = null;
        // Both from and to must be non-empty to use the sender and receiver form; otherwise
        // secOperateAliId is tried, and if that is empty too, no cloud disk parameters exist.
        if (!TextUtils.isEmpty(sender) && !TextUtils.isEmpty(receiver)) {
            otherParam = "&sender=" + sender + "&receiver=" + receiver;
        } else {
            String secOperateAliId = workspaceUrl.getQueryParameter("secOperateAliId");
            if (!TextUtils.isEmpty(secOperateAliId)) {
                otherParam = "&secOperateAliId=" + secOperateAliId;
            }
        }

        String resourceUrl = null;

        // Without cloud disk parameters the image address must come from the image bank inside the
        // query. If none is found, the miss is reported and null tells the caller to fall back.
        if (otherParam == null) {
            resourceUrl = getUrlByImageVideoBank(workspaceUrl, IMAGE_BANK_DOMAIN);
            if (TextUtils.isEmpty(resourceUrl)) {
                ImUtils.monitorUT("ImMsgConvertImageV817",
                        new TrackMap("case", "getUrlByImageVideoBankNull")
                                .addMap("msgId", historyItem.uuid)
                                .addMap("url", historyItem.content));
                return null;
            }
        } else {
            String id = workspaceUrl.getQueryParameter("id");
            String parentId = workspaceUrl.getQueryParameter("parentId");
            // Builds the cloud disk URL by concatenation, for example id=7, parentId=3, from=a,
            // to=b gives prefix + "&id=7&parentId=3&sender=a&receiver=b". A missing id or parentId
            // appears as the text null.
            resourceUrl = getResourceUrlPrefix() + "&id=" + id + "&parentId=" + parentId + otherParam;
        }

        AtmImageMessageElement messageElement = new AtmImageMessageElement();
        messageElement.setImageUrl(resourceUrl);
        // The same URL serves as both full image and preview, since the workspace link carries no
        // separate thumbnail.
        messageElement.setImagePreviewUrl(resourceUrl);
        String width = workspaceUrl.getQueryParameter("picWidth");
        // Width and height are set only when the parameter is all digits; a digit string beyond
        // int range would make parseInt throw.
        if (ImUtils.isDigitsOnly(width)) {
            messageElement.setWidth(Integer.parseInt(width));
        }
        String height = workspaceUrl.getQueryParameter("picHeight");
        if (ImUtils.isDigitsOnly(height)) {
            messageElement.setHeight(Integer.parseInt(height));
        }
        messageElement.setType(ImMessageElement.MessageType._TYPE_IMAGE);

        return messageElement;
    }

    @Deprecated
    @NonNull
    private static AtmMessageElement convertSystemMessage(ChatHistoryItem chatHistoryItem) {
        WxImSystemMessageElement messageElement = new WxImSystemMessageElement();
        messageElement.setContent(chatHistoryItem.content);
        messageElement.setSystemMessageType(WxSystemMessageUtil.getSystemMessageType(chatHistoryItem.content));
        return messageElement;
    }

    @NonNull
    private static AtmMessageElement convertTextMessage(ChatHistoryItem chatHistoryItem) {
        // View type 3 marks a withdrawn message. The record's content is overwritten with a
        // localized notice that depends on who sent it, and the record is then shown as a system
        // message.
        if (chatHistoryItem.viewType == 3) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            chatHistoryItem.content = context.getString(chatHistoryItem.isSend() ?
                    R.string.aliyw_chat_my_withdraw_msg : R.string.aliyw_chat_opposite_withdraw_msg);
            return convertSystemMessage(chatHistoryItem);
        }

        // For msgType 60 or 62 the content is tried as a workspace image or video link. A failed
        // conversion is reported and the record falls through to plain text showing the raw
        // content.
        if (chatHistoryItem.msgType == 60) {
            AtmMessageElement workspaceElement = convertImageMessageByWorkspaceUrl(chatHistoryItem);
            if (workspaceElement != null) {
                return workspaceElement;
            }
            ImUtils.monitorUT("ImHistoryCloudImageUrlError",
                    new TrackMap("workspaceUrl", chatHistoryItem.content));
        } else if (chatHistoryItem.msgType == 62) {
            AtmMessageElement workspaceElement = convertVideoMessageByWorkspaceUrl(chatHistoryItem);
            if (workspaceElement != null) {
                return workspaceElement;
            }
            ImUtils.monitorUT("ImHistoryCloudVideoUrlError",
                    new TrackMap("workspaceUrl", chatHistoryItem.content));
        }

        AtmMessageElement messageElement =
                new AtmMessageElement(chatHistoryItem.content, ImMessageElement.MessageType._TYPE_TEXT);
        return messageElement;
    }

    @NonNull
    private static AtmMessageElement convertUnSupportMessage(ChatHistoryItem chatHistoryItem) {
        String content = chatHistoryItem.content;
        // An empty content is replaced with a localized unsupported-message notice, so the bubble
        // is never blank.
        if (TextUtils.isEmpty(content)) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            content = context.getString(R.string.ascmi_unsupported_message);
        }
        AtmMessageElement messageElement =
                new AtmMessageElement(content, ImMessageElement.MessageType._TYPE_TEXT);

        return messageElement;
    }

    @NonNull
    private static AtmMessageElement convertVideoMessage(ChatHistoryItem chatHistoryItem) {
        // Mirrors convertImageMessage: only msgType 62 with a business card URL tries the
        // workspace path, and otherwise all video fields are copied from the record.
        if (chatHistoryItem.msgType == 62 && BusinessCardUtil.isBusinessCardUrl(chatHistoryItem.content)) {
            AtmMessageElement workspaceElement = convertVideoMessageByWorkspaceUrl(chatHistoryItem);
            if (workspaceElement != null) {
                return workspaceElement;
            }
        }
        AtmVideoMessageElement messageElement = new AtmVideoMessageElement();
        messageElement.setType(ImMessageElement.MessageType._TYPE_VIDEO);
        messageElement.setWidth(chatHistoryItem.width);
        messageElement.setHeight(chatHistoryItem.height);
        messageElement.setPreviewUrl(chatHistoryItem.previewUrl);
        messageElement.setContent(chatHistoryItem.content);
        messageElement.setDuration(chatHistoryItem.playTime);
        messageElement.setSize(chatHistoryItem.fileSize);

        return messageElement;
    }

    @Nullable
    public static AtmMessageElement convertVideoMessageByWorkspaceUrl(ChatHistoryItem historyItem) {
        Uri workspaceUrl = Uri.parse(historyItem.content);
        String sender = workspaceUrl.getQueryParameter("from");
        String receiver = workspaceUrl.getQueryParameter("to");
        String otherParam = null;
        // Same parameter choice as the image workspace conversion: sender and receiver first, then
        // secOperateAliId.
        if (!TextUtils.isEmpty(sender) && !TextUtils.isEmpty(receiver)) {
            otherParam = "&sender=" + sender + "&receiver=" + receiver;
        } else {
            String secOperateAliId = workspaceUrl.getQueryParameter("secOperateAliId");
            if (!TextUtils.isEmpty(secOperateAliId)) {
                otherParam = "&secOperateAliId=" + secOperateAliId;
            }
        }

        String resourceUrl = null;
        String previewUrl = null;

        // In the video bank branch no thumbnail is built, so previewUrl stays null.
        if (otherParam == null) {
            resourceUrl = getUrlByImageVideoBank(workspaceUrl, VIDEO_BANK_DOMAIN);
            if (TextUtils.isEmpty(resourceUrl)) {
                ImUtils.monitorUT("ImMsgConvertVideoV817",
                        new TrackMap("case", "getUrlByImageVideoBankNull")
                                .addMap("msgId", historyItem.uuid)
                                .addMap("url", historyItem.content));
                return null;
            }
        } else {
            String id = workspaceUrl.getQueryParameter("id");
            String parentId = workspaceUrl.getQueryParameter("parentId");
            resourceUrl = getResourceUrlPrefix() + "&id=" + id + "&parentId=" + parentId + otherParam;
            // The thumbnail URL reuses the same id, parentId and identity parameters as the
            // resource URL.
            previewUrl = VIDEO_THUMB_PREFIX + "&id=" + id + "&parentId=" + parentId + otherParam;
        }


        AtmVideoMessageElement messageElement = new AtmVideoMessageElement();
        messageElement.setPreviewUrl(previewUrl);
        messageElement.setContent(resourceUrl);

        return messageElement;
    }

    @VisibleForTesting
    @Nullable
    public static String getUrlByImageVideoBank(Uri url, String netDomain) {
        // An explicit url parameter wins. Otherwise the code scans parameter names for one
        // containing netDomain, which picks up an address placed in the query without a key, and
        // the last match in iteration order is kept.
        String result = url.getQueryParameter("url");
        if (TextUtils.isEmpty(result)) {
            Set<String> keySet = url.getQueryParameterNames();
            for (String key : keySet) {
                if (key != null && key.contains(netDomain)) {
                    result = key;
                }
            }
        }
        // A found value that is not already a network URL is passed through
        // ImageUtil.processNetUrl; a null result is returned as null.
        if (result != null && !DTSendMessageBuilder.isNetUrl(result)) {
            result = ImageUtil.processNetUrl(result);
        }
        return result;
    }

    private static void setLocalExtra(ChatHistoryItem sourceMsg, AtmMessageElement element, Map<String, String> extMap, boolean isForceCyberState) {
        // With isForceCyberState the chat token is neither attached nor reported missing.
        if (isForceCyberState) {
            return;
        }
        String chatToken = extractChatToken(extMap);
        // A usable token is stored under chatToken in a fresh local extra map; otherwise the
        // missing token is reported with the record's ids and msgType.
        if (ImUtils.hasChatToken(chatToken)) {
            Map<String, String> localExtra = new HashMap<>();
            localExtra.put("chatToken", chatToken);
            element.setLocalExtra(localExtra);
        } else {
            ImUtils.monitorUT("HistoryItemNoChatToken",
                    new TrackMap("aliId", sourceMsg.aliId)
                            .addMap("contactAliId", sourceMsg.contactAliId)
                            .addMap("msgId", sourceMsg.uuid)
                            .addMap("msgType", sourceMsg.msgType));
        }
    }

    @Nullable
    private static String extractChatToken(Map<String, String> extMap) {
        // The token sits in the JSON under the icbuExtension ext key at
        // basicMessageInfo.chatToken. Null ext info or a value that does not look like a JSON
        // object gives null without parsing.
        String extensionJson = extMap != null ? extMap.get("icbuExtension") : null;
        if (!ImUtils.isPotentialJsonObject(extensionJson)) {
            return null;
        }
        try {
            // getJSONObject and getString throw when either level is missing, so an absent token
            // ends in the catch and yields null.
            String chatToken = new JSONObject(extensionJson)
                    .getJSONObject("basicMessageInfo")
                    .getString("chatToken");
            return chatToken;
        } catch (Exception e) {
            if (ImLog.debug()) {
                ImLog.eMsg("BizChat", "extractChatToken error: " + e.getMessage());
            }
        }
        return null;
    }

    public static String getResourceUrlPrefix() {
        // Only envMode equal to 1 selects the PRE_ prefix; any other value uses the default one.
        boolean isEnablePreEnv = (1 == MtopClient.getMtopRuntime().envMode);
        if (isEnablePreEnv) {
            return PRE_FILE_URL_PREFIX;
        } else {
            return FILE_URL_PREFIX;
        }
    }
}
