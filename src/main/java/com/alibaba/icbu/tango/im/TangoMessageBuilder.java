/*
 * Converts an ImMessage into the DtMessageModel and DtMessageChangeModel shapes used by the tango
 * module, through static helpers on a class that cannot be instantiated. buildMessageModel is the
 * main entry point: it fills in the send status, the receiver and sender read status, and then the
 * base message. The base message content depends on the message type that ImMessageType reports.
 * getBaseMessage dispatches on that type and calls the helpers for translation, merged-forward
 * summaries, call records and reception notices. getWeexPathUrl, string2Int and string2Long
 * normalise paths and numbers read from the element's extra info. No state is shared between
 * calls, and each call builds fresh model objects.
 */
package com.alibaba.icbu.tango.im;

import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.support.func.AFunc;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.tango.model.DtMessageChangeModel;
import com.alibaba.icbu.tango.model.DtMessageModel;
import com.alibaba.icbu.tango.module.im.DTMessageModule;
import com.alibaba.icbu.tango.module.im.ImMessageType;
import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.weex.FileUtil;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.alibaba.mobileim.utility.UIUtils;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 内容转换，构造DtMessageModel
 */
public class TangoMessageBuilder {
    private static final String TAG = "TangoMessageBuilder";

    /**
     * The private constructor keeps the class a holder of static helpers only.
     */
    private TangoMessageBuilder() {
    }

    /**
     * Maps the IM send status to the tango status: none, success, read and received all count as
     * SENT, in-flight as SENDING, failed as FAILED, and any other value as UNKNOWN.
     * buildMessageModel and buildBaseChangeModel share this result, so changing a mapping affects
     * both full messages and change records.
     */
    public static DTMessageModule.MessageStatus buildSendStatus(ImMessage msg) {
        switch (msg.getSendStatus()) {
            case _SEND_NONE:
            case _SEND_SUCCESS:
            case _READED:
            case _RECEIVED:
                return DTMessageModule.MessageStatus.SENT;
            case _SEND_ING:
                return DTMessageModule.MessageStatus.SENDING;
            case _SEND_FAILED:
                return DTMessageModule.MessageStatus.FAILED;
            default:
                return DTMessageModule.MessageStatus.UNKNOWN;
        }
    }

    /**
     * Only a ReadStatus of _READ counts as read. Every other value, including null, is reported as
     * unread through buildReceiverStatus.
     */
    private static DtMessageModel.DtReceiverMessageStatusModel getReceiverReadStatus(ImMessage msg) {
        return buildReceiverStatus(msg.getReadStatus() == ImMessage.ReadStatus._READ);
    }


    /**
     * totalCount is -1 in both branches, so only unReadCount carries information: 0 when the
     * message is _READ and 1 otherwise.
     */
    public static DtMessageModel.DtSenderMessageStatusModel buildSenderReadStatus(ImMessage msg) {
        ImMessage.ReadStatus readStatus = msg.getReadStatus();
        DtMessageModel.DtSenderMessageStatusModel senderMessageStatusModel = new DtMessageModel.DtSenderMessageStatusModel();
        if (readStatus == ImMessage.ReadStatus._READ) {
            senderMessageStatusModel.totalCount = -1;
            senderMessageStatusModel.unReadCount = 0;
        } else {
            senderMessageStatusModel.totalCount = -1;
            senderMessageStatusModel.unReadCount = 1;
        }
        return senderMessageStatusModel;
    }

