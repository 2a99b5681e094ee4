// Stand-in for the OpenIM (mobileim) SDK: CustomCommonWidgetAdvice, written from what the program's callers use.
package com.alibaba.mobileim.aop.pointcuts.widget;

public class CustomCommonWidgetAdvice extends com.alibaba.mobileim.aop.BaseAdvice {
    public com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme getTitleBarTheme() { return null; }
}
