/*
 * Parses a device-settings API response into this bean. parse reads the
 * "get_device_setting_get_response" object, sets each field through its setter and returns this,
 * so one instance is both the parser and the result. Missing keys fall back to opt* defaults: 0,
 * false or "". The nested "feature" object supplies the vibrate and sound flags, each defaulting
 * to "1".
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.ww;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetting implements NetProvider.ApiResponseParser<DeviceSetting> {

    private static final String TAG = "DeviceSetting";

    private String accountTypeDesc;
    private String clientVersion;
    /**
     * Declared as Long, but parse sets it from optLong, so a missing "id" gives 0 rather than
     * null.
     */
    private Long id;
    private String miVibrate;
    private int noticeBeginTime;
    private int noticeEndTime;
    private String osType;
    private String osVersion;
    private String pcClientName;
    private String pcClientVersion;
    /**
     * Declared as Integer, but parse uses optInt, so a missing "ww_online" gives 0 rather than
     * null.
     */
    private Integer wwOnline;
    private boolean stopPush;
    /**
     * Set from the "aSound" key of the "feature" object; it is a string flag, "1" when that key is
     * absent.
     */
    private String mSound;

    public String getAccountTypeDesc() {
        return accountTypeDesc;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public Long getId() {
        return id;
    }

    public String getMiVibrate() {
        return miVibrate;
    }

    public int getNoticeBeginTime() {
        return noticeBeginTime;
    }

    public int getNoticeEndTime() {
        return noticeEndTime;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPcClientName() {
        return pcClientName;
    }

    public String getPcClientVersion() {
        return pcClientVersion;
    }

    public Integer getWwOnline() {
        return wwOnline;
    }

    public boolean isStopPush() {
        return stopPush;
    }

    public void setAccountTypeDesc(String accountTypeDesc) {
        this.accountTypeDesc = accountTypeDesc;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMiVibrate(String miVibrate) {
        this.miVibrate = miVibrate;
    }

    public void setNoticeBeginTime(int noticeBeginTime) {
        this.noticeBeginTime = noticeBeginTime;
    }

    public void setNoticeEndTime(int noticeEndTime) {
        this.noticeEndTime = noticeEndTime;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPcClientName(String pcClientName) {
        this.pcClientName = pcClientName;
    }

    public void setPcClientVersion(String pcClientVersion) {
        this.pcClientVersion = pcClientVersion;
    }

    public void setStopPush(boolean stopPush) {
        this.stopPush = stopPush;
    }

    public void setWwOnline(Integer wwOnline) {
        this.wwOnline = wwOnline;
    }
    public String getmSound() {
        return mSound;
    }
    public void setmSound(String mSound) {
        this.mSound = mSound;
    }

    @Override
    public DeviceSetting parse(JSONObject jsonObject) throws JSONException {
        // optJSONObject gives null when the key is missing or its value is not an object, and
        // parse then returns null.
        JSONObject response = jsonObject.optJSONObject("get_device_setting_get_response");

        if (response != null) {
            // The catch covers every setter, so values assigned before a failure are kept and this
            // is still returned.
            try {
                setId(response.optLong("id"));
                setAccountTypeDesc(response.optString("accountTypeDesc"));
                setStopPush(response.optBoolean("stopPush"));
                setNoticeEndTime(response.optInt("notice_end_time"));
                setPcClientVersion(response.optString("pc_client_version"));
                setPcClientName(response.optString("pc_client_name"));
                setWwOnline(response.optInt("ww_online"));
                setNoticeBeginTime(response.optInt("notice_begin_time"));
                setClientVersion(response.optString("client_version"));
                setOsVersion(response.optString("os_version"));
                setOsType(response.optString("os_type"));
                // When "feature" is absent this is null, and the next call throws. The catch then
                // ends parsing, so miVibrate and mSound keep their previous values.
                JSONObject featrue = response.optJSONObject("feature");
                // optString with a fallback gives "1" when "aVibrate" is missing.
                setMiVibrate(featrue.optString("aVibrate", "1"));
                setmSound(featrue.optString("aSound", "1"));
            } catch (Exception e) {
                LogUtil.e(TAG, "deviceSetting parse error", e);
            }
            // Returned even after a caught error, so callers get a partly filled object rather
            // than null.
            return this;
        }

        return null;
    }
}
