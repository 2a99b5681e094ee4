/*
 * Process-wide singleton that connects the login SDK to the app. prepare registers a broadcast
 * receiver once and stores the caller's bundle, mode and result callback. filterLogin later judges
 * a login response on a background thread and routes it to that callback. prepare must run before
 * filterLogin or the receiver's cancel handling, because both use loginHavanaCallback without a
 * null check. onLoginedLog passes the logged-in nick to the device-security SDKs and to the
 * receiver.
 */
package com.taobao.daldafen.module.login.aliuser.sdk.biz.api;

import android.os.Bundle;
import android.os.SystemClock;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.track.RequestMonitor;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoActionReceiver;
import com.taobao.daldafen.module.login.track.LoginRequestType;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;

import java.util.concurrent.locks.ReentrantLock;

public class LoginCaller {
    private static final String TAG = "LoginCaller";
    private Bundle bundle;
    /**
     * Replaced on every prepare call, so the latest caller receives all later results.
     */
    private LoginHavanaCallback loginHavanaCallback;
    /**
     * Together with the lock, this keeps receiver registration to at most once across threads.
     */
    private volatile boolean init = false;
    private ReentrantLock reentrantLock = new ReentrantLock();
    private TaobaoActionReceiver receiver;
    /**
     * login_mode from the bundle, or 0 when the key or the bundle is missing.
     */
    private int mode = 0;

    public interface LoginFragmentCallback {
        void onLoginComplete();
    }

    public interface LoginHavanaCallback {
        void onLoginCancle();

        void onLoginFail(RpcResponse response);

        void onLoginSuccess(RpcResponse response);
    }

    /**
     * A null response does nothing; otherwise the nick goes to the device-security SDK, the
     * data-collection component and the receiver.
     */
    public void onLoginedLog(AliUserResponseData response) {
        if (response != null) {
            DeviceSecuritySDK.getInstance(AppContext.getInstance().getContext()).sendLoginResult(response.nick);
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
            // The manager and its component may each be null, and then that step is skipped.
            if (securityGuardManager != null) {
                IDataCollectionComponent dataCollectionComp = securityGuardManager.getDataCollectionComp();
                if (dataCollectionComp != null) {
                    dataCollectionComp.setNick(response.nick);
                }
            }
            // Read once into a local so the null check and the call use the same receiver.
            TaobaoActionReceiver taobaoActionReceiver = this.receiver;
            if (taobaoActionReceiver != null) {
                taobaoActionReceiver.setNick(response.nick);
            }
        }
    }

    public void prepare(Bundle argBundle, LoginHavanaCallback havanaCallback) {
        // The lock makes check-and-register atomic, so two simultaneous first calls register only
        // one receiver.
        this.reentrantLock.lock();
        try {
            if (!this.init) {
                ImLog.dLogin(TAG, " registOnLoginCaller -- begin");
                if (this.receiver == null) {
                    this.receiver = new TaobaoActionReceiver();
                    LoginBroadcastHelper.registerLoginReceiver(AppContext.getInstance().getContext(), this.receiver);
                }
                this.init = true;
            }
        } finally {
            this.reentrantLock.unlock();
        }
        // These writes happen outside the lock, so with concurrent prepare calls each field keeps
        // the last writer's value.
        this.bundle = argBundle;
        if (argBundle != null) {
            // For example, a bundle with login_mode 2 sets mode to 2, and a bundle without that
            // key gives 0.
            this.mode = argBundle.getInt("login_mode", 0);
        } else {
            this.mode = 0;
        }
        this.loginHavanaCallback = havanaCallback;
    }

    public void failLogin() {
    }

    public void filterLogin(final RpcResponse UnifyLoginRes, final LoginFragmentCallback uiLoginCallback) {
        // Runs on the ThreadManager pool under the name login_havana, so both callbacks arrive on
        // that background thread, not the UI thread.
        ThreadManager.getInstance().submitTask("login_havana", false, false, new Runnable() {
            @Override
            public void run() {
                LoginReturnData loginReturnData;
                RpcResponse rpcResponse = UnifyLoginRes;
                // Success needs a non-null response whose returnValue is a LoginReturnData with
                // non-null data; any missing piece takes the failure branch.
                if (rpcResponse == null || rpcResponse.returnValue == null) {
                    loginReturnData = null;
                } else {
                    loginReturnData = (LoginReturnData) rpcResponse.returnValue;
                }
                if (loginReturnData == null || loginReturnData.data == null) {
                    RequestMonitor.getInstance().requestFailure(LoginRequestType.UICLogin, "-1", "账号密码登陆失败");
                    JSONObject tracedModel = new JSONObject();
                    if (loginReturnData != null) {
                        tracedModel.put("loginType", loginReturnData.loginType);
                    }
                    // Reports code "-1" and a null message when the response itself is null.
                    AppMonitor.Alarm.commitFail("Page_Login", "sdk", tracedModel.toJSONString(),
                            UnifyLoginRes != null ? String.valueOf(UnifyLoginRes.code) : "-1",
                            UnifyLoginRes != null ? UnifyLoginRes.message : null);
                    LoginCaller.this.loginHavanaCallback.onLoginFail(UnifyLoginRes);
                } else {
                    JSONObject tracedModel2 = new JSONObject();
                    tracedModel2.put("loginType", loginReturnData.loginType);
                    AppMonitor.Alarm.commitSuccess("Page_Login", "sdk", tracedModel2.toJSONString());
                    // Records the time since boot of the successful login under the key
                    // TaobaoLogin.
                    TrackSpHelper.setLongValue("TaobaoLogin", SystemClock.elapsedRealtime());
                    LoginCaller.this.loginHavanaCallback.onLoginSuccess(UnifyLoginRes);
                    RequestMonitor.getInstance().requestSucess(LoginRequestType.UICLogin);
                }
                // The completion callback fires after either outcome, once the havana callback has
                // returned.
                LoginFragmentCallback loginFragmentCallback = uiLoginCallback;
                if (loginFragmentCallback != null) {
                    loginFragmentCallback.onLoginComplete();
                }
            }
        });
    }

    /**
     * The Holder class defers creation until the first call, and class initialization makes that
     * creation thread-safe.
     */
    public static LoginCaller instance() {
        return Holder.loginCaller;
    }

    public static class Holder {
        public static LoginCaller loginCaller = new LoginCaller();
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public LoginHavanaCallback getLoginHavanaCallback() {
        return this.loginHavanaCallback;
    }

    public boolean isSaveHistory() {
        return true;
    }
}
