/*
 * Handles taps on chat messages by fetching the message by id and sender from the message service
 * of the account identifier and dispatching on its element type. Text-typed messages are checked
 * in order for OSS image, OSS video and call messages before falling back to plain text handling.
 * The handlers open image and video viewers, start a voice or video call through PriveTecHelper or
 * the video chat plugin, show merged forwarded messages, or open a cloud file detail page for
 * dynamic cards. A separate entry point shows a message's raw content in an enlarged text screen.
 */
package com.alibaba.icbu.tango.im.control;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.tango.im.TangoMessageBuilder;
import com.alibaba.icbu.tango.module.im.ImMessageType;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.chat.EnlargeChattingTextActivity;
import com.alibaba.mobileim.kit.chat.privetec.PriveTecMessageUtil;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.kit.chat.tango.control.MessageClickProcessor;
import com.alibaba.mobileim.kit.chat.tango.model.ITangoMessage;
import com.alibaba.mobileim.kit.chat.tango.model.TangoMessageImpl;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.alibaba.mobileim.kit.imageviewer.OssParseCallback;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.WxViewMergedForwardMsgActivity;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.icbu.im.cloud.NewCloudFileDetailActivity;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.util.Random;

/**
 * 消息事件处理类
 */

public class MessageEventProcessor {

    /**
     * 处理消息点击
     *
     * @param activity    Activity
     * @param identifier  identfier
     * @param senderId    发送者userId
     * @param messageId   messageId
     */
    public static void handleMessageClick(final Activity activity,
                                          final String identifier,
                                          final String senderId,
                                          final String messageId) {
        // The identifier is the long user id of the current account; the message is looked up by
        // its id together with the sender id.
        final ImMessage message = WxImTools.getMessageServiceForLongUserId(identifier).getMessage(messageId, senderId);
        ImMessageElement.MessageType messageType = message.getMessageElement().getType();
        // Types without a case fall through the switch and the tap has no effect.
        switch (messageType) {
            case _TYPE_VIDEO:
                handleVideoMessageClick(activity, identifier, senderId, message);
                break;
            case _TYPE_IMAGE:
                handleImageMessageClick(activity, identifier, senderId, message);
                break;
            case _TYPE_AUDIO:
                handleAudioMessageClick(message);
                break;
            // A text-typed message may actually carry OSS media or a call, so those checks run
            // before it is treated as ordinary text.
            case _TYPE_TEXT:
                if (OssMessageLoadHelper.isOssImageMessage(message)) {
                    handleImageMessageClick(activity, identifier, senderId, message);
                } else if (OssMessageLoadHelper.isOssVideoMessage(message)) {
                    handleVideoMessageClick(activity, identifier, senderId, message);
                } else {
                    if (PriveTecMessageUtil.isPriveTecMessage(message)) {
                        handleVideoAudioTalk(activity, identifier, message);
                    } else {
                        handleTextMessageClick(activity, identifier, message);
                    }
                }
                break;
            case _TYPE_VIDEO_AUDIO_TALK:
                handleVideoAudioTalk(activity, identifier, message);
                break;
            case _TYPE_MERGED_MESSAGE:
                handleMergedMessageClick(activity, identifier, message);
                break;
        }

    }

    /**
     * Starts a voice or video call with the conversation's peer. When the cloud meeting switch is
     * on, the call goes through PriveTecHelper and returns. Otherwise it launches an activity
     * from the video chat plugin.
     */
    private static void handleVideoAudioTalk(final Activity activity, final String identifier, ImMessage message) {
        ImMessageElement messageElement = message.getMessageElement();
        // "1" marks a video call, anything else a voice call
        boolean isVideo = "1".equals(TangoMessageBuilder.getAudioAndVideoChatExtensionModel(messageElement.content()).type);
        // This value is only used on the plugin path below, where it is combined with the current
        // time into the channel id.
        int channelId = Math.abs(new Random().nextInt());
        String target = message.getConversationId();
        YWIMKit imKit = YWAPI.getIMKitInstance(identifier);
        // A missing IM kit or contact service ends the call silently before either call path is
        // tried.
        if (imKit == null) {
            return;
        }
        IYWContactService contactService = imKit.getContactService();
        if (contactService == null) {
            return;
        }
        // The contact may be null; both paths then fall back to the short user id as the name and
        // an empty avatar.
        IYWContact contact = contactService.getContactProfileInfo(AccountUtils.getShortUserID(target), "enaliint");

        boolean isUseAB = VoiceChatPluginActionHandler.usePriveTecAB();
        if (isUseAB) {
            // The PriveTec path uses short user ids for both the caller and the peer.
            String targetId = AccountUtils.getShortUserID(target);
            String targetName = contact == null ? AccountUtils.getShortUserID(target) : contact.getShowName();
            String targetAvator = contact == null ? "" : contact.getAvatarPath();
            if (isVideo) {
                PriveTecHelper.getInstance().startVideoCall(AccountUtils.getShortUserID(identifier), targetId,
                        targetName, targetAvator);
            } else {
                PriveTecHelper.getInstance().startVoiceCall(AccountUtils.getShortUserID(identifier), targetId,
                        targetName, targetAvator);
            }
            return;
        }

        // The channel id joins the random number and the time in milliseconds, e.g. 42 and 1000
        // give "42_1000".
        String inter_channelId = channelId + "_" + System.currentTimeMillis();
        // Without a plugin factory no call screen can be built, so nothing happens.
        IXVideoChatPluginKitFactory factory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (factory == null) {
            return;
        }
        Intent intent;
        if (isVideo) {
            intent = factory.createVideoChatKit().getVideoChatActivity(activity.getApplicationContext());
        } else {
            intent = factory.createVideoChatKit().getVoiceChatActivityy(activity.getApplicationContext());
        }
        intent.putExtra("EXTRA_CALLING_TYPE", 256);
        intent.putExtra("EXTRA_CHANNEL_ID", inter_channelId);
        intent.putExtra("EXTRA_OPEN_TYPE", 2);
        if (contact != null) {
            intent.putExtra("VideoChatNick", contact.getShowName());
            intent.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
        } else {
            intent.putExtra("VideoChatNick", AccountUtils.getShortUserID(target));
            intent.putExtra("VideoChatAvatarUrl", "");
        }
        // Unlike the PriveTec path, the plugin receives the full identifier and the full
        // conversation id rather than short ids.
        intent.putExtra("EXTRA_ACCOUNT", identifier);
        intent.putExtra("EXTRA_TARGET_ID", target);
        UserContext userContext = OpenIMManager.getInstance().getUserContext(identifier);
        intent.putExtra("user_context", userContext);
        intent.putExtra("EXTRA_INTRODUCTION", "");
        intent.putExtra("EXTRA_TITLE", "");
        activity.startActivity(intent);
    }

