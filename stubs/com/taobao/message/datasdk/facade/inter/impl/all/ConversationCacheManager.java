// Stand-in for the message kit SDK: ConversationCacheManager, written from what the program's callers use.
package com.taobao.message.datasdk.facade.inter.impl.all;

public class ConversationCacheManager implements IConversationCache {
    public Object clearAll() { return null; }
    public static com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager getInstance(String arg0) { return null; }
}
