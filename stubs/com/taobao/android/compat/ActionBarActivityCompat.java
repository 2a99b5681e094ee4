// Stand-in for the outside library com.taobao.android.compat (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.compat;

import androidx.appcompat.app.AppCompatActivity;

public class ActionBarActivityCompat extends AppCompatActivity {
    public void addEventListener(ActionBarActivityCompat arg0) {}
    public Object onEvent(int arg0, Object arg1, Object[] arg2) {
        return null;
    }
    public void positiveText(String arg0) {}
    public void removeEventListener(ActionBarActivityCompat arg0) {}
    public void skipPage(ActionBarActivityCompat arg0) {}
}
