// Stand-in for the OpenIM (mobileim) SDK: SubscribeMsg, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.subscribemsg;

public class SubscribeMsg {
}
