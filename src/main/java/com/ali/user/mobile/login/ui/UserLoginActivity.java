// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.login.param.LoginParam;

public class UserLoginActivity extends BaseFragmentActivity {
    private LoginParam loginParam;

    public void setLoginParam(LoginParam loginParam) { this.loginParam = loginParam; }
}
