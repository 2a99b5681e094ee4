// Stand-in for the outside library com.ali.user.mobile.base.ui (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.base.ui;

import androidx.appcompat.app.AppCompatActivity;

public class StatusBarHelper {
    public static void setStatusBarMode(AppCompatActivity arg0, boolean arg1) {}
}
