// Stand-in for the OpenIM (mobileim) SDK: IAudioMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public interface IAudioMsg {
}
