/*
 * Builds serializable view models for IM message search hits, either from local search records
 * passed in from the Flutter side or from a live ImMessage. For each record it looks up the chat
 * partner through the IM context to fill in title and avatar. It picks the text snippet that
 * matches the search key as preview content and sets sender and receiver by message direction.
 * getContent later puts a colored card-type label in front of a preview, chosen by message
 * subtype. Callers read the models through their public fields.
 */
package android.alibaba.hermes.im.search.model;

import android.alibaba.hermes.im.sdk.pojo.LocalMessageSearchFlutterPojo;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.util.ImUtils;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 这个类是searchPage的model
 */
public class SearchMessageModel implements Serializable {
    private static final long serialVersionUID = 6667200775341937785L;

    /**
     * 搜索到的消息
     */
    private List<MessageModel> mMessages = new ArrayList<>();

    /**
     * A null record list gives a model with an empty message list. Otherwise there is one
     * MessageModel per record, in input order, each built with the same search key.
     */
    public static SearchMessageModel createMessageModel(String searchKey, List<LocalMessageSearchFlutterPojo> localMessageSearchPojos) {

        SearchMessageModel searchMessageModel = new SearchMessageModel();

        searchMessageModel.mMessages = new ArrayList<>();
        if (localMessageSearchPojos != null) {
            for (LocalMessageSearchFlutterPojo flutterPojo : localMessageSearchPojos) {
                searchMessageModel.mMessages.add(MessageModel.createMessageModel(searchKey, flutterPojo));
            }
        }

        return searchMessageModel;
    }

    public List<MessageModel> getMessages() {
        return mMessages;
    }

    /**
     * One search hit as shown in a result row; all fields are public, and some stay null depending
     * on which factory built the model.
     */
    public static class MessageModel implements Serializable {
        public String messageId;
        public String content;
        public String title;
        public String avatarUrl;
        public String targetLoginId;
        public long timeStamp;
        /*
         * 聊天对象是tribe，为true，个人为false
         */
        public boolean isTribe;
        /**
         * 聊天会话id
         */
        @Deprecated
        public String conversationId;

        public String subType;
        public String sendLoginId;
        public String receiveLoginId;

        /**
         * Returns an empty model for null input. For tribe conversations with no profile found,
         * the title falls back to the tribe id and the avatar to an empty string. For single chats
         * an empty profile name becomes "".
         */
        public static MessageModel createMessageModel(ImMessage imMessage) {
            MessageModel messageModel = new MessageModel();
            if (imMessage == null) {
                return messageModel;
            }
            // The conversationId field keeps the raw id, including any "tribe" marker, while the
            // local copy is stripped below before the tribe check and the id conversion.
            String conversationId = messageModel.conversationId = imMessage.getConversationId();
            messageModel.messageId = imMessage.getId();
            ImUser imuser;
            if (conversationId != null && conversationId.startsWith("tribe")) {
                conversationId = conversationId.replace("tribe", "");
            }
            if (ImUtils.isTribe(conversationId)) {
                String tribeId = ImUtils.getLoginIdByLongId(conversationId);
                imuser = ImContextFactory.getInstance().with().getTribe(tribeId);
                ImUserProfile profile = imuser != null ? imuser.getUserProfile() : null;
                messageModel.title = profile != null ? profile.getFullName() : tribeId;
                messageModel.avatarUrl = profile != null ? profile.getAvatar() : "";
                messageModel.targetLoginId = tribeId;
            } else {
                String loginId = ImUtils.getLoginIdByLongId(conversationId);
                // Ids in the long EnAliInt user form are shortened, so getUser and targetLoginId
                // use the short login id.
                if (AccountUtils.isEnAliIntUserId(loginId)) {
                    loginId = AccountUtils.getShortUserID(loginId);
                }
                imuser = ImContextFactory.getInstance().with().getUser(loginId);
                messageModel.title = imuser.getUserProfile().getFullName();
                if (TextUtils.isEmpty(messageModel.title)) {
                    messageModel.title = "";
                }
                messageModel.targetLoginId = loginId;
                messageModel.avatarUrl = imuser.getUserProfile().getAvatar();
            }
            if (imMessage.getMessageElement() != null) {
                messageModel.content = imMessage.getMessageElement().content();
            }
            messageModel.timeStamp = imMessage.getSendTimeInMillisecond();
            return messageModel;
        }

