// Stand-in for the message kit SDK: MessageSyncFacade, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public class MessageSyncFacade {
}
