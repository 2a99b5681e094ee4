/*
 * Flattens one conversation row into a single object of plain fields, each with a get/set pair, so
 * the row can be stored and read back without its nested row models. Apart from isTop and isMute,
 * every field is private. Primitive fields take their Java defaults (0, 0L, false) when a stored
 * row lacks them, while String and Boolean fields stay null. The last four fields have the same
 * names and types as those of CLSellerInquiryReplyCountDownInfo.
 */
package com.alibaba.hermes.im.conversationlist.db;

/**
 * One row of the conversation list as it is kept on the device between starts (as JSON): the
 * conversation, its contact, the product it is about, the seller's extra information and the
 * reply countdown of its inquiry.
 */
public class ConversationListNewModelForCache {
    /**
     * Id of the conversation this row stands for.
     */
    private String conversationId;
    /**
     * Account that owns the list the row was kept for.
     */
    private String selfAliId;
    /**
     * Ali id of the other side of the conversation; for a group this is whatever target id the
     * conversation carried.
     */
    private String targtAliId;
    /**
     * Modify time and last message time are kept apart, so a reader can tell the two times apart
     * after a restore.
     */
    private long modifyTimeStamp;
    private long lastMessageTimeStamp;
    private String draftContent;
    private String content;
    /**
     * Boxed, so null is a third state besides true and false; these two fields are public and have
     * setters (setTop, setMute) but no getters.
     */
    public Boolean isTop;
    public Boolean isMute;
    /**
     * Primitive, so a stored row without a count reads back as 0 unread.
     */
    private int unreadCount;
    /**
     * Marks a group conversation; false, the default, means one-to-one.
     */
    private boolean tribe;
    /**
     * Path of the read-status icon of the last message, kept as text rather than as the icon.
     */
    private String readStatusIconPath;
    private String nickName;
    private String avatarUrl;
    private String companyName;
    private String loginId;
    /**
     * Friend and block flags of the contact; both false when the stored row has none.
     */
    private boolean friend;
    private boolean black;
    private String productId;
    private String productCategoryId;
    private String productCategoryName;
    private String productFrom;
    private String productPicUrl;
    /**
     * Kept as text here.
     */
    private String bizType;
    private String userNewLevelIcon;
    private String userNewLevel;
    private String countryCode;
    private String countryIcon;
    /**
     * Whether the reply countdown is shown for this row; false unless set.
     */
    private boolean showCountDown;
    /**
     * Countdown value kept as text.
     */
    private String replyCountdown;
    private String inquiryId;
    /**
     * Time the inquiry was sent, as a long.
     */
    private long inquiryTimeStamp;
    /**
     * Account the inquiry went to; fromAccountId below is the account it came from.
     */
    private String toAccountId;
    private String fromAccountId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public void setSelfAliId(String selfAliId) {
        this.selfAliId = selfAliId;
    }

    public String getTargtAliId() {
        return targtAliId;
    }

    public void setTargtAliId(String targtAliId) {
        this.targtAliId = targtAliId;
    }

    public long getModifyTimeStamp() {
        return modifyTimeStamp;
    }

    public void setModifyTimeStamp(long modifyTimeStamp) {
        this.modifyTimeStamp = modifyTimeStamp;
    }

    public long getLastMessageTimeStamp() {
        return lastMessageTimeStamp;
    }

    public void setLastMessageTimeStamp(long lastMessageTimeStamp) {
        this.lastMessageTimeStamp = lastMessageTimeStamp;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes the public isTop field; no getter pairs with it, so readers take the field directly.
     */
    public void setTop(Boolean top) {
        this.isTop = top;
    }

    /**
     * Writes the public isMute field; like setTop it has no matching getter.
     */
    public void setMute(Boolean mute) {
        this.isMute = mute;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isTribe() {
        return tribe;
    }

    public void setTribe(boolean tribe) {
        this.tribe = tribe;
    }

    public String getReadStatusIconPath() {
        return readStatusIconPath;
    }

    public void setReadStatusIconPath(String readStatusIconPath) {
        this.readStatusIconPath = readStatusIconPath;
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

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductFrom() {
        return productFrom;
    }

    public void setProductFrom(String productFrom) {
        this.productFrom = productFrom;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getUserNewLevelIcon() {
        return userNewLevelIcon;
    }

    public void setUserNewLevelIcon(String userNewLevelIcon) {
        this.userNewLevelIcon = userNewLevelIcon;
    }

    public String getUserNewLevel() {
        return userNewLevel;
    }

    public void setUserNewLevel(String userNewLevel) {
        this.userNewLevel = userNewLevel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryIcon() {
        return countryIcon;
    }

    public void setCountryIcon(String countryIcon) {
        this.countryIcon = countryIcon;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    public void setShowCountDown(boolean showCountDown) {
        this.showCountDown = showCountDown;
    }

    public String getReplyCountdown() {
        return replyCountdown;
    }

    public void setReplyCountdown(String replyCountdown) {
        this.replyCountdown = replyCountdown;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public long getInquiryTimeStamp() {
        return inquiryTimeStamp;
    }

    public void setInquiryTimeStamp(long inquiryTimeStamp) {
        this.inquiryTimeStamp = inquiryTimeStamp;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public void setToAccountId(String toAccountId) {
        this.toAccountId = toAccountId;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public void setFromAccountId(String fromAccountId) {
        this.fromAccountId = fromAccountId;
    }
}
