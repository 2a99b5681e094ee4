// Stand-in for the message kit SDK: IConversationCache, written from what the program's callers use.
package com.taobao.message.datasdk.facade.inter.impl.all;

public interface IConversationCache {
}
