// Stand-in for the OpenIM (mobileim) SDK: ContactsSearchAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.selectfriend.adapter;

public class ContactsSearchAdapter {
}
