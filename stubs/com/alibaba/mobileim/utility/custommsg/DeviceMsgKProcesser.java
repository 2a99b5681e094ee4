// Stand-in for the OpenIM (mobileim) SDK: DeviceMsgKProcesser, written from what the program's callers use.
package com.alibaba.mobileim.utility.custommsg;

public class DeviceMsgKProcesser {
}
