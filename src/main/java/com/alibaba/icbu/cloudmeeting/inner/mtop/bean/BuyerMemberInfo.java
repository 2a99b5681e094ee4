/*
 * Holds a buyer's profile as a serializable wrapper around one nested bean: readers call
 * getObject, then the bean's getters. The wrapper field stays null unless it is set, so callers
 * check it before reading. Every bean value except the video setting is kept as text, so the score
 * and time fields are parsed by whoever uses them.
 */
package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import com.alibaba.icbu.privetec.inner.mtop.bean.VideoSettingImInfo;

import java.io.Serializable;

/**
 * A buyer's profile as the buyer member info query answers it.
 */
public class BuyerMemberInfo implements Serializable {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * The fields are public and have getters but no setters, so code that fills them writes the
     * fields directly.
     */
    public static class ObjectBean implements Serializable {
        public String countryCode;
        public String countryIcon;
        public String potentialScore;
        public String recentContactIcon;
        public String buyerLevelIcon;
        public String currentTimeLong;
        public String currentTimeZone;
        public VideoSettingImInfo videoSettingImInfo;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryIcon() {
            return countryIcon;
        }

        public String getPotentialScore() {
            return potentialScore;
        }

        public String getRecentContactIcon() {
            return recentContactIcon;
        }

        public String getBuyerLevelIcon() {
            return buyerLevelIcon;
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
