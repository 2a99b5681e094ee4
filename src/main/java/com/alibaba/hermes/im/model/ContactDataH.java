package com.alibaba.hermes.im.model;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * One row of a contacts list: the IM user, the letter of the section it is sorted into, the letter
 * drawn in place of a missing avatar, and the row's view type (1 for the first row of a letter
 * section, 0 otherwise).
 */
public class ContactDataH {

    public ImUser atmContactData;
    public String sortLetters;
    private String drawLetter;
    private int itemViewType;

    public ImUser getAtmContactData() {
        return atmContactData;
    }

    public void setAtmContactData(ImUser atmContactData) {
        this.atmContactData = atmContactData;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getDrawLetter() {
        return drawLetter;
    }

    public void setDrawLetter(String drawLetter) {
        this.drawLetter = drawLetter;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * The name the user gave the contact (remark), else the contact's own name, else its login id.
     */
    @Nullable
    public String getDisplayName() {
        ImUserProfile profile = getProfile();
        if (profile != null && !TextUtils.isEmpty(profile.getRemark())) {
            return profile.getRemark();
        }
        return getOriginalName();
    }

    /**
     * The contact's own name, else its login id.
     */
    @Nullable
    public String getOriginalName() {
        ImUserProfile profile = getProfile();
        if (profile != null && !TextUtils.isEmpty(profile.getFullName())) {
            return profile.getFullName();
        }
        return atmContactData == null ? null : atmContactData.getLoginId();
    }

    @Nullable
    public String getContactCompany() {
        ImUserProfile profile = getProfile();
        return profile == null ? null : profile.getCompanyName();
    }

    @Nullable
    public String getContactAvatar() {
        ImUserProfile profile = getProfile();
        return profile == null ? null : profile.getAvatar();
    }

    @Nullable
    public String getTag() {
        ImUserProfile profile = getProfile();
        return profile == null ? null : profile.getTag();
    }

    @Nullable
    private ImUserProfile getProfile() {
        return atmContactData == null ? null : atmContactData.getUserProfile();
    }
}
