package com.alibaba.mobileim.aop.model;

public class YWInputViewPlugin {
    public YWInputViewPlugin() {}
    public YWInputViewPlugin(com.alibaba.mobileim.fundamental.widget.WXIconFontView arg0, int arg1) {}
    public YWInputViewPlugin(android.view.View arg0, int arg1) {}
    public YWInputViewPlugin(android.view.ViewGroup arg0, int arg1) {}
    private int mIndex;
    private boolean mNeedHide;

    public int getId() { return 0; }
    public android.view.View getView() { return null; }
    public boolean isNeedHide() { return mNeedHide; }
    public void setIndex(int arg0) { mIndex = arg0; }
    public void setNeedHide(boolean arg0) { mNeedHide = arg0; }
}
