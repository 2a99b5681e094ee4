/*
 * Single-method contract that starts a search. SearchResultEvent carries a type and uuid of the
 * same kinds.
 */
package com.alibaba.icbu.alisupplier.api.search;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

public interface ISearchService extends IService {
    void submitSearchTask(final String tbNick,  final SearchOption option, final int type, String scrollId, int uuid);
}
