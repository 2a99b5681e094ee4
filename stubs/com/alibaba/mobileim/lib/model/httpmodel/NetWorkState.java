// Stand-in for the OpenIM (mobileim) SDK: NetWorkState, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.httpmodel;

public class NetWorkState {
    private com.alibaba.mobileim.channel.constant.WXType.WXCommuType mCommuType;

    public boolean isNetWorkNull() { return false; }
    public void setCommuType(com.alibaba.mobileim.channel.constant.WXType.WXCommuType arg0) { mCommuType = arg0; }
}
