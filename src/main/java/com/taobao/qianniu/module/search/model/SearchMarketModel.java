/*
 * Market search result model that runs its own multi-category search for biz "market" with the
 * current key mkey, records the outcome with SearchTrackProxy and posts the group list to
 * mHandler.
 */
package com.taobao.qianniu.module.search.model;

import android.os.Message;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.List;
import com.taobao.daldafen.module.search.model.AbsSearchModel;

/**
 * 千牛开放平台
 */
public class SearchMarketModel extends AbsSearchModel {

    @Override
    protected void loadBizData() {
        SearchOption option = new SearchOption();
        option.setKeyWord(mkey);
        List<SearchGroup<Object>> modelList = mDataController.searchMultiByBiz(getAccount(), getBizType(), mkey);
        // 埋点
        SearchTrackProxy.getInstance().trackSearchResult(mkey, modelList);
        // The list, which may be null, travels as msg.obj under what code 1000; tracking happens
        // before it is sent.
        Message msg = mHandler.obtainMessage(1000);
        msg.obj = modelList;
        mHandler.sendMessage(msg);
    }

    @Override
    protected String getBizType() {
        return "market";
    }

    @Override
    protected String getSearchType() {
        return "market";
    }

}
