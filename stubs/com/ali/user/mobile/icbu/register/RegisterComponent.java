// Stand-in for the account sign-in SDK (com.ali.user): no registration service is reachable, so a registration is refused through its callback with no data, and the other calls answer nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register;

import android.os.Handler;
import android.os.Looper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;

public class RegisterComponent {
    private static final RegisterComponent INSTANCE = new RegisterComponent();
    public void countryList(RpcRequestCallback arg0) {}
    public static RegisterComponent getInstance() {
        return INSTANCE;
    }
    /** The refusal reaches the callback on the main thread, where the register form takes its answers. */
    public void register(OceanRegisterParam param, RpcRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSystemError(new OceanRegisterResponseData()));
    }
    public void resendSMS(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void sendSMS(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void verify(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
    public void verifySMS(OceanRegisterParam arg0, RpcRequestCallback arg1) {}
}
