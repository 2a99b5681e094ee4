package com.taobao.daldafen.module.search.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SearchGoodsPageModel extends AbsHomePageModel {

    static {
        ReportUtil.by(27771235);
    }

    @Override
    protected String getBizType() {
        return "waptaosource";
    }

    /**
     * Results come from the home page load (search history, then recommended words), not from a
     * keyword search.
     */
    @Override
    protected void loadBizData() {
        loadSearchHistory();
        loadRecommendWords();
    }
}
