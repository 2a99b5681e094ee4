// Stand-in for the OpenIM (mobileim) SDK: IXSupportFeedbackAPI, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.support.interfacex;

public interface IXSupportFeedbackAPI {
}
