// Stand-in for the OpenIM (mobileim) SDK: IYWMessageLifeCycleListener, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWMessageLifeCycleListener {
}
