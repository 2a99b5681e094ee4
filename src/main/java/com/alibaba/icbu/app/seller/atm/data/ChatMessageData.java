/*
 * Holds one IM user's profile, copied once from an ImUser by the constructor and then only read.
 * Several getters are second names for the same field: getHeadUrl for getAvatarUrl, getAccountId
 * for getAtmId, getSelfDescription for getSelfDesc, getRegCountry for getCountryCode, and
 * getMemberYears for getMemberLevel.
 */
package com.alibaba.icbu.app.seller.atm.data;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;

import java.util.Map;

/**
 * The profile of the other side of a chat (or of the signed-in user), as the seller IM screens
 * show it; filled from the IM service's user.
 */
public class ChatMessageData {
    private String atmId;
    private String name;
    private String avatarUrl;
    private String companyName;
    private String companyUrl;
    private String selfDesc;
    private String countryCode;
    private String memberLevel;
    private String loginCountry;

    public ChatMessageData() {
    }

    /**
     * Login id and display name are always copied. Profile fields are copied only when the user
     * has a profile, and the four extra-info fields only when that profile also has an extra map,
     * so each missing part leaves its fields null. The user itself must not be null.
     */
    public ChatMessageData(ImUser user) {
        ImUserProfile profile = user.getUserProfile();
        // Extra stays null when there is no profile, which also skips the extra-info block below.
        Map<String, String> extra = profile == null ? null : profile.getExtraInfo();
        atmId = user.getLoginId();
        name = user.getDisplayName();
        if (profile != null) {
            avatarUrl = profile.getAvatar();
            companyName = profile.getCompanyName();
            countryCode = profile.getCountryCode();
        }
        if (extra != null) {
            companyUrl = extra.get("companyUrl");
            selfDesc = extra.get("selfDesc");
            // Taken from the goldYears entry, so isMember is true exactly when that entry held a
            // non-null value, even an empty one.
            memberLevel = extra.get("goldYears");
            loginCountry = extra.get("loginCountry");
        }
    }

    public String getAtmId() {
        return atmId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public String getSelfDesc() {
        return selfDesc;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Years as a gold member, a whole number as text, or null.
     */
    public String getMemberLevel() {
        return memberLevel;
    }

    public boolean isMember() {
        return memberLevel != null;
    }

    public String getHeadUrl() {
        return avatarUrl;
    }

    public String getAccountId() {
        return atmId;
    }

    public String getSelfDescription() {
        return selfDesc;
    }

    public String getRegCountry() {
        return countryCode;
    }

    public String getLoginCountry() {
        return loginCountry;
    }

    public String getMemberYears() {
        return memberLevel;
    }
}
