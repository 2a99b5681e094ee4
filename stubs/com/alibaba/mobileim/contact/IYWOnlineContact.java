// Stand-in for the OpenIM (mobileim) SDK: IYWOnlineContact, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWOnlineContact {
    Integer getOnlineStatus();
}
