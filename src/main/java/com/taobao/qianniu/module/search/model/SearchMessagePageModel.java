package com.taobao.qianniu.module.search.model;
import com.taobao.daldafen.module.search.model.AbsHomePageModel;

/**
 * 搜索消息首页数据
 */
public class SearchMessagePageModel extends AbsHomePageModel {
    @Override
    public void loadBizData() {
        // Messages are searched locally, so the page shows only the search history.
        loadSearchHistory();
    }

    @Override
    protected String getBizType() {
        return "message";
    }
}
