// Stand-in for the outside library com.ali.user.mobile.ui.widget (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AUAutoCompleteTextView extends AutoCompleteTextView {
    public AUAutoCompleteTextView(Context arg0) { super(arg0); }
    public AUAutoCompleteTextView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void getDownArrowView() {}
    public void getInputView() {}
}
