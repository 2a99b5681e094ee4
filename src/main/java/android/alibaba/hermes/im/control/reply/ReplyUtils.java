/*
 * Reads and writes the quote a chat message carries, across the three layouts described below.
 * Readers such as getReplyInfo, getReplyPersonId and getReplyInfoMsgId try the layouts in a fixed
 * order and move to the next when one yields nothing, while isReplyMessage accepts any of them.
 * buildReplyMessageExtra writes the old keys plus a ReferMessage JSON; buildNewReplyMessageExtra
 * writes the quoteMessage section. getQuoteMessage is the one gate to the newest layout, and the
 * media getters read its originalData map by the QUOTE_DATA keys, turning missing or unreadable
 * values into null, an empty string or zero.
 */
package android.alibaba.hermes.im.control.reply;

import android.alibaba.hermes.im.control.reply.pojo.ReferMessage;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.net.Uri;
import android.text.TextUtils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and parses quote replies. Older replies embed the quoted text in the body. Newer ones
 * store a JSON ReferMessage under the referMessage extra. The newest keep the quoted message in
 * the quoteMessage section of the extra info: its id, sender, text, type and, for a quoted
 * image, video or file, the details needed to show it (originalData).
 */
public class ReplyUtils {
    /**
     * Dividers of the old body layout: createReplyInfo writes the single-line form, and the
     * readers also accept the form with blank lines around the dashes.
     */
    public static final String REPLY_SPLIT_LINE = "\n----------\n";
    public static final String REPLY_SPLIT_LINE_2 = "\n\n----------\n\n";
    public static final String REPLY_SPLIT_KEY = "\n";

    /**
     * This key alone marks a message as the old layout.
     */
    public static final String EXTRA_KEY_MSG_TYPE = "asc_replyMsgType";//回复的消息的msgType
    public static final String REFER_MESSAGE = "referMessage";//各端统一的回复结构
    public static final String EXTRA_KEY_PERSON_ID = "asc_replyPersonID";//人的sender_id
    public static final String EXTRA_KEY_MSG_ID = "asc_replyMsgID";//回复的消息的messageId

    public static String createReplyInfo(ImMessage contactMessage, String text) {
        return createReplyInfo(contactMessage, getReplyContent(contactMessage), text);
    }

    public static String createReplyInfo(ImMessage contactMessage, String replayMessageContent, String text) {

        // Example: quoting Ann's message hi with the reply ok gives Ann:\nhi\n----------\nok. The
        // author and its profile must be non-null.
        return contactMessage.getAuthor().getUserProfile().getFullName() + ":" + REPLY_SPLIT_KEY + replayMessageContent + REPLY_SPLIT_LINE + text;
    }

    /**
     * 这个判断，是支持图片、视频、文字这些
     */
    public static boolean isReplyMsg(ImMessage contactMessage) {
        // The element must be non-null. A referMessage value counts only when it contains the text
        // "uuid":, so an entry without that field is not treated as a reply.
        Map<String, String> extra = contactMessage.getMessageElement().getExtraInfo();
        if (extra != null&&((extra.containsKey(EXTRA_KEY_MSG_TYPE))||(extra.containsKey(REFER_MESSAGE)&&extra.get(REFER_MESSAGE)!=null&&extra.get(REFER_MESSAGE).contains("\"uuid\":")))) {
            return true;
        }
        return false;
    }


    /**
     * 判断图片、视频、文字消息是否是引用行动点的消息
     */
    public static boolean isReferReplyMsg(ImMessage contactMessage) {
        Map<String, String> extra = contactMessage.getMessageElement().getExtraInfo();
        if (extra != null && extra.containsKey(REFER_MESSAGE) && extra.get(REFER_MESSAGE) != null && extra.get(REFER_MESSAGE).contains("\"uuid\":")) {
            return true;
        }
        return false;
    }


