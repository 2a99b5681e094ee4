/*
 * Runs token-based auto-login through AutoLoginBusiness and turns the RPC response into session
 * state, failure broadcasts and callbacks. doAutoLoginWithCallback runs the RPC off the main
 * thread and reports to an AutoLoginCallback, while old2NewAutoLogin calls oldLogin on the calling
 * thread. Both pass the response to processAutoLoginResponse, which applies a "SUCCESS" response
 * through LoginDataHelper and hands anything else to processNetworkError. A system-error code only
 * broadcasts failure, while a business failure is sent on to LoginController.userLogin with the
 * fallbackToLogin flag.
 */
package com.taobao.login4android.login;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.AutoLoginCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.SiteUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.autologin.AutoLoginBusiness;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginStatus;

import java.util.HashMap;
import java.util.Map;

public class AutoLoginWrapper {
    
    public static void doAutoLoginWithCallback(final String loginToken, final String userid, final int site,
                                               final String apiRefer, final boolean needBroadcast, final AutoLoginCallback callback) {
        // With no callback there is nobody to report to, so the RPC is skipped and only the
        // optional failure broadcast is sent.
        if (callback == null) {
            if (needBroadcast) {
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
            }
            return;
        }
        // 这里使用AsyncTask只是为了不阻塞主线程，并无其他作用。
        new CoordinatorWrapper<Object, Void, RpcResponse<LoginReturnData>>().execute(new AsyncTask<Object, Void, RpcResponse<LoginReturnData>>() {
            @Override
            public RpcResponse<LoginReturnData> doInBackground(Object... params) {
                try {
                    AutoLoginBusiness business = new AutoLoginBusiness();
                    return business.autoLogin(loginToken, userid, site, apiRefer);
                } catch (Exception e) {
                    // Any exception from the RPC is swallowed and becomes a null result, which
                    // onPostExecute reports as business failure -2.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(RpcResponse<LoginReturnData> rpcResponse) {
                if (rpcResponse == null) {
                    if (needBroadcast) {
                        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
                    }
                    callback.onBizFail(-2, "Null Response");
                } else {
                    // The system-error check comes before actionType, so a transport failure
                    // always reaches onNetworkError whatever actionType holds.
                    if (RpcException.isSystemError(rpcResponse.code)) {
                        if (needBroadcast) {
                            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
                        }
                        callback.onNetworkError();
                    } else if ("SUCCESS".equals(rpcResponse.actionType)) {
                        // fallbackToLogin is false here, so a failure never falls back to the
                        // login page, and no extra broadcast is sent because
                        // processAutoLoginResponse sends its own.
                        if (processAutoLoginResponse(rpcResponse, false, needBroadcast, null)) {
                            callback.onSuccess();
                        } else {
                            // Reached when actionType was "SUCCESS" but processing failed, for
                            // example when the profile check rejected the login or LoginDataHelper
                            // threw.
                            callback.onBizFail(rpcResponse.code, rpcResponse.message);
                        }
                    } else {
                        if (needBroadcast) {
                            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
                        }
                        callback.onBizFail(rpcResponse.code, rpcResponse.message);
                    }

                }
            }
        });

    }

    public static void old2NewAutoLogin(String userid, String token, int site, boolean fallbackToLogin, Bundle extraData) {
        try {
            AutoLoginBusiness business = new AutoLoginBusiness();
            // needBroadcast is always true on this path, and the boolean result is ignored.
            processAutoLoginResponse(business.oldLogin(userid, token, site,
                ApiReferer.generateApiReferer()), fallbackToLogin, true, extraData);
        } catch (Throwable ex) {
            // Any Throwable, from the RPC or from processing, falls back to an interactive login
            // with broadcasting on.
            LoginController.getInstance().userLogin(fallbackToLogin, true, extraData);
        }
    }
    
    /**
     * @param fallbackToLogin     是否降级到登陆页面：如果网络通信成功，但是业务失败，是否降级到登陆页面
     * @param needBroadcast       是否发送 通知Activity的广播
     * @param eventExt            用户登陆后，需要执行的事件
     * @return 自动登录是否成功
     */
    public static boolean processAutoLoginResponse(RpcResponse<LoginReturnData> response, boolean fallbackToLogin, boolean needBroadcast, Bundle eventExt) {
        boolean success = false;

        if (response != null && "SUCCESS".equals(response.actionType)) { // 成功
            // When the default login site is 4 and the data provider reports no account profile,
            // the session is logged out and false is returned before the response data is applied.
            if(SiteUtil.getDefaultLoginSite() == 4 && !DataProviderFactory.getDataProvider().isAccountProfileExist()) {
                UserTrackAdapter.sendUT("ICBU_Profile_NoExist");
                LoginController.getInstance().logout();
                if(needBroadcast) {
                    BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, false);
                }
                return false;
            }
            
            try {
                LoginReturnData loginReturnData = response.returnValue;
                // ext marks the login as the auto-login type for LoginDataHelper.
                Map<String, String> ext = new HashMap<String, String>();
                ext.put("loginType", LoginConstants.LoginSuccessType.TBLoginTypeAutoLogin.getType());
                LoginDataHelper.processLoginReturnData(needBroadcast, loginReturnData, ext);
                // success becomes true only after LoginDataHelper returns without throwing, so the
                // method's result shows whether the session data was really applied.
                success = true;
            } catch (Exception e) {
                if(fallbackToLogin) { // 如果网络通信成功，但是业务失败，是需要重新调用登录和发通知消息
                    LoginController.getInstance().userLogin(fallbackToLogin, needBroadcast, eventExt);
                } else {
                    if(needBroadcast) {
                        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, false);
                    }
                }
            }
        } else {
            // Every response that is not "SUCCESS" ends up here, business failures included, not
            // only network errors.
            processNetworkError(response, fallbackToLogin, needBroadcast, eventExt);

        }
        return success;
    }

    private static void processNetworkError(RpcResponse<LoginReturnData> response, boolean fallbackToLogin, boolean needBroadcast, Bundle eventExt) {
        // A system-error code keeps the user logged out without opening a login page; when the
        // login came from an account change, the earlier cookies are restored first.
        if (RpcException.isSystemError(response.code)) {
            if (LoginStatus.isFromChangeAccount()) {
                Login.session.recoverCookie();
            }
            
            if(needBroadcast) {
                // This failure broadcast also carries the response code and message, unlike the
                // other failure broadcasts in this class.
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_LOGIN_FAILED, false, response.code, response.message, null);
            }

        } else {// 与服务器通信成功，业务异常
            LoginController.getInstance().userLogin(fallbackToLogin, needBroadcast, eventExt);
        }
    }

}
