// Stand-in for the message kit SDK: ISearchService, written from what the program's callers use.
package com.taobao.message.search.api;

public interface ISearchService {
}
