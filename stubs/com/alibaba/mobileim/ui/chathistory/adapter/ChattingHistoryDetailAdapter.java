// Stand-in for the OpenIM (mobileim) SDK: ChattingHistoryDetailAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.chathistory.adapter;

public class ChattingHistoryDetailAdapter {
}
