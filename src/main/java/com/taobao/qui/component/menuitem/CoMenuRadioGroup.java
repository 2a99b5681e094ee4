// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** The radio group of a settings menu: one of its options is checked at a time. */
public class CoMenuRadioGroup extends RadioGroup {

    public CoMenuRadioGroup(Context context) {
        super(context);
    }

    public CoMenuRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
