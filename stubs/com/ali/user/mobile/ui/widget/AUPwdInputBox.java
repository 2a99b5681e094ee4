// Stand-in for the outside library com.ali.user.mobile.ui.widget (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget;

public class AUPwdInputBox {
    private String text;

    public void addScrollListenerTextWatcher(ScrollListener arg0) {}
    public void getEtContent() {}
    public void setText(String arg0) { this.text = arg0; }
}
