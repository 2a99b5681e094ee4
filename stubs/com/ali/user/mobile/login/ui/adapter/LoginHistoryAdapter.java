// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

public class LoginHistoryAdapter {
    public LoginHistoryAdapter(Context arg0, Object arg1, View.OnClickListener arg2, List<Object> arg3) {}

    public Object getItem(int arg0) {
        return null;
    }
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        return null;
    }
}
