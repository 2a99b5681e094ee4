// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.register.ui.form;

import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;

public interface TokenLoginView {
    void dismissLoading();
    IcbuBaseActivity getBaseActivity();
    default boolean isActive() {
        return false;
    }
    void showLoading();
    void toast(String arg0, int arg1);
}
