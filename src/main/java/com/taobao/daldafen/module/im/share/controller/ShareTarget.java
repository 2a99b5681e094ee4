/*
 * Holds one candidate recipient on the share selection screen: a user or group conversation, with
 * its display name, avatar, online flag, tokens and an optional badge image URL. Both adapters
 * read it through the getters. Identity is the composite string from getUniqId, and both equals
 * and hashCode are built on it. Two instances therefore match in list remove or contains calls
 * whenever their conversation type, user id and convId render to the same text, even if names or
 * avatars differ.
 */
package com.taobao.daldafen.module.im.share.controller;

import androidx.annotation.NonNull;

import android.alibaba.openatm.model.ImConversation;

/**
 * @Description:分享选择页面需要分享到的项封装类
 */
public class ShareTarget {

    /**
     * 实体类型
     */
    private ImConversation.ImConversationType itemType;
    /**卖家ID**/
    private String targetAliId;
    /**卖家talkerId**/
    private String targetLoginId = "";
    /**卖家头像**/
    private String avatar;
    /**卖家在线状态**/
    private boolean isOnLine;
    /**卖家显示姓名**/
    private String showName;
    /**组id**/
    private String convId;
    /**单聊所需参数chatToken**/
    private String chatToken;
    /**当前状态**/
    private int status;
    /**
     * Plain stored ordering value; nothing in this class reads it.
     */
    private int sortIndex;

    /** 最近联系人类型 */
    private Type targetType;

    //用户岗位
    private String job;

    /** 展示用qu图标标志 **/
    private String quPicUrl;

    /**
     * Delegates to getUniqId, so two targets with equal type, user id and convId are equal even
     * when their other fields differ; any non-ShareTarget argument, including null, gives false.
     */
    public boolean equals(Object convItem) {
        if (convItem instanceof ShareTarget) {
            return getUniqId().equals(((ShareTarget) convItem).getUniqId());
        }
        return false;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChatToken() {
        return chatToken;
    }

    public String getConvId() {
        return convId;
    }

    public ImConversation.ImConversationType getItemType() {
        return itemType;
    }

    public String getJob() {
        return job;
    }

    /**
     * 展示用qu图标标志
     */
    public String getQuPicUrl() {
        return quPicUrl;
    }

    public String getShowName() {
        return showName;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getStatus() {
        return status;
    }

    public String getTalkId() {
        return targetLoginId;
    }

    public Type getTargetType() {
        return targetType;
    }

    @NonNull
    public String getUniqId() {
        // String concatenation turns null parts into the text "null", so the result is never null;
        // a target with user id u1 and no convId ends in "-u1-null", and two such targets still
        // compare equal.
        return itemType + "-" + targetAliId + "-" + convId;
    }

    public String getUserId() {
        return targetAliId;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same composite id, so targets behave
        // correctly as keys in hash-based collections.
        return getUniqId().hashCode();
    }

    public boolean isOnLine() {
        return true;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setItemType(ImConversation.ImConversationType itemType) {
        this.itemType = itemType;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    /**
     * 设置展示用qu图标标志
     */
    public void setQuPicUrl(String quPicUrl) {
        this.quPicUrl = quPicUrl;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTalkId(String talkId) {
        this.targetLoginId = talkId;
    }

    public void setTargetType(Type targetType) {
        this.targetType = targetType;
    }

    public void setUserId(String userId) {
        this.targetAliId = userId;
    }

    /**
     * Carries a fixed int alongside each constant; RECENT maps to 0 through getValue.
     */
    public enum Type {
        RECENT(0);//最近联系人

        // 定义私有变量
        private int value;

        // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


}
