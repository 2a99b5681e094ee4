// Stand-in for the OpenIM (mobileim) SDK: IXTribeChattingFragment, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeChattingFragment {
    default String getTribeForwardSummary(String arg0) { return null; }
    default Object getTribeId() { return null; }
}
