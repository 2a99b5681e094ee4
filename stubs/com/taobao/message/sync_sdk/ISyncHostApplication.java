// Stand-in for the message kit SDK: ISyncHostApplication, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public interface ISyncHostApplication {
}
