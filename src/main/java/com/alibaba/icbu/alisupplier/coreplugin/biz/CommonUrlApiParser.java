/*
 * Turns a favorite-URL API response into a list of MultiPlugin entries, one per JSON object in the
 * "favorite_url_get_response" array; elements that are not objects are skipped.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUrlApiParser implements NetProvider.ApiResponseParser<List<MultiPlugin>> {
    @Override
    public List<MultiPlugin> parse(JSONObject dataJson) throws JSONException {
        LogUtil.d("dxh", "CommonUrlApiParser json:" + dataJson, new Object[0]);
        // getJSONArray throws JSONException when the key is missing or is not an array, so a
        // malformed response fails the whole parse instead of yielding an empty list.
        JSONArray array = dataJson.getJSONArray("favorite_url_get_response");
        List<MultiPlugin> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                MultiPlugin multiPlugin = new MultiPlugin();
                multiPlugin.setId(json.optInt("res_id"));
                // Inverts visibility: visible 0, or a missing value since optInt defaults to 0,
                // gives hidden 1, and any other value gives hidden 0.
                multiPlugin.setHidden(json.optInt("visible") == 0 ? 1 : 0);
                JSONObject favoriteUrlDescJson = json.optJSONObject("favorite_url_desc");
                if (favoriteUrlDescJson != null) {
                    multiPlugin.setIconUrl(favoriteUrlDescJson.optString("icon"));
                    // When the description object is present, url and name are required because
                    // getString throws if either is absent, while icon defaults to an empty
                    // string.
                    multiPlugin.setCallbackUrl(favoriteUrlDescJson.getString("url"));
                    multiPlugin.setName(favoriteUrlDescJson.getString("name"));
                }
                list.add(multiPlugin);
            }
        }
        return list;
    }
}
