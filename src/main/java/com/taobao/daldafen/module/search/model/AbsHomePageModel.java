/*
 * Builds the data for a search home page and posts it to the model's handler as MSG_SEND_DATA
 * messages, with arg1 telling the receiver what the payload is: 100 for the most-clicked plugin
 * tools, 101 for local search history and 102 for a parsed home-page response. History and
 * recommended words are read from PriviVel preferences under keys built from the business type and
 * the foreground user id, so each business and account keeps its own cache. Recommended words are
 * shown from the cache first and then fetched over the network, and the network parser refreshes
 * that cache. Clearing with value type 101 empties the stored history.
 */
package com.taobao.daldafen.module.search.model;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginBizManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.daldafen.module.search.domain.RecWordEntity;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsHomePageModel extends AbstractModel {

    /**
     * Source of the plugin click-rate list read by loadPluginToos.
     */
    PluginBizManager mManager = new PluginBizManager();

    /**
     * Sorts the click-rate list in place by its elements' natural order and posts at most the
     * first nine with arg1 100; a null or empty list posts nothing.
     */
    protected void loadPluginToos() {
        List list = mManager.getPluginClickRate();
        if (list != null && list.size() > 0) {
            Collections.sort(list);//重新排序
            List usualTools = new ArrayList<>();
            // The i < 9 bound caps the tools: with 12 entries only indices 0 to 8 are kept.
            for (int i = 0; i < list.size() && i < 9; i++) {
                usualTools.add(list.get(i));
            }
            Message message = mHandler.obtainMessage(MSG_SEND_DATA);
            message.obj = usualTools;
            message.arg1 = 100;
            mHandler.sendMessage(message);
        }
    }


    /**
     * 加载搜索历史记录
     */
    protected void loadSearchHistory() {
        // History is one comma-separated string per business and user, e.g. business "all" and
        // user 42 read "search_cache_all_42"; with no foreground account the user part is -1.
        String key = "search_cache_" + getBizType() + "_" + getUserId();
        String history = PriviVel.global().getString(key, "");
        if (!TextUtils.isEmpty(history)) {
            // String.split drops trailing empty strings, so "a,b," gives two words, while "a,,b"
            // keeps an empty middle word.
            String[] strs = history.split(",");
            if(strs.length > 0) {
                List<RecWordEntity> searchList = new ArrayList<>();
                List<String> listHistory = new ArrayList<>();
                for (int i = 0; i < strs.length; i++) {
                    listHistory.add(strs[i]);
                    // Each word is also wrapped for tracking with a null second argument and the
                    // source "history".
                    searchList.add(new RecWordEntity(strs[i],null,"history"));
                }
                if(listHistory.size() > 0) {
                    // The words are registered with the tracker before the list is posted.
                    SearchTrackProxy.getInstance().addRecommends(getBizType(), searchList);
                    Message message = mHandler.obtainMessage(MSG_SEND_DATA);
                    // 101 is also the value type that clearDataImp uses to wipe this history.
                    message.arg1 = 101;
                    message.obj = listHistory;
                    mHandler.sendMessage(message);
                }
            }
        }
    }


    /**
     * Posts a parsed response with arg1 102; a null response, as doParseJson returns on any parse
     * failure, posts nothing.
     */
    private void doSendPageHome(SearchHomePageResponse searchHomePageResponse) {
        if (searchHomePageResponse != null) {
            Message message = mHandler.obtainMessage(MSG_SEND_DATA);
            message.obj = searchHomePageResponse;
            message.arg1 = 102;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 请求推荐搜索词
     */
    protected void loadRecommendWords() {
        // Same key shape as the history key with a different prefix; the anonymous parser below
        // also writes to it, so it is final.
        final String key = "search_home_recommends_" + getBizType() + "_" + getUserId();
        String jsonCache = PriviVel.global().getString(key, "");
        // Cached JSON is shown right away, before the network request.
        if (!TextUtils.isEmpty(jsonCache)) {
            doSendPageHome(doParseJson(jsonCache));
        }
        //请求 推荐数据
        HashMap<String, String> map = new HashMap<>();
        map.put("biz_type", getBizType());
        // The result comes back from this call itself, so the method waits for the request before
        // going on.
        APIResult<String> result = NetProviderProxy.getInstance().requestWGApi(getAccount(), JDY_API.SEARCH_HOME_PAGE, map,
                new NetProvider.ApiResponseParser<String>() {
                    @Override
                    public String parse(JSONObject json) throws JSONException {
                        // The parser stores the raw response JSON under the cache key, so the next
                        // call can show it from the cache.
                        PriviVel.global().putString(key, json.toString());
                        return json.toString();
                    }
                });

        // Network data is posted only when there was no cache; otherwise the fresh response
        // reaches the screen on the next load, through the cache.
        if (TextUtils.isEmpty(jsonCache) && result != null && !TextUtils.isEmpty(result.getResult())) {
            doSendPageHome(doParseJson(result.getResult()));
        }

    }

    /**
     * Expects a top-level object holding SEARCH_HOME_PAGE.method, whose value carries search_word,
     * scm and hot_words_list; returns null for empty input, a missing method object or a
     * JSONException.
     */
    private SearchHomePageResponse doParseJson(String jsonStr) {
        if(TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject jsonData = json.optJSONObject(JDY_API.SEARCH_HOME_PAGE.method);
            if (jsonData == null) {
                return null;
            }
            SearchHomePageResponse pageResponse = new SearchHomePageResponse();
            String searchWord = jsonData.optString("search_word");
            pageResponse.setSearchWord(searchWord);
            List<RecWordEntity> searchList = new ArrayList<>();
            // The default search word is tracked first with the source "default"; optString yields
            // "" when the field is missing.
            searchList.add(new RecWordEntity(searchWord, jsonData.optString("scm"), "default"));
            List<SearchHomePageResponse.SearchItem> searchItems;
            JSONArray jsonHotWordsList = jsonData.optJSONArray("hot_words_list");
            // Without hot_words_list the response keeps no hot-words list, but the default word is
            // still tracked.
            if (jsonHotWordsList != null) {
                searchItems = new ArrayList<>();
                int totalHotWordsList = jsonHotWordsList.length();
                for (int i = 0; i < totalHotWordsList; i++) {
                    JSONObject jsonWords = jsonHotWordsList.optJSONObject(i);
                    // Array entries that are not objects are skipped.
                    if (jsonWords == null) {
                        continue;
                    }
                    SearchHomePageResponse.SearchItem searchItem = new SearchHomePageResponse.SearchItem();
                    searchItem.setBizType(jsonWords.optString("biz_type"));
                    searchItem.setCategoryCode(jsonWords.optString("category_code"));
                    searchItem.setCategoryName(jsonWords.optString("category_name"));

                    List<String> recommendWordsList = new ArrayList<>();
                    JSONArray jsonRecommendWords = jsonWords.optJSONArray("recommend_words");
                    // A category takes its words from recommend_words objects (word plus scm) when
                    // present, and otherwise falls back to plain hot_words strings with no scm.
                    if (jsonRecommendWords != null) {
                        int totalRecommendWords = jsonRecommendWords.length();
                        for (int j = 0; j < totalRecommendWords; j++) {
                            JSONObject jsonRecommendWord = jsonRecommendWords.optJSONObject(j);
                            if (jsonRecommendWord == null) {
                                continue;
                            }
                            String recommendWord = jsonRecommendWord.optString("word");
                            recommendWordsList.add(recommendWord);
                            searchList.add(new RecWordEntity(recommendWord, jsonRecommendWord.optString("scm"),"discovery"));
                        }
                    } else {
                        JSONArray jsonHotWords = jsonWords.optJSONArray("hot_words");
                        if (jsonHotWords != null) {
                            int totalHotWords = jsonHotWords.length();
                            for (int k = 0; k < totalHotWords; k++) {
                                String recommendWord = jsonHotWords.optString(k);
                                recommendWordsList.add(recommendWord);
                                searchList.add(new RecWordEntity(recommendWord,null,"discovery"));
                            }
                        }
                    }
                    // Each category gets a list even when neither array exists, so it can be
                    // empty.
                    searchItem.setHotWords(recommendWordsList);
                    searchItems.add(searchItem);
                }
                pageResponse.setHotWordsList(searchItems);
            }
            // Every word gathered in this parse is sent to the tracker in one call.
            SearchTrackProxy.getInstance().trackRecommend(getBizType(), searchList);
            return pageResponse;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void clearDataImp(int valueType) {
        super.clearDataImp(valueType);
        if (valueType == 101) {
            String key = "search_cache_" + getBizType() + "_" + getUserId();
            PriviVel.global().putString(key, "");
        }
    }

}
