// Written from the program's own callers: the members they use.
package com.ali.user.mobile.webview;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    public void getAPTitleBar() {}
}
