// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.BaseFragmentActivity;

public class UserLoginActivity extends BaseFragmentActivity {
}