    /**
     * Builds the title and preview text of a merged-forward message from its JSON content, which
     * must hold internal.data as an array and header.summary as a string, since the lookups are
     * chained without checks. Each entry contributes "displayName: body", and at most five entries
     * are used.
     */
    private static DtMessageModel.CombineMessageExtensionModel getCombineMessageExtensionModel(String content) {
        JSONArray data = JSON.parseObject(content).getJSONObject("internal").getJSONArray("data");
        StringBuilder summary = new StringBuilder();
        int maxCount = 5;
        int size = data.size();
        // The cap on entries: a size of 3 gives loop 3, and a size of 12 gives loop 5.
        int loop = Math.min(size, maxCount);

        for (int i = 0; i < loop; i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            // 消息来源
            summary.append(jsonObject.getString("displayName"));
            summary.append(": ");
            // 消息内容
            int contentType = jsonObject.getInteger("subType");
            switch (contentType) {
                case 0:
                    summary.append(jsonObject.getString("content"));
                    break;
                case 1:
                    // 图片消息
                    summary
                            .append(CoreApiImpl.getInstance().getContext().getResources()
                                    .getString(R.string.ww_pic_msg));
                    break;
                case 2:
                    // 地址消息
                    summary.append(CoreApiImpl.getInstance().getContext().getResources()
                            .getString(R.string.ww_location_msg));
                    break;
                case 3:
                    // 通知类消息内容
                    summary.append("[");
                    summary
                            .append(CoreApiImpl.getInstance().getContext().getResources()
                                    .getString(R.string.jdy_notify_other));
                    summary.append("]");
                    break;
                default:
                    break;
            }

            // The separator goes only between entries, so seven entries give five lines joined by
            // four newlines, with no trailing newline.
            if (i != loop - 1) {
                // 非最后
                summary.append("\n");
            }
        }

        DtMessageModel.CombineMessageExtensionModel combineMessageExtensionModel = new DtMessageModel.CombineMessageExtensionModel();
        // The content string is parsed a second time here to read the title from header.summary.
        combineMessageExtensionModel.title = JSON.parseObject(content).getJSONObject("header").getString("summary");
        combineMessageExtensionModel.summary = summary.toString();
        return combineMessageExtensionModel;
    }


    /**
     * 根据音视频系统消息
     */
    public static DtMessageModel.AudioVideoChatExtensionModel getAudioAndVideoChatExtensionModel(String content) {
        // Turns a call-record message's JSON into type, duration, state and errorCode. type is "1"
        // when ImMessageType classes the internal customType as a video call and "0" otherwise.
        // When there is no internal object, the type code is taken as 0, which falls to the
        // default branch of the switch below.
        DtMessageModel.AudioVideoChatExtensionModel audioVideoChatExtensionModel = new DtMessageModel.AudioVideoChatExtensionModel();
        JSONObject internalObj = JSON.parseObject(content).getJSONObject("internal");
        int nType = internalObj == null ? 0 : internalObj.getInteger("customType");

        boolean bVideoChat = ImMessageType.YWCustomInternalMessageType.isVideoChat(nType);
        audioVideoChatExtensionModel.type = bVideoChat ? "1" : "0";

        // duration is a colon-separated string folded in base 60, so "05:30" gives 5*60+30 = 330
        // and "01:02:03" gives (1*60+2)*60+3 = 3723. A missing duration leaves 0. Each part must
        // parse as an integer, or Integer.parseInt throws.
        String duration = internalObj == null ? null : internalObj.getString("duration");
        long nDuration = 0;
        if (duration != null) {
            String[] arr = duration.split(":");
            int nLen = arr.length;
            for (int i = 0; i < nLen; i++) {
                int nValue = Integer.parseInt(arr[i]);
                nDuration = 60 * nDuration + nValue;
            }
        }
        audioVideoChatExtensionModel.duration = nDuration;
        String state;
        String errorCode;
        // The 13xxx and 14xxx groups are mapped the same way case for case. Three codes in each
        // group give state "0" and errorCode "0". The other two give state "1" with one of two
        // error codes. Any unlisted type gets state "1" with a separate default error code. Both
        // fields are stored as strings.
        switch (nType) {
            case 13001:
            case 13004:
            case 13005:
                errorCode = String.valueOf(0);
                state = String.valueOf(0);
                break;
            case 13002:
                errorCode = String.valueOf(61487);
                state = String.valueOf(1);
                break;
            case 13003:
                errorCode = String.valueOf(61488);
                state = String.valueOf(1);
                break;
            case 14001:
            case 14004:
            case 14005:
                errorCode = String.valueOf(0);
                state = String.valueOf(0);
                break;
            case 14002:
                errorCode = String.valueOf(61487);
                state = String.valueOf(1);
                break;
            case 14003:
                errorCode = String.valueOf(61488);
                state = String.valueOf(1);
                break;
            default:
                errorCode = String.valueOf(61480);
                state = String.valueOf(1);
                break;
        }
        audioVideoChatExtensionModel.state = state;
        audioVideoChatExtensionModel.errorCode = errorCode;
        return audioVideoChatExtensionModel;
    }


