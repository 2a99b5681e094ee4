/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.dom;

import android.text.Spannable;

public class WXTextDomObject {
    public Object getDomContext() {
        return null;
    }

    public void updateSpannable(Spannable p0, Object p1) {
    }
}
