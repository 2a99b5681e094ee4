// Stand-in for the OpenIM (mobileim) SDK: IYWContactOperateNotifyListener, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactOperateNotifyListener {
}
