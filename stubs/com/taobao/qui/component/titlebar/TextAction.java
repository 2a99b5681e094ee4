// Stand-in for the outside library com.taobao.qui.component.titlebar (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.titlebar;

import android.view.View;

public class TextAction extends Action {
    public static final String RESULT_OK = "result_ok";
    private boolean selected;

    public TextAction(String arg0, View.OnClickListener arg1) {}
    public TextAction(String arg0) {}

    public void getIntent() {}
    public void overridePendingTransition(int arg0, int arg1) {}
    public void setSelected(boolean arg0) { this.selected = arg0; }
}
