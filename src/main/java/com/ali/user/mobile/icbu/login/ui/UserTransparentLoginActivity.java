// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.ui;

import androidx.appcompat.app.AppCompatActivity;

public class UserTransparentLoginActivity extends AppCompatActivity {
}