        /**
         * The contact login id becomes targetLoginId and, after conversion by
         * ImUtils.loginId2EnAliIntLongId, the conversation id. Models from this path always have
         * isTribe false.
         */
        public static MessageModel createMessageModel(String keyWord, LocalMessageSearchFlutterPojo localMessageSearchPojo) {
            MessageModel messageModel = new MessageModel();
            messageModel.messageId = localMessageSearchPojo.uuid;
            messageModel.targetLoginId = localMessageSearchPojo.contactLoginId;
            messageModel.conversationId = ImUtils.loginId2EnAliIntLongId(localMessageSearchPojo.contactLoginId);
            ImUser imuser = ImContextFactory.getInstance().with().getUser(localMessageSearchPojo.contactLoginId);
            messageModel.avatarUrl = imuser.getUserProfile().getAvatar();
            messageModel.title = imuser.getUserProfile().getFullName();
            messageModel.sendLoginId = localMessageSearchPojo.loginId;
            messageModel.receiveLoginId = localMessageSearchPojo.contactLoginId;
            // Records with messageType "rec" are incoming, so the contact becomes the sender and
            // the own login id the receiver. Any other value keeps the outgoing order set just
            // above.
            if ("rec".equals(localMessageSearchPojo.messageType)) {
                messageModel.sendLoginId = localMessageSearchPojo.contactLoginId;
                messageModel.receiveLoginId = localMessageSearchPojo.loginId;
            }

            // Takes the first snippet that contains the keyword, ignoring case under English
            // rules. For keyword "Price", the snippets ["hello", "new PRICE list"] give content
            // "new PRICE list". If no snippet matches, content stays null.
            if (localMessageSearchPojo.searchContent != null) {
                for (String searchContent : localMessageSearchPojo.searchContent) {
                    if (searchContent != null && searchContent.toLowerCase(Locale.ENGLISH).contains(keyWord.toLowerCase(Locale.ENGLISH))) {
                        messageModel.content = searchContent;
                        break;
                    }
                }
            }
            messageModel.subType = localMessageSearchPojo.subType;
            messageModel.isTribe = false;
            // sendTime must be a decimal string, or Long.parseLong throws NumberFormatException
            // and the outer factory's whole list build fails.
            messageModel.timeStamp = Long.parseLong(localMessageSearchPojo.sendTime);

            return messageModel;
        }


        /**
         * 按消息子类型在预览文本前加上蓝色的卡片类型前缀
         */
        public static CharSequence getContent(String messageSub, SpannableStringBuilder sb) {
            // Resources are fetched before the null check, so the application context must be
            // available even when messageSub is null.
            Resources res = SourcingBase.getInstance().getApplicationContext().getResources();

            if (messageSub == null) {
                return sb;
            }

            String sbString;

            // Subtypes 52 and 2001 share one label, as do 53 and 61; any subtype not listed
            // returns sb unchanged.
            switch (messageSub) {
                case "52":
                case "2001":
                    sbString = res.getString(R.string.messenger_chatlist_lastwordrfq);
                    sbString = BusinessCardUtil.getBusinessCardTemplate(sbString);
                    break;
                case "50":
                    sbString = res.getString(R.string.messenger_chatlist_lastwordinquiry);
                    sbString = BusinessCardUtil.getBusinessCardTemplate(sbString);
                    break;
                case "53":
                case "61":
                    sbString = res.getString(R.string.messenger_chatlist_file_share);
                    sbString = BusinessCardUtil.getBusinessCardTemplate(sbString);
                    break;
                case "54":
                    sbString = res.getString(R.string.messenger_chatlist_lastwordproduct);
                    sbString = BusinessCardUtil.getBusinessCardTemplate(sbString);
                    break;
                case "59":
                    sbString = res.getString(R.string.messenger_chatlist_manageorder);
                    sbString = BusinessCardUtil.getBusinessCardTemplate(sbString);
                    break;

                default:
                    return sb;
            }
            //BussinessCard类型
            if (!TextUtils.isEmpty(sbString)) {
                SpannableStringBuilder newSb = new SpannableStringBuilder();
                newSb.append(sbString);
                ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(res.getColor(R.color.blue));
                newSb.setSpan(blueForegroundColorSpan, 0, sbString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                newSb.append(sb);
                return newSb;
            }
            return sb;
        }
    }
}
