// Stand-in for the OpenIM (mobileim) SDK: IContactCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IContactCallback {
}
