/*
 * Sends the client-setting and device-setting requests through the shared network proxy for an
 * account and turns each APIResult into a typed value. Reads pass a fresh ClientSetting or
 * DeviceSetting as the parser and cast the result back, while the write sends one form field and
 * reads back a boolean flag. Every method catches any exception, logs its message and returns
 * false or null, so callers cannot tell a network error from a rejected or empty response.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.settings.ww;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ClientSettingManager extends BaseManager {
    private static final String TAG = "ClientSettingManager";
    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class ClientSettingManagerHolder {
        private static final ClientSettingManager instance = new ClientSettingManager();
    }

    public static ClientSettingManager getInstance() {
        return ClientSettingManagerHolder.instance;
    }

    private ClientSettingManager() {

    }

    /**
     * Posts key under the "setting" parameter and returns true only when the call succeeds and
     * "client_setting_post_response" is true. A missing flag makes getBoolean throw, which also
     * ends in false.
     */
    public boolean setClientSetting(Account account, String key) {
        boolean value = false;
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("setting", key);
            APIResult apiResult = netProvider.requestJdyApi(account, JDY_API.POST_CLIENT_SETTING, map, null);
            if (apiResult != null && apiResult.isSuccess()) {
                JSONObject jsonResult = apiResult.getJsonResult();
                if (jsonResult != null) {
                    value = jsonResult.getBoolean("client_setting_post_response");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return value;
    }

    public ClientSetting getClientSetting(Account account) {
        try {
            // A new ClientSetting is made for each call and handed over as the parser, so no
            // parsed state is shared between calls.
            APIResult apiResult = netProvider.requestJdyApi(account, JDY_API.GET_CLIENT_SETTING, null, new ClientSetting());
            if (apiResult != null && apiResult.isSuccess()) {
                return (ClientSetting) apiResult.getResult();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }

    public DeviceSetting getDeviceSetting(IAccount account) {
        try {
            // Same flow as getClientSetting, but it takes an IAccount instead of an Account.
            APIResult apiResult = netProvider.requestJdyApi(account, JDY_API.GET_DEVICE_SETTING, null, new DeviceSetting());
            if (apiResult != null && apiResult.isSuccess()) {
                return (DeviceSetting) apiResult.getResult();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return null;
    }
}
