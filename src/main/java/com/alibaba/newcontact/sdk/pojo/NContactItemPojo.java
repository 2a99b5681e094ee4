/*
 * Carries one remote profile, stored locally under its aliId; NContactUtils copies it into the
 * contact table, where an empty field keeps the stored value.
 */
package com.alibaba.newcontact.sdk.pojo;

/**
 * The profile of one account as the contact service returns it.
 */
public class NContactItemPojo extends NCBaseItem {

    public String aliId;
    public String loginId;
    public String accountId;
    public String firstName;
    public String lastName;
    public String displayName;
    public String avatarUrl;
    public String companyName;
    /**
     * NContactUtils stores country when set, else countryCode.
     */
    public String country;
    public String countryCode;
    public String jobTitle;
    /**
     * The chat token lands in the contact's extra1 column and extraInfo in extra2.
     */
    public String chatToken;
    public String extraInfo;

    @Override
    public String getId() {
        return aliId;
    }
}
