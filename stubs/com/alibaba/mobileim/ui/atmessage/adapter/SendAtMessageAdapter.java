// Stand-in for the OpenIM (mobileim) SDK: SendAtMessageAdapter, written from what the program's callers use.
package com.alibaba.mobileim.ui.atmessage.adapter;

public class SendAtMessageAdapter {
}
