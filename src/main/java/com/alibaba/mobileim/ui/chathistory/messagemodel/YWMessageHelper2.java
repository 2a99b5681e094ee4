/*
 * Turns a server chat-history record into an IM Message so history can be shown with the normal
 * message views. convertHistoryMessage first maps the server msgType to an IM subtype through
 * getWxSubType, fills the fields common to all messages, then adds per-type fields. Audio and
 * video read extra data out of the content string via getAudioPlayTime and decodeVideo. Each
 * converted message is tagged as coming from history.
 */
package com.alibaba.mobileim.ui.chathistory.messagemodel;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.IMUtil;

import org.json.JSONObject;

public class YWMessageHelper2 {

    /**
     * 将服务器json 中的聊天记录消息对象，转换为YWMessage
     * @param item 服务器返回的聊天记录消息对象
     */
    public static YWMessage convertHistoryMessage(ChatHistoryItem item) {
        if(item == null){
            return null;
        }
        Message message = new Message();
        // Example: msgType 4 maps to subtype 2, so the audio branch below runs.
        int subType = getWxSubType(item.msgType);
        // viewType 3 的条目使用固定的子类型
        if(item.viewType == 3 ) {
            // This subtype matches none of the switch cases below, so such messages carry only the
            // common fields.
            subType = 65360;
        }
        // The server uuid becomes the message id; gmtChatLong is set as milliseconds here and
        // converted to seconds for setTime below.
        message.setMsgId(item.uuid);
        message.setSubType(subType);
        message.setContent(item.content);
        message.setMillisecondTime(item.gmtChatLong);
        message.addMsgExInfo(item.getExtInfo());
        message.setExtraStr3("history_message");	//添加消息来源标志
        // Direction decides whose login id becomes the author: the own account for sent messages,
        // the contact otherwise; the id gets a fixed prefix while the name stays bare.
        if (item.isSend()) {
            message.setAuthorId("enaliint" + item.loginId);
            message.setAuthorName(item.loginId);
            message.setHasSend(YWMessageType.SendState.sended);
        } else {
            message.setAuthorId("enaliint" + item.contactLoginId);
            message.setAuthorName(item.contactLoginId);
            message.setHasSend(YWMessageType.SendState.received);
        }
        // Whole seconds, truncated: 1500 ms gives 1.
        message.setTime(item.gmtChatLong / 1000L);
        // The visible time label is formatted against the server time from the time manager.
        message.setMessageTimeVisable(IMUtil.getFormatTimeNew(item.gmtChatLong,CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime()));
        switch (subType) {
            case WXType.TEXT:
                break;
            case WXType.IMAGE:
                message.setMimeType(item.mimeType);
                message.setFileSize(item.fileSize);
                message.setWidth(item.width);
                message.setHeight(item.height);
                break;
            case WXType.AUDIO:
                message.setMimeType(item.mimeType);
                message.setFileSize(item.fileSize);
                // Audio length comes from the content URL's duration parameter rather than from a
                // field of the item.
                message.setPlayTime(getAudioPlayTime(item.content));
                break;
            case  WXType.VIDEO:
                // decodeVideo writes into item itself and returns it, so item.content is replaced
                // by the resource value when decoding succeeds.
                ChatHistoryItem videoItem = decodeVideo(item,item.content);
                message.setPicW(videoItem.width);
                message.setPicH(videoItem.height);
                message.setPic(videoItem.previewUrl);
                message.setResource(videoItem.content);
                message.setDuration(videoItem.playTime);
                message.setSize(videoItem.fileSize);
                break;
            default:
        }
        return message;
    }

    /**
     * 从URL中获取时长参数
     */
    private static int getAudioPlayTime(String url) {
        // Example: content ending in ?duration=12 gives 12; a missing or non-numeric parameter, or
        // any other exception, yields 0.
        try {
            String time = Uri.parse(url).getQueryParameter("duration");
            return Integer.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Video content holds segments split on a literal backslash followed by M; the second segment
     * is Base64 text of a JSON object with picW, picH, pic, resource, time and size.
     */
    private static ChatHistoryItem decodeVideo(ChatHistoryItem item,String content) {
        // Empty content, fewer than two segments or a decode failure return the item without new
        // values; if a later JSON key is missing, fields assigned before it keep their new values.
        if(TextUtils.isEmpty(content)){
            return item;
        }

        try {
            String[] datas = content.split("\\\\M");
            if(datas.length < 2) {
                return item;
            }
            String jsonStr = new String(Base64.decode(datas[1], Base64.DEFAULT));

            JSONObject object = new JSONObject(jsonStr);
            item.width = object.getInt("picW");
            item.height = object.getInt("picH");
            item.previewUrl = object.getString("pic");
            item.content = object.getString("resource");
            item.playTime = object.getInt("time");
            item.fileSize = object.getInt("size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 根据消息类型进行转换
     */
    public static int getWxSubType(int messageType) {
        // Starts at 0, so any unlisted type, such as file (3) or the card types 50 to 60, falls
        // through as subtype 0, the same value as text.
        int wxMessageType = 0;
        switch (messageType) {
            case MsgType.TEXT:
                wxMessageType = WXType.TEXT;
                break;
            case MsgType.IMAGE:
                wxMessageType = WXType.IMAGE;
                break;
            // Inquiry system messages are shown as text, while security and notify ones map to the
            // system subtype -1.
            case MsgType.SYSTEM_MC_INQUIRY:
            case MsgType.SYSTEM_INQUIRY:
                wxMessageType = WXType.TEXT;
                break;
            case MsgType.SYSTEM_SECURITY:
            case MsgType.SYSTEM_NOTIFY:
                wxMessageType = WXType.SYSTEM;
                break;
            case MsgType.AUDIO:
                wxMessageType = WXType.AUDIO;
                break;
            case MsgType.VIDEO:
                wxMessageType = WXType.VIDEO;
                break;
        }

        return wxMessageType;
    }

    /**
     * wxim消息的类型常量
     */
    private static class WXType{
        /**文本**/
        public static final int TEXT = 0;
        /**图片**/
        public static final int IMAGE = 1;
        /**语音**/
        public static final int AUDIO = 2;
        /**视频**/
        public static final int VIDEO = 3;
        /**系统消息**/
        public static final int SYSTEM = -1;
    }

    /**
     * 消息类型常量
     */
    private static class MsgType{
        /**文本**/
        public static final int TEXT = 1;
        /**图片**/
        public static final int IMAGE = 2;
        /**音频**/
        public static final int AUDIO = 4;
        /**视频**/
        public static final int VIDEO = 5;
        /**系统消息:询盘**/
        public static final int SYSTEM_INQUIRY = 10;
        /**系统消息:系统通知**/
        public static final int SYSTEM_NOTIFY = 11;
        /**系统消息:安全**/
        public static final int SYSTEM_SECURITY = 12;

        public static final int SYSTEM_MC_INQUIRY = 13;

        /**文件**/
        public static final int FILE = 3;

        public static final int CARD_INQUIRY = 50;

        public static final int CARD_RFQ = 52;

        public static final int CARD_FILE = 53;

        public static final int CARD_PRODUCT = 54;

        public static final int CARD_COMPANY = 55;

        public static final int CARD_ACTION = 56;

        public static final int CARD_NAME = 57;

        public static final int CARD_TA_TERMS = 58;
        /**
         * TA询盘或订单
         */
        public static final int CARD_TA = 59;

        /**
         * card image
         */
        public static final int CARD_IMAGE = 60;
    }
}
