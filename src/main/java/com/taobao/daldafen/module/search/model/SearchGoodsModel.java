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
    protected String getSourceName() {
        return "taosource";
    }

    @Override
    protected String getBizType() {
        return "waptaosource";
    }

    @Override
    protected void fetchSearchResults() {
        SearchOption searchOption = new SearchOption();
        searchOption.setKeyWord(keyword);

        // Searches the same "waptaosource" biz type that getBizType returns. Results are tracked
        // first, then posted to the handler as message 1000 with the group list in obj.
        List<SearchGroup<Object>> groups = searchManager.search(getAccount(), "waptaosource", keyword);

        SearchTrackProxy.getInstance().trackSearchResult(keyword, groups);

        Message msg = handler.obtainMessage(1000);
        msg.obj = groups;
        handler.sendMessage(msg);
    }
}
