/*
 * Turns a list of IM messages into the flat, ordered list of typed items that a multi-type chat
 * list renders. convertMessage walks the messages in order and drops hidden ones. For each
 * remaining message it may add a time separator and an info tip, then either a group of card items
 * or one bubble item, then possibly a block tip. Each item comes from a schema-keyed type in
 * HermesChatConfig and is then given the subclass's presenters, module options, chat context and
 * input action through fillContextInfo. The previous kept message and whether it produced cards
 * carry across iterations and drive time insertion and avatar grouping. Inside a
 * ChatAssistantActivity, one bottom action item is added after the last default dynamic card.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesChatConfig;
import android.alibaba.hermes.im.ChatAssistantActivity;
import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.control.reply.ReplyUtils;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.FirstIconOneClickBusinessCenter;
import android.alibaba.hermes.im.model.impl.InfoChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatItem;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicCardDefaultChatType;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicCardMiddleChatType;
import android.alibaba.hermes.im.model.impl.dynamic.DynamicCardSystemChatItem;
import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.util.MsgVisibilityUtils;
import android.alibaba.hermes.im.util.UrlCardUtil;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.im.common.utils.VideoTalkUtil;
import android.alibaba.im.videotalk.model.VideoVoiceTalkInfo;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only the five collaborators declared abstract below. All per-conversion state
 * lives in local variables of convertMessage, so each call starts fresh.
 */
public abstract class AbsChatViewer implements ChatViewer {

    /**
     * Used both to build every item and to load string resources. Its runtime class also decides
     * whether the assistant bottom action is added.
     */
    private final Context mContext;
    private final PageTrackInfo mPageTrackInfo;
    /**
     * Captured once from the singleton at construction; every schema lookup in this class goes
     * through it.
     */
    private final HermesChatConfig mChatConfig;

    public AbsChatViewer(Context context, PageTrackInfo pageTrackInfo) {
        mContext = context;
        mPageTrackInfo = pageTrackInfo;
        mChatConfig = HermesChatConfig.getInstance();
    }

