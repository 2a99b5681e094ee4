// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.common.api;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import androidx.appcompat.app.AppCompatActivity;

public class OptionMenuExtension {
    public boolean onCreateOptionsMenu(AppCompatActivity arg0, MenuInflater arg1, Menu arg2) {
        return false;
    }
    public boolean onOptionsItemSelected(AppCompatActivity arg0, MenuItem arg1) {
        return false;
    }
}
