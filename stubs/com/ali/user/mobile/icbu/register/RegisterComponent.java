// Stand-in for the account sign-in SDK (com.ali.user): no registration service is reachable, so a registration, its checks and its SMS calls are refused through their callbacks with no data; the country list is asked of the API gateway (the host its setting names). Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register;

import android.os.Handler;
import android.os.Looper;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.register.model.OceanCountryCodeContextResult;
import com.ali.user.mobile.icbu.register.model.OceanRegisterInitcontextResponseData;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class RegisterComponent {
    private static final RegisterComponent INSTANCE = new RegisterComponent();
    /** The gateway API that answers the countries a registration may name. */
    public static final String COUNTRY_LIST_API = "register.countryList";

    /** Asks the gateway for the countries; its answer, refusal or silence reaches the callback on the main thread. */
    public void countryList(RpcRequestCallback callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName(COUNTRY_LIST_API);
        request.setVersion("1.0");
        Mtop.instance(Mtop.Id.INNER, DataProviderFactory.getApplicationContext()).build(request, null)
                .addListener((MtopCallback.MtopFinishListener) (event, context) -> new Handler(Looper.getMainLooper()).post(() ->
                        UserLoginServiceImpl.answer(event.getMtopResponse(), new OceanRegisterInitcontextResponseData(),
                                OceanCountryCodeContextResult.class, callback)))
                .asyncRequest();
    }
    public static RegisterComponent getInstance() {
        return INSTANCE;
    }
    public void register(OceanRegisterParam param, RpcRequestCallback callback) {
        refuse(callback);
    }
    public void resendSMS(OceanRegisterParam param, RpcRequestCallback callback) {
        refuse(callback);
    }
    public void sendSMS(OceanRegisterParam param, RpcRequestCallback callback) {
        refuse(callback);
    }
    public void verify(OceanRegisterParam param, RpcRequestCallback callback) {
        refuse(callback);
    }
    public void verifySMS(OceanRegisterParam param, RpcRequestCallback callback) {
        refuse(callback);
    }

    /** The refusal reaches the callback on the main thread, where the register pages take their answers. */
    private static void refuse(RpcRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSystemError(new OceanRegisterResponseData()));
    }
}
