// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import com.ali.user.mobile.model.LoginParam;

/**
 * Presenter of the account and password login page; the whole flow is the base presenter's.
 */
public class UserLoginPresenter extends BaseLoginPresenter {
    public UserLoginPresenter(BaseLoginView viewer, LoginParam param) {
        super(viewer, param);
    }
}
