// Stand-in for the OpenIM (mobileim) SDK: ClipboardEditText, written from what the program's callers use.
package com.alibaba.mobileim.ui.common.clipboard;

public class ClipboardEditText {
}
