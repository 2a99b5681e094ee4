// Stand-in for the OpenIM (mobileim) SDK: MyHistoryWeakReferenceHandler, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.util;

public class MyHistoryWeakReferenceHandler {
    public MyHistoryWeakReferenceHandler() {}
    public MyHistoryWeakReferenceHandler(Object arg0, android.os.Looper arg1) {}
    public void sendEmptyMessageDelayed(int arg0, int arg1) {}
}
