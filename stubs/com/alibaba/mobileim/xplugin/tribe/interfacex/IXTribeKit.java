// Stand-in for the OpenIM (mobileim) SDK: IXTribeKit, the tribe plugin's screens that a chat opens.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeKit {
    /** The screen that picks tribe members (the caller adds the tribe id and starts it for a result). */
    android.content.Intent getSelectTribeMemberActivity(android.content.Context context);
}
