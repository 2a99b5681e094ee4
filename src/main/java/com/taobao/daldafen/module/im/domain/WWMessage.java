/*
 * Extends the stored message entity with display and sending state. It lazily converts the raw
 * time, message-type code and send-status code into a smart time string and enum values. Progress,
 * the original-image choice, the at-user list and a my-computer payload are kept alongside. The
 * overridden setters recompute the isQNEmoticon flag whenever content, preview URL or message type
 * changes. copyMsg builds a new message with a fresh id from the content fields.
 */
package com.taobao.daldafen.module.im.domain;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.channel.util.WXUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 千牛自己的消息体定义
 */
public class WWMessage extends WWMessageEntity implements Serializable {

    public static final String TABLE_NAME = "WW_MESSAGE";



    private String smartTimeStr;//与getTime相对应的气泡上的时间，用于显示的智能时间字符串

    private String MD5;//文件MD5

    private WWMessageType messageType;//消息类型，比顶层多了很多小的分类

    private WWMsgSendStatus msgSendStatus;//消息发送状态，比顶层多了一个"正在发送"的状态

    /**
     * Starts at 0 rather than null, so a fresh or copied message reports no progress.
     */
    private Integer progress = 0;//正在发送消息的进度

    private boolean isOriginal = false; //是否勾选"原图"

    private WWMyComputerMessage wwMyComputerMessage; //我的电脑对应的消息体

    private List<String> atUserList; //消息涉及to人的数据

    public String getSmartTimeStr() {
        // Computed once from getTime and cached; a later time change keeps the old string unless
        // setSmartTimeStr(null) clears it first. A null time leaves it null, so the next call
        // tries again.
        if (smartTimeStr == null && getTime() != null) {
            smartTimeStr = Utils.formatSmartTimeStr(new Date(getTime()));
        }
        return smartTimeStr;
    }

    public void setSmartTimeStr(String smartTimeStr) {
        this.smartTimeStr = smartTimeStr;
    }

    public WWMessageType getMessageType() {
        // Any code without a constant, for example 100, becomes UNSUPPORT, so the result is null
        // only when msgType itself is null. Calling setMsgType directly does not clear this cached
        // enum.
        if (messageType == null && getMsgType() != null) {
            messageType = WWMessageType.valueOfCode(getMsgType());
        }
        return messageType;
    }

    public void setMessageType(WWMessageType messageType) {
        this.messageType = messageType;
        // Keeps the raw code in step with the enum. Passing null clears only the enum and leaves
        // the old code, so the next getMessageType rebuilds the enum from that code.
        if (messageType != null) {
            this.setMsgType(messageType.getCode());
        }
    }

    public WWMsgSendStatus getMsgSendStatus() {
        // Same lazy conversion as getMessageType, from the stored sendStatus code through
        // WWMsgSendStatus.valueOfCode.
        if (msgSendStatus == null && getSendStatus() != null) {
            msgSendStatus = WWMsgSendStatus.valueOfCode(getSendStatus());
        }
        return msgSendStatus;
    }

    public void setMsgSendStatus(WWMsgSendStatus msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
        // As with setMessageType, null clears the enum but leaves the stored sendStatus code.
        if (msgSendStatus != null) {
            this.setSendStatus(msgSendStatus.getCode());
        }
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public WWMyComputerMessage getWwMyComputerMessage() {
        return wwMyComputerMessage;
    }

    public void setWwMyComputerMessage(WWMyComputerMessage wwMyComputerMessage) {
        this.wwMyComputerMessage = wwMyComputerMessage;
    }

    public List<String> getAtUserList() {
        return atUserList;
    }

    public void setAtUserList(List<String> atUserList) {
        this.atUserList = atUserList;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }

    @Override
    public String toString() {
        // Reads the cached fields directly, so smartTimeStr, messageType and msgSendStatus print
        // as null until their getters have run once.
        return "WWMessage{" +
                "smartTimeStr='" + smartTimeStr + '\'' +
                ", messageType=" + messageType +
                ", msgSendStatus=" + msgSendStatus +
                ", MD5='" + MD5 + '\'' +
                ", progress=" + progress +
                ", wwMyComputerMessage=" + wwMyComputerMessage +
                ", atUserList=" + atUserList +
                ", isOriginal=" + isOriginal +
                '}';
    }

    public boolean isNetUri() {
        return StringUtils.startsWithIgnoreCase(getContent(), "http://");
    }
    /**
     * Derived rather than stored: checkIsQnEmoticon recomputes it from the three setters below,
     * and it stays false until a GIF emoticon with a matching URL is seen.
     */
    private boolean isQNEmoticon;

    @Override
    public void setImgPerviewUrl(String imgPerviewUrl) {
        super.setImgPerviewUrl(imgPerviewUrl);
        // Each of these three setters rechecks the emoticon flag after updating the base field,
        // because the flag depends on all three values.
        checkIsQnEmoticon();
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        checkIsQnEmoticon();
    }

    @Override
    public void setMsgType(Integer msgType) {
        super.setMsgType(msgType);
        checkIsQnEmoticon();
    }

    public boolean isQNEmoticon() {
        return isQNEmoticon;
    }

    private void checkIsQnEmoticon() {
        Integer msgType = getMsgType();
        // With no type set, the flag keeps whatever value it had.
        if (msgType == null) {
            return;
        }
        WWMessageType type = WWMessageType.valueOfCode(msgType);
        // Only GIF_EMOTICON messages are inspected; for any other type the flag keeps its previous
        // value instead of being reset. The emoticon CDN path is looked for in the preview URL and
        // in the content, and a match in either sets the flag.
        if (type != null && type == WWMessageType.GIF_EMOTICON) {
            //千牛自定义的表情很容易识别
            isQNEmoticon = StringUtils.contains(getImgPerviewUrl(), "daldafen.alicdn.com/emoticon")//预览url上带标志
                    || StringUtils.contains(getContent(), "daldafen.alicdn.com/emoticon");//有可能预览图没有更新，内容的url是更新的
        }
    }

    public WWMessage copyMsg() {
        WWMessage newMessage = new WWMessage();
        newMessage.setUserId(getUserId());
        newMessage.setLongNick(getLongNick());
        // A new UUID gives the copy its own message id. Time, send status, progress, at-user list
        // and my-computer payload are not copied, so progress is 0 and the lazy enums rebuild from
        // the copied msgType.
        newMessage.setMessageId(WXUtil.getUUID());
        // setMsgType, setContent and setImgPerviewUrl each rerun checkIsQnEmoticon, so after the
        // last of them the copy's flag reflects its type, content and preview URL together.
        newMessage.setMsgType(getMsgType());
        newMessage.setContent(getContent());
        newMessage.setMimeType(getMimeType());
        newMessage.setDuration(getDuration());
        newMessage.setImgPerviewUrl(getImgPerviewUrl());
        newMessage.setLongitude(getLongitude());
        newMessage.setLatitude(getLatitude());
        newMessage.setImgWidth(getImgWidth());
        newMessage.setImgHeight(getImgHeight());
        newMessage.setFileSize(getFileSize());
        newMessage.setMD5(getMD5());
        newMessage.setCellHeight(getCellHeight());
        newMessage.setIsOriginal(isOriginal());
        return newMessage;
    }
}
