/*
 * Builds the program's conversation model from two sources: older-engine YWConversation objects,
 * filtered by a resType selector, and message-SDK Conversation objects, accepted for a single biz
 * type only. Each builder fills in the id, the other party or group, the last message, the unread
 * count and the pinned state. The list variants convert each item, drop nulls, and return null for
 * null or empty input. For a message-SDK conversation, the last message is built from its summary,
 * and a recalled summary is replaced by a localized text chosen by whether the current account
 * sent it.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import android.alibaba.openatm.openim.model.PaasConversation;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.openim.model.WxImConversation;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.ShopConversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;

import java.util.ArrayList;
import java.util.List;

public class WxIMConversationFactory {
    public static ImConversation createImConversation(YWConversation conversation) {
        // resType 0 matches neither filter below, so every conversation type is kept.
        return createImConversation(conversation, 0);
    }

    // resType 1 keeps only P2P/shop conversations, 2 keeps only the others
    public static ImConversation createImConversation(YWConversation conversation, int resType) {
        // user stays null outside P2P and shop conversations, so the last message's author is then
        // always looked up through the context.
        ImUser user = null;
        if (conversation == null) {
            return null;
        }
        YWConversationType convType = conversation.getConversationType();
        if (resType == 1 && convType != YWConversationType.P2P && convType != YWConversationType.SHOP) {
            return null;
        }
        if (resType == 2 && (convType == YWConversationType.P2P || convType == YWConversationType.SHOP)) {
            return null;
        }
        WxImConversation res = new WxImConversation();
        res.setYWConversation(conversation);
        res.setId(conversation.getConversationId());
        if (convType == YWConversationType.P2P || convType == YWConversationType.SHOP) {
            try {
                // A body that fails the cast, or a contact that fails to build, drops the whole
                // conversation with a logged stack trace.
                YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
                user = WxImUserFactory.createContact(body.getContact());
                res.setImUser(user);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } else if (convType == YWConversationType.Tribe) {
            YWTribeConversationBody body2 = (YWTribeConversationBody) conversation.getConversationBody();
            res.setImUser(WxImUserFactory.createTribe(body2.getTribe()));
        }
        YWMessage lastMessage = conversation.getLastestMessage();
        if (lastMessage != null) {
            String sendUserId = lastMessage.getAuthorUserId();
            ImUser sendUser;
            // The conversation's contact is reused when it wrote the last message; any other
            // author is fetched from the current context by id.
            if (sendUserId != null && user != null && sendUserId.equals(user.getId())) {
                sendUser = user;
            } else {
                sendUser = ImContextFactory.getInstance().with().getUser(sendUserId);
            }
            res.setLastestMessage(WxMessageUtils.convertMessage(lastMessage, sendUser));
        } else if (conversation instanceof ShopConversation) {
            ShopConversation shopConversation = (ShopConversation) conversation;
            res.setLastestMessage(WxMessageUtils.convertMessage(shopConversation.getConversationModel(), res.getUser()));
        }
        res.setLastMsgTime(conversation.getLatestTimeInMillisecond());
        res.setLastMsgContent(conversation.getLatestContent());
        res.setUnreadCount(conversation.getUnreadCount());
        res.setTop(conversation.isTop());
        // The program's conversation type is looked up by the engine type's numeric value.
        res.setConversationType(ImConversation.ImConversationType.valueOf(conversation.getConversationType().getValue()));
        return res;
    }

    public static ArrayList<ImConversation> createImConversation(List<YWConversation> conversations, int resType) {
        ImConversation conv;
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        // The loop runs over a copy of the input, so changes to the caller's list do not affect
        // it.
        List<YWConversation> mconversations = new ArrayList<>(conversations);
        int len = mconversations.size();
        ArrayList<ImConversation> result = new ArrayList<>(len);
        for (YWConversation conversation : mconversations) {
            conv = createImConversation(conversation, resType);
            if (conv != null) {
                result.add(conv);
            }
        }
        return result;
    }

    public static ImConversation createImConversation(Conversation pconversation) {
        MessageSummary lastMessage;
        String content;
        if (pconversation == null) {
            return null;
        }
        ConversationIdentifier ci = pconversation.getConversationIdentifier();
        // only conversations of biz type 11011 are supported
        if (ci != null && "11011".equals(ci.getBizType())) {
            // Entity type "U" marks a one-to-one chat; any other entity type is treated as a
            // group.
            boolean isP2P = "U".equals(ci.getEntityType());
            PaasConversation res = new PaasConversation();
            res.setConversation(pconversation);
            res.setId(pconversation.getConversationCode());
            res.setConversationType(isP2P ? ImConversation.ImConversationType.P2P : ImConversation.ImConversationType.Tribe);
            // Conversation content and its last message summary are used without null checks, so
            // both must be present.
            res.setUnreadCount(pconversation.getConversationContent().getUnReadNumber());
            // Only position 1 counts as pinned.
            res.setTop(pconversation.getPosition() == 1);
            ImUser imUser = WxImUserFactory.createContact(pconversation);
            res.setImUser(imUser);
            lastMessage = pconversation.getConversationContent().getLastMessageSummary();
            PaasImMessage imMessage = new PaasImMessage();
            imMessage.setConversationId(pconversation.getConversationCode());
            imMessage.setAuthor(imUser);
            imMessage.setSendTime(lastMessage.getSendTime());
            imMessage.setId(lastMessage.getCode().getMessageId());
            imMessage.setClientId(lastMessage.getCode().getClientId());
            // A recalled summary (status 2) shows the own-recall text when the contact matches the
            // current account by login id or ali id, and the other-side text otherwise.
            if (lastMessage.getStatus() == 2) {
                if (TextUtils.equals(imUser.getLoginId(), MemberInterface.getInstance().getCurrentAccountLoginId()) || TextUtils.equals(imUser.getAliId(), MemberInterface.getInstance().getCurrentAccountAlid())) {
                    content = SourcingBase.getInstance().getApplicationContext().getString(R.string.aliyw_chat_my_withdraw_msg);
                } else {
                    content = SourcingBase.getInstance().getApplicationContext().getString(R.string.aliyw_chat_opposite_withdraw_msg);
                }
            } else {
                content = lastMessage.getContent();
            }
            AtmMessageElement messageElement = new AtmMessageElement();
            messageElement.setContent(content);
            imMessage.setImMessageElement(messageElement);
            res.setLastMessage(imMessage);
            return res;
        }
        // Any other biz type is logged in debug builds and reported as a custom event with the biz
        // type (empty when there is no identifier) and the conversation code; the method then
        // returns null.
        if (ImLog.debug()) {
            ImLog.eConv("PaasConversation", "cId=" + pconversation.getConversationCode());
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("ImPaasLoadConversation", new TrackMap("bizType", ci != null ? ci.getBizType() : "").addMap("cId", pconversation.getConversationCode()));
        return null;
    }

    public static ArrayList<ImConversation> createImConversations(List<Conversation> conversations) {
        // Like the older list builder, this returns null rather than an empty list for null or
        // empty input.
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        ArrayList<ImConversation> result = new ArrayList<>(conversations.size());
        for (Conversation model : conversations) {
            ImConversation imConversation = createImConversation(model);
            if (imConversation != null) {
                result.add(imConversation);
            }
        }
        return result;
    }
}
