/*
 * Home-page data for question-and-answer search: loadBizData loads search history, then
 * recommended words, for biz type "question".
 */
package com.taobao.qianniu.module.search.model;
import com.taobao.daldafen.module.search.model.AbsHomePageModel;

/**
 * 搜索问答首页数据
 */
public class SearchQAPageModel extends AbsHomePageModel {
    @Override
    public void loadBizData() {
        loadSearchHistory();
        loadRecommendWords();
    }

    @Override
    protected String getBizType() {
        return "question";
    }
}
