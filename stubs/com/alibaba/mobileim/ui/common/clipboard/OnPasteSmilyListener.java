// Stand-in for the OpenIM (mobileim) SDK: OnPasteSmilyListener, written from what the program's callers use.
package com.alibaba.mobileim.ui.common.clipboard;

public interface OnPasteSmilyListener {
    /** Called instead of the plain paste of the edit text v, so that smileys in the text can be converted. */
    void onPaste(android.view.View v);
}
