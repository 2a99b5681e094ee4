/*
 * Holds a contact's profile: ali id, names, remark, avatar, company, contact details, tag and an
 * extra-info map. Most setters return this so they can be chained. WxImContact reads the remark
 * and names from it and creates one keyed only by ali id when it has none. Parceling writes ten
 * strings from mAliId to mCountryCode in a fixed order that the Parcel constructor reads back in
 * that order.
 */
package com.alibaba.openatm.openim.model;

import android.os.Parcel;

import android.alibaba.openatm.model.ImUserProfile;

import java.util.Map;

public class WxImContactProfile implements ImUserProfile {

    private String mAliId;
    private String mAvatar;
    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mEmail;
    private String mMobile;
    private String mCountryCode;
    private String mRemark;
    private String mRemarkInfo;
    private String mTag;
    private Map<String, String> mExtraInfo;

    public WxImContactProfile() {

    }

    /**
     * readParcelable in WxImContact finds this field on the written class to rebuild the profile.
     */
    public static final Creator<WxImContactProfile> CREATOR = new Creator<WxImContactProfile>() {
        @Override
        public WxImContactProfile createFromParcel(Parcel in) {
            return new WxImContactProfile(in);
        }

        @Override
        public WxImContactProfile[] newArray(int size) {
            return new WxImContactProfile[size];
        }
    };

    /**
     * Used by WxImContact as its fallback profile, with every field other than the id left null.
     */
    public WxImContactProfile(String userId) {
        mAliId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly, because strings are read back by
        // position, so inserting or moving one misaligns all later fields.
        dest.writeString(mAliId);
        dest.writeString(mRemark);
        dest.writeString(mRemarkInfo);
        dest.writeString(mAvatar);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mCompanyName);
        dest.writeString(mMobile);
        dest.writeString(mEmail);
        dest.writeString(mCountryCode);
    }

    public WxImContactProfile(Parcel in) {
        mAliId = in.readString();
        mRemark = in.readString();
        mRemarkInfo = in.readString();
        mAvatar = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mCompanyName = in.readString();
        mMobile = in.readString();
        mEmail = in.readString();
        mCountryCode = in.readString();
    }

    public String getAliId() {
        return mAliId;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getCompanyName() {
        return mCompanyName;
    }

    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    public WxImContactProfile setEmail(String email) {
        this.mEmail = email;
        return this;
    }

    public void setExtraInfo(Map<String, String> mExtraInfo) {
        // Stores the caller's map itself, so later changes to that map show through getExtraInfo.
        this.mExtraInfo = mExtraInfo;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    @Override
    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getId() {
        return mAliId;
    }

    /**
     * Shares mAliId with getId, getAliId and setAliId, but returns the id string rather than this,
     * so it cannot be chained like the other setters.
     */
    @Override
    public Object setId(String id) {
        this.mAliId = id;
        return id;
    }

    public void setAliId(String aliId) {
        this.mAliId = aliId;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public String getMobile() {
        return mMobile;
    }

    public WxImContactProfile setMobile(String mobile) {
        this.mMobile = mobile;
        return this;
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public String getRemarkInfo() {
        return mRemarkInfo;
    }

    public void setRemarkInfo(String remarkInfo) {
        this.mRemarkInfo = remarkInfo;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    public WxImContactProfile setAvatar(String avatar) {
        this.mAvatar = avatar;
        return this;
    }

    public WxImContactProfile setCompanyName(String companyName) {
        this.mCompanyName = companyName;
        return this;
    }

    /**
     * For example, new WxImContactProfile(id).setFirstName("Ann").setLastName("Lee") makes
     * WxImContact's name lookup return "Ann Lee" when no remark is set.
     */
    public WxImContactProfile setFirstName(String firstName) {
        this.mFirstName = firstName;
        return this;
    }

    public WxImContactProfile setLastName(String lastName) {
        this.mLastName = lastName;
        return this;
    }

    public WxImContactProfile setRemark(String remark) {
        this.mRemark = remark;
        return this;
    }

    public WxImContactProfile setTag(String tag) {
        this.mTag = tag;
        return this;
    }
}
