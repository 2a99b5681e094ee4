package com.taobao.qui.component.titlebar;

import android.view.View;

/** A title bar action shown as a text button. */
public class TextButtonAction extends TextAction {
    public TextButtonAction(String text, View.OnClickListener listener) {
        super(text, listener);
    }

    public TextButtonAction(int textResId, View.OnClickListener listener) {
        super(textResId, listener);
    }
}
