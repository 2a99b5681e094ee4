/*
 * Parses the settings response into this object by reading the single autoDownloadFileWithoutWifi
 * value from the "client_setting_get_response" object.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.ww;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSetting implements NetProvider.ApiResponseParser<ClientSetting> {
    private static final String TAG = "ClientSetting";
    private Integer autoDownloadFileWithoutWifi;

    /**
     * Returns this same instance whenever the wrapper object exists, even if reading the field
     * failed, so the field can stay null; returns null only when the wrapper is absent.
     */
    @Override
    public ClientSetting parse(JSONObject data) throws JSONException {
        JSONObject jsonObject = data.optJSONObject("client_setting_get_response");
        if (jsonObject != null) {
            // getInt throws when the key is missing or not numeric; the catch logs that and keeps
            // the parse going.
            try {
                setAutoDownloadFileWithoutWifi(jsonObject.getInt("autoDownloadFileWithoutWifi"));
            } catch (Exception e) {
                LogUtil.e(TAG, "ClientSetting parse error", e);
            }
            return this;
        }
        return null;
    }

    public Integer getAutoDownloadFileWithoutWifi() {
        return autoDownloadFileWithoutWifi;
    }

    public void setAutoDownloadFileWithoutWifi(Integer autoDownloadFileWithoutWifi) {
        this.autoDownloadFileWithoutWifi = autoDownloadFileWithoutWifi;
    }
}
