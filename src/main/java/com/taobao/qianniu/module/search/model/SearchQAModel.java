/*
 * Question-and-answer search result model over the question_user, question_topic and
 * question_question types. Its loadBizData runs the multi search for biz "question" with the
 * current key, records the result with SearchTrackProxy and posts the list, possibly null, to
 * mHandler as message 1000.
 */
package com.taobao.qianniu.module.search.model;

import android.os.Message;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.List;
import com.taobao.daldafen.module.search.model.AbsSearchModel;

/**
 * 问答结果搜索
 */
public class SearchQAModel extends AbsSearchModel {

    @Override
    protected String getSearchType() {
        return "question_user" + "," + "question_topic" + "," + "question_question";
    }

    @Override
    protected void loadBizData() {
        SearchOption option = new SearchOption();
        option.setKeyWord(mkey);
        List<SearchGroup<Object>> modelList = mDataController.searchMultiByBiz(getAccount(), getBizType(), mkey);
        // 埋点
        SearchTrackProxy.getInstance().trackSearchResult(mkey, modelList);
        Message msg = mHandler.obtainMessage(1000);
        msg.obj = modelList;
        mHandler.sendMessage(msg);
    }

    @Override
    protected String getBizType() {
        return "question";
    }
}
