// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.ui;

import androidx.appcompat.app.AppCompatActivity;

public class UserAccountActivity extends AppCompatActivity {
}
