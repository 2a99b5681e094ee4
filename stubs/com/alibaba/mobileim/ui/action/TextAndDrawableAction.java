// Stand-in for the OpenIM (mobileim) SDK: TextAndDrawableAction, written from what the program's callers use.
package com.alibaba.mobileim.ui.action;

public class TextAndDrawableAction {
}
