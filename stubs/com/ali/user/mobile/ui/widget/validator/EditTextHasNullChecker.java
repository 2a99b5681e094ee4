// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget.validator;

import android.widget.Button;
import android.widget.EditText;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;

public class EditTextHasNullChecker {
    public void addNeedCheckView(EditText arg0) {}
    public void addNeedCheckView(AUAccountAutoCompleteTextView arg0) {}
    public void addNeedEnabledButton(Button arg0) {}
    public void release() {}
}
