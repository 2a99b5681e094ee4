// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class ActivityUIHelper {
    public ActivityUIHelper(Context arg0) {}

    public void alert(String arg0, String arg1, String arg2, DialogInterface.OnClickListener arg3, String arg4, DialogInterface.OnClickListener arg5) {}
    public void dismissAlertDialog() {}
    public void dismissProgressDialog() {}
    public void finish() {}
    public void hideInputMethod() {}
    public void showProgress(String arg0) {}
    public void toast(Activity arg0, String arg1, int arg2) {}
    public void toast(String arg0, int arg1) {}
}
