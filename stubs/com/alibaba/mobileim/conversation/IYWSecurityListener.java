// Stand-in for the OpenIM (mobileim) SDK: IYWSecurityListener, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWSecurityListener {
    void onNeedAuthCheck(long arg0, String arg1, String arg2);
}