    /**
     * Builds the type-specific content plus the common identity fields of a message. contentType
     * and creatorType start at 1 and branches overwrite them. recallStatus stays 0 except in the
     * recall branch.
     */
    private static DtMessageModel.DtBaseMessageModel getBaseMessage(ImMessage message) {
        DtMessageModel.DtBaseMessageModel baseMessage = new DtMessageModel.DtBaseMessageModel();
        baseMessage.content = new DtMessageModel.DtContentModel();
        int contentType = 1;
        ITangoMessage.MessageType msgType = ImMessageType.getMessageType(message);
        String nickName = "";
        int creatorType = 1;
        int recallStatus = 0;
        // The switch uses msgType.ordinal(), so each branch is tied to the declaration order of
        // ITangoMessage.MessageType. Inserting or reordering constants in that enum changes which
        // branch runs.
        switch (msgType.ordinal()) {
            case 0:
                // 文本消息
                baseMessage.content.contentType = contentType;
                baseMessage.content.textContent = new DtMessageModel.DtTextContentModel();
                baseMessage.content.textContent.text = message.getMessageElement().content();
                // Plain text also carries a translation extension, which is an empty model when no
                // translation is stored.
                baseMessage.extension = buildTranslateExtension(message);
                break;
            case 1: {
                // 带代回复信息的文本消息
                baseMessage.content.contentType = contentType;
                baseMessage.content.textContent = new DtMessageModel.DtTextContentModel();
                baseMessage.content.textContent.text = message.getMessageElement().content();
                ExtraIcbuData extraIcbuDataV1 = ImMessageType.getIcbuData(message);
                // The tip map is added only when operLoginId is non-empty and differs from the
                // author id. The map then holds that id under operLoginId and a localized tip
                // under tips.
                if (extraIcbuDataV1 != null) {
                    if (!TextUtils.isEmpty(extraIcbuDataV1.operLoginId) &&
                            !extraIcbuDataV1.operLoginId.equals(message.getAuthor().getId())) {
                        baseMessage.content.atOpenIds = new HashMap<>();
                        baseMessage.content.atOpenIds.put("operLoginId", extraIcbuDataV1.operLoginId);
                        baseMessage.content.atOpenIds.put("tips", CoreApiImpl.getInstance().getContext().getString(R.string.im_chat_instead_reply_tip));
                    }
                }

                // 文本消息需要处理特殊格式
                if (UIUtils.isOnePageMessage(message)) {
                    CharSequence textContent = UIUtils.handleHtml(null, AppContext.getInstance().getContext(),
                            baseMessage.content.textContent.text, new AFunc() {
                                @Override
                                public void call() {
                                }
                            });
                    if (textContent != null) {
                        baseMessage.content.textContent.text = textContent.toString();
                    }
                }
                break;
            }
            case 2:
            case 3:
            case 9:
                // 卡片类消息，包括本地文件
                baseMessage.content.contentType = 5100;
                DtMessageModel.DtAttachmentModel attachment = new DtMessageModel.DtAttachmentModel();
                DtMessageModel.BusinessCardExtensionModel.CustomizeData data = new DtMessageModel.BusinessCardExtensionModel.CustomizeData();
                data.icbuCardText = StringUtils.trim(message.getMessageElement().content());
                IcbuExtData icbuExtData = HermesAtmUtils.parseIcbuData(message);
                if (icbuExtData != null) {
                    data.icbuData = JSON.toJSONString(icbuExtData);
                } else {
                    data.icbuData = nickName;
                }

                // Local files replace the card text with a fixed marker and add fileName and
                // fileSize to extraInfo. A missing path, or a path with no file on disk, gives
                // name "-" and size 0.
                if (msgType == ITangoMessage.MessageType.ASCIMMessageTypeLocalFile) {
                    data.icbuCardText = "file://localFile";
                    File file = null;
                    String filePath = message.getMessageElement().getExtraInfo().get("local_file_path");
                    if (!TextUtils.isEmpty(filePath)) {
                        file = new File(filePath);
                        if (!file.exists()) {
                            file = null;
                        }
                    }

                    String name = "-";
                    long size = 0L;
                    if (file != null) {
                        name = file.getName();
                        size = file.length();
                    }
                    HashMap<String, Object> extraInfo = new HashMap<>();
                    // An empty name, as File.getName gives for a path like "/", is also shown as
                    // "-".
                    extraInfo.put("fileName", TextUtils.isEmpty(name) ? "-" : name);
                    extraInfo.put("fileSize", size);
                    data.extraInfo = extraInfo;
                }

                DtMessageModel.BusinessCardExtensionModel businessCardExtensionModel = new DtMessageModel.BusinessCardExtensionModel();
                String businessCardExtension = JSON.toJSONString(data);
                businessCardExtensionModel.customizeData = businessCardExtension;
                attachment.extension = businessCardExtensionModel;
                baseMessage.content.attachments = new LinkedList<>();
                baseMessage.content.attachments.add(attachment);
                break;
            case 7:
                // 图片消息
                AtmImageMessageElement imageMessageElement = (AtmImageMessageElement) message.getMessageElement();
                baseMessage.content.photoContent = new DtMessageModel.DtPhotoContentModel();
                baseMessage.content.photoContent.picSize = imageMessageElement.getFileSize();
                baseMessage.content.photoContent.orientation = 1;
                baseMessage.content.photoContent.filePath = getWeexPathUrl(imageMessageElement.getImagePreviewUrl());
                baseMessage.content.photoContent.width = imageMessageElement.getWidth();
                baseMessage.content.photoContent.height = imageMessageElement.getHeight();
                int solidSize = IMUtility.getDefaultImgSolidSize();
                // 宽高相同且超过默认尺寸或为0时，使用默认尺寸
                if (baseMessage.content.photoContent.width.equals(baseMessage.content.photoContent.height) &&
                        (baseMessage.content.photoContent.width > solidSize || baseMessage.content.photoContent.width == 0)) {
                    baseMessage.content.photoContent.width = solidSize;
                    baseMessage.content.photoContent.height = solidSize;
                }
                baseMessage.content.contentType = 2;
                break;
            case 8: {
                // 本地图片消息
                baseMessage.content.photoContent = new DtMessageModel.DtPhotoContentModel();
                baseMessage.content.contentType = 2;
                baseMessage.content.photoContent.orientation = 1;
                int fakeImgSolidSize = IMUtility.getDefaultImgSolidSize();
                Map<String, String> fakeImgExtraInfo = message.getMessageElement().getExtraInfo();
                String fakeImgPath = fakeImgExtraInfo.get("localFakeImgPath");
                // When the path is neither an existing file nor a string starting with http, the
                // photo keeps only the default square size and no filePath. This break leaves the
                // switch, so the common fields below are still set.
                if (!FileUtil.isFileExists(fakeImgPath) && (fakeImgPath == null || !fakeImgPath.startsWith("http"))) {
                    baseMessage.content.photoContent.width = fakeImgSolidSize;
                    baseMessage.content.photoContent.height = fakeImgSolidSize;
                    break;
                }
                baseMessage.content.photoContent.filePath = getWeexPathUrl(fakeImgPath);
                String fakeImgWidth = fakeImgExtraInfo.get("localFakeImgWidth");
                String fakeImgHeight = fakeImgExtraInfo.get("localFakeImgHeight");
                // Width and height fall back to the default size when missing or not plain digits:
                // "640" gives 640, but "640.0" gives the default.
                baseMessage.content.photoContent.width = string2Int(fakeImgWidth, fakeImgSolidSize);
                baseMessage.content.photoContent.height = string2Int(fakeImgHeight, fakeImgSolidSize);
                break;
            }
            case 12: {
                // 本地视频消息
                baseMessage.content.videoContent = new DtMessageModel.DtVideoContentModel();
                baseMessage.content.contentType = 103;
                int fakeVideoSolidSize = IMUtility.getDefaultImgSolidSize();
                baseMessage.content.videoContent.width = fakeVideoSolidSize;
                baseMessage.content.videoContent.height = fakeVideoSolidSize;
                Map<String, String> fakeVideoExtraInfo = message.getMessageElement().getExtraInfo();
                String fakeVideoPath = fakeVideoExtraInfo.get("localFakeVideoPath");
                if (FileUtil.isFileExists(fakeVideoPath) || fakeVideoPath != null && fakeVideoPath.startsWith("http")) {
                    String coverPath = fakeVideoExtraInfo.get("localFakeImgPath");
                    // string2Long goes through string2Int, so a duration outside int range, or one
                    // with a non-digit character, becomes 0.
                    baseMessage.content.videoContent.duration = string2Long(fakeVideoExtraInfo.get("localVideoDuration"), 0);
                    baseMessage.content.videoContent.videoFilePath = getWeexPathUrl(fakeVideoPath);
                    baseMessage.content.videoContent.filePath = getWeexPathUrl(coverPath);
                    baseMessage.content.videoContent.picUrl = getWeexPathUrl(coverPath);
                }
                baseMessage.tag = "ICBU";
                break;
            }
            case 10:
                // 语音消息
                AtmAudioMessageElement audioElement = (AtmAudioMessageElement) message.getMessageElement();
                baseMessage.content.audioContent = new DtMessageModel.DtAudioContentModel();
                // The element's duration is multiplied by 1000 in long arithmetic, so 12 becomes
                // 12000.
                baseMessage.content.audioContent.duration = audioElement.getDuration() * 1000l;
                baseMessage.content.contentType = 3;
                break;
            case 11:
                // 视频消息
                AtmVideoMessageElement videoMessageElement = (AtmVideoMessageElement) message.getMessageElement();
                baseMessage.content.videoContent = new DtMessageModel.DtVideoContentModel();
                baseMessage.content.videoContent.fileName = message.getMessageElement().content();
                baseMessage.content.videoContent.fileSize = videoMessageElement.getSize();
                baseMessage.content.videoContent.duration = videoMessageElement.getDuration();
                baseMessage.content.videoContent.picUrl = videoMessageElement.getPreviewUrl();
                baseMessage.content.videoContent.width = videoMessageElement.getWidth();
                baseMessage.content.videoContent.height = videoMessageElement.getHeight();
                if (videoMessageElement.getWidth() == -1 || videoMessageElement.getWidth() == 0) {
                    int videoSolidSize = IMUtility.getDefaultImgSolidSize();

                    baseMessage.content.videoContent.width = videoSolidSize;
                    baseMessage.content.videoContent.height = videoSolidSize;
                }
                baseMessage.content.videoContent.videoFilePath = videoMessageElement.getVideoPath();
                baseMessage.content.videoContent.filePath = getWeexPathUrl(videoMessageElement.getPreviewUrl());
                baseMessage.content.contentType = 103;
                baseMessage.tag = "ICBU";
                break;
            case 13:
                // 消息接待、分配、转移通知
                baseMessage.content.contentType = contentType;
                baseMessage.content.textContent = new DtMessageModel.DtTextContentModel();
                baseMessage.content.textContent.text = getTransferReceptionMsgMdContent(message);
                creatorType = 2;
                break;
            case 14:
                // 系统文本通知
                baseMessage.content.contentType = contentType;
                baseMessage.content.textContent = new DtMessageModel.DtTextContentModel();
                baseMessage.content.textContent.text = message.getMessageElement().content();
                // In tribe messages every pair of adjacent double quotes is removed, so ab""cd
                // becomes abcd.
                if (ImMessageType.isTribeMessage(message) && baseMessage.content.textContent.text != null &&
                        baseMessage.content.textContent.text.contains("\"\"")) {
                    baseMessage.content.textContent.text = baseMessage.content.textContent.text.replace("\"\"", "");
                }
                ExtraIcbuData extraIcbuData = ImMessageType.getIcbuData(message);
                // A non-empty localized string for contentMcmsKey replaces the raw text. An empty
                // lookup keeps the text.
                if (extraIcbuData != null && !TextUtils.isEmpty(extraIcbuData.contentMcmsKey)) {
                    CharSequence contentStr = BusinessCardUtils.getMcmsString(AppContext.getInstance().getContext(),
                            extraIcbuData.contentMcmsKey, extraIcbuData.contentMcmsParams);
                    if (!TextUtils.isEmpty(contentStr)) {
                        baseMessage.content.textContent.text = (String) contentStr;
                    }
                }
                creatorType = 2;
                break;
            case 18:
                // 转发合并消息
                String mergeForwardMessageContent = message.getMessageElement().content();
                // attachment is the variable declared in the card branch, which stays in scope for
                // the rest of the switch. Each branch assigns it a fresh object before use.
                attachment = new DtMessageModel.DtAttachmentModel();
                // The merged-forward content must match the JSON shape that
                // getCombineMessageExtensionModel reads.
                DtMessageModel.CombineMessageExtensionModel extensionModel = getCombineMessageExtensionModel(mergeForwardMessageContent);
                attachment.extension = extensionModel;
                baseMessage.content.contentType = 1500;
                baseMessage.content.attachments = new LinkedList<>();
                baseMessage.content.attachments.add(attachment);
                break;
            case 19:
                // 音视频通话消息
                String audioVideoChatContent = message.getMessageElement().content();
                attachment = new DtMessageModel.DtAttachmentModel();
                DtMessageModel.AudioVideoChatExtensionModel extension = getAudioAndVideoChatExtensionModel(audioVideoChatContent);
                attachment.extension = extension;
                baseMessage.content.contentType = 1101;
                baseMessage.content.attachments = new LinkedList<>();
                baseMessage.content.attachments.add(attachment);
                break;
            case 28:
                // 撤回消息
                baseMessage.content.textContent = new DtMessageModel.DtTextContentModel();
                baseMessage.content.textContent.text = ".";
                recallStatus = 1;
                break;
            default:
                // Unsupported types fall back to text showing a fixed notice followed by the raw
                // element content.
                baseMessage.content.contentType = contentType;
                baseMessage.content.textContent = new DtMessageModel.DtTextContentModel();
                baseMessage.content.textContent.text = "暂不支持此消息, content = " + message.getMessageElement().content();
                break;
        }

        // messageId and uuid both carry the IM message id. createdAt is the send time in
        // milliseconds as a string. shieldStatus and type are fixed at 0 and 1.
        baseMessage.conversationId = message.getConversationId();
        baseMessage.createdAt = String.valueOf(message.getSendTimeInMillisecond());
        baseMessage.messageId = message.getId();
        baseMessage.creatorType = creatorType;
        baseMessage.recallStatus = recallStatus;
        baseMessage.shieldStatus = 0;
        baseMessage.type = 1;
        baseMessage.uuid = message.getId();
        baseMessage.senderOpenId = message.getAuthor().getId();
        return baseMessage;
    }

