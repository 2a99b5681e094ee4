// Written from the program's own callers: the members they use.
package com.ali.user.mobile.webview;

import androidx.appcompat.app.AppCompatActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;

public class WebViewActivity extends AppCompatActivity {
    public AUTitleBar getAPTitleBar() {
        return null;
    }
}
