// Stand-in for the OpenIM (mobileim) SDK: WantuManager, written from what the program's callers use.
package com.alibaba.mobileim.channel.wantu;

public class WantuManager {
}
