/*
 * Loads one business type's search results page by page for a detail screen. Both loads build a
 * SearchOption from the inherited keyword and page, ask the data controller for a group with
 * fromCache true, and post a list of zero or one group to the handler. Message 1000 carries the
 * first load and message 1001 the next page, and a non-empty result is also reported to
 * SearchTrackProxy.
 */
package com.taobao.daldafen.module.search.model;

import android.os.Message;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailModel extends AbstractModel {

    /**
     * 搜索详情的业务类型
     */
    private String mType;

    public SearchDetailModel(String type) {
        this.mType = type;
    }

    @Override
    protected String getBizType() {
        return mType;
    }

    @Override
    protected void loadBizData() {
        SearchOption options = new SearchOption();
        options.setKeyWord(mkey);
        options.setSingle(false);
        options.setBasePage(mPage);
        List<SearchGroup> newDataList = new ArrayList<>();

        SearchGroup cacheGroup = mDataController.requestSearchByKey(getUserId(), options, mType, true);
        if (cacheGroup != null) {
            newDataList.add(cacheGroup);
        }
        // The message is sent even when the list is empty, so the receiver gets an empty list
        // rather than no reply.
        Message msg = mHandler.obtainMessage(1000);
        msg.obj = newDataList;
        mHandler.sendMessage(msg);
        if (newDataList.size() > 0) {
            SearchTrackProxy.getInstance().trackSearchResult(mkey, newDataList.get(0), newDataList.get(0).getCount(), mPage);
        }
    }

    @Override
    protected void loadNextPageImp() {
        super.loadNextPageImp();
        String[] types = new String[]{mType};

        SearchOption options = new SearchOption();
        options.setKeyWord(mkey);
        options.setBasePage(mPage);
        options.setSingle(false);
        List<SearchGroup> newDataList = new ArrayList<>();

        // The array holds only mType, so this loop makes a single request and adds at most one
        // group.
        int count = types.length;
        for (int i = 0; i < count; i++) {
            String type = types[i];
            SearchGroup cacheGroup = mDataController.requestSearchByKey(getUserId(), options, type, true);
            if (cacheGroup != null) {
                newDataList.add(cacheGroup);
            }
        }
        if (newDataList.size() > 0) {
            SearchTrackProxy.getInstance().trackSearchResult(mkey, newDataList.get(0), newDataList.get(0).getCount(), mPage);
        }
        Message msg = mHandler.obtainMessage(1001);
        msg.obj = newDataList;
        mHandler.sendMessage(msg);
    }
}
