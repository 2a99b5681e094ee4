/*
 * Turns a list of chat messages into the ordered rows a chat screen shows. For each message it
 * picks a row type by looking up a schema name in the shared HermesChatConfig, and that type's
 * convertDataToItemView builds the item. convertMessage walks the messages in order: it drops
 * video-control and AI-summary system messages, inserts time rows, decides whether a row shows
 * avatar info, and appends block-tip rows. Each message first goes through getIcbuDataItemList,
 * which builds multi-row cards from extra info; otherwise it goes through convertMessageToItem,
 * which falls back to convertMessageToCardItem. Built items are passed to fillContextInfo, which
 * attaches the presenters, chat context and input host that the subclass supplies through the
 * abstract getters.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.HermesChatConfig;
import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.ChattingMultiType;
import com.alibaba.hermes.im.model.FirstIconOneClickBusinessCenter;
import android.alibaba.hermes.im.model.impl.TimeChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardSystemChatItem;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.alibaba.hermes.im.presenter.PresenterTranslate;

/**
 * Abstract base for chat screens. Subclasses supply the presenters, chat context and input host,
 * and this class owns the message-to-row conversion. Callbacks here either do nothing or defer to
 * the ChatViewer defaults.
 */
public abstract class AbsChatViewer implements ChatViewer {

    /**
     * Passed to every row type's convertDataToItemView call, together with the page tracking info
     * below.
     */
    private final Context mContext;

    private final PageTrackInfo mPageTrackInfo;

    /**
     * Fetched once in the constructor. Every schema-name lookup in this class goes through it.
     */
    private final HermesChatConfig mChatConfig;

    /**
     * Cached AB bucket for the offline report UI. Null means it has not been fetched yet. If the
     * lookup returns nothing, it is stored as an empty string, so the lookup runs at most once per
     * instance.
     */
    private String offlineReportMsgBucket;

    public AbsChatViewer(Context context, PageTrackInfo trackInfo) {
        mContext = context;
        mPageTrackInfo = trackInfo;
        mChatConfig = HermesChatConfig.getInstance();
    }

    @Override
    public boolean canCallTarget() {
        // Keeps the interface default behaviour. It is listed here so subclasses can see it and
        // override it.
        return ChatViewer.super.canCallTarget();
    }

    @Override
    public void showVideoVoiceTalkMenu() {
        ChatViewer.super.showVideoVoiceTalkMenu();
    }

    @Override
    public void showInputStatus(int keyBoardState) {

    }

    @Override
    public void reportOffline(String memberSeq, String source) {
        ChatViewer.super.reportOffline(memberSeq, source);
    }

    @Override
    public void startVoiceTalk() {

    }

    @Override
    public void startVideoTalk() {

    }

    @Override
    public void sendImageOrVideo(MediaAsset media, boolean isFromCamera) {
        ChatViewer.super.sendImageOrVideo(media, isFromCamera);
    }

    @Override
    public void showBusinessCardPanel() {
        ChatViewer.super.showBusinessCardPanel();
    }

    @Override
    public void showLoading(boolean show) {
        ChatViewer.super.showLoading(show);
    }

    @Override
    public void refreshList() {
        ChatViewer.super.refreshList();
    }

    @Override
    public void updateMessage(ImMessage message) {

    }

    @Override
    public void scheduleVideoTalk() {
        ChatViewer.super.scheduleVideoTalk();
    }

    @Override
    public void showSecurityTopCard() {
        ChatViewer.super.showSecurityTopCard();
    }

    @Override
    public void hiddenSecurityTopCard() {
        ChatViewer.super.hiddenSecurityTopCard();
    }

