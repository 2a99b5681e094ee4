// Stand-in for the OpenIM (mobileim) SDK: IVideoMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public interface IVideoMsg {
}
