/*
 * Reads the plugin-evaluation response for one account and saves it into PriviVel per-account
 * storage; whenever parse returns, the result is null. The appkeys list is saved as a comma-joined
 * string under the long nick, while expiry, pvid and scm are saved under the numeric user id.
 * While server time is still before the expiry, it also sends a tracking event and sets
 * need_evaluate_plugin for the user.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluablePluginsApiParser implements NetProvider.ApiResponseParser {
    private static final String TAG = "EvaluablePluginsApiParser";
    private IAccount mAccount;

    public EvaluablePluginsApiParser(IAccount account) {
        this.mAccount = account;
    }

    @Override
    public Object parse(JSONObject dataJson) throws JSONException {
        // A missing input, result object or appkeys array ends parsing before anything is written.
        if (dataJson == null) {
            return null;
        }
        JSONObject resultObj = dataJson.optJSONObject(JDY_API.PLUGIN_EVALUATE_GET.method);
        if (resultObj == null) {
            return null;
        }
        JSONArray pluginIds = resultObj.optJSONArray("appkeys");
        if (pluginIds == null) {
            return null;
        }
        int len = pluginIds.length();
        StringBuilder pluginList = new StringBuilder();
        // Joins the entries with commas and no trailing comma, converting each one with toString;
        // for example ["a", 12, "b"] becomes "a,12,b".
        for (int i = 0; i < len; i++) {
            pluginList.append(pluginIds.get(i).toString());
            if (i < len - 1) {
                pluginList.append(",");
            }
        }
        PriviVel.account(this.mAccount.getLongNick()).putString("evaluable_plugins", pluginList.toString());
        // optLong yields 0 when expire_time is absent, so the server-time comparison below is
        // false and nothing is flagged.
        long expireTime = resultObj.optLong("expire_time");
        PriviVel.account(String.valueOf(this.mAccount.getUserId())).putLong("e_p_expired_time", expireTime);
        PriviVel.account(String.valueOf(this.mAccount.getUserId())).putString("e_p_pvid", resultObj.optString("pvid"));
        PriviVel.account(String.valueOf(this.mAccount.getUserId())).putString("e_p_scm", resultObj.optString("scm"));
        LogUtil.d(TAG, "evaluate plugin...parse data: " + TimeManager.getCorrectServerTime() + ", " + expireTime, new Object[0]);
        // Only an unexpired list triggers the tracking event and the flag; an expired list is
        // still saved above, but nothing else happens.
        if (TimeManager.getCorrectServerTime() < expireTime) {
            HashMap<String, String> pluginMap = new HashMap<>();
            pluginMap.put("longNick", this.mAccount.getLongNick());
            pluginMap.put("expire_time", String.valueOf(expireTime));
            pluginMap.put("appkeys", pluginList.toString());
            LogUtil.d(TAG, "evaluate plugin...refresh data: " + pluginList.toString(), new Object[0]);
            IpcTrackUtilWrapper.ctrlClickWithParam("Page_Alisupplier", "a271x.11427699", "button-load-evaluate", pluginMap);
            PriviVel.account(String.valueOf(this.mAccount.getUserId())).putBoolean("need_evaluate_plugin", true);
            return null;
        }
        return null;
    }
}
