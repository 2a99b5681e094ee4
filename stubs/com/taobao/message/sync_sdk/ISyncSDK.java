// Stand-in for the message kit SDK: ISyncSDK, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public interface ISyncSDK {

    public static class ISyncHost {
    }
}