    /**
     * 以前的回复消息，图片，视频，文字的引用内容都在消息正文中
     */
    public static boolean isOldReplyMsg(ImMessage contactMessage) {
        Map<String, String> extra = contactMessage.getMessageElement().getExtraInfo();
        if (extra != null && extra.containsKey(EXTRA_KEY_MSG_TYPE)) {
            return true;
        }
        return false;
    }

    public static String getReplyInfo(ImMessage contactMessage) {
        String body = contactMessage.getMessageElement().content();
        String replyInfo = null;
        if (body != null) {
            if (isOldReplyMsg(contactMessage)) {//以前消息，各种类型都有
                // Trace for Ann:\n\nhi\n\n----------\n\nok: the first blank line starts at 4 and
                // the double divider at 8, so 8 > 6 and the text from 6 to 8, hi, is taken.
                int firstBlankIdx = body.indexOf("\n\n");
                int lastBlankIdx = body.lastIndexOf(REPLY_SPLIT_LINE_2);
                if (lastBlankIdx > firstBlankIdx + 2 && firstBlankIdx > 0) {
                    replyInfo = body.substring(firstBlankIdx + 2, lastBlankIdx);
                } else {
                    // Single-line form, e.g. Ann:\nhi\n----------\nok: the first newline is at 4,
                    // the divider at 7, so the text from 5 to 7 is hi. When neither pattern fits,
                    // replyInfo stays null and the later layouts are tried.
                    int firstLineIdx = body.indexOf(REPLY_SPLIT_KEY);
                    int lastLineIdx = body.lastIndexOf(REPLY_SPLIT_LINE);
                    if (lastLineIdx > firstLineIdx + 1 && firstLineIdx > 0) {
                        replyInfo = body.substring(firstLineIdx + 1, lastLineIdx);
                    }
                }
            }
        }

        //图片，视频，文字发的行动点，取contentAbstract
        if (TextUtils.isEmpty(replyInfo) && isReferReplyMsg(contactMessage)) {//新的图片，视频，文字类型支持，引用行动点
            if (TextUtils.isEmpty(replyInfo)) {
                ReferMessage referMessage =getReferMessage(contactMessage);
                if(referMessage!=null) {
                    replyInfo = referMessage.contentAbstract;
                }
            }
        }
        // The newest format keeps the quoted text in the quoteMessage section.
        if (TextUtils.isEmpty(replyInfo)) {
            IcbuMessageExtraInfo.QuoteMessageGetter quote = getQuoteMessage(contactMessage);
            if (quote != null) {
                replyInfo = quote.getContent();
            }
        }
        // Null when no layout holds any quoted text.
        return replyInfo;
    }

    /**
     * Returns the text to show: the dynamic card title, else the text after the last divider of an
     * old reply, else the whole body. A null extra map counts as no dynamic card title.
     */
    public static String getReplyContent(ImMessage contactMessage) {
        Map<String, String> extra = contactMessage.getMessageElement().getExtraInfo();
        // A non-empty card title skips body parsing entirely.
        String dynamicContent = extra != null ? extra.get("dinamic_card_title") : null;//如果是动态卡片，取动态卡片的标题

        String body = contactMessage.getMessageElement().content();
        String replayMessageContent = dynamicContent;

        if (TextUtils.isEmpty(replayMessageContent)&&isOldReplyMsg(contactMessage)) {
            // Takes what follows the last divider, the reply's own text. Example:
            // Ann:\nhi\n----------\nok has no double divider, the single one starts at 7 and is 12
            // characters long, so the text from 19 is ok.
            int lastBlankIdx = body.lastIndexOf(REPLY_SPLIT_LINE_2);
            try {
                if (lastBlankIdx >= 0) {
                    replayMessageContent = body.substring(lastBlankIdx + REPLY_SPLIT_LINE_2.length());
                } else {
                    int lastLineIdx = body.lastIndexOf(REPLY_SPLIT_LINE);
                    replayMessageContent = body.substring(lastLineIdx + REPLY_SPLIT_LINE.length());
                }
            } catch (Exception e) {
                //可能会出现数组越界异常
            }
        }


        // An empty result, or a message that isn't an old reply, falls back to the whole body,
        // which may be null.
        if(!TextUtils.isEmpty(replayMessageContent)) {
            body=replayMessageContent;//优先取被引用消息的内容
        }

        return body;
    }

