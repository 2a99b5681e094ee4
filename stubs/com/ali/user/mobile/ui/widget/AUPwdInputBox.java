// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget;

import android.widget.EditText;

public class AUPwdInputBox {
    private Object hint;
    private String text;

    public void addScrollListenerTextWatcher(ScrollListener arg0) {}
    public EditText getEtContent() {
        return null;
    }
    public void setHint(Object arg0) { this.hint = arg0; }
    public void setText(String arg0) { this.text = arg0; }
}
