// Stand-in for the outside library com.taobao.qui.component.titlebar (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.titlebar;

import android.view.View;

public class TextButtonAction extends Action {
    public TextButtonAction(String arg0, View.OnClickListener arg1) {}
}
