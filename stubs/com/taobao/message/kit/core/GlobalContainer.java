// Stand-in for the message kit SDK: GlobalContainer, written from what the program's callers use.
package com.taobao.message.kit.core;

public class GlobalContainer {
    public Object get(Object arg0) { return null; }
    public static com.taobao.message.kit.core.GlobalContainer getInstance() { return GlobalContainerHolder.INSTANCE; }
    public Object register(Class<com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache> arg0, String arg1, String arg2, com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager arg3) { return null; }
    public Object register(Object arg0, Object arg1) { return null; }

    private static final class GlobalContainerHolder {
        static final GlobalContainer INSTANCE = new GlobalContainer();
    }
}
