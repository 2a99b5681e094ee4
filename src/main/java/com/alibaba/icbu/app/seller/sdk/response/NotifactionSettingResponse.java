/*
 * Response model extending BaseOceanHttpResponse whose entity holds a SettingListData, which in
 * turn holds a list of NotifactionSetting records. Reading the settings takes two steps, getEntity
 * and then getSettingList, and either level may be null if never set. Each setting carries a
 * set-up flag, a type string, a numeric id and a value string.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import java.io.Serializable;
import java.util.List;

public class NotifactionSettingResponse extends BaseOceanHttpResponse {
    private SettingListData entity;

    public SettingListData getEntity() {
        return entity;
    }

    public void setEntity(SettingListData entity) {
        this.entity = entity;
    }

    /**
     * Static nested, so it can be built without an enclosing response. Its list is public as well
     * as behind accessors.
     */
    public static class SettingListData implements Serializable {
        public List<NotifactionSetting> settingList;

        public List<NotifactionSetting> getSettingList() {
            return settingList;
        }

        public void setSettingList(List<NotifactionSetting> settingList) {
            this.settingList = settingList;
        }
    }

    /**
     * Serializable record for one setting. Before any setter runs, beenSetUp is false, settingId
     * is 0 and both strings are null.
     */
    public static class NotifactionSetting implements Serializable{
        private boolean beenSetUp;
        private String settingType;
        private long settingId;
        private String settingValue;

        public boolean isBeenSetUp() {
            return beenSetUp;
        }

        public void setBeenSetUp(boolean beenSetUp) {
            this.beenSetUp = beenSetUp;
        }

        public String getSettingType() {
            return settingType;
        }

        public void setSettingType(String settingType) {
            this.settingType = settingType;
        }

        public long getSettingId() {
            return settingId;
        }

        public void setSettingId(long settingId) {
            this.settingId = settingId;
        }

        public String getSettingValue() {
            return settingValue;
        }

        public void setSettingValue(String settingValue) {
            this.settingValue = settingValue;
        }
    }
}
