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

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and parses quote replies. Older replies embed the quoted text in the body. Newer ones
 * store a JSON ReferMessage under the referMessage extra.
 */
public class ReplyUtils {
    public static final String REPLY_SPLIT_LINE = "\n----------\n";
    public static final String REPLY_SPLIT_LINE_2 = "\n\n----------\n\n";
    public static final String REPLY_SPLIT_KEY = "\n";

    public static final String EXTRA_KEY_MSG_TYPE = "asc_replyMsgType";//回复的消息的msgType
    public static final String REFER_MESSAGE = "referMessage";//各端统一的回复结构
    public static final String EXTRA_KEY_PERSON_ID = "asc_replyPersonID";//人的sender_id
    public static final String EXTRA_KEY_MSG_ID = "asc_replyMsgID";//回复的消息的messageId

    public static String createReplyInfo(ImMessage contactMessage, String text) {
        return createReplyInfo(contactMessage, getReplyContent(contactMessage), text);
    }

    /**
     * Produces "name:\nquoted\n----------\ntext". The author and its profile must be non-null.
     */
    public static String createReplyInfo(ImMessage contactMessage, String replayMessageContent, String text) {

        return contactMessage.getAuthor().getUserProfile().getFullName() + ":" + REPLY_SPLIT_KEY + replayMessageContent + REPLY_SPLIT_LINE + text;
    }

    /**
     * 这个判断，是支持图片、视频、文字这些
     */
    public static boolean isReplyMsg(ImMessage contactMessage) {
        // getMessageElement must be non-null. A null extra map simply means the message is not a
        // reply.
        Map<String, String> extra = contactMessage.getMessageElement().getExtraInfo();
        // A message is a reply if it has the old msg-type key, or if its referMessage value
        // contains a "uuid": field. That field is found by substring match, not by parsing.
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
        // The old format is recognised by the asc_replyMsgType key alone.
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
                // Tries the blank-line layout first. For example, "A:\n\nq\n\n----------\n\nr"
                // gives firstBlankIdx 2 and lastBlankIdx 5, so the quote is "q".
                int firstBlankIdx = body.indexOf("\n\n");
                int lastBlankIdx = body.lastIndexOf(REPLY_SPLIT_LINE_2);
                // Both a non-empty quote and text before the first blank line are required.
                // Otherwise the single-newline layout is tried.
                if (lastBlankIdx > firstBlankIdx + 2 && firstBlankIdx > 0) {
                    replyInfo = body.substring(firstBlankIdx + 2, lastBlankIdx);
                } else {
                    int firstLineIdx = body.indexOf(REPLY_SPLIT_KEY);
                    int lastLineIdx = body.lastIndexOf(REPLY_SPLIT_LINE);
                    // For example, "A:\nq\n----------\nr" gives firstLineIdx 2 and lastLineIdx 4,
                    // so the quote is "q".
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
        return replyInfo;
    }

    /**
     * Returns the text to show: the dynamic card title, else the text after the last divider of an
     * old reply, else the whole body. Unlike isReplyMsg, this needs a non-null extra map.
     */
    public static String getReplyContent(ImMessage contactMessage) {
        String dynamicContent=  (String) contactMessage.getMessageElement().getExtraInfo().get("dinamic_card_title");//如果是动态卡片，取动态卡片的标题

        String body = contactMessage.getMessageElement().content();
        String replayMessageContent = dynamicContent;

        if (TextUtils.isEmpty(replayMessageContent)&&isOldReplyMsg(contactMessage)) {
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


        if(!TextUtils.isEmpty(replayMessageContent)) {
            body=replayMessageContent;//优先取被引用消息的内容
        }

        return body;
    }

    /**
     * Old replies carry the sender id in asc_replyPersonID, and newer ones fall back to
     * referMessage.loginId. Returns null when the message is not a reply.
     */
    public static String getReplyPersonId(ImMessage contactMessage) {
        String personId = null;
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

    /**
     * Name for the quote header. A robot message, or a quoted message found by uuid that is a
     * robot message, gets the robot label. Otherwise the quoted sender's full name is used. When
     * the user lookup fails the raw id is shown, and with no id the author's name is used.
     */
    public static String getDisplayName(ImMessage message) {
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
                   // Lookup failures are logged and treated as not found.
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
                personId = getReplyPersonId(message);
                ImUser userById = ImContextFactory.getInstance().with().getUser(personId);
                if (userById != null && userById.getUserProfile() != null) {
                    personId = userById.getUserProfile().getFullName();
                }
            }
        }
        if (TextUtils.isEmpty(personId)) {
            return message.getAuthor().getUserProfile().getFullName();
        }
        return personId;
    }


    //构造文本消息的扩展
    public static Map<String, String> buildReplyMessageExtra(ImMessage replyMessage ){

        // Writes the old keys and the referMessage JSON together. The old msg-type key alone
        // already makes isReplyMsg true.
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
        String dynamicCardTitle= (String) replyMessage.getMessageElement().getExtraInfo().get("dinamic_card_title");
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

        // targetType and targetId come from the qaType and attrId query parameters. For
        // non-hierarchical content, getQueryParameter throws and both fields stay unset.
        try {
            Uri uri = Uri.parse(content);
            referMessage.targetType = uri.getQueryParameter("qaType");
            referMessage.targetId = uri.getQueryParameter("attrId");
        }catch (Exception e){
        }

        //定制化结构体
        try {
            // If serialization fails, the map still carries the old keys.
            map.put(REFER_MESSAGE, JsonMapper.getJsonString(referMessage));
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns null when the key is missing or the JSON fails to parse.
     */
    public static ReferMessage getReferMessage(ImMessage replyMessage){
        ReferMessage referMessage=null;
        //定制化结构体
        try {
            if(  replyMessage.getMessageElement().getExtraInfo().containsKey(REFER_MESSAGE )) {
                referMessage = JsonMapper.json2pojo(replyMessage.getMessageElement().getExtraInfo().get( REFER_MESSAGE ), ReferMessage.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return referMessage;
    }
}
