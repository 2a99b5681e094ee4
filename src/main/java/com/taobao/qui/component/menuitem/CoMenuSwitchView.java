// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CoMenuSwitchView extends LinearLayout {
    private boolean checked;
    private boolean needBottomLine;

    public CoMenuSwitchView(Context arg0) { super(arg0); }
    public CoMenuSwitchView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean arg0) { this.checked = arg0; }
    public void setNeedBottomLine(boolean arg0) { this.needBottomLine = arg0; }
}