    @Override
    public ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> data, String aliId) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>(0);
        }
        // Iterates over a snapshot copy of the input rather than the caller's list.
        List<ImMessage> messageList = new ArrayList<>(data);
        // True right after a message was rendered through the multi-row card path. It forces the
        // next ordinary message to show its avatar info.
        boolean hasBefore = false;
        // The previous message that reached the end of the loop body. It is null for the first
        // message, which makes the first ordinary row show its info.
        ImMessage lastMsg = null;
        int size = messageList.size();
        ArrayList<ChattingMultiItem<ImMessage>> dataList = new ArrayList<>(size * 2);
        // Send time in milliseconds of the most recent smart reception card; 0 means none has been
        // seen yet in this call.
        long sencTime = 0;
        for (int i = 0; i < size; i++) {
            ImMessage message = messageList.get(i);
            // Video control messages are logged for monitoring and skipped entirely: no row, no
            // block tip, and lastMsg is not updated.
            if (isVideoControlMsg(message)) {
                ImUtils.monitorUT("ChatMsgFilterVideoVoiceControl",
                        new TrackMap("selfAliId", aliId).addMap("messageId", message.getId())
                                .addMap("localMsg", message.isLocalMsg()));
                continue;
            }
            // AI summary system messages are handled the same way: logged and skipped without
            // becoming lastMsg.
            if (AISummaryUtils.isSystemMsg(message)) {
                ImUtils.monitorUT("ChatMsgFilterAISummarySys",
                        new TrackMap("messageId", message.getId()).addMap("localMsg", message.isLocalMsg()));
                continue;
            }
            // Runs on every kept message before its time or item rows are built.
            HermesUtils.checkMessageSendStatus(message);
            // The result also feeds the avatar decision below, even when needTime suppresses the
            // time row itself.
            boolean needInsertTime = HermesUtils.needInsertTime(lastMsg, message);
            if (needInsertTime && HermesUtils.needTime(message)) {
                dataList.add(getTimeItem(message));
            }
            boolean isMySend = ImUtils.messageSentByMySelf(message, aliId);
            // A non-empty list from the extra-info path wins. Those rows are added as they are,
            // with no avatar decision, and hasBefore makes the next ordinary row show info.
            List<ChattingMultiItem<ImMessage>> multiItems = getIcbuDataItemList(message);
            if (multiItems != null && !multiItems.isEmpty()) {
                dataList.addAll(multiItems);
                hasBefore = true;
            } else {
                // need show avatar
                boolean needShowinfo = hasBefore || isNeedShowAvatar(lastMsg, message, needInsertTime, isMySend);
                ChattingMultiItem item = convertMessageToItem(message, needShowinfo);
                ImLog.dd("ChatViewer", () -> "convertMessageToItem: item=" + item + " msgId=" + message.getId());
                // Consecutive smart reception cards are collapsed. Example: a card at 100000 ms
                // sets sencTime and is shown. A card at 200000 ms is 100 s later, within the
                // window, so it is marked read, not added, and sencTime moves to 200000. A card at
                // 390000 ms is 190 s after that, so it is shown.
                if (item instanceof DynamicCardDefaultChatItem && ((DynamicCardDefaultChatItem) item).isSmartReceptionCard()) {
                    // 1000 * 60 * 3 = 180000 ms, a three-minute window. It is measured from the
                    // last card, including hidden ones, so a steady chain of cards keeps
                    // collapsing.
                    if (sencTime != 0 && (message.getSendTimeInMillisecond() - sencTime <= 1000 * 60 * 3)) {
                        message.setReadStatus(ImMessage.ReadStatus._READ);
                        sencTime = message.getSendTimeInMillisecond();
                        hasBefore = false;
                        // 两个card类型的时候要把时间去掉
                        if (dataList.size() != 0 && dataList.get(dataList.size() - 1) instanceof TimeChattingItem) {
                            // Removes a time row that was just added for the hidden card, so no
                            // orphan time row is left without a message under it.
                            dataList.remove(dataList.size() - 1);
                        }
                        // Skipping here also skips the block tip and the lastMsg update. The next
                        // message is then compared with the message before the hidden card.
                        continue;
                    } else {
                        sencTime = message.getSendTimeInMillisecond();
                    }
                }
                // A null item adds no row, but the message still becomes lastMsg below.
                if (item != null) {
                    dataList.add(item);
                }
                // Reset so that only the message directly after a multi-row card is forced to show
                // info.
                hasBefore = false;
            }

            // 屏蔽提示
            if (!isMySend && needInsertBlockTip(message, aliId)) {
                dataList.add(getBlockTipItem(HermesAtmUtils.createPromotionBlockMessage(message.getConversationId(), message.getAuthor(), "5", message.getSendTimeInMillisecond() + 1L)));
            }
            // Updated only for messages that reach this point, including those rendered as
            // multi-row cards.
            lastMsg = message;
        }
        return dataList;
    }


    @Nullable
    public ChattingMultiItem convertMessageToItem(ImMessage message, boolean needShowinfo) {
        if (message == null) {
            return null;
        }
        PresenterChat presenterChat = getPresenterChat();
        String selfAliId = presenterChat.getSelfAliId();
        ImMessageElement.MessageType messageType = message.getMessageElement().getType();
        // Recalled messages are rendered with the system row schema, keeping the caller's avatar
        // flag.
        if (messageType == ImMessageElement.MessageType._TYPE_RECALL) {
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // Image replies are checked before the generic reply test below, which would otherwise
        // take them with the text reply schemas.
        if (ReplyUtils.isNewReplyMessageImg(message)) {
            if (TranslateUtil.isInputTranslateType(message, selfAliId)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_img_reply_translate_input")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                // Each input-translate branch tells the translate presenter that a translated
                // outgoing message was shown.
                getPresenterTranslate().onSendTranslateMsgShow();
                return item;
            }
            if (TranslateUtil.isReceiveOrManuTranslateChatItem(selfAliId, message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_img_reply_translate")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                return item;
            }
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_img_reply")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // Video replies follow the same three-way translate split as image replies, with their own
        // schemas.
        if (ReplyUtils.isNewReplyMessageVideo(message)) {
            if (TranslateUtil.isInputTranslateType(message, selfAliId)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_vid_reply_translate_input")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                getPresenterTranslate().onSendTranslateMsgShow();
                return item;
            }
            if (TranslateUtil.isReceiveOrManuTranslateChatItem(selfAliId, message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_vid_reply_translate")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                return item;
            }
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_vid_reply")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // File replies follow the same three-way translate split.
        if (ReplyUtils.isNewReplyMessageFile(message)) {
            if (TranslateUtil.isInputTranslateType(message, selfAliId)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_file_reply_translate_input")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                getPresenterTranslate().onSendTranslateMsgShow();
                return item;
            }
            if (TranslateUtil.isReceiveOrManuTranslateChatItem(selfAliId, message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_file_reply_translate")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                return item;
            }
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_file_reply")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // Any remaining reply message uses the text reply schemas.
        if (ReplyUtils.isReplyMessage(message)) {
            if (TranslateUtil.isInputTranslateType(message, selfAliId)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_reply_translate_input")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                getPresenterTranslate().onSendTranslateMsgShow();
                return item;
            }
            if (TranslateUtil.isReceiveOrManuTranslateChatItem(selfAliId, message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_reply_translate")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                return item;
            }
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_reply")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // Local system messages always render with info hidden, whatever the caller asked for.
        if (HermesAtmUtils.isLocalSystemMessage(message)) {
            return mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system")
                    .convertDataToItemView(mContext, message, presenterChat, false, mPageTrackInfo);
        }
        // Business cards are checked before the type switch and take the forced-card path, which
        // chooses a schema from the card type.
        if (BusinessCardUtil.isBusinessCard(message)) {
            return convertMessageToCardItem(message, needShowinfo, true);
        }
        if (messageType == ImMessageElement.MessageType._TYPE_SYSTEM) {
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // Text messages try local file, system style and welcome message in that order. Anything
        // else goes to convertMessageToCardItem for translation and URL card handling.
        if (messageType == ImMessageElement.MessageType._TYPE_TEXT) {
            // Both conditions are needed: the message must be local and must also look like a file
            // message.
            if (message.isLocalMsg() && HermesUtils.isLocalFileMessage(message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_local_schema_file")
                        .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                fillContextInfo(item);
                return item;
            }
            // System-style text is shown as a system row with info hidden.
            if (HermesUtils.isSystemStyle(message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system")
                        .convertDataToItemView(mContext, message, presenterChat, false, mPageTrackInfo);
                return fillContextInfo(item);
            }
            if (HermesAtmUtils.isWelcomeMessage(message)) {
                ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_welcome_action_v2")
                        .convertDataToItemView(mContext, message, presenterChat, false, mPageTrackInfo);
                return fillContextInfo(item);
            }
            ChattingMultiItem item = convertMessageToCardItem(message, needShowinfo, false);
            fillContextInfo(item);
            return item;
        }
        if (messageType == ImMessageElement.MessageType._TYPE_AUDIO) {
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_voice")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        if (messageType == ImMessageElement.MessageType._TYPE_VIDEO) {
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_video")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        if (messageType == ImMessageElement.MessageType._TYPE_IMAGE) {
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_image")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        if (messageType == ImMessageElement.MessageType._TYPE_SYSTEM_ACTION) {
            // The system action content is parsed into a command string. Only the two commands
            // below map to the system row; any other command falls through to the card path after
            // the switch.
            String cmd = LocalSystemAction.getType(message.getMessageElement().content());
            switch (cmd) {
                case "[block_message]":
                case "[serious_message]": {
                    ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system")
                            .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
                    fillContextInfo(item);
                    return item;
                }
            }
            return convertMessageToCardItem(message, needShowinfo, false);
        }
        // Structured messages have their own schema.
        if (messageType == ImMessageElement.MessageType._TYPE_STRUCT) {
            ChattingMultiItem item = mChatConfig.getChattingMultiTypeBySchema("_schema_struct")
                    .convertDataToItemView(mContext, message, presenterChat, needShowinfo, mPageTrackInfo);
            fillContextInfo(item);
            return item;
        }
        // Any element type not matched above ends in the card path without forcing a card.
        return convertMessageToCardItem(message, needShowinfo, false);
    }

    /**
     * When forceCard is set and the business card type is positive, three specific codes map to
     * their own schemas and any other positive code maps to the default card. A non-positive code,
     * or a missing schema, falls through to the text handling below. Non-text elements skip the
     * translate and URL checks and get the default text row.
     */
    private ChattingMultiItem convertMessageToCardItem(ImMessage imMessage, boolean needShowInfo, boolean forceCard) {
        ImMessageElement imMessageElement = imMessage.getMessageElement();
        String cardUrl = imMessageElement.content();
        PresenterChat presenterChat = getPresenterChat();
        if (forceCard) {
            ChattingMultiType<ImMessage> multiType;
            int i = BusinessCardUtil.getBusinessCardType(imMessage);
            // Zero or negative card types are not treated as cards here.
            if (i > 0) {
                switch (i) {
                    case 12:
                        multiType = mChatConfig.getChattingMultiTypeBySchema("_yunpan_schema_file");
                        break;
                    case 13:
                        multiType = mChatConfig.getChattingMultiTypeBySchema("_yunpan_schema_image");
                        break;
                    case 14:
                        multiType = mChatConfig.getChattingMultiTypeBySchema("_yunpan_schema_video");
                        break;
                    default:
                        multiType = mChatConfig.getChattingMultiTypeBySchema("fb_card_default");
                        break;
                }
                // A null schema lookup falls through instead of failing, ending in the translate,
                // URL or default text row.
                if (multiType != null) {
                    ChattingMultiItem item =
                            multiType.convertDataToItemView(mContext, imMessage, presenterChat, needShowInfo, mPageTrackInfo);
                    return fillContextInfo(item);
                }
            }
        }
        if (imMessageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT) {
            // Own outgoing messages shown as input translations take priority. The translate
            // presenter is notified, as in the reply branches.
            if (TranslateUtil.isInputTranslateType(imMessage, presenterChat.getSelfAliId())) {
                ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_translate_input");
                ChattingMultiItem item = multiType.convertDataToItemView(mContext, imMessage, presenterChat, needShowInfo, mPageTrackInfo);
                fillContextInfo(item);
                getPresenterTranslate().onSendTranslateMsgShow();
                return item;
            }
            if (TranslateUtil.isReceiveOrManuTranslateChatItem(presenterChat.getSelfAliId(), imMessage)) {
                ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_translate");
                ChattingMultiItem item =
                        multiType.convertDataToItemView(mContext, imMessage, presenterChat, needShowInfo, mPageTrackInfo);
                return fillContextInfo(item);
            } else {
                // URL cards are only built when the chat is not a tribe chat, and only if
                // UrlCardUtil matches the content. Otherwise the default text row below is used.
                if (!presenterChat.tribe()) {
                    if (UrlCardUtil.matchUrl(cardUrl)) {
                        ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("schema_url_card");
                        ChattingMultiItem item =
                                multiType.convertDataToItemView(mContext, imMessage, presenterChat, needShowInfo, mPageTrackInfo);
                        return fillContextInfo(item);
                    }
                }
            }
        }
        // Default row for anything not claimed above, including non-text messages that took the
        // card path.
        ChattingMultiItem item =
                mChatConfig.getChattingMultiTypeBySchema("_default_schema_text")
                        .convertDataToItemView(mContext, imMessage, presenterChat, needShowInfo, mPageTrackInfo);
        return fillContextInfo(item);
    }

    // 离线举报消息
    private boolean useNewUIForOfflineReport(IcbuMessageExtraInfo icbuMessageExtraInfo) {
        // True only when the message has basic info, its biz type is 9522, and the cached AB
        // bucket equals "test". Everything else, including missing extra info, returns false.
        if (icbuMessageExtraInfo == null || icbuMessageExtraInfo.getBasicMessageInfo() == null) {
            return false;
        }

        long bizType = icbuMessageExtraInfo.getBasicMessageInfo().getBizType();
        if (bizType != 9522L) {
            return false;
        }

        // The bucket is fetched lazily once per instance. A null result is stored as an empty
        // string so later calls do not repeat the lookup and simply compare false.
        if (this.offlineReportMsgBucket == null) {
            this.offlineReportMsgBucket =
                    ABTestInterface.getDp().getBucket("security_warn_ui_update_android");
            if (this.offlineReportMsgBucket == null) {
                this.offlineReportMsgBucket = "";
            }
        }

        return TextUtils.equals("test", this.offlineReportMsgBucket);
    }

    private List<ChattingMultiItem<ImMessage>> convertOfflineReportMessage(ImMessage imMessage) {
        // Always returns a one-row list, with info hidden, for the offline report schema.
        List<ChattingMultiItem<ImMessage>> list = new ArrayList<>();
        ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_default_schema_offline_report");
        ChattingMultiItem item = multiType.convertDataToItemView(mContext, imMessage, getPresenterChat(), false, mPageTrackInfo);
        fillContextInfo(item);
        list.add(item);

        return list;
    }

    /**
     * A null item passes through as null. The same item is returned so callers can use it inline.
     * The four getters are called for every item built, and setInputViewInterface may receive null
     * because getInputViewAction is nullable.
     */
    private ChattingMultiItem<ImMessage> fillContextInfo(ChattingMultiItem<ImMessage> item) {
        if (item == null) {
            return null;
        }
        item.setPresenterTranslate(getPresenterTranslate());
        item.setPresenterChat(getPresenterChat());
        item.setChatContext(getChatContext());
        item.setInputViewInterface(getInputViewAction());

        return item;
    }

    private ChattingMultiItem getBlockTipItem(ImMessage message) {
        // The block tip row never shows avatar info.
        ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_default_schema_group_block");
        ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        return fillContextInfo(item);
    }

    /**
     * Returns null when the message has no extra info or none of the conditions match, which sends
     * the caller to the single-item path. The conditions are checked in order, and the offline
     * report check comes before the logistics and video talk checks. The code assumes
     * getBasicMessageInfo() is non-null once extra info exists.
     */
    private List<ChattingMultiItem<ImMessage>> getIcbuDataItemList(ImMessage message) {
        IcbuMessageExtraInfo messageExtraInfo = HermesAtmUtils.getExtraInfo(message);
        if (messageExtraInfo == null) {
            return null;
        }

        // System messages with biz type 9600 qualify only when they carry at least one card URL.
        if (messageExtraInfo.getBasicMessageInfo().isSystemMessage() && messageExtraInfo.getBasicMessageInfo().getBizType() == 9600L &&
                messageExtraInfo.getBasicMessageInfo().getCardUrls() != null && messageExtraInfo.getBasicMessageInfo().getCardUrls().size() > 0) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        // System business cards go to getIcbuDataItems, which gives them a single middle-card row.
        if (messageExtraInfo.getBasicMessageInfo().isSystemMessage() && BusinessCardUtil.isBusinessCard(message)) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        // Card-style messages also need a non-empty card URL list.
        if (messageExtraInfo.getBasicMessageInfo().isCardStyle() && messageExtraInfo.getBasicMessageInfo().getCardUrls() != null && messageExtraInfo.getBasicMessageInfo().getCardUrls().size() > 0) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        if (messageExtraInfo.getBasicMessageInfo().isTransferReceipt()) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        if (messageExtraInfo.getBasicMessageInfo().isCardExchange()) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        // Offline report messages get their own single-row list when the AB bucket enables the new
        // UI. Otherwise the remaining checks run.
        if (useNewUIForOfflineReport(messageExtraInfo)) {
            return convertOfflineReportMessage(message);
        }

        if (messageExtraInfo.getBasicMessageInfo().isLogistics() || (FirstIconOneClickBusinessCenter.isFirstIconOneClickStyleMsg(messageExtraInfo.getBasicMessageInfo().getBizType()))) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        if (isVideoVoiceTalkMsg(messageExtraInfo.getBasicMessageInfo().getBizType())) {
            return getIcbuDataItems(message, messageExtraInfo);
        }

        return null;
    }

    private boolean isDifferentAuthor(ImMessage lastMsg, ImMessage imMessage) {
        // False whenever either message or either author is null, so an unknown author counts as
        // the same author and does not by itself force avatar info.
        return lastMsg != null && imMessage != null && lastMsg.getAuthor() != null && imMessage.getAuthor() != null && !TextUtils.equals(lastMsg.getAuthor().getAliId(), imMessage.getAuthor().getAliId());
    }

    /**
     * Own messages hide info unless the chat scene type is 1. A time row forces info to show. So
     * does a missing, system, recall or system-style previous message. Scene types 4 and 5 always
     * show info, as do tribe chats and a change of author. Example: scene 2, a message from the
     * other side, same author as a plain text previous message, no time row, not a tribe → false.
     */
    private boolean isNeedShowAvatar(ImMessage lastMsg, ImMessage message, boolean needInsertTime, boolean isMySend) {
        int chatType = getPresenterChat().getChatSceneType();
        if (chatType != 1 && isMySend) {
            return false;
        }
        if (needInsertTime) {
            return true;
        }
        if (lastMsg == null ||
                lastMsg.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM ||
                lastMsg.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_RECALL ||
                HermesUtils.isSystemStyle(lastMsg)) {
            return true;
        } else {
            // Reached only when the previous message is an ordinary one, so these scene types show
            // info on every row.
            if (chatType == 4 || chatType == 5) {
                return true;
            }
            if (getPresenterChat().tribe() || isDifferentAuthor(lastMsg, message)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoControlMsg(ImMessage message) {
        // All three must be present before the biz type is read; otherwise the message is not
        // treated as video control.
        if (message != null && message.getMessageElement() != null && HermesAtmUtils.getExtraInfo(message) != null) {
            long bizType = HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getBizType();
            CloudMeetingInterface priveTecApi = CloudMeetingInterface.getInstance();
            if (priveTecApi.isVideoControlMsg(bizType)) {
                return true;
            }
            // Biz type 9999 defers to the message scene. A scene made only of digits is parsed as
            // a number and checked again as a biz type; any other scene returns false.
            if (9999L == bizType) {
                String messageScene = HermesAtmUtils.getExtraInfo(message).getBasicMessageInfo().getMessageScene();
                if (!ImUtils.isDigitsOnly(messageScene)) {
                    return false;
                }
                bizType = Long.parseLong(messageScene);
                return priveTecApi.isVideoControlMsg(bizType);

            }
            return false;
        }
        return false;
    }

    /**
     * True only for business cards from an author who is present, whose content contains
     * "marketType=1", and whom the account aliId has not blocked. Each true result is logged for
     * monitoring.
     */
    private boolean needInsertBlockTip(ImMessage message, String aliId) {
        if (message == null) {
            return false;
        }
        ImUser author = message.getAuthor();
        if (author == null) {
            return false;
        }
        boolean needIns = false;

        if (BusinessCardUtil.isBusinessCard(message)) {
            // Plain substring match on the raw card content, so the text can appear anywhere in
            // it.
            if (message.getMessageElement().content().contains("marketType=1")) {
                if (!isTargetInBlackList(author, aliId)) {
                    needIns = true;
                }
            }
        }
        if (needIns) {
            ImUtils.monitorUT("NeedInsertBlockTipV871", new TrackMap("selfAliId", aliId).addMap("targetAliId", author.getAliId()).addMap("marketTypeContent", message.getMessageElement().content()));
        }
        return needIns;
    }

    /**
     * Time rows never show avatar info; the message supplies the timestamp to display.
     */
    public ChattingMultiItem getTimeItem(ImMessage message) {
        ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_default_schema_time");
        ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        return fillContextInfo(item);
    }

    @Nullable
    @VisibleForTesting
    public ChattingMultiItem getIcbuDataFooterItems(@NonNull final ImMessage message, @NonNull final List<IcbuExtData.Action> actions) {
        boolean hasActionItem = true;
        final ImMessageElement element = message.getMessageElement();
        if (element != null && message.getMessageElement().getCardType() == 15 && ImBizAbUtils.fixCardFooterIfNoAction()) {
            // From here a footer must be earned by an action that matches.
            hasActionItem = false;
            for (final IcbuExtData.Action action : actions) {
                if (action != null) {
                    if (!"APP".equals(action.type) && !"ALL".equals(action.type)) {
                        continue;
                    }
                    // Only the first APP or ALL action decides; the loop breaks even if its scheme
                    // is empty.
                    hasActionItem = !TextUtils.isEmpty(action.scheme);
                    break;
                }
            }
        }
        if (hasActionItem) {
            final ChattingMultiType<ImMessage> chattingMultiType = this.mChatConfig.getChattingMultiTypeBySchema("_SCHEMA_INQUIRY_DISPATCHER_FOOTER");
            final ChattingMultiItem chattingMultiItem = chattingMultiType.convertDataToItemView(this.mContext, message, this.getPresenterChat(), false, this.mPageTrackInfo);
            return this.fillContextInfo(chattingMultiItem);
        }
        // Logged when the footer is suppressed; the caller then adds nothing.
        ImUtils.monitorUT("ImChatIcbuDataFooterNoItem", new TrackMap("msgId", message.getId()));
        return null;
    }

    @NonNull
    public List<ChattingMultiItem<ImMessage>> getIcbuDataItems(ImMessage message, IcbuMessageExtraInfo messageExtraInfo) {
        List<ChattingMultiItem<ImMessage>> list = new ArrayList<>();

        if (messageExtraInfo.getBasicMessageInfo().isLogistics()) {
            ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system");
            ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            list.add(item);
            return list;
        } else if (FirstIconOneClickBusinessCenter.isFirstIconOneClickStyleMsg(messageExtraInfo.getBasicMessageInfo().getBizType())) {
            ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("schema_icbu_new_system");
            ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            list.add(item);
            return list;
        } else if (isVideoVoiceTalkMsg(messageExtraInfo.getBasicMessageInfo().getBizType())) {
            ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_default_schema_cloud_video_talk");
            ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), true, mPageTrackInfo);
            item = fillContextInfo(item);
            list.add(item);
            return list;
        } else if (AISummaryUtils.isContentMsg(message)) {
            ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_schema_ai_summary");
            ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            list.add(item);
            return list;
        }

        // The middle card row is given the raw message content as its card URL when it is a
        // dynamic system card.
        if (messageExtraInfo.getBasicMessageInfo().isSystemMessage() && BusinessCardUtil.isBusinessCard(message)) {
            ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("fb_card_middle");
            ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            if (item instanceof DynamicCardSystemChatItem) {
                ((DynamicCardSystemChatItem) item).setCardUrl(message.getMessageElement().content());
            }
            list.add(item);
            return list;
        }

        // Set only when the header row is added. The footer and card-exchange rows below depend on
        // it.
        boolean hasDataList = false;
        if (messageExtraInfo.getBasicMessageInfo().getBizType() != 9600L) {
            ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_SCHEMA_INQUIRY_DISPATCHER_HEADER");
            ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            list.add(item);
            hasDataList = true;
        }

        List<String> cardUrls = messageExtraInfo.getBasicMessageInfo().getCardUrls();
        if (cardUrls != null && cardUrls.size() > 0) {
            // Each URL gets its own row built from the same message. The URL is set on the item
            // only when it is a dynamic system card.
            for (String cardUrl : cardUrls) {
                ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("fb_card_system");
                ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
                item = fillContextInfo(item);
                if (item instanceof DynamicCardSystemChatItem) {
                    ((DynamicCardSystemChatItem) item).setCardUrl(cardUrl);
                }
                list.add(item);
            }
        }
        List<IcbuExtData.Action> actions = messageExtraInfo.getMessageDisplayInfo().getActions();
        // The shared footer needs a non-empty action list and a header row. It may still be
        // dropped by getIcbuDataFooterItems.
        if (actions != null && actions.size() > 0 && hasDataList) {
            ChattingMultiItem multiItem = getIcbuDataFooterItems(message, actions);
            if (multiItem != null) {
                list.add(multiItem);
            }
        }
        // Card-exchange messages add one extra footer row per APP action, on top of any footer
        // added above.
        if (messageExtraInfo.getBasicMessageInfo().isCardExchange()
                && actions != null && hasDataList) {
            for (IcbuExtData.Action action : actions) {
                if (action != null && TextUtils.equals(action.type, "APP")) {
                    ChattingMultiType<ImMessage> multiType = mChatConfig.getChattingMultiTypeBySchema("_SCHEMA_INQUIRY_DISPATCHER_FOOTER");
                    ChattingMultiItem item = multiType.convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
                    item = fillContextInfo(item);
                    if (item instanceof AbsIcbuChattingItem) {
                        // This overwrites the message's display actions with just the current
                        // action through its editor. After the loop, the extra info holds only the
                        // last APP action whose footer item is an AbsIcbuChattingItem.
                        messageExtraInfo.getMessageDisplayInfo().editor().setActions(Collections.singletonList(action));
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }

    private boolean isTargetInBlackList(ImUser target, String aliId) {
        // A null target is never treated as blocked. Otherwise the contact service of the account
        // identified by aliId decides.
        return target != null && ImEngine.withAliId(aliId).getImContactService().isBlock(target.getAliId());
    }

    public static boolean isVideoVoiceTalkMsg(long bizType) {
        // Static so it can be used without an instance; the cloud meeting interface decides which
        // biz types count as video talk.
        return CloudMeetingInterface.getInstance().isVideoTalkMsg(bizType);
    }

    @Override
    public AIChattingInterface getAIChattingInterface() {
        return ChatViewer.super.getAIChattingInterface();
    }

    /**
     * Read by fillContextInfo for every item built, so it must be usable before conversion starts.
     */
    public abstract PresenterTranslate getPresenterTranslate();

    public abstract PresenterChat getPresenterChat();

    public abstract ChatContext getChatContext();

    /**
     * May return null. The null is passed on to each item's setInputViewInterface unchanged.
     */
    @Nullable
    public abstract InputPluginViewHost getInputViewAction();

    @Override
    public void onBlocked(String userId) {

    }

    @Override
    public void onUnblocked(String aliId) {

    }

    @Override
    public void onDeleted(String aliId) {

    }

    @Override
    public void onMessageUpdate(@NonNull ImMessage message, int position) {

    }

    @Override
    public Uri getChatUri() {
        return ChatViewer.super.getChatUri();
    }

    @Override
    public Fragment getFragment() {
        return ChatViewer.super.getFragment();
    }
}
