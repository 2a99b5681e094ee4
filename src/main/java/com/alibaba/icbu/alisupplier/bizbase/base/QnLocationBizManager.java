/*
 * Uploads a location fix to the server. It packs latitude, longitude and address into a JSON
 * string, sends that string as the "location" parameter of the POST_USER_LOCATION API through the
 * shared network proxy for the given account, and returns the API result.
 */
package com.alibaba.icbu.alisupplier.bizbase.base;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QnLocationBizManager extends BaseManager {

    NetProviderProxy mNetProvider;

    static {
        ReportUtil.by(-440595911);
    }

    public QnLocationBizManager() {
        mNetProvider = NetProviderProxy.getInstance();
    }

    /**
     * Returns null when building the JSON fails. locationResult must not be null. Coordinates are
     * sent as strings, for example 30.5 becomes "30.5". With org.json, putting a null address
     * removes the key, so results fetched without an address omit it.
     */
    public APIResult<Boolean> postLocation(IAccount account, QNLocationManager.LocationResult locationResult) {
        APIResult result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", String.valueOf(locationResult.latitude));
            json.put("longitude", String.valueOf(locationResult.longitude));
            json.put("address", locationResult.address);
            Map<String, String> params = new NetProviderProxy.ParamBuilder().addParam("location", json.toString()).getParams();
            result = mNetProvider.requestJdyApi(account, JDY_API.POST_USER_LOCATION, params, null);
        } catch (JSONException e) {
            LogUtil.e("QnLocationBizManager", e.getMessage());
        }
        return result;
    }

}
