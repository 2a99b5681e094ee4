// Stand-in for the message kit SDK: ConversationCacheManager, written from what the program's callers use.
package com.taobao.message.datasdk.facade.inter.impl.all;

public class ConversationCacheManager {
}
