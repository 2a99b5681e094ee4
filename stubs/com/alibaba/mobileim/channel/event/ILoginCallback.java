// Stand-in for the OpenIM (mobileim) SDK: ILoginCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface ILoginCallback {
}
