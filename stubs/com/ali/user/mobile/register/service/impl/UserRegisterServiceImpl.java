// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
// No registration service is reachable: the registration page's address is not known, and the answer says so.
package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.register.model.MtopRegisterH5ResponseData;

public class UserRegisterServiceImpl {
    private static final UserRegisterServiceImpl INSTANCE = new UserRegisterServiceImpl();

    public static UserRegisterServiceImpl getInstance() {
        return INSTANCE;
    }

    public MtopRegisterH5ResponseData getRegisterH5Url(BaseRegistRequest request) {
        MtopRegisterH5ResponseData data = new MtopRegisterH5ResponseData();
        data.message = "registration service unavailable";
        return data;
    }
}
