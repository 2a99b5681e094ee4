// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so every sign-in and e-mail login code is refused (through the callback where one is given); a live session asks the API gateway (the host its setting names) for a token. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.service.impl;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginTokenResponseData;
import android.os.Handler;
import android.os.Looper;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;
import com.alibaba.fastjson.JSON;
import java.util.HashMap;
import java.util.Map;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import org.json.JSONObject;

public class UserLoginServiceImpl {
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();
    /** The gateway API that answers a live session (sent with it) with a sign-in token. */
    public static final String APPLY_TOKEN_API = "login.applyToken";

    /** Asks the gateway for a token for the session registered with it; its refusal or silence is an error. */
    public void applyToken(Integer site, String userId, Map<String, String> extInfo, RpcRequestCallback callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName(APPLY_TOKEN_API);
        request.setVersion("1.0");
        request.setNeedSession(true);
        Map<String, Object> data = new HashMap<>();
        data.put("site", site);
        data.put("userId", userId);
        data.put("ext", extInfo);
        request.setData(JSON.toJSONString(data));
        MtopResponse response = Mtop.instance(Mtop.Id.INNER, DataProviderFactory.getApplicationContext()).build(request, null).syncRequest();
        answer(response, new RpcResponse<MLoginTokenReturnValue>(), MLoginTokenReturnValue.class, callback);
    }
    /**
     * Hands a gateway answer to the callback as the SDK's answer: on success the answer's data, read as
     * the given type, is its return value; else a refusal, a system error when the network failed.
     */
    public static <T> void answer(MtopResponse response, RpcResponse<T> answer, Class<T> type, RpcRequestCallback callback) {
        answer.code = response.getResponseCode();
        answer.message = response.getRetMsg();
        if (!response.isApiSuccess()) {
            if (response.isNetworkError()) {
                callback.onSystemError(answer);
            } else {
                callback.onError(answer);
            }
            return;
        }
        answer.actionType = "SUCCESS";
        JSONObject data = response.getDataJsonObject();
        answer.returnValue = JSON.parseObject(data == null ? "{}" : data.toString(), type);
        callback.onSuccess(answer);
    }
    public LoginTokenResponseData applyUnifySSOToken(int arg0, String arg1, String arg2, String arg3, Object arg4) {
        return null;
    }
    public void emailLogin(LoginParam arg0, RpcRequestCallback callback) {
        refuse(callback);
    }
    /** The code of an e-mail login, mailed to the param's account: refused, as no sign-in service is reachable. */
    public void sendEmailCode(LoginParam param, RpcRequestCallback callback) {
        refuse(callback);
    }
    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }
    public com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> loginByToken(com.ali.user.mobile.login.param.LoginParam arg0) {
        return unavailable();
    }
    public void loginByToken(LoginParam arg0, RpcRequestCallback callback) {
        refuse(callback);
    }
    public com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> unifyLoginWithTaobaoGW(com.ali.user.mobile.login.param.LoginParam arg0) {
        return unavailable();
    }
    public void unifyLoginWithTaobaoGW(LoginParam arg0, RpcRequestCallback callback) {
        refuse(callback);
    }
    public com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> unifySsoTokenLogin(com.ali.user.mobile.login.param.LoginParam arg0) {
        return unavailable();
    }

    /** The refusal reaches the callback on the main thread, where the sign-in form takes its answers. */
    private static void refuse(RpcRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(unavailable()));
    }

    /** No sign-in service is reachable: the answer is a failure with no data. */
    private static com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> unavailable() {
        com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> response =
                new com.ali.user.mobile.rpc.RpcResponse<>();
        response.code = -1;
        response.message = "sign-in service unavailable";
        return response;
    }
}
