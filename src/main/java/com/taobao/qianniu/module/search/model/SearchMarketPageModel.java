/*
 * Home-page data for the market search; loadBizData only loads recommended words, with no history
 * or plugin tools.
 */
package com.taobao.qianniu.module.search.model;
import com.taobao.daldafen.module.search.model.AbsHomePageModel;

/**
 * 搜索小工具及服务首页信息.
 */
public class SearchMarketPageModel extends AbsHomePageModel {

    @Override
    public void loadBizData() {
        loadRecommendWords();
    }

    @Override
    protected String getBizType() {
        return "market";
    }
}
