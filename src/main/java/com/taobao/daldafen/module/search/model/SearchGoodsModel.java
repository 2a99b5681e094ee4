/*
 * Runs a keyword search for one business type and hands the grouped results to mHandler.
 * loadBizData queries the data controller with mkey under the "waptaosource" business, reports the
 * groups to the search tracker, then posts them in a MSG_SEND_DATA message.
 */
package com.taobao.daldafen.module.search.model;

import android.os.Message;

import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.track.SearchTrackProxy;

import java.util.List;

public class SearchGoodsModel extends AbsSearchModel {

    static {
        ReportUtil.by(-1991246030);
    }

    @Override
    protected String getSearchType() {
        return "taosource";
    }

    @Override
    protected String getBizType() {
        return "waptaosource";
    }

    @Override
    protected void loadBizData() {
        SearchOption searchOption = new SearchOption();
        searchOption.setKeyWord(mkey);

        // The business string passed here is the same literal that getBizType returns.
        List<SearchGroup<Object>> groups = mDataController.searchMultiByBiz(getAccount(), "waptaosource", mkey);

        SearchTrackProxy.getInstance().trackSearchResult(mkey, groups);

        // obtainMessage reuses a pooled Message; the result list travels in obj as
        // List<SearchGroup<Object>>.
        Message msg = mHandler.obtainMessage(MSG_SEND_DATA);
        msg.obj = groups;
        mHandler.sendMessage(msg);
    }
}
