/*
 * Builds and sends search analytics events: shown recommended words, shown search results and item
 * clicks, all under the AI page of QNTrackGlobalSearchModule. One shared instance keeps a string
 * map of state whose keys are prefixed with the current page, so setPage must be called before the
 * other calls for them to read and write the right slots. Each shown event gets a fresh UUID. The
 * result id is stored and sent as itemPvId with later clicks, and a discovery click carries the
 * recommend id into the next result event as queryPvId. On pages where needCache returns true, the
 * result event is held back and sent only when the next click arrives.
 */
package com.taobao.daldafen.module.search.track;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.domain.RecWordEntity;
import com.taobao.daldafen.module.search.domain.SearchGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SearchTrackProxy {

    private final String TAG = "AbsTrackProxy";
    private final String KEY_PVID = "pvId";
    /**
     * Key under which the id of the latest recommend-word event is stored for the page.
     */
    private final String KEY_SHOW_ID = "showd";
    /**
     * Key for the pvId of the latest result event, which trackClick reads as itemPvId.
     */
    private final String KEY_RESULT_ID = "retuleId";
    private static SearchTrackProxy ourInstance;
    /**
     * Page-prefixed state store (see genKey). It holds the stored recommend list, the show id, the
     * result id, a pending queryPvId and one cached result event. onDestroy sets it to null, so
     * the old instance cannot be used after that.
     */
    private volatile Map<String, String> params = new HashMap<>();
    private volatile String page;
    private long userId;

    /**
     * Creates the instance on the first call, and again after onDestroy has cleared it.
     */
    public static SearchTrackProxy getInstance() {
        if (ourInstance == null) {
            ourInstance = new SearchTrackProxy();
        }
        return ourInstance;
    }

    private SearchTrackProxy() {
    }

    /**
     * Sends a query_show event. The "page" field of this event carries userInputQuery, not the
     * current page. The queryList sent is any list stored by addRecommends for this page followed
     * by res. For example, 2 stored words plus 3 in res gives 5 entries. The stored list is not
     * changed.
     */
    public void trackRecommend(String userInputQuery, List<RecWordEntity> res) {
        // When res is null or empty, nothing is sent and no new show id is stored, so an earlier
        // show id stays in place.
        if (res != null && res.size() >= 1) {
            Map<String, String> param = new ArrayMap<>();
            param.put("userId", String.valueOf(getUserId()));
            param.put("page", userInputQuery);
            String showId = genUUID();
            // This show id is what onDiscoveryClick later forwards as queryPvId.
            params.put(genKey(KEY_SHOW_ID), showId);
            param.put(KEY_PVID, showId);
            String jsonStr = params.get(genKey("queryList"));
            JSONArray jsonArray;
            if (StringUtils.isBlank(jsonStr)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = JSON.parseArray(jsonStr);
            }
            for (RecWordEntity entity : res) {
                jsonArray.add(entity);
            }
            param.put("queryList", jsonArray.toJSONString());
            QnTrackUtil.ctrlClickWithParam(QNTrackGlobalSearchModule.AI.pageName, QNTrackGlobalSearchModule.AI.pageSpm,
                QNTrackGlobalSearchModule.AI.query_show, param);
        }
    }

    /**
     * Replaces the stored list for the current page rather than appending to it. A null or empty
     * res keeps the previous list.
     */
    public void addRecommends(String userInputQuery, List<RecWordEntity> res) {
        if (res != null && res.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (RecWordEntity entity : res) {
                jsonArray.add(entity);
            }
            params.put(genKey("queryList"), jsonArray.toJSONString());
        }
    }

    /**
     * 全局搜索默认界面的发现点击，需要将pvId带到下一个搜索页面
     */
    public void onDiscoveryClick() {
        // Copies the latest show id, or null if there is none, into the pending queryPvId slot.
        // The next result event for the same page removes it, so it is sent at most once.
        params.put(genKey("queryPvId"), params.get(genKey(KEY_SHOW_ID)));
    }

    /**
     * Sends or caches a result_show event for a whole result list. itemTypeList is a JSON array of
     * the group types in list order. The new pvId is stored as the page's result id so that later
     * clicks point to this event.
     */
    public void trackSearchResult(String query, List<SearchGroup<Object>> groupList) {
        Map<String, String> param = new ArrayMap<>();
        // Removing the pending queryPvId here, instead of only reading it, keeps it from being
        // attached to a second result event.
        String queryPvId = params.remove(genKey("queryPvId"));
        if (StringUtils.isNotBlank(queryPvId)) {
            param.put("queryPvId", queryPvId);
        }
        param.put("userId", String.valueOf(getUserId()));
        param.put("page", page);
        param.put("query", query);
        param.put("itemTypeList", addSearchResult(groupList));
        String pvId = genUUID();
        param.put(KEY_PVID, pvId);
        params.put(genKey(KEY_RESULT_ID), pvId);
        if (needCache()) {
            cacheResult(param);
        } else {
            // This applies only on the "circles" page, which is always sent directly. Each group's
            // item ids are added as an extra field keyed by that group's type.
            if (StringUtils.equals(page, "circles")) {
                for (SearchGroup<Object> groupResult : groupList) {
                    param.put(groupResult.getType(), groupResult.getItemIds());
                }
            }
            QnTrackUtil.ctrlClickWithParam(QNTrackGlobalSearchModule.AI.pageName, QNTrackGlobalSearchModule.AI.pageSpm,
                QNTrackGlobalSearchModule.AI.result_show, param);
        }
    }

    /**
     * Sends the item ids of a single group. group must not be null.
     */
    public void trackSearchResult(String query, SearchGroup group, int pageSize, int pageNum) {
        trackSearchResult(query, group.getItemIds(), pageSize, pageNum);
    }

    public void trackSearchResult(String query, String itemIds, int pageSize, int pageNum) {
        Map<String, String> param = new ArrayMap<>();
        param.put("userId", String.valueOf(getUserId()));
        param.put("page", page);
        String queryPvId = params.remove(genKey("queryPvId"));
        if (StringUtils.isNotBlank(queryPvId)) {
            param.put("queryPvId", queryPvId);
        }
        param.put("query", query);
        param.put("itemIdList", itemIds);
        String pvId = genUUID();
        param.put(KEY_PVID, pvId);
        params.put(genKey(KEY_RESULT_ID), pvId);
        // A negative pageSize or pageNum leaves that field out of the event.
        if (pageSize >= 0) {
            param.put("pageSize", String.valueOf(pageSize));
        }
        if (pageNum >= 0) {
            param.put("pageNum", String.valueOf(pageNum));
        }
        if (needCache()) {
            cacheResult(param);
        } else {
            QnTrackUtil.ctrlClickWithParam(QNTrackGlobalSearchModule.AI.pageName, QNTrackGlobalSearchModule.AI.pageSpm,
                QNTrackGlobalSearchModule.AI.result_show, param);
        }
    }

    /**
     * A blank or null page counts as send-now. The listed pages are also sent directly, and every
     * other page is cached until the next click.
     */
    private boolean needCache() {
        if (StringUtils.isBlank(page)) {
            return false;
        }
        // 这些页面直接上报，其余页面缓存到点击时补报
        switch (page) {
            case "circles_feed":
            case "circles_fm":
            case "market":
            case "circles":
            case "all":
                return false;
            default:
                return true;
        }
    }

    /**
     * Stores the event as one JSON string in the page's cache slot, replacing any unsent cached
     * event for that page. An empty or null map stores nothing and keeps the old one.
     */
    private void cacheResult(Map<String, String> map) {
        if (map == null || map.size() <= 0) {
            return;
        }
        Map<String, Object> param = new ArrayMap<>(map.size());
        param.putAll(map);
        params.put(genKey("cache_result"), new JSONObject(param).toJSONString());
    }

    /**
     * Removes the cached event and sends it, so each cached event goes out at most once. Each
     * value is turned back into its string form.
     */
    private void checkTrackCache() {
        String json = params.remove(genKey("cache_result"));
        if (StringUtils.isBlank(json)) {
            return;// 没有需要补报的show。
        }
        JSONObject param = JSON.parseObject(json);
        if (param == null || param.entrySet() == null) {
            return;
        }
        Set<Map.Entry<String, Object>> entries = param.entrySet();
        Map<String, String> map = new ArrayMap<>(entries.size());
        for (Map.Entry<String, Object> entry : entries) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        QnTrackUtil.ctrlClickWithParam(QNTrackGlobalSearchModule.AI.pageName, QNTrackGlobalSearchModule.AI.pageSpm,
            QNTrackGlobalSearchModule.AI.result_show, map);
    }

    /**
     * Returns a JSON array of group types, for example ["a","b"] for two groups, and "[]" for a
     * null list.
     */
    private String addSearchResult(List<SearchGroup<Object>> groupList) {
        JSONArray jsonArray = new JSONArray();
        if (groupList != null) {
            for (SearchGroup<Object> group : groupList) {
                jsonArray.add(group.getType());
            }
        }
        return jsonArray.toJSONString();
    }

    /**
     * Flushes any cached result event first, so it is sent before this click, even when itemId is
     * blank and the click itself is dropped. itemPvId is null when no result was tracked for the
     * page.
     */
    public void trackClick(String itemType, String itemId) {
        checkTrackCache();
        if (StringUtils.isBlank(itemId)) {
            return;
        }
        Map param = new ArrayMap<>();
        param.put("userId", String.valueOf(getUserId()));
        param.put("page", page);
        param.put("itemType", itemType);
        param.put("itemId", itemId);
        param.put("itemPvId", params.get(genKey(KEY_RESULT_ID)));
        QnTrackUtil.ctrlClickWithParam(QNTrackGlobalSearchModule.AI.pageName, QNTrackGlobalSearchModule.AI.pageSpm,
            QNTrackGlobalSearchModule.AI.click, param);
    }

    private String genUUID() {
        return UUID.randomUUID().toString();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * For example, page "all" and key "retuleId" give "all_retuleId". A null page gives
     * "null_retuleId" through string concatenation.
     */
    private String genKey(String page, String key) {
        return page + "_" + key;
    }

    private String genKey(String key) {
        return genKey(page, key);
    }

    /**
     * Clears the state and drops the shared instance, so the next getInstance call builds a new
     * one.
     */
    public void onDestroy() {
        params.clear();
        ourInstance = null;
        params = null;
    }

    /**
     * When the stored user id is zero or negative, it is read from the foreground account and
     * stored for later calls.
     */
    public long getUserId() {
        if (userId <= 0) {
            userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        }
        return userId;
    }
}