    /**
     * Builds markdown text for reception notices. bizType 15 uses the localized content and, when
     * an action is present, appends "[actionText](link)" pointing at a chat-history URI. bizType
     * 18 puts the localized title in front of the content. Any other bizType returns the raw
     * element content. The icbu data and its chat event are dereferenced without checks, so both
     * must be present.
     */
    private static String getTransferReceptionMsgMdContent(ImMessage message) {
        ExtraIcbuData extraIcbuData = ImMessageType.getIcbuData(message);
        String content = message.getMessageElement().content();
        if (extraIcbuData.getChatEvent().bizType == 15) {
            // 消息转移通知
            CharSequence contentStr = BusinessCardUtils.getMcmsString(CoreApiImpl.getInstance().getContext(),
                    extraIcbuData.contentMcmsKey, extraIcbuData.contentMcmsParams);
            if (!TextUtils.isEmpty(contentStr)) {
                content = (String) contentStr;
            }
            ExtraIcbuData.ActionBean actionBean = extraIcbuData.action;
            if (actionBean != null) {
                CharSequence actionTextStr = BusinessCardUtils.getMcmsString(CoreApiImpl.getInstance().getContext(),
                        actionBean.getActionMcmsKey(), actionBean.getActionMcmsParams());
                String buyerLoginId = extraIcbuData.chatEvent.getBuyerLoginId();
                // The sendTime placed in the link is the send time in milliseconds multiplied by
                // 1000, so 2 ms gives 2000.
                long sendTime = message.getSendTimeInMillisecond() * 1000l;

                String oldSellerId;
                String actionMcmsKey = actionBean.getActionMcmsKey();
                String transferActionToOldSeller = "onemessage.sys.imtransfer.assignaction.oldseller.tooldseller";
                // For the tooldseller action key, the old seller is the chat event's seller login
                // id. For every other key it is the oldSellerLoginId field.
                if (transferActionToOldSeller.equals(actionMcmsKey)) {
                    oldSellerId = extraIcbuData.chatEvent.getSellerLoginId();
                } else {
                    oldSellerId = extraIcbuData.chatEvent.getOldSellerLoginId();
                }
                CharSequence linkString = String.format("%s?buyerLoginId=%s&oldSellerLoginId=%s&sendTime=%s", "_custom_ASTSystemNotifyMessage://chatHistory",
                        buyerLoginId, oldSellerId, sendTime);
                return String.format("%s [%s](%s)", content, actionTextStr, linkString);
            } else {
                return content;
            }

        } else if (extraIcbuData.getChatEvent().bizType == 18) {
            // 标题通过mcms国际化后拼接在内容前
            CharSequence contentStr = "";
            if (extraIcbuData.title != null) {
                contentStr = BusinessCardUtils.getMcmsString(CoreApiImpl.getInstance().getContext(),
                        extraIcbuData.title.getTitleMcmsKey(), null);
            }
            // The title is joined directly to the content with no separator, so title "T" and
            // content "body" give "Tbody".
            if (!TextUtils.isEmpty(contentStr)) {
                content = String.format("%s%s", contentStr, content);
            }
        }
        return content;
    }

