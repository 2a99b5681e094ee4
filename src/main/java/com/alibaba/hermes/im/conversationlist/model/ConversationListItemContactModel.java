/*
 * Holds the contact details shown for the other party of a conversation row: nickname, avatar URL,
 * company name, login id, and blocked and friend flags. It is a plain mutable holder whose clone
 * lets a copied row be edited apart from its source.
 */
package com.alibaba.hermes.im.conversationlist.model;

public class ConversationListItemContactModel implements Cloneable{
    private String nickName;
    private String avatarUrl;
    private String companyName;
    private String loginId;
    private boolean isBlock;
    private boolean mIsFriend;


    /**
     * Argument order differs from the assignment order: loginId is the fourth argument, after
     * companyName, and isFriend fills mIsFriend.
     */
    public ConversationListItemContactModel(String nickName, String avatarUrl, String companyName, String loginId, boolean isBlock, boolean isFriend) {
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.companyName = companyName;
        this.isBlock = isBlock;
        this.loginId = loginId;
        this.mIsFriend = isFriend;
    }

    /**
     * A shallow Object.clone is enough because every field is a String or a boolean, so setters on
     * the copy never reach the original; the null return would only follow a refused clone, which
     * implementing Cloneable rules out.
     */
    @Override
    public ConversationListItemContactModel clone(){
        try{
            ConversationListItemContactModel clone = (ConversationListItemContactModel) super.clone();
            return clone;
        }catch (CloneNotSupportedException e){
            return null;
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public boolean isFriend() {
        return mIsFriend;
    }

    public void setFriend(boolean friend) {
        mIsFriend = friend;
    }
}
