// Stand-in for the shared base activity of the host app's modules: an AppCompatActivity that its
// screens extend; it adds no behaviour of its own.
package com.taobao.baseactivity;

import androidx.appcompat.app.AppCompatActivity;

public class CustomBaseActivity extends AppCompatActivity {
}
