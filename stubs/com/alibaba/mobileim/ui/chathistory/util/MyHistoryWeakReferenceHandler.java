// Stand-in for the OpenIM (mobileim) SDK: MyHistoryWeakReferenceHandler, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.util;

public class MyHistoryWeakReferenceHandler {
}
