// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AUAccountAutoCompleteTextView extends AutoCompleteTextView {
    public AUAccountAutoCompleteTextView(Context arg0) { super(arg0); }
    public AUAccountAutoCompleteTextView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    private DismissDropDownListener mDismissDropDownListener;

    /** The listener hears each time the dropdown is dismissed. */
    public void registerDismissDropDownListener(DismissDropDownListener listener) {
        mDismissDropDownListener = listener;
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        if (mDismissDropDownListener != null) {
            mDismissDropDownListener.dismissDropDown();
        }
    }

    public interface DismissDropDownListener {
        void dismissDropDown();
    }
}
