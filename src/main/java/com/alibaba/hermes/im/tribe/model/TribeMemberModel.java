/*
 * Mutable holder for one tribe member's profile fields as the member screens display them. Every
 * field starts null, and each setter stores its argument unchanged with no checks, so a caller
 * must handle null from any getter.
 */
package com.alibaba.hermes.im.tribe.model;

import androidx.annotation.Nullable;

/**
 * One member of a tribe as the member screens show it.
 */
public class TribeMemberModel {
    /**
     * The member's account id; nothing here links it to the other fields, so whoever fills the
     * model sets each field separately.
     */
    @Nullable
    private String mAliId;
    @Nullable
    private String mNickName;
    @Nullable
    private String mAvatarUrl;
    @Nullable
    private String mCompanyName;
    @Nullable
    private String mCountryCode;
    @Nullable
    private String mProfileTag;
    /**
     * Name of the member's role constant; "" when the member has no role.
     */
    @Nullable
    private String mRoleName;

    @Nullable
    public String getAliId() {
        return mAliId;
    }

    /**
     * Stores the id as given; a null or empty id is kept, not rejected.
     */
    public void setAliId(@Nullable String aliId) {
        mAliId = aliId;
    }

    @Nullable
    public String getNickName() {
        return mNickName;
    }

    public void setNickName(@Nullable String nickName) {
        mNickName = nickName;
    }

    @Nullable
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(@Nullable String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    @Nullable
    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(@Nullable String companyName) {
        mCompanyName = companyName;
    }

    @Nullable
    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(@Nullable String countryCode) {
        mCountryCode = countryCode;
    }

    @Nullable
    public String getProfileTag() {
        return mProfileTag;
    }

    public void setProfileTag(@Nullable String profileTag) {
        mProfileTag = profileTag;
    }

    @Nullable
    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(@Nullable String roleName) {
        mRoleName = roleName;
    }
}