    public static String getReplyPersonId(ImMessage contactMessage) {
        String personId = null;
        // isReplyMsg being true guarantees a non-null extra map for the read below; the old
        // person-id key is tried before the ReferMessage loginId.
        if (isReplyMsg(contactMessage)) {
            personId = contactMessage.getMessageElement().getExtraInfo().get(ReplyUtils.EXTRA_KEY_PERSON_ID);
            if(TextUtils.isEmpty(personId)){//新的图片，视频，文字类型支持，引用行动点
                ReferMessage referMessage =getReferMessage(contactMessage);
                if(referMessage!=null){
                    personId=referMessage.loginId;
                }
            }
        }
        return personId;
    }

    public static String getDisplayName(ImMessage message) {
        // A robot message is named by the robot label string instead of its author.
        IcbuExtData data = HermesAtmUtils.parseIcbuData(message);
        if (data != null && data.robotMessage) {
            return SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.asc_atm_reception_range_robot);
        }
        String personId = null;
        if (isReplyMsg(message)) {
            ReferMessage referMessage=getReferMessage(message);
            if(referMessage!=null){
                ImMessage im =null;
                try {
                   // Looks the quoted message up by the ReferMessage uuid in this message's
                   // conversation; a failure leaves it null.
                   im = ImEngine.with().getImMessageService().getMessage( referMessage.uuid, message.getConversationId());

                }catch (Exception e){
                   e.printStackTrace();
                }
                if(im!=null){
                    IcbuExtData data1 = HermesAtmUtils.parseIcbuData( im);
                    if (data1 != null && data1.robotMessage) {
                        personId= SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.asc_atm_reception_range_robot);
                    }
                }
            }
            if(TextUtils.isEmpty(personId)) {
                // Resolves the quoted sender's id to a full name; when the user isn't found the
                // raw id itself is returned.
                personId = getReplyPersonId(message);
                ImUser userById = ImContextFactory.getInstance().with().getUser(personId);
                if (userById != null && userById.getUserProfile() != null) {
                    personId = userById.getUserProfile().getFullName();
                }
            }
        }
        // Non-reply messages, and replies whose quoted sender can't be found, show the author's
        // own name.
        if (TextUtils.isEmpty(personId)) {
            return message.getAuthor().getUserProfile().getFullName();
        }
        return personId;
    }


    //构造文本消息的扩展
    public static Map<String, String> buildReplyMessageExtra(ImMessage replyMessage ){

        // Writes the old keys, with msgType text whatever the quoted message is, and the
        // ReferMessage JSON beside them.
        Map<String, String> map = new HashMap<String, String>();
        map.put(ReplyUtils.EXTRA_KEY_MSG_TYPE, "text");
        map.put(ReplyUtils.EXTRA_KEY_PERSON_ID, replyMessage.getAuthor().getId());
        map.put(ReplyUtils.EXTRA_KEY_MSG_ID,replyMessage.getId());

        if (HermesUtils.isOnePageMessage(replyMessage)) {
            map.put("icbuSource", "onepage");
        }

        //处理相同的结构，支持图片。文本，视频
        ReferMessage referMessage=new ReferMessage();
        referMessage.loginId=replyMessage.getAuthor().getId();
        referMessage.uuid=replyMessage.getId();
        Map<String, String> replyExtra = replyMessage.getMessageElement().getExtraInfo();
        // A dynamic card is abstracted by its title, any other message by its body.
        String dynamicCardTitle= replyExtra != null ? replyExtra.get("dinamic_card_title") : null;
        if(TextUtils.isEmpty(dynamicCardTitle)){
            referMessage.contentAbstract=replyMessage.getMessageElement().content();

        }else{
            referMessage.contentAbstract=dynamicCardTitle;
        }

        IcbuExtData data = HermesAtmUtils.parseIcbuData(replyMessage);
        if(data!=null&&data.chatEvent!=null) {
            referMessage.msgType = data.chatEvent.bizType;
        }

        //添加行动点
        String content = replyMessage.getMessageElement().content();

        try {
            // Reads qaType and attrId when the content parses as a URI with such query parameters;
            // content that can't be read that way leaves both unset.
            Uri uri = Uri.parse(content);
            referMessage.targetType = uri.getQueryParameter("qaType");
            referMessage.targetId = uri.getQueryParameter("attrId");
        }catch (Exception e){
        }

        //定制化结构体
        try {
            // If serialising fails the map still holds the old keys, so the message remains an
            // old-layout reply.
            map.put(REFER_MESSAGE, JsonMapper.getJsonString(referMessage));
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    public static ReferMessage getReferMessage(ImMessage replyMessage){
        ReferMessage referMessage=null;
        //定制化结构体
        try {
            // Null when the key is absent, when the extra map is null (the exception is caught),
            // or when the JSON can't be parsed.
            if(  replyMessage.getMessageElement().getExtraInfo().containsKey(REFER_MESSAGE )) {
                referMessage = JsonMapper.json2pojo(replyMessage.getMessageElement().getExtraInfo().get( REFER_MESSAGE ), ReferMessage.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return referMessage;
    }

    /**
     * Quoted-message types of the newest format, the message biz types of the chat items:
     * 1 text, 2 image, 4 voice, 5 video, 60 cloud image, 61 cloud file, 62 cloud video.
     */
    public static final long QUOTE_TYPE_TEXT = 1L;
    public static final long QUOTE_TYPE_IMAGE = 2L;
    public static final long QUOTE_TYPE_VOICE = 4L;
    public static final long QUOTE_TYPE_VIDEO = 5L;
    public static final long QUOTE_TYPE_CLOUD_IMAGE = 60L;
    public static final long QUOTE_TYPE_CLOUD_FILE = 61L;
    public static final long QUOTE_TYPE_CLOUD_VIDEO = 62L;

    // originalData keys of a quoted image, video or file
    public static final String QUOTE_DATA_URL = "url";
    public static final String QUOTE_DATA_PREVIEW_URL = "previewUrl";
    public static final String QUOTE_DATA_FILE_ID = "fileId";
    public static final String QUOTE_DATA_SIZE = "size";
    public static final String QUOTE_DATA_WIDTH = "width";
    public static final String QUOTE_DATA_HEIGHT = "height";
    public static final String QUOTE_DATA_NAME = "name";
    public static final String QUOTE_DATA_ID = "id";
    public static final String QUOTE_DATA_PARENT_ID = "parentId";
    public static final String QUOTE_DATA_EXTENSION_TYPE = "extensionType";

    /**
     * The quoted message of the newest format, or null when the message quotes none (or its extra
     * info can't be read).
     */
    @Nullable
    private static IcbuMessageExtraInfo.QuoteMessageGetter getQuoteMessage(ImMessage message) {
        if (message == null || message.getMessageElement() == null) {
            return null;
        }
        try {
            IcbuMessageExtraInfo extraInfo = com.alibaba.im.common.utils.HermesAtmUtils.getExtraInfo(message);
            if (extraInfo == null) {
                return null;
            }
            IcbuMessageExtraInfo.QuoteMessageGetter quote = extraInfo.getQuoteMessage();
            // checkExists filters out an empty quote section, so callers can treat non-null as a
            // newest-layout reply.
            return quote.checkExists() ? quote : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static Map<String, Object> getQuoteData(ImMessage message) {
        IcbuMessageExtraInfo.QuoteMessageGetter quote = getQuoteMessage(message);
        return quote != null ? quote.getOriginalData() : null;
    }

    private static boolean isNewReplyOfType(ImMessage message, long type) {
        IcbuMessageExtraInfo.QuoteMessageGetter quote = getQuoteMessage(message);
        // A quote of the right type without originalData is rejected, so the media getters below
        // have details to read.
        return quote != null && quote.getMsgType() == type && quote.getOriginalData() != null;
    }

    /**
     * A reply in any format: the newest quoteMessage section, the referMessage extra or the old
     * body layout.
     */
    public static boolean isReplyMessage(ImMessage message) {
        if (message == null || message.getMessageElement() == null) {
            return false;
        }
        // The newest layout is tested first; isReplyMsg covers the two older ones.
        return getQuoteMessage(message) != null || isReplyMsg(message);
    }

    /**
     * A newest-format reply to an image, with the image's details.
     */
    public static boolean isNewReplyMessageImg(ImMessage message) {
        return isNewReplyOfType(message, QUOTE_TYPE_IMAGE);
    }

    public static boolean isNewReplyMessageVideo(ImMessage message) {
        return isNewReplyOfType(message, QUOTE_TYPE_VIDEO);
    }

    public static boolean isNewReplyMessageFile(ImMessage message) {
        return isNewReplyOfType(message, QUOTE_TYPE_CLOUD_FILE);
    }

    /**
     * Whether the quoted part can be shown as text: an old reply (the quote is in the body), or a
     * quote of a text or card message. A quoted voice or media message can't be.
     */
    public static boolean isReplyMessageTxt(ImMessage message) {
        if (message == null || message.getMessageElement() == null) {
            return false;
        }
        // Example: a quote of type 1, or of a card's chat-event bizType, counts as text; type 2 or
        // 62 doesn't. Without a newest-layout quote, a ReferMessage reply counts as text.
        if (message.getMessageElement().getExtraInfo() != null && isOldReplyMsg(message)) {
            return true;
        }
        IcbuMessageExtraInfo.QuoteMessageGetter quote = getQuoteMessage(message);
        if (quote == null) {
            return isReplyMsg(message);
        }
        long type = quote.getMsgType();
        return type != QUOTE_TYPE_IMAGE && type != QUOTE_TYPE_VOICE && type != QUOTE_TYPE_VIDEO
                && type != QUOTE_TYPE_CLOUD_IMAGE && type != QUOTE_TYPE_CLOUD_FILE && type != QUOTE_TYPE_CLOUD_VIDEO;
    }

    /**
     * Id of the quoted message: from the quoteMessage section, else the referMessage uuid, else
     * the old msg-id key.
     */
    @Nullable
    public static String getReplyInfoMsgId(ImMessage message) {
        // The newest layout is read before the null checks below; getQuoteMessage handles a null
        // message itself.
        IcbuMessageExtraInfo.QuoteMessageGetter quote = getQuoteMessage(message);
        if (quote != null) {
            return quote.getMessageId();
        }
        if (message == null || message.getMessageElement() == null || message.getMessageElement().getExtraInfo() == null) {
            return null;
        }
        ReferMessage referMessage = getReferMessage(message);
        if (referMessage != null && !TextUtils.isEmpty(referMessage.uuid)) {
            return referMessage.uuid;
        }
        return message.getMessageElement().getExtraInfo().get(EXTRA_KEY_MSG_ID);
    }

    @Nullable
    public static String getReplyInfoImg(ImMessage message) {
        return getQuoteDataString(message, QUOTE_DATA_URL);
    }

    /**
     * The quoted video: a network address, or the path of the sender's own cached file.
     */
    @Nullable
    public static String getReplyInfoVid(ImMessage message) {
        return getQuoteDataString(message, QUOTE_DATA_URL);
    }

    @Nullable
    public static String getReplyInfoVidPreview(ImMessage message) {
        return getQuoteDataString(message, QUOTE_DATA_PREVIEW_URL);
    }

    /**
     * Empty string rather than null when no file id was stored.
     */
    public static String getReplyInfoFileId(ImMessage message) {
        String fileId = getQuoteDataString(message, QUOTE_DATA_FILE_ID);
        return fileId != null ? fileId : "";
    }

    public static long getReplyInfoSize(ImMessage message) {
        // Sizes and dimensions are 0 when absent or unreadable; width and height are narrowed to
        // int.
        return toLong(getQuoteDataValue(message, QUOTE_DATA_SIZE));
    }

    public static int getReplyInfoWidth(ImMessage message) {
        return (int) toLong(getQuoteDataValue(message, QUOTE_DATA_WIDTH));
    }

    public static int getReplyInfoHeight(ImMessage message) {
        return (int) toLong(getQuoteDataValue(message, QUOTE_DATA_HEIGHT));
    }

    /**
     * The quoted file card's parameters (name, id, parentId, extensionType) as text, or null when
     * the message quotes no such details.
     */
    @Nullable
    public static Map<String, String> getReplayCardParams(ImMessage message) {
        // Copies every non-null entry of originalData, not only the file-card keys, as text; a
        // stored width 800 becomes the string 800 and null entries are dropped.
        Map<String, Object> data = getQuoteData(message);
        if (data == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    /**
     * Name of the quoted file; the quoted text when the details give none.
     */
    public static String getCardParamsName(ImMessage message, Context context) {
        // A stored name is URL-decoded when needed; without one, the quoted text, else an empty
        // string, is returned.
        String name = getQuoteDataString(message, QUOTE_DATA_NAME);
        if (!TextUtils.isEmpty(name)) {
            return com.alibaba.openatm.util.ImUtils.urlDecodeIfNeeded(name);
        }
        IcbuMessageExtraInfo.QuoteMessageGetter quote = getQuoteMessage(message);
        String content = quote != null ? quote.getContent() : null;
        return content != null ? content : "";
    }

    /**
     * Builds the newest reply format for a message that quotes {@code replyMessage}: the quote is
     * written into {@code extraInfo} (a new extra info when null), with the quoted image, video or
     * cloud file's details as its originalData.
     */
    public static IcbuMessageExtraInfo buildNewReplyMessageExtra(String selfAliId, ImMessage replyMessage,
                                                                 @Nullable IcbuMessageExtraInfo extraInfo) {
        // A given extraInfo is itself the object returned, with the quote written through its
        // editor; ReplyControl passes null and gets a new one.
        IcbuMessageExtraInfo result = extraInfo != null ? extraInfo : IcbuMessageExtraInfo.newInstance();
        IcbuMessageExtraInfo.QuoteMessage.Editor editor = result.getQuoteMessage().editor();
        // The quoted message's element must be non-null; it is read below without a check.
        editor.setMessageId(replyMessage.getId());
        editor.setSendTime(replyMessage.getSendTimeInMillisecond());
        ImUser author = replyMessage.getAuthor();
        if (author != null) {
            editor.setSenderAliId(author.getAliId());
            if (author.getUserProfile() != null) {
                editor.setSenderName(author.getUserProfile().getFullName());
            }
        }
        // The quoted message is received by the other side when self sent it, else by self.
        if (author != null && !TextUtils.equals(author.getAliId(), selfAliId)) {
            editor.setReceiverAliId(selfAliId);
        }

        Map<String, String> extra = replyMessage.getMessageElement().getExtraInfo();
        String dynamicCardTitle = extra != null ? extra.get("dinamic_card_title") : null;
        // The card title, when present, is the quoted text, as in getReplyContent.
        editor.setContent(!TextUtils.isEmpty(dynamicCardTitle) ? dynamicCardTitle : replyMessage.getMessageElement().content());

        Map<String, Object> data = new HashMap<>();
        long type;
        // Element classes are checked before card categories, so an image or video element is
        // typed as such whatever category the card lookup returns.
        int cardType = com.alibaba.im.common.utils.BusinessCardUtil.getBusinessCardType(replyMessage);
        if (replyMessage.getMessageElement() instanceof android.alibaba.openatm.model.ImImageMessageElement) {
            android.alibaba.openatm.model.ImImageMessageElement image = (android.alibaba.openatm.model.ImImageMessageElement) replyMessage.getMessageElement();
            type = QUOTE_TYPE_IMAGE;
            // Width, height and size are stored as the element returns them; toLong later accepts
            // numbers or numeric text.
            data.put(QUOTE_DATA_URL, image.getImageUrl());
            data.put(QUOTE_DATA_PREVIEW_URL, image.getImagePreviewUrl());
            data.put(QUOTE_DATA_WIDTH, image.getWidth());
            data.put(QUOTE_DATA_HEIGHT, image.getHeight());
            data.put(QUOTE_DATA_SIZE, image.getFileSize());
            data.put(QUOTE_DATA_FILE_ID, android.alibaba.openatm.openim.factory.PaasMessageUtils.getMediaMessageFileId(replyMessage));
        } else if (replyMessage.getMessageElement() instanceof android.alibaba.openatm.model.ImVideoMessageElement) {
            android.alibaba.openatm.model.ImVideoMessageElement video = (android.alibaba.openatm.model.ImVideoMessageElement) replyMessage.getMessageElement();
            type = QUOTE_TYPE_VIDEO;
            // The video's path is stored as its url, and getReplyInfoVid returns it unchanged.
            data.put(QUOTE_DATA_URL, video.getVideoPath());
            data.put(QUOTE_DATA_PREVIEW_URL, video.getPreviewUrl());
            data.put(QUOTE_DATA_WIDTH, video.getWidth());
            data.put(QUOTE_DATA_HEIGHT, video.getHeight());
            data.put(QUOTE_DATA_SIZE, video.getSize());
            data.put(QUOTE_DATA_FILE_ID, android.alibaba.openatm.openim.factory.PaasMessageUtils.getMediaMessageFileId(replyMessage));
        } else if (cardType == 12) {
            // A cloud-drive file card: its details are those of the loaded card.
            type = QUOTE_TYPE_CLOUD_FILE;
            android.alibaba.im.common.model.card.FbBizCard card =
                    com.alibaba.im.common.presenter.PresenterBusinessCard.getInstance().getFromMemoryCache(replyMessage.getCacheId());
            // Details come only from the in-memory card cache; on a miss the quote keeps type 61
            // but no originalData, so isNewReplyMessageFile is false for it.
            if (card != null && card.data != null) {
                data.put(QUOTE_DATA_NAME, card.data.getString("fileName"));
                data.put(QUOTE_DATA_ID, card.data.getString("id"));
                data.put(QUOTE_DATA_PARENT_ID, card.data.getString("parentId"));
                data.put(QUOTE_DATA_EXTENSION_TYPE, card.data.getString("fileType"));
            }
        } else if (cardType == 13) {
            // Cloud images and videos get a type but no details.
            type = QUOTE_TYPE_CLOUD_IMAGE;
        } else if (cardType == 14) {
            type = QUOTE_TYPE_CLOUD_VIDEO;
        } else if (replyMessage.getMessageElement().getType() == android.alibaba.openatm.model.ImMessageElement.MessageType._TYPE_AUDIO) {
            type = QUOTE_TYPE_VOICE;
        } else {
            IcbuExtData icbuData = HermesAtmUtils.parseIcbuData(replyMessage);
            // Other messages take a positive chat-event bizType, else 1 for text.
            type = icbuData != null && icbuData.chatEvent != null && icbuData.chatEvent.bizType > 0
                    ? icbuData.chatEvent.bizType : QUOTE_TYPE_TEXT;
        }
        editor.setMsgType(type);
        // An empty details map isn't written, so such quotes carry no originalData.
        if (!data.isEmpty()) {
            editor.setOriginData(data);
        }
        return result;
    }

    @Nullable
    private static Object getQuoteDataValue(ImMessage message, String key) {
        Map<String, Object> data = getQuoteData(message);
        return data != null ? data.get(key) : null;
    }

    @Nullable
    private static String getQuoteDataString(ImMessage message, String key) {
        Object value = getQuoteDataValue(message, key);
        // Any stored value becomes text, e.g. the number 1024 gives 1024.
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * Example: 640 stays 640, the text 12.7 gives 12, and abc or null gives 0.
     */
    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }
}
