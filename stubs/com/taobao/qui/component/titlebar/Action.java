// Stand-in for the outside library com.taobao.qui.component.titlebar (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;

public class Action {
    private View.OnClickListener actionListener;
    private boolean enabled;
    private int textColor;
    private boolean visible;

    public Action() {}

    protected View buildContentView(Context arg0) {
        return null;
    }
    public View getView() {
        return null;
    }
    public void setActionListener(View.OnClickListener arg0) { this.actionListener = arg0; }
    public void setEnabled(boolean arg0) { this.enabled = arg0; }
    public void setTextColor(int arg0) { this.textColor = arg0; }
    protected void setVisible(boolean arg0) { this.visible = arg0; }
}
