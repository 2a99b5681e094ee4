package com.alibaba.hermes.im.conversationlist.model;

import android.text.TextUtils;

/**
 * Extra user info for a conversation row, plus the state of the inquiry reply countdown.
 */
public class CLSellerUserExtraInfo implements Cloneable {

    // account info
    private String aliId;

    private String loginId;

    private String buyerTag;

    private boolean recentContact;

    private int potentialScore;

    private int joiningYears;

    private String userNewLevel;

    private String userNewLevelIcon;

    private String countryCode;

    private String countryIcon;

    private boolean emailValidation;


    // 询盘竞价信息
    private boolean available;

    // 倒计时状态和倒计时, 自己另外维护一个
    private String replyCountdown;

    /**
     * Int counterpart of replyCountdown, set through the int overload. showCountDown reads only
     * this field and never the String.
     */
    private int _replyCountdown = 0;

    private CLSellerInquiryReplyCountDownInfo inquiryReplyCountdownInfo;

    // 倒计时显示Model
    private CLInquiryCountdownDisplayModel mCountDownDisplayModel;

    /**
     * One display model is reused per instance and changed on every call, so an earlier result
     * held by a caller changes too. The countdown shows only when available is true, countdown
     * info exists, and the inquiry timestamp is less than three days in the past.
     */
    public CLInquiryCountdownDisplayModel getReplyCountdownModel() {
        if (mCountDownDisplayModel == null) {
            mCountDownDisplayModel = new CLInquiryCountdownDisplayModel();
        }
        if (!isAvailable()) {
            mCountDownDisplayModel.showCountDown = false;
            return mCountDownDisplayModel;
        }
        if (getInquiryReplyCountdownInfo() == null) {
            mCountDownDisplayModel.showCountDown = false;
            return mCountDownDisplayModel;
        }
        // A missing timestamp is 0, which hides the countdown.
        String mInquiryTimeStamp = String.valueOf(getInquiryReplyCountdownInfo().getInquiryTimeStamp());

        if (TextUtils.isEmpty(mInquiryTimeStamp) || Long.parseLong(mInquiryTimeStamp) == 0) {
            mCountDownDisplayModel.showCountDown = false;
            return mCountDownDisplayModel;
        }
        // Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000. The product fits in
        // int arithmetic before it is widened to long.
        long inquiry3dayGap = 3 * 24 *60 * 60 * 1000;

        // Time elapsed since the inquiry. A stamp 1,000 ms before now gives 1000 and shows the
        // countdown. A stamp in the future gives a negative gap and hides it.
        long countdownDiffTime = System.currentTimeMillis() - Long.parseLong(mInquiryTimeStamp);
        if (countdownDiffTime > 0 && countdownDiffTime < inquiry3dayGap) {
            // Stores elapsed time, not remaining time.
            mCountDownDisplayModel.countDownStartTime = countdownDiffTime;
            mCountDownDisplayModel.showCountDown = true;
        } else {
            mCountDownDisplayModel.showCountDown = false;
        }
        return mCountDownDisplayModel;
    }

    /**
     * True only for a positive int countdown. The String set by the other overload has no effect
     * here.
     */
    public boolean showCountDown() {
        return _replyCountdown > 0;
    }

    public void setReplyCountdown(String replyCountdown) {
        this.replyCountdown = replyCountdown;
    }

    public void setReplyCountdown(int replyCountdown) {
        this._replyCountdown = replyCountdown;
    }

    /**
     * This is a shallow copy. The countdown info object and the cached display model are shared
     * with the original, so changes to either show up on both.
     */
    @Override
    public CLSellerUserExtraInfo clone() {
        try {
            CLSellerUserExtraInfo clone = (CLSellerUserExtraInfo) super.clone();
            clone.inquiryReplyCountdownInfo = this.inquiryReplyCountdownInfo;
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    public String getAliId() {
        return aliId;
    }

    public String getBuyerTag() {
        return buyerTag;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryIcon() {
        return countryIcon;
    }

    public CLSellerInquiryReplyCountDownInfo getInquiryReplyCountdownInfo() {
        return inquiryReplyCountdownInfo;
    }

    public int getJoiningYears() {
        return joiningYears;
    }

    public String getLoginId() {
        return loginId;
    }

    public int getPotentialScore() {
        return potentialScore;
    }

    public String getReplyCountdown() {
        return replyCountdown;
    }

    public String getUserNewLevel() {
        return userNewLevel;
    }

    public String getUserNewLevelIcon() {
        return userNewLevelIcon;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isEmailValidation() {
        return emailValidation;
    }

    public boolean isRecentContact() {
        return recentContact;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBuyerTag(String buyerTag) {
        this.buyerTag = buyerTag;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryIcon(String countryIcon) {
        this.countryIcon = countryIcon;
    }

    public void setEmailValidation(boolean emailValidation) {
        this.emailValidation = emailValidation;
    }

    public void setInquiryReplyCountdownInfo(CLSellerInquiryReplyCountDownInfo inquiryReplyCountdownInfo) {
        this.inquiryReplyCountdownInfo = inquiryReplyCountdownInfo;
    }

    public void setJoiningYears(int joiningYears) {
        this.joiningYears = joiningYears;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPotentialScore(int potentialScore) {
        this.potentialScore = potentialScore;
    }

    public void setRecentContact(boolean recentContact) {
        this.recentContact = recentContact;
    }

    public void setUserNewLevel(String userNewLevel) {
        this.userNewLevel = userNewLevel;
    }

    public void setUserNewLevelIcon(String userNewLevelIcon) {
        this.userNewLevelIcon = userNewLevelIcon;
    }
}
