// Stand-in for the OpenIM (mobileim) SDK: IXDeviceMsgBProcesser, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support;

public interface IXDeviceMsgBProcesser {
}
