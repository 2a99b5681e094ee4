// Stand-in for the OpenIM (mobileim) SDK: ICommuStateListener, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface ICommuStateListener {
    void onCommuTypeChange(com.alibaba.mobileim.channel.constant.WXType.WXCommuType arg0);
}
