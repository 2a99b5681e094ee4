// Stand-in for the OpenIM (mobileim) SDK: SelectContactsAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class SelectContactsAdapter {
}
