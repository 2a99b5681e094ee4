// Stand-in for the OpenIM (mobileim) SDK: SelectTribeMemberAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class SelectTribeMemberAdapter {
}
