// Stand-in for the OpenIM (mobileim) SDK: IYWContactCacheUpdateListener, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactCacheUpdateListener {
    void onFriendCacheUpdate(String arg0, String arg1);
}
