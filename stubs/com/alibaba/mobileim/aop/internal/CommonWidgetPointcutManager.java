// Stand-in for the OpenIM (mobileim) SDK: CommonWidgetPointcutManager, written from what the program's callers use.
package com.alibaba.mobileim.aop.internal;

public class CommonWidgetPointcutManager {
}
