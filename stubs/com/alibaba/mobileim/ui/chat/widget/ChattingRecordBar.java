// Stand-in for the OpenIM (mobileim) SDK: ChattingRecordBar, written from what the program's callers use.
package com.alibaba.mobileim.ui.chat.widget;

public class ChattingRecordBar {
    public ChattingRecordBar() {}
    public ChattingRecordBar(Object arg0, Object arg1, Object arg2, android.view.ViewStub arg3, com.alibaba.mobileim.ui.chat.widget.IChattingReply arg4, Object arg5) {}
    private int mVisibility;

    public Object getRecordButton() { return null; }
    public void recycle() {}
    public void setVisibility(int arg0) { mVisibility = arg0; }
}
