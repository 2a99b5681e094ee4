/*
 * Holds a seller's profile as a serializable wrapper around one nested bean, in the same shape as
 * the buyer profile but with seller fields such as joining years, verification and assurance.
 * Readers call getObject, which returns null unless the field was set, and then the bean's
 * getters. Every value except the video setting is text, so numbers and flags are parsed by the
 * caller.
 */
package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import com.alibaba.icbu.privetec.inner.mtop.bean.VideoSettingImInfo;

import java.io.Serializable;

/**
 * A seller's profile as the seller member info query answers it.
 */
public class SellerMemberInfo implements Serializable {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * The fields are public with getters and no setters, so they are filled by writing the fields
     * directly.
     */
    public static class ObjectBean implements Serializable {
        public String countryCode;
        public String countryIcon;
        public String joiningYears;
        /**
         * Verification comes as a string rather than a boolean, so a check has to compare the
         * text.
         */
        public String verified;
        public String verifiedIcon;
        public String displayAssurance;
        public String recentContactIcon;
        public String currentTimeLong;
        public String currentTimeZone;
        public VideoSettingImInfo videoSettingImInfo;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryIcon() {
            return countryIcon;
        }

        public String getJoiningYears() {
            return joiningYears;
        }

        public String getVerified() {
            return verified;
        }

        public String getVerifiedIcon() {
            return verifiedIcon;
        }

        public String getDisplayAssurance() {
            return displayAssurance;
        }

        public String getRecentContactIcon() {
            return recentContactIcon;
        }

        public String getCurrentTimeLong() {
            return currentTimeLong;
        }

        public String getCurrentTimeZone() {
            return currentTimeZone;
        }

        public VideoSettingImInfo getVideoSettingImInfo() {
            return videoSettingImInfo;
        }
    }
}
