// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.base.ui;

import androidx.appcompat.app.AppCompatActivity;

public class StatusBarHelper {
    public static void setStatusBarMode(AppCompatActivity arg0, boolean arg1) {}
}
