/*
 * Search result model for biz type "market" that requests the combined "tool_and_service,market"
 * search types; loading is left to AbsSearchModel.
 */
package com.taobao.qianniu.module.search.model;
import com.taobao.daldafen.module.search.model.AbsSearchModel;

/**
 * 小工具及服务
 */
public class SearchMarketLocalModel extends AbsSearchModel {

    @Override
    protected String getBizType() {
        return "market";
    }

    @Override
    protected String getSearchType() {
        return "tool_and_service" + "," + "market";
    }

}
