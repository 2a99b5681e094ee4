// Stand-in for the OpenIM (mobileim) SDK: OnEditTextDrawableClickListener, written from what the program's callers use.
package com.alibaba.mobileim.ui.common.clipboard;

public interface OnEditTextDrawableClickListener {
}
