/*
 * Holds a contact's profile fields, built either empty or from an ImUser. The empty constructor
 * leaves everything null for setId and setName to fill. The ImUser constructor takes the id and
 * name from the user, and the avatar, company name and registration country from its profile. It
 * takes the company URL, self description, login country and gold years from the profile's extra
 * map. Each of these fields stays null when its source is missing.
 */
package com.alibaba.icbu.openatm.provider.data;

import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;

import java.util.Map;

/**
 * A contact's profile as the contact profile screen shows it, read from the IM service's user.
 */
public class ContactInfo {
    private String id;
    private String name;
    private String avatarUrl;
    private String companyName;
    private String companyUrl;
    private String selfDescription;
    private String regCountry;
    private String loginCountry;
    private String memberYears;

    public ContactInfo() {
    }

    public ContactInfo(ImUser user) {
        // The user itself must not be null; a null profile or extra map only leaves the fields
        // drawn from it null.
        ImUserProfile profile = user.getUserProfile();
        Map<String, String> extra = profile == null ? null : profile.getExtraInfo();
        id = user.getLoginId();
        name = user.getDisplayName();
        avatarUrl = profile == null ? null : profile.getAvatar();
        companyName = profile == null ? null : profile.getCompanyName();
        regCountry = profile == null ? null : profile.getCountryCode();
        companyUrl = extra == null ? null : extra.get("companyUrl");
        selfDescription = extra == null ? null : extra.get("selfDesc");
        loginCountry = extra == null ? null : extra.get("loginCountry");
        memberYears = extra == null ? null : extra.get("goldYears");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getSelfDescription() {
        return selfDescription;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getLoginCountry() {
        return loginCountry;
    }

    public boolean hasMemberInfo() {
        // True whenever the extra map held a goldYears entry, even one whose text is empty or not
        // a number.
        return memberYears != null;
    }

    /**
     * Years as a gold member, a whole number as text, or null.
     */
    public String getMemberYears() {
        return memberYears;
    }
}
