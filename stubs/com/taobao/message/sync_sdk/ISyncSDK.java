// Stand-in for the message kit SDK: ISyncSDK, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public interface ISyncSDK {

    /** What the sync SDK asks its host about an account. */
    public interface ISyncHost {
        int getAccountType(String identifier);

        String getUserID(String identifier);
    }
}
