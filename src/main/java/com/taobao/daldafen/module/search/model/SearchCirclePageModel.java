/*
 * Circles home page model that loads only the recommended words, using "circles" for its cache
 * keys and request.
 */
package com.taobao.daldafen.module.search.model;

public class SearchCirclePageModel extends AbsHomePageModel {

    @Override
    public void loadBizData() {
        loadRecommendWords();
    }

    @Override
    protected String getBizType() {
        return "circles";
    }


}
