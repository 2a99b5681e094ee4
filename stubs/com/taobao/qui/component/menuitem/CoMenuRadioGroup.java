// Stand-in for the outside library com.taobao.qui.component.menuitem (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.menuitem;

import android.widget.RadioGroup;

public class CoMenuRadioGroup {
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener arg0) { this.onCheckedChangeListener = arg0; }
}
