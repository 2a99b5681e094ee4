/*
 * Turns a recommendation API response into a list of item groups by walking the response key, then
 * "recommend_items", then the "item_page_v_o" array, building one group per page object. Each
 * group's items come from parseSimpleItem, which sends picture and detail links through toHttpUrl.
 * A missing wrapper at any of the three levels returns null, while an array with no usable groups
 * returns an empty list. Groups without a type or name are logged and skipped.
 */
package com.taobao.daldafen.biz.goods;

import android.util.Log;

import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.RecommendItemGroup;
import com.taobao.daldafen.domain.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendApiParser implements NetProvider.ApiResponseParser<List<RecommendItemGroup>> {
    static {
        ReportUtil.by(531170111);
        ReportUtil.by(-1807443882);
    }

    @Override
    public List<RecommendItemGroup> parse(JSONObject jsonObject) throws JSONException {
        List<RecommendItemGroup> itemGroups = new ArrayList<>();
        JSONObject modulesObj = jsonObject.optJSONObject(TOP_API.RECOMMEND_ITEM_GET
                .responseJsonKey);
        if (modulesObj == null) {
            return null;
        }
        JSONObject itemsObj = modulesObj.optJSONObject("recommend_items");
        if (itemsObj == null) {
            return null;
        }
        JSONArray pageArr = itemsObj.optJSONArray("item_page_v_o");
        if (pageArr == null) {
            return null;
        }
        for (int i = 0; i < pageArr.length(); ++i) {
            JSONObject pageObj = pageArr.optJSONObject(i);
            if (pageObj == null) {
                continue;
            }
            RecommendItemGroup group = new RecommendItemGroup();
            // Integer.MAX_VALUE marks a missing "type"; the check below uses it to drop the group.
            group.type = pageObj.optInt("type", Integer.MAX_VALUE);
            group.name = pageObj.optString("name");
            group.totalCnt = pageObj.optInt("total_cnt");
            group.curPage = pageObj.optInt("page");
            JSONObject itemObj = pageObj.optJSONObject("items");
            if (itemObj != null) {
                JSONArray infoArr = itemObj.optJSONArray("item_info_v_o");
                if (infoArr != null) {
                    // itemList stays null when "items" or "item_info_v_o" is absent, and the
                    // empty-list check below covers that case.
                    group.itemList = new ArrayList<>(infoArr.length());
                    for (int j = 0; j < infoArr.length(); ++j) {
                        SimpleItem item = parseSimpleItem(infoArr.optJSONObject(j));
                        if (item == null) {
                            continue;
                        }
                        item.setRecommend(true);
                        // Every kept item is flagged as recommended, and only type 0 groups also
                        // flag their items as self-recommended.
                        if (group.type == 0) {
                            item.setSelfRecommend(true);
                        }
                        group.itemList.add(item);
                    }
                }
            }
            // Validation runs after the items are parsed, so a rejected group's items are
            // discarded. A missing name reads as "" from optString and fails isEmpty.
            if ((group.type == Integer.MAX_VALUE) ||
                    StringUtils.isEmpty(group.name)) {
                Log.e("RecommendApiParser", "server data error!");
                continue;
            }
            // A group with no items reports a count of zero whatever the server sent, e.g.
            // total_cnt 12 with an empty item list becomes 0.
            if (group.itemList == null || group.itemList.size() == 0) {
                group.totalCnt = 0;
            }
            itemGroups.add(group);
        }

        return itemGroups;
    }

    /**
     * Returns null only for a null object; an entry lacking both "base_info" and "extend_info"
     * still yields an item holding default values.
     */
    SimpleItem parseSimpleItem(JSONObject jsonItem) {
        if (jsonItem == null) {
            return null;
        }
        SimpleItem item = new SimpleItem();
        JSONObject baseInfoObj = jsonItem.optJSONObject("base_info");
        if (baseInfoObj != null) {
            item.setItemId(baseInfoObj.optLong("item_id", 0));
            item.setDetailUrl(toHttpUrl(baseInfoObj.optString("detail_url")));
            item.setPicUrl(toHttpUrl(baseInfoObj.optString("pict_url")));
            item.setPrice(baseInfoObj.optString("price"));
            item.setSoldQuantity(baseInfoObj.optInt("total_sold_quantity"));
            item.setTitle(baseInfoObj.optString("title"));
        }

        JSONObject extendInfoObj = jsonItem.optJSONObject("extend_info");
        if (extendInfoObj != null) {
            item.setRecommendCnt(extendInfoObj.optInt("recommend_cnt", 0));
            item.setBuyRate(extendInfoObj.optDouble("purchase_rate", 0));
            item.setClickCnt(extendInfoObj.optInt("click_cnt", 0));
        }

        return item;
    }

    String toHttpUrl(String url) {
        if (StringUtils.isNotEmpty(url) && !StringUtils.startsWith(url, "http")) {
            if (StringUtils.startsWith(url, "//")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }
}
