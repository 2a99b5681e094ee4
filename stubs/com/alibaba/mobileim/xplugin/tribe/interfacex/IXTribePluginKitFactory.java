// Stand-in for the OpenIM (mobileim) SDK: IXTribePluginKitFactory, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribePluginKitFactory {
    default com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingDetailPresenter createTribeChattingDetailPresenter() { return null; }
    default com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingFragment createTribeChattingFragment() { return null; }
    default com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar createTribeChattingReplyBar() { return null; }
    default com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeKit createTribeKit() { return null; }
}