    /**
     * Returns a new, empty list when the input is null or empty. Otherwise it iterates over a
     * snapshot of the input, so changes to the caller's list during conversion do not affect this
     * pass.
     */
    @Override
    public ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> inputMessageList) {
        if(inputMessageList == null || inputMessageList.isEmpty()) {
            ArrayList<ChattingMultiItem<ImMessage>> messageDataList = new ArrayList<ChattingMultiItem<ImMessage>>(0);
            return messageDataList;
        }
        List<ImMessage> messageList = new ArrayList<ImMessage>(inputMessageList);
        // The login id and the account id are both passed to messageSentByMySelf to decide whether
        // the current account sent a message.
        String currentUserId = MemberInterface.getInstance().getCurrentAccountLoginId();
        String currentAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        int messageCount = messageList.size();
        // A message can expand into several items (time, info tip, body or cards, block tip), so
        // twice the message count is reserved up front.
        ArrayList<ChattingMultiItem<ImMessage>> messageDataList = new ArrayList<>(2 * messageCount);
        // Only updated at the end of an iteration that survived the filters. A skipped message
        // therefore never affects the time gap or avatar grouping of the next visible one.
        ImMessage previousMRuntimeMessage = null;
        // True when the last kept message was rendered as a card group; the next bubble then
        // always shows its avatar.
        boolean previousIsCard = false;
        for(int index = 0;index < messageCount;index++) {
            //是否要往下展示数据
            ImMessage message = messageList.get(index);
            boolean fromSelf = ImUtils.messageSentByMySelf(message, currentUserId,currentAliId);
           //获取生意参谋相关信息，有些信息不能展示
            IcbuExtData icbuExtData  = HermesAtmUtils.parseIcbuData(message);
            if (fromSelf && HermesUtils.isSystemStyle(message) && !HermesUtils.isVideoTalkNoteMsg(icbuExtData)) {
                //如果这条消息是自己发送的，并且是系统样式被过滤掉都不显示，除了语音视频自己发送的要显示
                //如果是其他人发送的系统消息，则这里不会过滤，统一走后面消息的处理
                continue;
            }
            // Video control messages are skipped whoever sent them, unlike the self-sent
            // system-style filter above.
            if(HermesUtils.isVideoControlMsg(icbuExtData)){
                continue;
            }
            if (!MsgVisibilityUtils.isMsgVisible(icbuExtData)) {
                continue;
            }
            // 如果是失败的，判断是什么原因
            HermesUtils.checkMessageSendStatus(message);
            // 前后两条消息中间判断是否要插入时间
            boolean needInsertTime = HermesUtils.needInsertTime(previousMRuntimeMessage, message);
            //在需要插入时间的情况下，像中间插入时间样式宽条；如果不需要插入时间，则不执行
            if(needInsertTime) {
                // The separator is built from the current message and added before it, so it
                // labels the time of the message that follows it.
                messageDataList.add(getTimeItem(message));
            }
            //提问中快捷询盘信息
            String quickQuotationInfo = needInsertQuickQuotationInfo(message, fromSelf);
            // A non-empty tip only comes back for messages from others; it is placed before the
            // message's own item.
            if (!TextUtils.isEmpty(quickQuotationInfo)) {
                messageDataList.add(getInfoItem(message, quickQuotationInfo));
            }

            // A non-empty result replaces the normal bubble for this message entirely. A null or
            // empty result falls through to a single bubble built by convertMessageToItem.
            List<ChattingMultiItem<ImMessage>> icbuDataItem = getIcbuDataItemList(message, icbuExtData);
            if(icbuDataItem != null && !icbuDataItem.isEmpty()) {
                messageDataList.addAll(icbuDataItem);
                previousIsCard = true;
            }else {
                // 前一条是卡片时总是展示头像
                boolean needShowAvatar = previousIsCard || isNeedShowAvatar(previousMRuntimeMessage, message, needInsertTime, fromSelf);
                // May be null, for example for a disabled contacts-add message or an ignored video
                // talk. Nothing is added then, but the message still becomes the previous message
                // for the next iteration.
                ChattingMultiItem<ImMessage> messageItem = convertMessageToItem(message, needShowAvatar);
                if(messageItem != null) {
                    messageDataList.add(messageItem);
                }
                previousIsCard = false;
            }
            //创建阻止消息
            if (!fromSelf && needInsertBlockTip(message)) {
                // The synthetic tip message reuses the conversation and author. Its send time is
                // one millisecond after the source message, so it sorts right after it; the tip is
                // appended after that message's item.
                ImUser user = message == null ? null : message.getAuthor();
                messageDataList.add(getBlockTipItem(HermesAtmUtils.createPromotionBlockMessage(message.getConversationId(),
                        user, "5", message.getSendTimeInMillisecond() + 1L)));
            }
            previousMRuntimeMessage = message;
        }

        // Runs after the whole list is built, so the action lands after the last qualifying card
        // in the final order.
        if (mContext instanceof ChatAssistantActivity) {
            addAssistantBottomActionItem(messageDataList);
        }

        return messageDataList;
    }

    /**
     * The block tip is built with the avatar flag off.
     */
    private ChattingMultiItem getBlockTipItem(ImMessage message) {
        ChattingMultiItem<ImMessage> retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_group_block").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        fillContextInfo(retItem);
        return retItem;
    }

    /**
     * A tip is offered only for business card messages whose content contains the marker string
     * and whose author is not already blocked. A message with no author never gets one.
     */
    private boolean needInsertBlockTip(ImMessage message) {
        ImUser user = message.getAuthor();
        if (user == null) {
            return false;
        }
        return BusinessCardUtil.isBusinessCard(message)
                && message.getMessageElement().content().contains("marketType=1")
                && !isUserBlocked(user);
    }

    /**
     * A tribe counts as blocked when its receive state is 0, and a person counts as blocked when
     * the contact service reports the id as blocked. Any other user type counts as not blocked.
     */
    private boolean isUserBlocked(ImUser user) {
        return user != null && ((user.getType() == ImUser.UserType._TYPE_TRIBE && user.getReceiveState() == 0)
                || (user.getType() == ImUser.UserType._TYPE_PERSON && isTargetInBlackList(user)));
    }

    /**
     * Queries the IM engine's contact service on every call; nothing is cached here.
     */
    private boolean isTargetInBlackList(ImUser user) {
        if(user != null) {
            return ImEngine.with().getImContactService().isBlock(user.getId());
        }
        return false;
    }

    /**
     * 处理生意参谋数据
     */
    private  List<ChattingMultiItem<ImMessage>> getIcbuDataItemList(ImMessage message, IcbuExtData icbuExtData) {
        // Returns null when there is no parsed ext data or chat event, or when no rule below
        // matches. The rules are tried in order, and any match hands off to getIcbuDataItems,
        // which branches again. Example: show_type "2", bizType 9600 and one card URL, with none
        // of the logistics, catalog or video-voice checks matching. No header is added because
        // bizType is 9600, one system card is added for the URL, and no footer is added, giving a
        // one-item list.
        if(icbuExtData != null && icbuExtData.chatEvent != null) {
            // show_type is read from the element's extra info map and compared as a string.
            if(TextUtils.equals(message.getMessageElement().getExtraInfo().get("show_type"),"2") && icbuExtData.chatEvent.bizType == 9600 && icbuExtData.cardUrls !=null && icbuExtData.cardUrls.size()>0) {
                return getIcbuDataItems(message, icbuExtData);
            }
            if(TextUtils.equals(message.getMessageElement().getExtraInfo().get("show_type"),"2") && BusinessCardUtil.isBusinessCard(message)) {
                return getIcbuDataItems(message, icbuExtData);
            }
            if(icbuExtData.chatEvent.isCardStyle() && icbuExtData.cardUrls !=null && icbuExtData.cardUrls.size()>0) {
                return getIcbuDataItems(message, icbuExtData);
            }
            if (icbuExtData.chatEvent.isTransferReceipt()){
                return getIcbuDataItems(message, icbuExtData);
            }

            if (icbuExtData.chatEvent.isCardExchange()) {
                return getIcbuDataItems(message,icbuExtData);
            }
            if(icbuExtData.chatEvent.isLogistics() || FirstIconOneClickBusinessCenter.isFirstIconOneClickStyleMsg(icbuExtData.chatEvent.bizType)) {
                return getIcbuDataItems(message, icbuExtData);
            }
            // Shares isVideoVoiceTalkMsg with getIcbuDataItems, so routing here and building there
            // agree on which bizTypes are video or voice talk.
            if (isVideoVoiceTalkMsg(icbuExtData.chatEvent.bizType)) {
                return getIcbuDataItems(message, icbuExtData);
            }
        }
        return null;
    }

    /**
     * 获取生意参谋相关数据
     */
    private List<ChattingMultiItem<ImMessage>> getIcbuDataItems(ImMessage message, IcbuExtData icbuExtData) {
        // The first four branches each return a one-item list at once. Otherwise the list is built
        // as an optional header, then one system card per URL, then an optional footer, then one
        // extra footer per APP action for card exchanges.
        List<ChattingMultiItem<ImMessage>> itemList = new ArrayList<ChattingMultiItem<ImMessage>>();
       if(icbuExtData.chatEvent.isLogistics()) {
            //物流
            ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("schema_logistics_recommend").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            // The parsed ext data is attached only when the created item is of the subtype that
            // can hold it; other item classes are added without it.
            if (item instanceof AbsIcbuChattingItem) {
                ((AbsIcbuChattingItem)item).setIcbuExtData(icbuExtData);
            }
            itemList.add(item);
            return itemList;
        }else if(FirstIconOneClickBusinessCenter.isFirstIconOneClickStyleMsg(icbuExtData.chatEvent.bizType)) {
            //目录消息
            ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("schema_catalog_note").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            if (item instanceof AbsIcbuChattingItem) {
                ((AbsIcbuChattingItem)item).setIcbuExtData(icbuExtData);
            }
            itemList.add(item);
            return itemList;
       }else if (isVideoVoiceTalkMsg(icbuExtData.chatEvent.bizType)) {
           // This branch builds its item with the avatar flag on, while the sibling branches pass
           // false.
           ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("_default_schema_cloud_video_talk").convertDataToItemView(mContext, message, getPresenterChat(), true, mPageTrackInfo);
           item = fillContextInfo(item);
           if (item instanceof AbsIcbuChattingItem) {
               ((AbsIcbuChattingItem)item).setIcbuExtData(icbuExtData);
           }
           itemList.add(item);
           return itemList;
      }else if(TextUtils.equals(message.getMessageElement().getExtraInfo().get("show_type"),"2") && BusinessCardUtil.isBusinessCard(message)) {
            // Here the card URL is the message content itself rather than an entry from cardUrls.
            ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("fb_card_middle").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
            item = fillContextInfo(item);
            if (item instanceof DynamicCardSystemChatItem) {
                DynamicCardSystemChatItem cardSystemChatItem = (DynamicCardSystemChatItem)item;
                cardSystemChatItem.setIcbuExtData(icbuExtData);
                cardSystemChatItem.setCardUrl(message.getMessageElement().content());
            }
            itemList.add(item);
            return itemList;
        } else if (icbuExtData.chatEvent.bizType != 9600){
           // The header is omitted for bizType 9600, so such messages consist of card items only.
           ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("_SCHEMA_INQUIRY_DISPATCHER_HEADER").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
           item = fillContextInfo(item);
           if (item instanceof AbsIcbuChattingItem) {
               ((AbsIcbuChattingItem)item).setIcbuExtData(icbuExtData);
           }
           itemList.add(item);
       }
        // One system card per URL, in list order; duplicate URLs give duplicate items that share
        // the same message and ext data.
        if (icbuExtData.cardUrls != null && icbuExtData.cardUrls.size() > 0) {
            for (String url : icbuExtData.cardUrls) {
           ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("fb_card_system").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
           item = fillContextInfo(item);
           if (item instanceof DynamicCardSystemChatItem) {
               DynamicCardSystemChatItem cardSystemChatItem = (DynamicCardSystemChatItem)item;
               cardSystemChatItem.setIcbuExtData(icbuExtData);
               cardSystemChatItem.setCardUrl(url);
           }
           itemList.add(item);
            }
        }

        // Requires an action already present on the parsed data; the APP action that may be copied
        // in below is set after this check has run.
        if(icbuExtData.action != null &&  icbuExtData.chatEvent.bizType != 9600 ) {
           ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("_SCHEMA_INQUIRY_DISPATCHER_FOOTER").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
           item = fillContextInfo(item);
           if (item instanceof AbsIcbuChattingItem) {
               ((AbsIcbuChattingItem)item).setIcbuExtData(icbuExtData);
           }
           itemList.add(item);
        }
        if (icbuExtData.chatEvent.isCardExchange() && icbuExtData.actions != null && icbuExtData.chatEvent.bizType != 9600) {
            for (IcbuExtData.Action action: icbuExtData.actions) {
                // Only actions of type "APP" produce a footer; null entries and other types are
                // skipped.
                if (action != null && TextUtils.equals(action.type, "APP")) {
                    ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("_SCHEMA_INQUIRY_DISPATCHER_FOOTER").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
                    item = fillContextInfo(item);
                    if (item instanceof AbsIcbuChattingItem) {
                        // Writes the first APP action into the shared ext data object, so every
                        // later footer in this loop sees that same action. Example: actions [WEB,
                        // APP a, APP b] with action null gives two footers, both holding a.
                        if (icbuExtData.action == null) {
                            icbuExtData.action = action;
                        }
                        ((AbsIcbuChattingItem)item).setIcbuExtData(icbuExtData);
                    }
                    itemList.add(item);
                }
            }
        }

        return itemList;
    }

    /**
     * Returns null for the current account's own messages and when the message, author or profile
     * is missing. For a business card whose content, parsed as a URI, has query parameter "knock"
     * equal to "1", returns the reply tip resource with {{name}} replaced by the author's full
     * name, or by "" when there is none.
     */
    private String needInsertQuickQuotationInfo(ImMessage message, boolean messageSendByMySelf){
        if (messageSendByMySelf || message == null || message.getAuthor() == null || message.getAuthor().getUserProfile() == null) {
            return null;
        }
        if(BusinessCardUtil.isBusinessCard(message)) {
            if(TextUtils.equals("1", Uri.parse(message.getMessageElement().content()).getQueryParameter("knock"))){
                String replyTip = mContext.getString(R.string.chat_knock_reply_tip);
                String name = message.getAuthor().getUserProfile().getFullName() == null ? "" : message.getAuthor().getUserProfile().getFullName();
                replyTip = replyTip.replace("{{name}}", name);
                return replyTip;
            }
        }

        return null;
    }

    /**
     * An avatar starts a new visual group. That happens after no previous message, after
     * contacts-add, system, recall or system-style messages, on a change of author id, or when a
     * time separator was inserted. Example: two text messages from the same author with no
     * separator between them give false, so the second bubble has no avatar. If either author is
     * null, the author-change test does not apply.
     */
    private boolean isNeedShowAvatar(ImMessage lastMRumtimeMessage, ImMessage currentMRumtimeMessage, boolean needInsertTime, boolean fromSelf) {
        boolean needShowAvatar = false;
        //上一条消息为空，是上一条是空的消息就需要显示头像，不然就没有头像了
        //如果上条消息是空，这条消息头像显示不需要根据距离判断，只需要判断新的消息是否其它消息同类型即可，比如文本消息等等
        if(lastMRumtimeMessage == null
                || lastMRumtimeMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_CONTACTS_ADD
                || lastMRumtimeMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM
                || lastMRumtimeMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_RECALL
                || (currentMRumtimeMessage != null
                && lastMRumtimeMessage.getAuthor() != null && currentMRumtimeMessage.getAuthor() != null
                && !TextUtils.equals(lastMRumtimeMessage.getAuthor().getId(), currentMRumtimeMessage.getAuthor().getId()))
                || needInsertTime || HermesUtils.isSystemStyle(lastMRumtimeMessage)) {
            needShowAvatar = true;
        }
        //群聊时需要判断发送不是自己，需要显示头像，自己发送的信息是不需要展示的
        if (getPresenterChat().getChatType() == 1) {
            return needShowAvatar;
        }
        return needShowAvatar && !fromSelf;
    }

    /**
     * Used only by addAssistantBottomActionItem, with the data of the card it follows.
     */
    private ChattingMultiItem getBottomActionItem(ImMessage message) {
        ChattingMultiItem<ImMessage> retItem = mChatConfig.getChattingMultiTypeBySchema("_bottom_action").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        fillContextInfo(retItem);
        return retItem;
    }

    /**
     * Built with the avatar flag off; the item type derives its display from the message passed
     * in.
     */
    private ChattingMultiItem getTimeItem(ImMessage message){
        ChattingMultiItem<ImMessage> retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_time").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        fillContextInfo(retItem);
        return retItem;
    }

    private ChattingMultiItem getInfoItem(ImMessage message, String info) {
        ChattingMultiItem<ImMessage> retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_info").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        // The tip text is set only when the schema produced an InfoChattingItem; any other item
        // type is returned without it.
        if(retItem instanceof InfoChattingItem) {
            InfoChattingItem infoChattingItem = (InfoChattingItem)retItem;
            infoChattingItem.setInfo(info);
        }
        fillContextInfo(retItem);
        return retItem;
    }

    /**
     * The checks run in a fixed order: recall before reply, reply before local system, and
     * business card before the content-type checks. A recalled reply message therefore renders as
     * a recall. Returns null for a null message or when contacts-add is disabled.
     */
    public ChattingMultiItem convertMessageToItem(ImMessage message, boolean needShowAvatar) {
        if (message == null) {
            return null;
        }

        ChattingMultiItem retItem;
        PresenterChat presenterChat = getPresenterChat();
        ImMessageElement.MessageType contentType = message.getMessageElement().getType();
        if (contentType == ImMessageElement.MessageType._TYPE_RECALL) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_recall").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (ReplyUtils.isReplyMsg(message)) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_reply").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (HermesAtmUtils.isLocalSystemMessage(message)) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_local_system").convertDataToItemView(mContext, message, presenterChat, false, mPageTrackInfo);
        } else if (BusinessCardUtil.isBusinessCard(message)) {
            retItem = convertMessageToCardItem(message, needShowAvatar, true);
        } else if (contentType == ImMessageElement.MessageType._TYPE_SYSTEM) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_tribe_sys_msg").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (contentType == ImMessageElement.MessageType._TYPE_CONTACTS_ADD) {
            // When the module option disables contacts-add, null is returned and the caller adds
            // nothing for this message.
            if (!getHermesModuleOptions().isEnableAddContacts()) {
                return null;
            }
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_contact_add").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (contentType == ImMessageElement.MessageType._TYPE_TEXT) {
            // 本地文件
            if (message.isLocalMsg() && HermesUtils.isLocalFileMessage(message)) {
                // Local file messages are matched only when the message is also local; other text
                // falls through to the checks below.
                retItem = mChatConfig.getChattingMultiTypeBySchema("_local_schema_file").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                fillContextInfo(retItem);
            } else if (HermesUtils.isSystemStyle(message)) {
                // System-style text is built without an avatar, and the ext data is parsed again
                // here so the item gets it whenever parsing yields non-null.
                ChattingMultiItem<ImMessage> item = mChatConfig.getChattingMultiTypeBySchema("_schema_icbu_system_text").convertDataToItemView(mContext, message, presenterChat, false, mPageTrackInfo);
                retItem = fillContextInfo(item);
                if (retItem instanceof AbsIcbuChattingItem) {
                    IcbuExtData icbuExtData = HermesAtmUtils.parseIcbuData(message);
                    if (icbuExtData != null) {
                        ((AbsIcbuChattingItem) retItem).setIcbuExtData(icbuExtData);
                    }
                }
            } else {
                // Plain text goes through the card converter with isBusinessCard false, which
                // skips the card switch and reaches the translation, URL and default text checks.
                retItem = convertMessageToCardItem(message, needShowAvatar, false);
                fillContextInfo(retItem);
            }
        } else if (contentType == ImMessageElement.MessageType._TYPE_AUDIO) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_voice").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (contentType == ImMessageElement.MessageType._TYPE_VIDEO) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_video").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (contentType == ImMessageElement.MessageType._TYPE_IMAGE) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_image").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
        } else if (contentType == ImMessageElement.MessageType._TYPE_SYSTEM_ACTION) {
            // A switch on a String throws NullPointerException for null, so this path depends on
            // getType returning a non-null value.
            String messageType = LocalSystemAction.getType(message.getMessageElement().content());
            switch (messageType) {
                case "[block_message]":
                    retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_group_block").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                    fillContextInfo(retItem);
                    break;
                case "[serious_message]":
                    retItem = mChatConfig.getChattingMultiTypeBySchema("_default_scheme_serious_inquiry").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                    fillContextInfo(retItem);
                    break;
                default:
                    // Unrecognised system actions fall back to the generic card and text cascade.
                    retItem = convertMessageToCardItem(message, needShowAvatar, false);
                    break;
            }
        } else {
            // Any other content type, such as video-audio talk, is resolved by the card converter.
            retItem = convertMessageToCardItem(message, needShowAvatar, false);
        }

        return retItem;
    }

    /**
     * Tries, in order, a business-card schema, video talk, input translation, stored translation,
     * URL card, and finally plain text. The first match returns. A business card whose type is 0
     * or less, or whose schema lookup yields null, falls through to the later checks.
     */
    private ChattingMultiItem convertMessageToCardItem(ImMessage message, boolean needShowAvatar, boolean isBusinessCard) {
        ChattingMultiItem retItem;
        ImMessageElement messageElement = message.getMessageElement();
        String content = messageElement.content();
        PresenterChat presenterChat = getPresenterChat();
        //询盘卡片或者阿里巴巴卡片
        if(isBusinessCard) {
            // The card type is derived from the content string. Values above zero select a schema
            // below, and any positive type not listed uses the default dynamic card.
            int type = BusinessCardUtil.getBusinessCardType(content);
            if (type > 0) {
                ChattingMultiType<ImMessage> chattingMultiType;

                switch (type) {
                    case 4:
                        chattingMultiType = mChatConfig.getChattingMultiTypeBySchema("6");
                        break;
                    case 14:
                        chattingMultiType = mChatConfig.getChattingMultiTypeBySchema("_yunpan_schema_video");
                        break;
                    case 12:
                        chattingMultiType = mChatConfig.getChattingMultiTypeBySchema("_yunpan_schema_file");
                        break;
                    case 13:
                        chattingMultiType = mChatConfig.getChattingMultiTypeBySchema("_yunpan_schema_image");
                        break;
                    default:
                        chattingMultiType = mChatConfig.getChattingMultiTypeBySchema("fb_card_default");
                }

                if (chattingMultiType != null) {
                    if (chattingMultiType instanceof DynamicCardDefaultChatType
                            || chattingMultiType instanceof DynamicCardMiddleChatType
                            || (type == 12
                            || type == 13
                            || type == 14)) {
                        retItem = chattingMultiType.convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                    } else {
                        retItem = chattingMultiType.convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                    }
                    fillContextInfo(retItem);
                    return retItem;
                }
            }
        }
        // Compares with equals so that a null element type cannot match.
        if (messageElement.getType() != null
                && ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK.equals(messageElement.getType())) {
            VideoVoiceTalkInfo videoVoiceTalkInfo = VideoTalkUtil.getVideoTalkInfo(content);
            if (VideoTalkUtil.validate(videoVoiceTalkInfo)) {

                // A missing or ignored converted record makes this method return null, so
                // convertMessage adds no bubble for the message.
                if (videoVoiceTalkInfo.convertedInternal == null || videoVoiceTalkInfo.convertedInternal.isIgnore()) {
                    return null;
                }

                retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_video_talk").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                fillContextInfo(retItem);
                return retItem;
            }
        }
        if (messageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT && HermesAtmUtils.isInputTranslateType(message)) {
            retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_translate_input").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
            // A side effect during conversion: when the input-translate source option is on, the
            // translate presenter is told to show the source for every such message converted.
            if (HermesAtmUtils.inputTranslateSourceOpen()) {
                getPresenterTranslate().onShowSource();
            }
            return retItem;
        }
        //翻译
        if (messageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT) {
            // The translate presenter is asked for every text message that reaches this point; any
            // state other than 0 selects the translated text layout.
            TranslateInfo translateInfo = getPresenterTranslate().getTranslateState(message);
            if (translateInfo != null && translateInfo.getState() != 0) {
                retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text_translate").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
                fillContextInfo(retItem);
                return retItem;
            }
        }
        //文本卡片
        if (messageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT && UrlCardUtil.matchUrl(content)) {
            // Only text whose content matches the URL check gets the URL card; everything else
            // ends at the plain text schema.
            retItem = mChatConfig.getChattingMultiTypeBySchema("schema_url_card").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
            fillContextInfo(retItem);
            return retItem;
        }
        retItem = mChatConfig.getChattingMultiTypeBySchema("_default_schema_text").convertDataToItemView(mContext, message, presenterChat, needShowAvatar, mPageTrackInfo);
        fillContextInfo(retItem);
        return retItem;
    }

    /**
     * Passes null through, so callers may wrap a possibly null item. Each call asks the subclass
     * getters again, so the items carry whatever collaborators are current at conversion time.
     */
    private ChattingMultiItem<ImMessage> fillContextInfo(ChattingMultiItem<ImMessage> multiItem) {
        if (multiItem == null) {
            return null;
        }
        multiItem.setPresenterTranslate(getPresenterTranslate());
        multiItem.setPresenterChat(getPresenterChat());
        multiItem.setHermesModuleOptions(getHermesModuleOptions());
        multiItem.setChatContext(getChatContext());
        multiItem.setInputViewInterface(getInputViewAction());

        return multiItem;
    }

    /**
     * Scans backwards and inserts exactly one action item directly after the last default dynamic
     * card, then stops. Example: [time, card, text] becomes [time, card, action, text]. Without
     * such a card the list is left unchanged.
     */
    private void addAssistantBottomActionItem(ArrayList<ChattingMultiItem<ImMessage>> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            ChattingMultiItem<ImMessage> item = list.get(i);
            if (item instanceof DynamicCardDefaultChatItem) {
                list.add(i + 1, getBottomActionItem(((DynamicCardDefaultChatItem) item).getData()));
                return;
            }
        }
    }

    /**
     * These five getters feed fillContextInfo and the chat type and translation checks; they are
     * called for every item built.
     */
    public abstract PresenterChat getPresenterChat();
    public abstract PresenterTranslate getPresenterTranslate();
    public abstract HermesModuleOptions getHermesModuleOptions();
    public abstract ChatContext getChatContext();
    public abstract IInputPluginView.OnChildInputViewAction getInputViewAction();

    /**
     * The viewer callbacks below do nothing here; subclasses override the ones they need.
     */
    @Override
    public void startVideoTalk() {
    }

    @Override
    public void startVoiceTalk() {
    }

    @Override
    public void updateMessage(ImMessage info) {
    }

    @Override
    public void updateTargetProfile(ImUser user) {

    }

    @Override
    public void onTribeDismiss(ImUser user) {
    }

    @Override
    public void onKickTribe(ImUser user) {
    }

    @Override
    public void showInputStatus(int flag) {

    }

    @Override
    public void onDeleted(String id) {

    }

    @Override
    public void onBlocked(String id) {

    }

    @Override
    public void onUnblocked(String id) {

    }

    /**
     * Static so it can be called without an instance. It returns true for exactly five bizType
     * values and is used in both getIcbuDataItemList and getIcbuDataItems.
     */
    public static boolean isVideoVoiceTalkMsg(int bizType) {
        if(bizType == 2104 || bizType == 2103
                || bizType == 2105 || bizType == 2109
                || bizType == 2107) {
            return true;
        }
        return false;
    }
}
