/*
 * Home-page data loader for the combined "all" search; loadBizData fetches plugin tools, then
 * search history, then recommended words.
 */
package com.taobao.qianniu.module.search.model;
import com.taobao.daldafen.module.search.model.AbsHomePageModel;

/**
 * 综合搜索
 */
public class SearchHomePageModel extends AbsHomePageModel {

    @Override
    protected void loadBizData() {
        loadPluginToos();
        loadSearchHistory();
        loadRecommendWords();
    }

    @Override
    protected String getBizType() {
        return "all";
    }
}
