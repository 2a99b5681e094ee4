// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.OceanRegisterParam;

public class RegisterComponent {
    private static final RegisterComponent INSTANCE = new RegisterComponent();
    public void countryList(RpcRequestCallback arg0) {}
    public static RegisterComponent getInstance() {
        return INSTANCE;
    }
    public void register(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void resendSMS(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void sendSMS(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void verify(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void verifySMS(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
}