    /**
     * 获得处理以后的微件路径
     */
    public static String getWeexPathUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "file://" + path;
    }


    /**
     * Returns null for a null message. Otherwise it returns a new model with the send status code,
     * both read-status views and the base message, all built from the same ImMessage.
     */
    public static DtMessageModel buildMessageModel(ImMessage message) {
        if (message == null) return null;
        DtMessageModel messageModel = new DtMessageModel();
        messageModel.sendStatus = buildSendStatus(message).getType();
        messageModel.receiverMessageStatus = getReceiverReadStatus(message);
        messageModel.senderMessageStatus = buildSenderReadStatus(message);
        messageModel.baseMessage = getBaseMessage(message);
        return messageModel;
    }

    /**
     * Reads the message_translate entry from the element's extra info. When it is non-empty, the
     * translation is returned with the localized provider name; otherwise an empty model is
     * returned, so callers always get a non-null extension.
     */
    public static DtMessageModel.TranslateExtensionModel buildTranslateExtension(ImMessage imMsg) {
        String translation = imMsg.getMessageElement().getExtraInfo().get("message_translate");
        if (!TextUtils.isEmpty(translation)) {
            final String transName = CoreApiImpl.getInstance().getContext().getResources().getString(R.string.im_trans_receive_agent_name);
            DtMessageModel.TranslateExtensionModel translateExtensionModel = new DtMessageModel.TranslateExtensionModel();
            translateExtensionModel.translate = translation;
            translateExtensionModel.translationProvider = transName;
            return translateExtensionModel;
        }
        return new DtMessageModel.TranslateExtensionModel();
    }

    /**
     * Builds a change record with the conversation id, message id, send time and send status. It
     * uses the same id-as-uuid and millisecond-string conventions as getBaseMessage.
     */
    public static DtMessageChangeModel buildBaseChangeModel(ImMessage message) {
        DtMessageChangeModel messageChangeModel = new DtMessageChangeModel();
        messageChangeModel.cId = message.getConversationId();
        messageChangeModel.messageId = message.getId();
        messageChangeModel.uuid = message.getId();
        messageChangeModel.createdAt = String.valueOf(message.getSendTimeInMillisecond());
        messageChangeModel.sendStatus = buildSendStatus(message).getType();
        return messageChangeModel;
    }


    /**
     * readStatus is 2 for read and 0 for unread; no other value is produced here.
     */
    public static DtMessageModel.DtReceiverMessageStatusModel buildReceiverStatus(boolean isRead) {
        DtMessageModel.DtReceiverMessageStatusModel receiverMessageStatusModel = new DtMessageModel.DtReceiverMessageStatusModel();
        receiverMessageStatusModel.readStatus = isRead ? 2 : 0;
        return receiverMessageStatusModel;
    }

    /**
     * Returns def for null input, for any string with a non-digit character (so "-5" and "1.5"
     * fail), and for digit strings that parseInt rejects. For example, "99999999999" overflows int
     * and lands in the catch.
     */
    public static int string2Int(String value, int def) {
        if (value == null || !TextUtils.isDigitsOnly(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Widens the int result, so only values in int range parse: "3000000000" returns def even
     * though it fits in a long.
     */
    private static long string2Long(String value, int def) {
        return string2Int(value, def);
    }

}
