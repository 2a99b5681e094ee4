// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The checked state is kept only in the field. isChecked returns the last value given to
 * setChecked, or false before any call.
 */
public class CoMenuSwitchView extends LinearLayout {
    private boolean checked;
    private boolean needBottomLine;

    public CoMenuSwitchView(Context context) { super(context); }
    public CoMenuSwitchView(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) { this.checked = checked; }
    public void setNeedBottomLine(boolean needBottomLine) { this.needBottomLine = needBottomLine; }
}
