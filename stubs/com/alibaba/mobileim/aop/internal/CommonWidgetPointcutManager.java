// Stand-in for the OpenIM (mobileim) SDK: CommonWidgetPointcutManager, written from what the program's callers use.
package com.alibaba.mobileim.aop.internal;

/**
 * Returns null or false and ignores registered advice, unlike the SDK.
 */
public class CommonWidgetPointcutManager {
    public CommonWidgetPointcutManager() {}
    public CommonWidgetPointcutManager(Object arg0) {}
    public androidx.appcompat.app.AlertDialog getCustomDialog(android.content.Context arg0, int arg1, Object arg2, com.alibaba.mobileim.conversation.YWConversation arg3, com.alibaba.mobileim.conversation.YWMessage arg4) { return null; }
    public com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme getTitleBarTheme() { return null; }
    public void registerAdvice(Object arg0) {}
    public boolean showCustomToast(android.content.Context arg0, String arg1, int arg2) { return false; }
}
