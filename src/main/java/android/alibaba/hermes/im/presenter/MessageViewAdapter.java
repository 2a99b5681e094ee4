/*
 * Turns a list of IM messages into chat-list row items. A time row goes before a message when the
 * day changes or a gap calls for one, and an info row goes before incoming business-card messages
 * marked knock=1. showMessages converts with no preceding message, while appendMessage starts from
 * getPrevMessage(), so the time and avatar checks continue from the last row already shown. Each
 * row is built by a ChattingMultiType that is looked up by schema key in HermesConfig's chat
 * config. Each row then receives the presenters and module options that the concrete subclass
 * supplies.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesConfig;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.hermes.im.model.TranslateInfo;
import android.alibaba.hermes.im.model.impl.InfoChattingItem;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the presenters, module options, the last shown message and the two display
 * methods; this class only decides which rows to build and in what order.
 */
public abstract class MessageViewAdapter implements PresenterChat.ChattingView {

    private Context mContext;
    private PageTrackInfo mPageTrackInfo;

    public MessageViewAdapter(Context context, PageTrackInfo pageTrackInfo) {
        mContext = context;
        mPageTrackInfo = pageTrackInfo;
    }

    /**
     * Converts a fresh batch with no preceding message, so the first message always gets a time
     * row and, if it comes from another user, an avatar.
     */
    public ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> data) {
        return convertMessage(data, null);
    }

    /**
     * For each message the rows are added in a fixed order: time row, then info row, then the
     * message row, so a time header sits above any info tip for the same message. Capacity is
     * twice the input size to leave room for extra rows. Null or empty input gives an empty list,
     * never null.
     */
    private ArrayList<ChattingMultiItem<ImMessage>> convertMessage(List<ImMessage> data, ImMessage prevMessage) {
        ArrayList<ChattingMultiItem<ImMessage>> chattingItems;
        if (data != null && !data.isEmpty()) {
            int len = data.size();
            chattingItems = new ArrayList<>(len * 2);
            for (int position = 0; position < len ; position++)
            {
                ImMessage item = data.get(position);
                if (isNeedInsertTime(prevMessage, item))
                {
                    chattingItems.add(getTimeItem(item));
                }
                String insertInfo = isNeedInsertInfo(item);
                if (!TextUtils.isEmpty(insertInfo))
                {
                    chattingItems.add(getInfoItem(item, insertInfo));
                }
                boolean isNeedShowAvatar = isNeedShowAvatar(prevMessage, item);
                ChattingMultiItem chattingItem = convertMessageToItem(item, isNeedShowAvatar);
                if (chattingItem != null)
                {
                    chattingItems.add(chattingItem);
                }

                // prevMessage advances even when no row was produced, such as a contacts-add
                // message with the feature off, so the next time and avatar checks compare against
                // that hidden message.
                prevMessage = item;
            }
        } else {
            chattingItems = new ArrayList<>(0);
        }

        return chattingItems;
    }

    /**
     * A time row is needed for the first message, for messages on different days, or when the
     * current message is from today and comes more than 300,000 ms (five minutes) after the
     * previous one. Days are whole 86,400,000 ms periods since the epoch, so the boundary is UTC
     * midnight. Example: previous at 10:00 and current today at 10:06 gives 360,000 > 300,000, so
     * a row is inserted; the same gap on an earlier day inserts nothing.
     */
    private boolean isNeedInsertTime(ImMessage prevMessage, ImMessage currentMessage)
    {
        return prevMessage == null ||
            currentMessage.getSendTimeInMillisecond() / MS_PER_DAY != prevMessage.getSendTimeInMillisecond() / MS_PER_DAY ||
            (currentMessage.getSendTimeInMillisecond()/ MS_PER_DAY == System.currentTimeMillis() / MS_PER_DAY
                && currentMessage.getSendTimeInMillisecond() - prevMessage.getSendTimeInMillisecond() > 5 * 60 * 1000);
    }

    /**
     * Returns the tip for an info row, or null for none. It applies only to messages from another
     * user who has a profile, and only when the content is a business-card schema whose knock
     * query parameter is "1". The author's full name replaces {{name}} in the tip, or an empty
     * string does if the name is null.
     */
    private String isNeedInsertInfo(ImMessage message)
    {
        if (message == null)
        {
            return null;
        }
        if (message.getAuthor() == null || message.getAuthor().getUserProfile() == null)
        {
            return null;
        }
        if (TextUtils.equals(message.getAuthor().getId(), ImContext.getInstance().getImService().getUserId()))
        {
            return null;
        }
        String authorName = message.getAuthor().getUserProfile().getFullName();
        String schema = message.getMessageElement().content();
        boolean isKnockMessage = BusinessCardUtil.isBusinessCardMessage(schema) && TextUtils.equals("1", Uri.parse(schema).getQueryParameter("knock"));

        if (isKnockMessage)
        {
            return  mContext.getString(R.string.chat_knock_reply_tip)
                .replace("{{name}}", authorName == null ? "" : authorName);
        }
        return null;
    }

    /**
     * Avatars show only on messages from other users, and only at the start of a run: the first
     * message, after a contacts-add or system message, after a different author, or wherever a
     * time row is inserted, so the avatar reappears under each new time header.
     */
    private boolean isNeedShowAvatar(ImMessage prevMessage, ImMessage currentMessage)
    {
        return !TextUtils.equals(currentMessage.getAuthor().getId(), ImContext.getInstance().getImService().getUserId())
            && (
                prevMessage == null
                    || prevMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_CONTACTS_ADD
                    || prevMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM
                    || !TextUtils.equals(prevMessage.getAuthor().getId(), currentMessage.getAuthor().getId())
                    || isNeedInsertTime(prevMessage, currentMessage));
    }

    /**
     * One day in milliseconds; the L suffix makes the product a long.
     */
    private final static long MS_PER_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Builds the time row from the "_default_schema_time" type, always without an avatar.
     */
    private ChattingMultiItem getTimeItem(ImMessage message)
    {
        ChattingMultiItem timeItem = HermesConfig.getHermesConfig().getChatConfig().getChattingMultiTypeBySchema("_default_schema_time").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        fillContextInfo(timeItem);
        return timeItem;
    }

    /**
     * Builds the info row from the "_default_schema_info" type; the tip text is set only when the
     * produced item is an InfoChattingItem.
     */
    private ChattingMultiItem getInfoItem(ImMessage message, String info)
    {
        ChattingMultiItem infoItem = HermesConfig.getHermesConfig().getChatConfig().getChattingMultiTypeBySchema("_default_schema_info").convertDataToItemView(mContext, message, getPresenterChat(), false, mPageTrackInfo);
        if (infoItem instanceof InfoChattingItem)
        {
            ((InfoChattingItem)infoItem).setInfo(info);
        }
        fillContextInfo(infoItem);
        return infoItem;
    }

    /**
     * Business-card content takes the card path first, whatever the element type. System,
     * contacts-add, audio and image types then get their own schemas, while text and all other
     * types go through the card path, which falls back to text. Returns null for a contacts-add
     * message when the module options disable adding contacts, and convertMessage then skips the
     * row.
     */
    @Nullable
    public ChattingMultiItem convertMessageToItem(ImMessage message, boolean isShowAvatar)
    {
        ChattingMultiItem chattingItem = null;

        HermesConfig.ChatConfig chatConfig = HermesConfig.getHermesConfig().getChatConfig();

        if (message != null && BusinessCardUtil.isBusinessCardMessage(message.getMessageElement().content()))
        {
            chattingItem = convertMessageToCardItem(message, isShowAvatar);
        }
        else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_SYSTEM)
        {
            chattingItem = chatConfig.getChattingMultiTypeBySchema("_default_schema_tribe_sys_msg").convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
            fillContextInfo(chattingItem);
        } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_CONTACTS_ADD) {
            if (!getHermesModuleOptions().isEnableAddContacts())
            {
                chattingItem = null;
            }
            else
            {
                chattingItem = chatConfig.getChattingMultiTypeBySchema("_default_schema_contact_add").convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
                fillContextInfo(chattingItem);
            }
        } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT) {
            chattingItem = convertMessageToCardItem(message, isShowAvatar);
            fillContextInfo(chattingItem);
        } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_AUDIO) {
            chattingItem = chatConfig.getChattingMultiTypeBySchema("_default_schema_voice").convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
            fillContextInfo(chattingItem);
        } else if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE) {
            chattingItem = chatConfig.getChattingMultiTypeBySchema("_default_schema_image").convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
            fillContextInfo(chattingItem);
        } else {
            chattingItem = convertMessageToCardItem(message, isShowAvatar);
        }

        return chattingItem;
    }

    /**
     * Content that is not a business card, a card type of zero or less, or a null schema lookup
     * all end in a text row.
     */
    private ChattingMultiItem convertMessageToCardItem(ImMessage message, boolean isShowAvatar)
    {
        ChattingMultiItem chattingItem;
        HermesConfig.ChatConfig chatConfig = HermesConfig.getHermesConfig().getChatConfig();
        String schema = message.getMessageElement().content();
        if (BusinessCardUtil.isBusinessCardMessage(schema))
        {
            int businessCardType = BusinessCardUtil.getBusinessCardType(schema);
            if (businessCardType > 0)
            {
                ChattingMultiType multiTypeDriver = null;

                // Card types 1, 2, 3 and 10 map to schema "3"; 4 and 5 to "6"; 6 to 9 and 11 to
                // "7"; 13 to the image type; 12 and 14 to the file type; any other positive type
                // to "8".
                switch (businessCardType) {
                    case 1:
                    case 2:
                    case 3:
                    case 10:
                        multiTypeDriver = chatConfig.getChattingMultiTypeBySchema("3");
                        break;
                    case 4:
                    case 5:
                        multiTypeDriver = chatConfig.getChattingMultiTypeBySchema("6");
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                        multiTypeDriver = chatConfig.getChattingMultiTypeBySchema("7");
                        break;
                    case 13:
                        multiTypeDriver = chatConfig.getChattingMultiTypeBySchema("_yunpan_schema_image");
                        break;
                    case 12:
                    case 14:
                        multiTypeDriver = chatConfig.getChattingMultiTypeBySchema("_yunpan_schema_file");
                        break;
                    default:
                        multiTypeDriver = chatConfig.getChattingMultiTypeBySchema("8");
                        break;
                }

                if (multiTypeDriver != null)
                {
                    chattingItem = multiTypeDriver.convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
                    fillContextInfo(chattingItem);
                    return chattingItem;
                }
            }
        }

        // A null state or state 0 gives the plain text row; any other state gives the translate
        // variant.
        TranslateInfo translateInfo = getPresenterTranslate().getTranslateState(message);
        if (translateInfo == null || translateInfo.getState() == 0)
        {
            chattingItem = chatConfig.getChattingMultiTypeBySchema("_default_schema_text").convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
            fillContextInfo(chattingItem);
        }
        else
        {
            chattingItem = chatConfig.getChattingMultiTypeBySchema("_default_schema_text_translate").convertDataToItemView(mContext, message, getPresenterChat(), isShowAvatar, mPageTrackInfo);
            fillContextInfo(chattingItem);
        }

        return chattingItem;
    }

    /**
     * Injects the subclass's translate, business-card and chat presenters and its module options
     * into a row; every row built here passes through this before being returned.
     */
    private void fillContextInfo(ChattingMultiItem chattingMultiItem)
    {
        chattingMultiItem.setPresenterTranslate(getPresenterTranslate());
        chattingMultiItem.setPresenterBusinessCard(getPresenterBusinessCard());
        chattingMultiItem.setPresenterChat(getPresenterChat());
        chattingMultiItem.setHermesModuleOptions(getHermesModuleOptions());
    }

    /**
     * Replaces the whole list, so conversion starts with no previous message.
     */
    @Override
    public void showMessages(List<ImMessage> messages) {
        ArrayList<ChattingMultiItem<ImMessage>> chattingMessages = convertMessage(messages);
        showChatMessage(chattingMessages);
    }

    /**
     * Continues from getPrevMessage(), so the first appended message gets a time row or avatar
     * only if it differs enough from that message; fromPull is only passed on.
     */
    @Override
    public void appendMessage(List<ImMessage> messages, boolean fromPull) {
        ArrayList<ChattingMultiItem<ImMessage>> chattingMessages = convertMessage(messages, getPrevMessage());
        appendChatMessage(chattingMessages, fromPull);
    }

    public abstract HermesModuleOptions getHermesModuleOptions();

    public abstract void showChatMessage(ArrayList<ChattingMultiItem<ImMessage>> chattingMessages);

    public abstract void appendChatMessage(ArrayList<ChattingMultiItem<ImMessage>> messages, boolean fromPull);

    /**
     * Last message already shown, used as the starting point when appending; null makes the batch
     * behave like a fresh list.
     */
    public abstract ImMessage getPrevMessage();

    public abstract PresenterChat getPresenterChat();

    public abstract PresenterTranslate getPresenterTranslate();

    public abstract PresenterBusinessCard getPresenterBusinessCard();

}
