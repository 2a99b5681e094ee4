/*
 * Popup window helper of the multi-pick gallery. Every method does nothing or returns null or
 * false, so isShowing and isInit always report false and initView gives null.
 */
package com.alibaba.mobileim.ui.multi.common;

public class YWPopupWindow {
    public YWPopupWindow() {}
    public YWPopupWindow(com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity arg0) {}
    public void hidePopUpWindow() {}
    public Object initView(android.widget.TextView arg0, int arg1, int arg2, com.alibaba.mobileim.ui.multi.common.YWPopupWindow.ViewInit arg3) { return null; }
    public boolean isInit() { return false; }
    public boolean isShowing() { return false; }
    public void showPopUpWindow() {}

    /**
     * Callback type passed to initView; its initView(View) does nothing unless a subclass
     * overrides it.
     */
    public static class ViewInit {
        public void initView(android.view.View arg0) {}
    }
}
