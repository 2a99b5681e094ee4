// Stand-in for the OpenIM (mobileim) SDK: IMessgaeReadedCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IMessgaeReadedCallback {
}
