package com.alibaba.hermes.im.model;

import android.alibaba.member.sdk.pojo.UserActionData;

import java.util.List;

/**
 * The private contact details of a business partner shown on the profile page, and whether each
 * kind of detail may be shown.
 */
public class PrivacyContent {

    public String email;

    public String tel;

    public String mobile;

    public String fax;

    public String zipcode;

    public String address;

    public boolean emailStatus;

    public boolean phoneNumberStatus;

    public boolean bvAddressStatus;
    /**
     * What the contact did lately, as the profile service gives it.
     */
    public List<UserActionData> behaviorData;

    /**
     * More ways to reach the contact (for example the fax number).
     */
    public List<UserActionData> moreContactsData;

    public void setBehaivorData(List<UserActionData> behaviorData) {
        this.behaviorData = behaviorData;
    }

    public void setMoreContactsData(List<UserActionData> moreContactsData) {
        this.moreContactsData = moreContactsData;
    }

    /**
     * One shown line of the contact details: what it is and its value.
     */
    public static class ItemPrivacyContent {

        public String name;

        public String value;
    }
}
