/*
 * parse delegates to parseNewlyResult, which reads id and timestamp from the response wrapper and
 * then builds one SimpleItem for each object in item_infos.item_info_v_o. Item fields come from
 * that object's base_info through opt getters. Detail and picture URLs go through normalizeUrl,
 * which adds an http prefix to addresses without a scheme.
 */
package com.taobao.daldafen.biz.goods;

import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.SimpleItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a GET_DALDAFEN_ITEM response into a NewlyResult of SimpleItem entries.
 */
public class GetItemApiParser implements NetProvider.ApiResponseParser {

    static {
        ReportUtil.by(1002540946);
        ReportUtil.by(-1807443882);
    }

    @Override
    public Object parse(JSONObject jsonObject) throws JSONException {
        return parseNewlyResult(jsonObject);
    }

    public NewlyResult parseNewlyResult(JSONObject jsonObject) throws JSONException {
        NewlyResult result = new NewlyResult();
        result.itemList = new ArrayList<SimpleItem>();

        JSONObject response = jsonObject.optJSONObject(TOP_API.GET_DALDAFEN_ITEM.responseJsonKey);

        // Null is returned only when the response wrapper itself is missing.
        if (null == response) {
            return null;
        }

        // id and timestamp are set before the item nodes are checked, so a response without
        // item_infos still returns them together with an empty itemList.
        result.id = response.optLong("id");
        result.timeStamp = response.optLong("timestamp");

        JSONObject infos = response.optJSONObject("item_infos");

        if (null == infos) {
            return result;
        }

        JSONArray items = infos.optJSONArray("item_info_v_o");

        if (null == items) {
            return result;
        }

        for (int i = 0; i < items.length(); ++i) {
            JSONObject item = items.optJSONObject(i);
            if (item == null)
                continue;
            SimpleItem newItem = new SimpleItem();
            JSONObject baseinfo = item.optJSONObject("base_info");
            // An entry without base_info is still added as an empty SimpleItem, so the list keeps
            // one element for each object entry.
            if (baseinfo != null) {
                newItem.setItemId(baseinfo.optLong("item_id", 0));
                newItem.setDetailUrl(normalizeUrl(baseinfo.optString("detail_url")));
                newItem.setPicUrl(normalizeUrl(baseinfo.optString("pict_url")));
                newItem.setPrice(baseinfo.optString("price"));
                newItem.setSoldQuantity(baseinfo.optInt("total_sold_quantity"));
                newItem.setTitle(baseinfo.optString("title"));
            }

            result.itemList.add(newItem);
        }
        return result;
    }

    String normalizeUrl(String url) {
        if (StringUtils.isNotEmpty(url) && !StringUtils.startsWith(url, "http")) {
            if (StringUtils.startsWith(url, "//")) {
                return "http:" + url;
            } else {
                return "http://" + url;
            }
        } else {
            return url;
        }
    }
}
