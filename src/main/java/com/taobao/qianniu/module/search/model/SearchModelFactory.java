/*
 * Static factory that maps a search type string to the IModel used for its result page, its home
 * page or its keyword suggestions. Result and home-page lookups share the same type strings but
 * differ on fallback. A blank type falls back in both, while an unknown non-blank type still gets
 * a result model but no home-page model.
 */
package com.taobao.qianniu.module.search.model;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.module.search.model.AbsSearchModel;
import com.taobao.daldafen.module.search.model.IModel;
import com.taobao.daldafen.module.search.model.SearchAssociationModel;
import com.taobao.daldafen.module.search.model.SearchCircleModel;
import com.taobao.daldafen.module.search.model.SearchCirclePageModel;
import com.taobao.daldafen.module.search.model.SearchFeedAllModel;

public class SearchModelFactory {

    /**
     * 获取搜索结果IModel
     *
     * @param type
     *         搜索类型，如 all
     */
    public static IModel getSearchResultModel(String type) {
        // 默认搜索类型在千牛首页
        if (StringUtils.isBlank(type)) {
            // Blank types log an error and fall back to the combined feed search.
            LogUtil.e("SearchModelFactory", "type is null");
            return new SearchFeedAllModel();
        }
        AbsSearchModel searchResultModel = null;
        switch (type) {
            case "message": {
                searchResultModel = new SearchMessageModel();
                break;
            }
            case "circles": {
                searchResultModel = new SearchCircleModel();
                break;
            }
            case "all": {
                searchResultModel = new SearchFeedAllModel();
                break;
            }
            case "question": {
                searchResultModel = new SearchQAModel();
                break;
            }
            case "market": {
                searchResultModel = new SearchMarketModel();
                break;
            }
            // Matched literally as "market_loacl"; it selects the local market model, which
            // searches tools and services as well as market.
            case "market_loacl": {
                searchResultModel = new SearchMarketLocalModel();
                break;
            }
            case "web_all": {
                searchResultModel = new SearchWebAllModel();
                break;
            }
            // Unknown types also get SearchFeedAllModel, so this method never returns null.
            default: {
                searchResultModel = new SearchFeedAllModel();
                break;
            }
        }
        return searchResultModel;
    }

    /**
     * 获取搜索首页IModel
     *
     * @param type
     *         搜索类型，如 all
     */
    public static IModel getSearchHomepageModel(String type) {
        // 默认搜索类型在千牛首页
        if (StringUtils.isBlank(type)) {
            // A blank type gets the combined home page, as on the result side.
            LogUtil.e("SearchModelFactory", "type is null");
            return new SearchHomePageModel();
        }
        IModel searchHomepageModel = null;
        switch (type) {
            case "message": {
                searchHomepageModel = new SearchMessagePageModel();
                break;
            }
            case "circles": {
                searchHomepageModel = new SearchCirclePageModel();
                break;
            }
            case "all": {
                searchHomepageModel = new SearchHomePageModel();
                break;
            }
            case "market": {
                searchHomepageModel = new SearchMarketPageModel();
                break;
            }
            case "question": {
                searchHomepageModel = new SearchQAPageModel();
                break;
            }
            // market and market_loacl share the same home-page model class.
            case "market_loacl": {
                searchHomepageModel = new SearchMarketPageModel();
                break;
            }
        }
        // Any other non-blank type, including web_all, leaves this null, so a null model is
        // returned.
        return searchHomepageModel;
    }

    /**
     * 获取联想词结果IModel
     *
     * @param key
     *         关键词
     */
    public static IModel getSearchAssociationModel(String key) {
        // Each call makes a new suggestion model for the given key.
        return new SearchAssociationModel(key);
    }
}
