// Stand-in for the OpenIM (mobileim) SDK: CommonLogManager, written from what the program's callers use.
package com.alibaba.mobileim.channel.log;

public class CommonLogManager {
}
