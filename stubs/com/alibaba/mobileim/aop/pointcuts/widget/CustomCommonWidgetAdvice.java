// Stand-in for the OpenIM (mobileim) SDK: CustomCommonWidgetAdvice, written from what the program's callers use.
package com.alibaba.mobileim.aop.pointcuts.widget;

public class CustomCommonWidgetAdvice {
    public void getTitleBarTheme() {}
}
