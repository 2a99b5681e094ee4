/*
 * Web-wide search result model whose search type spans market, three question types, two circle
 * types and taosource.
 */
package com.taobao.qianniu.module.search.model;

import android.os.Message;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.List;
import com.taobao.daldafen.module.search.model.AbsSearchModel;

/**
 * 全网搜索
 */
public class SearchWebAllModel extends AbsSearchModel {

    @Override
    protected String getSearchType() {
        return "market" + "," + "question_user" + "," + "question_topic" + "," + "question_question" + "," + "circles_fm" + "," + "circles_feed" + "," + "taosource";
    }

    @Override
    protected void loadBizData() {
        SearchOption option = new SearchOption();
        option.setKeyWord(mkey);
        // biz is passed as null here, not the "market" value getBizType() returns; the result is
        // tracked and posted to mHandler as message 1000, as in the other result models.
        List<SearchGroup<Object>> modelList = mDataController.searchMultiByBiz(getAccount(), null, mkey);
        // 埋点
        SearchTrackProxy.getInstance().trackSearchResult(mkey, modelList);
        Message msg = mHandler.obtainMessage(1000);
        msg.obj = modelList;
        mHandler.sendMessage(msg);
    }

    @Override
    protected String getBizType() {
        return "market";
    }
}
