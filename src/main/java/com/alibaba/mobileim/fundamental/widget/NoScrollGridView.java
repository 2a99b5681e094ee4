package com.alibaba.mobileim.fundamental.widget;

public class NoScrollGridView extends android.widget.GridView {
    public NoScrollGridView(android.content.Context arg0) { super(arg0); }
    public NoScrollGridView(android.content.Context arg0, android.util.AttributeSet arg1) { super(arg0, arg1); }
    public NoScrollGridView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2) { super(arg0, arg1, arg2); }
    public NoScrollGridView(android.content.Context arg0, android.util.AttributeSet arg1, int arg2, int arg3) { super(arg0, arg1, arg2, arg3); }
}
