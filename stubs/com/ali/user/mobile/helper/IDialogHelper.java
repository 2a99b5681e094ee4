// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {
    void alert(Activity arg0, String arg1, View arg2, String arg3, DialogInterface.OnClickListener arg4, String arg5, DialogInterface.OnClickListener arg6, Boolean arg7, DialogInterface.OnCancelListener arg8);
    void alert(Activity arg0, String arg1, String arg2, String arg3, DialogInterface.OnClickListener arg4, String arg5, DialogInterface.OnClickListener arg6);
    void alert(Activity arg0, String arg1, String arg2, String arg3, DialogInterface.OnClickListener arg4, String arg5, DialogInterface.OnClickListener arg6, boolean arg7, boolean arg8, DialogInterface.OnCancelListener arg9);
    void dismissAlertDialog();
    void dismissProgressDialog();
    void showProgressDialog(Activity arg0, String arg1, boolean arg2);
    void showProgressDialog(Activity arg0, String arg1, boolean arg2, DialogInterface.OnCancelListener arg3, boolean arg4);
    void snackBar(View arg0, String arg1, int arg2, String arg3, View.OnClickListener arg4);
    void toast(Context arg0, String arg1, int arg2);
}
