package com.alibaba.mobileim.fundamental.widget;

public class PatchedTextView extends android.widget.TextView {
    public PatchedTextView(android.content.Context arg0) { super(arg0); }
    public PatchedTextView(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public PatchedTextView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public PatchedTextView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }
}
