/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.EditText;

/**
 * The edit field of the Weex input components.
 */
public class WXEditText extends EditText {
    public WXEditText(Context context) {
        super(context);
    }
}