    /**
     * Opens the merged forwarded message viewer, reusing the chatting intent the kit builds for
     * the conversation named in the content.
     */
    private static void handleMergedMessageClick(Activity activity, String identifier, ImMessage msg) {
        UserContext userContext = OpenIMManager.getInstance().getUserContext(identifier);
        UTWrapper.controlClick("WeexTangoPage", "ClickMergeTransferMsg");
        JSONObject content = JSON.parseObject(msg.getMessageElement().content());
        // The content is JSON whose header.summary value is used as the conversation id for the
        // chatting intent.
        String conversationId = content.getJSONObject("header").getString("summary");
        Intent intent = ((YWIMKit) userContext.getIMKit()).getChattingActivityIntent(conversationId);
        // Only the target class of the kit's intent is replaced, so the viewer opens with that
        // intent's data.
        intent.setClass(activity, WxViewMergedForwardMsgActivity.class);
        // The raw content is wrapped in a bare Message with sub type 0 and passed as the
        // merged_forward_msg extra.
        Message tmpMsg = new Message();
        tmpMsg.setSubType(0);
        tmpMsg.setContent(msg.getMessageElement().content());
        intent.putExtra("merged_forward_msg", tmpMsg);
        activity.startActivity(intent);
    }

    /**
     * Only dynamic card messages are acted on: their card info is parsed and its file fields open
     * the cloud file detail page with the "company" argument. Other types and parse failures do
     * nothing.
     */
    private static void handleTextMessageClick(final Context context, final String identifier, ImMessage message) {
        ITangoMessage.MessageType type = ImMessageType.getMessageType(message);
        if (type == ITangoMessage.MessageType.ASCIMMessageTypeDynamicCard) {
            OssMessageLoadHelper.makeOssParseTask(TangoMessageImpl.obtain(message), identifier, new OssParseCallback() {
                @Override
                public void onParseSuccess(BusinessCardInfo card) {
                    NewCloudFileDetailActivity.start(context, card.extraData.fileName, card.extraData.id, card.extraData.parentId, card.extraData.bigImageUrl, "company");
                }

                @Override
                public void onParseFailed() {
                }
            }).load();
        }
    }

    private static void handleVideoMessageClick(Activity activity, String identifier, String senderId, ImMessage message) {
        // The static flag allows only the first click to open a video; this method sets it but
        // never clears it, so later clicks do nothing here until other code resets it.
        if (!ShortVideoKitProcesser.mHasClickedIMVideo) {
            ShortVideoKitProcesser.mHasClickedIMVideo = true;
            UserContext userContext = OpenIMManager.getInstance().getUserContext(identifier);
            // identifier.equals(senderId) tells the click processor whether the current account
            // sent the message.
            MessageClickProcessor.onShortVideoMessageClick(message, activity, identifier.equals(senderId),
                    userContext);
            // The message is marked read in its conversation once the video has been opened.
            WxImTools.getMessageServiceForLongUserId(identifier)
                    .markMessageRead(message.getConversationId(), message.getId(), null);
        }
    }

    /**
     * Opens the image viewer with the user context of the account and whether the current account
     * sent the message.
     */
    private static void handleImageMessageClick(Activity activity, String identifier, String senderId, ImMessage message) {
        UserContext userContext = OpenIMManager.getInstance().getUserContext(identifier);
        MessageClickProcessor.onImageMessageClick(message, activity, identifier.equals(senderId),
                userContext);
    }

    private static void handleAudioMessageClick(ImMessage message) {
    }


    /**
     * 单击消息全屏
     *
     * @param activity
     * @param identifier
     * @param senderId
     * @param messageId
     */
    public static void handleMessageFullScreen(Activity activity,
                                        String identifier,
                                        String senderId,
                                        String messageId) {
        // The message's raw content string is passed unchanged to the enlarged text activity.
        ImMessage message = WxImTools.getMessageServiceForLongUserId(identifier).getMessage(messageId, senderId);
        Intent intent = new Intent(activity, EnlargeChattingTextActivity.class);
        intent.putExtra("enhancedChattingText", message.getMessageElement().content());
        activity.startActivity(intent);
    }

}
