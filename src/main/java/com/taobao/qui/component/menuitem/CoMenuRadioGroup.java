// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.widget.RadioGroup;

public class CoMenuRadioGroup {
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener arg0) { this.onCheckedChangeListener = arg0; }
}
