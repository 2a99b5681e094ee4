/*
 * Implements ISearchService by creating a new SearchController for every request and passing all
 * five arguments to it unchanged. No state is kept between calls.
 */
package com.taobao.daldafen.module.search;

import com.alibaba.icbu.alisupplier.api.search.ISearchService;
import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.taobao.daldafen.module.search.old.ww.SearchController;

public class SearchServiceImpl implements ISearchService {
    @Override
    public void submitSearchTask(String word, SearchOption option, int from, String cid, int type) {
        SearchController controller = new SearchController();
        controller.submitSearchTask(word, option, from, cid, type);
    }
}
