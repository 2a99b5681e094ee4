// Stand-in for the OpenIM (mobileim) SDK: TextAndDrawableAction, written from what the program's callers use.
package com.alibaba.mobileim.ui.action;

public class TextAndDrawableAction {
    private Object mActionListener;

    public void setActionListener(Object arg0) { mActionListener = arg0; }
    public void switchStatus(int arg0) {}
}
