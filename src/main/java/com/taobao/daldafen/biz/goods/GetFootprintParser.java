/*
 * Converts footprint API response JSON into a FootprintResult with one FootprintItem for each
 * object in mypath_item_do_list.my_path_item_do. parse is the NetProvider.ApiResponseParser entry
 * point and only delegates to parseFootprintResult. Every item field is read with an opt getter,
 * so absent fields become 0 or an empty string instead of errors. Picture and detail URLs pass
 * through normalizeUrl to gain an http scheme.
 */
package com.taobao.daldafen.biz.goods;

import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.FootprintItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFootprintParser implements NetProvider.ApiResponseParser {

    static {
        ReportUtil.by(2126214026);
        ReportUtil.by(-1807443882);
    }

    @Override
    public Object parse(JSONObject jsonObject) throws JSONException {
        return parseFootprintResult(jsonObject);
    }

    public FootprintResult parseFootprintResult(JSONObject jsonObject) throws JSONException {
        FootprintResult result = new FootprintResult();
        result.itemList = new ArrayList<FootprintItem>();

        JSONObject response = jsonObject.optJSONObject(TOP_API.GET_FOOTPRINT_ITEM.responseJsonKey);

        // Returns null, not an empty result, when the response wrapper or the list object is
        // absent, so callers must handle null separately from an empty itemList.
        if (null == response || null == response.optJSONObject("mypath_item_do_list")) {
            return null;
        }

        JSONArray items = response.optJSONObject("mypath_item_do_list").optJSONArray("my_path_item_do");

        // A missing or empty array returns a result with an empty itemList; id and timeStamp are
        // never set in this method and stay 0.
        if (items == null || items.length() == 0) {
            return result;
        }

        for (int i = 0; i < items.length(); ++i) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so itemList can be shorter than the
            // array.
            if (item == null) {
                continue;
            }
            FootprintItem newItem = new FootprintItem();
            newItem.setPicUrl(normalizeUrl(item.optString("pic")));
            newItem.setDetailUrl(normalizeUrl(item.optString("url")));
            newItem.setItemId(item.optLong("id"));
            newItem.setCat1(item.optLong("cat1"));
            newItem.setTime(item.optLong("time"));
            newItem.setTitle(item.optString("title"));
            newItem.setD12_price(item.optString("d12_price"));
            newItem.setSeller_id(item.optLong("seller_id"));
            newItem.setUser_id(item.optLong("user_id"));
            newItem.setCat_id(item.optLong("cat_id"));
            newItem.setD12_flag(item.optString("d12_flag"));
            newItem.setSrc(item.optLong("src"));
            newItem.setUmp_price(item.optString("ump_price"));
            newItem.setMonth_sale(item.optLong("month_sale"));
            newItem.setSoldQuantity(item.optInt("quantity"));
            newItem.setMobile_price(item.optString("mobile_price"));
            newItem.setPrice(item.optString("price"));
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
