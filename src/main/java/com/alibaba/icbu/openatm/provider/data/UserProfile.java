/*
 * Read-only copy of an IM user's profile, built once from an ImUser. The id and name come from the
 * user; the avatar, company name and registration country come from its profile. The company URL,
 * self description and gold years come from the profile's extra map.
 */
package com.alibaba.icbu.openatm.provider.data;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;

import java.util.Map;

/**
 * The profile of an IM user as the profile screens show it, read from the IM service's user.
 */
public class UserProfile {
    private final String atmId;
    private final String name;
    private final String avatarUrl;
    private final String companyName;
    private final String companyUrl;
    private final String selfDesc;
    private final String regCountry;
    private final String goldYears;

    public UserProfile(ImUser user) {
        // A null user fails here, while a missing profile or extra map only leaves the fields
        // drawn from it null.
        ImUserProfile profile = user.getUserProfile();
        Map<String, String> extra = profile == null ? null : profile.getExtraInfo();
        atmId = user.getLoginId();
        name = user.getDisplayName();
        avatarUrl = profile == null ? null : profile.getAvatar();
        companyName = profile == null ? null : profile.getCompanyName();
        regCountry = profile == null ? null : profile.getCountryCode();
        companyUrl = extra == null ? null : extra.get("companyUrl");
        selfDesc = extra == null ? null : extra.get("selfDesc");
        goldYears = extra == null ? null : extra.get("goldYears");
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

    public String getRegCountry() {
        return regCountry;
    }

    /**
     * Years as a gold supplier, a whole number as text, or null.
     */
    public String getGoldYears() {
        return goldYears;
    }

    public boolean isGoldMember() {
        // Goes only by whether a goldYears entry exists, so any text, even empty, counts as gold.
        return goldYears != null;
    }
}
