// Stand-in for the outside library com.taobao.login4android.scan (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.login4android.scan;

import androidx.appcompat.app.AppCompatActivity;

public class QrScanActivity extends AppCompatActivity {
}
