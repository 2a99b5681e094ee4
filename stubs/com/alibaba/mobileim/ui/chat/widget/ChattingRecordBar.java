// Stand-in for the OpenIM (mobileim) SDK: ChattingRecordBar, written from what the program's callers use.
package com.alibaba.mobileim.ui.chat.widget;

public class ChattingRecordBar {
}
