/*
 * Defaults for the page that picks tribe members to mention: colour 0 for the OK button and no
 * custom search or title view. It extends no BaseAdvice, so initAdvice returns null for it.
 */
package com.alibaba.mobileim.aop.custom;

public class IMSelectTribeAtMemeberPageUI {
    public IMSelectTribeAtMemeberPageUI() {}
    public IMSelectTribeAtMemeberPageUI(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public int getCustomAtOkButtonColor(android.content.Context arg0) { return 0; }
    public android.view.View getCustomSearchView(android.content.Context arg0) { return null; }
    public android.view.View getCustomTitle(android.app.Activity arg0, android.content.Context arg1, android.view.LayoutInflater arg2) { return null; }
}
