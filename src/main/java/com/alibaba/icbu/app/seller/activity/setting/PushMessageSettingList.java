/*
 * A Serializable bean with getters and setters for the server's push settings, holding one nested
 * DoNotDisturbSetting.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import java.io.Serializable;

/**
 * The push message settings kept on the server: the do-not-disturb period.
 */
public class PushMessageSettingList implements Serializable {

    /**
     * Null until set, so readers check it before use.
     */
    private DoNotDisturbSetting doNotDisturbSetting;

    public DoNotDisturbSetting getDoNotDisturbSetting() {
        return doNotDisturbSetting;
    }

    public void setDoNotDisturbSetting(DoNotDisturbSetting doNotDisturbSetting) {
        this.doNotDisturbSetting = doNotDisturbSetting;
    }

    /**
     * Whether do-not-disturb is set up, and its start and end times of day.
     */
    public static class DoNotDisturbSetting implements Serializable {

        /**
         * False when the bean is created and never set.
         */
        private boolean beenSetUp;
        /**
         * Start and end are kept as strings; nothing here parses or checks their format, or that
         * start comes before end.
         */
        private String startTime;
        private String endTime;

        public boolean isBeenSetUp() {
            return beenSetUp;
        }

        public void setBeenSetUp(boolean beenSetUp) {
            this.beenSetUp = beenSetUp;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
