// Stand-in for the OpenIM (mobileim) SDK: EditComponent, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui;

public class EditComponent {
    private String mText;

    public Object addTextChangedListener(android.text.TextWatcher arg0) { return null; }
    public android.view.View getEditText() { return null; }
    public String getText() { return mText; }
    public void setMaxLength(int arg0, boolean arg1) {}
    public void setText(String arg0) { mText = arg0; }
}
