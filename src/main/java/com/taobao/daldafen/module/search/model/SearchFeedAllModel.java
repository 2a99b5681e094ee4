/*
 * Supplies the "all" search feed: a fixed comma-separated list of types, reordered by weights from
 * the server and cached in per-account preferences for six hours. getTypeArray returns the cached
 * order while it is fresh. Otherwise it schedules a background refresh and returns the default
 * order for this search, so a new order only applies on a later call. The refresh sorts every type
 * except appindex by weight, puts appindex first, and stores the result together with a timestamp.
 */
package com.taobao.daldafen.module.search.model;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.privivel.preference.preference.KVPreference;
import com.taobao.android.qthread.ThreadManager;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 搜索[全部] feed流
 */
public class SearchFeedAllModel extends AbsSearchModel {

    @Override
    protected String getSearchType() {
        StringBuilder types = new StringBuilder();
        // Each entry, including the last, ends with a comma; the refresh removes "appindex," as a
        // whole, so appindex must keep its trailing comma for that replacement to match.
        types.append("item")
                .append(',')
                .append("appindex")
                .append(',')
                .append("tool_and_service")
                .append(',')
                .append("account")
                .append(',')
                .append("contacts")
                .append(',')
                .append("ww_chat")
                .append(',')
                .append("ww_group")
                .append(',')
                .append("system_message")
                .append(',')
                .append("special")
                .append(',');
        return types.toString();
    }

    @Override
    protected String getBizType() {
        return "all";
    }

    @Override
    protected String[] getTypeArray(String types) {
        return sortSearchList(getUserId(), types);
    }

    /**
     * 根据后台获取的权重对搜索内容进行排序
     *
     * @param userId 当前用户
     * @param types  默认的排序
     * @return 获取排序后的类型列表
     */
    public String[] sortSearchList(long userId, String types) {
        // Blank types return null without looking up the account.
        if (StringUtils.isBlank(types)) {
            return null;
        }
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        return loadSearchSortIndex(account, types);
    }

    public String[] loadSearchSortIndex(IAccount account, String types) {
        // Both the cached order and its save time are stored per account long nick; a missing time
        // reads as 0, which always counts as stale.
        KVPreference preference = PriviVel.account(account.getLongNick());

        String sortTypeString = preference.getString("search_sort_type", null);
        long sortTypeCacheTime = preference.getLong("search_sort_cache_time", 0);

        if (StringUtils.isNotBlank(sortTypeString)) {
            //如果小于6小时，直接使用缓存,否则请求新的排序
            if (System.currentTimeMillis() - sortTypeCacheTime < 6 * 60 * 60 * 1000) {
                return StringUtils.split(sortTypeString, ',');
            } else {
                requestSearchSortIndex(account, types);
                //无论如何，先进行一次搜索
                return StringUtils.split(types, ',');
            }
        } else {
            requestSearchSortIndex(account, types);
            return StringUtils.split(types, ',');
        }

    }

    private void requestSearchSortIndex(final IAccount account, final String types) {
        ThreadManager.getInstance().submitTask("searchSort", true, true, new Runnable() {
            @Override
            public void run() {
                KVPreference preference = PriviVel.account(account.getLongNick());

                APIResult result = NetProviderProxy.getInstance().requestWGApi(account, JDY_API.SEARCH_SORT_INDEX, null, null);
                // Nothing is stored unless the call succeeds and the reply holds an object under
                // the API's method name, so the default order keeps being used after a failure.
                if (result != null && result.isSuccess()) {
                    JSONObject searchSortObj = result.getJsonResult();
                    if (searchSortObj != null) {
                        final JSONObject resultData = searchSortObj.optJSONObject(JDY_API.SEARCH_SORT_INDEX.method);
                        if (resultData == null) {
                            return;
                        }
                        //对searchType进行排序
                        String[] typeArray = StringUtils.split(types.replace("appindex" + ',', ""), ',');
                        // Types the server does not weight get 999 and sort last. Arrays.sort on
                        // objects is stable, so equal weights keep the default order; for example,
                        // contacts 1, item 5 and an unweighted special give contacts, item,
                        // special.
                        Arrays.sort(typeArray, new Comparator<String>() {
                            public int compare(String s1, String s2) {
                                int index1 = resultData.optInt(s1, 999);
                                int index2 = resultData.optInt(s2, 999);
                                return index1 - index2;
                            }
                        });
                        StringBuilder typeBuilder = new StringBuilder();
                        // appindex always leads the stored order, whatever its weight and whether
                        // or not it was in types.
                        typeBuilder.append("appindex");
                        for (String type : typeArray) {
                            typeBuilder.append(',');
                            typeBuilder.append(type);
                        }
                        preference.putString("search_sort_type", typeBuilder.toString());
                        //记录下当前排序的时间
                        preference.putLong("search_sort_cache_time", System.currentTimeMillis());
                    }
                }
            }
        });
    }
}
