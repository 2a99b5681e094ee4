/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.dom;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public class WXTextDomObject extends WXDomObject {
    /** The spanned text of the node: the plain text. */
    protected Spanned createSpanned(String text) {
        return new SpannableString(text == null ? "" : text);
    }

    /** No text styles are set on a node in this build, so no span is added. */
    public void updateSpannable(Spannable spannable, int spanFlag) {
    }
}
