// Stand-in for the message kit SDK: ISearchService, written from what the program's callers use.
package com.taobao.message.search.api;

public interface ISearchService {
    default Object search(Object arg0, String arg1, int arg2, com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<java.util.Map<String,Object>> arg3) { return null; }
    default Object searchRangeConversation(Object arg0, String arg1, int arg2, String arg3, com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<java.util.Map<String,Object>> arg4) { return null; }
}
