// Stand-in for the OpenIM (mobileim) SDK: Tribe, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.tribe;

public class Tribe {
}
