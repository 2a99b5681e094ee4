// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

public class AUAutoCompleteTextView extends AutoCompleteTextView {
    public AUAutoCompleteTextView(Context arg0) { super(arg0); }
    public AUAutoCompleteTextView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public ImageView getDownArrowView() {
        return null;
    }
    public AUAccountAutoCompleteTextView getInputView() {
        return null;
    }
}
