/*
 * Searches circle content for the current keyword with a single data-controller call for business
 * "circles", tracks the result and posts the group list as MSG_SEND_DATA.
 */
package com.taobao.daldafen.module.search.model;

import android.os.Message;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.List;

public class SearchCircleModel extends AbsSearchModel {

    @Override
    protected String getSearchType() {
        // Gives "circles_fm,circles_feed", with no trailing comma.
        StringBuilder buffer = new StringBuilder();
        buffer.append("circles_fm").append(',');
        buffer.append("circles_feed");
        return buffer.toString();
    }

    @Override
    protected void loadBizData() {
        SearchOption searchOption = new SearchOption();
        searchOption.setKeyWord(mkey);
        // Fetches all circle groups at once instead of looping over types.
        List<SearchGroup<Object>> searchGroupList = mDataController.searchMultiByBiz(getAccount(),"circles", mkey);
        //跟踪
        SearchTrackProxy.getInstance().trackSearchResult(mkey, searchGroupList);
        // Unlike the parent search model, this posts without checking whether the keyword changed
        // meanwhile.
        Message message = mHandler.obtainMessage(MSG_SEND_DATA);
        message.obj = searchGroupList;
        mHandler.sendMessage(message);
    }

    @Override
    protected String getBizType() {
        return "circles";
    }


}
