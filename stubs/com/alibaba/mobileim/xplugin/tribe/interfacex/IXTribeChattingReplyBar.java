// Stand-in for the OpenIM (mobileim) SDK: IXTribeChattingReplyBar, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeChattingReplyBar {
}
