// Stand-in for the outside library com.ali.user.mobile.register.ui (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.register.ui;

import androidx.appcompat.app.AppCompatActivity;

public class AliUserRegisterActivity extends AppCompatActivity {
}
