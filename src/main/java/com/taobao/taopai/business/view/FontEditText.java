/*
 * Each constructor passes its arguments straight to EditText. The two-argument form is the one
 * used when the view is inflated from XML, and the three-argument form also takes a default style
 * attribute.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text input of the editor's text panel.
 */
public class FontEditText extends EditText {

    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
