/*
 * Runs a token-based login. login stores the parameter, shows a loading indicator and calls
 * UserLoginServiceImpl.loginByToken through unifyLogin. Business replies go to loginResultAction
 * and system errors go to SDKExceptionHelper. loginResultAction closes the login-cost timing
 * event. On SUCCESS it processes the returned login data and sends a local success broadcast.
 * Otherwise it opens an H5 page or shows a toast, then resets the cookie refresh time. Its boolean
 * result tells onSuccess whether to hide the loading indicator, which stays visible after a
 * successful login.
 */
package com.ali.user.mobile.icbu.register.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.ui.form.TokenLoginView;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Properties;

public class TokenLoginPresenter implements BasePresenter{
	private static final String TAG = "login."+ TokenLoginPresenter.class.getSimpleName();
	private TokenLoginView mViewer;
	private LoginParam mLoginParam;
	
	public TokenLoginPresenter(TokenLoginView viewer) {
		this.mViewer = viewer;
	}
	
	public void login(LoginParam loginParam) {
		// No request is made unless an active view is attached, so the callbacks can assume one
		// existed at start.
		if (mViewer == null || !mViewer.isActive()) {
			return;
		}
		// Kept in a field so the callbacks pass the same parameter to loginResultAction.
		this.mLoginParam = loginParam;
		mViewer.showLoading();

		unifyLogin(mLoginParam, new RpcRequestCallback() {
			@Override
			public void onSuccess(RpcResponse data) {
				if (mViewer == null || !mViewer.isActive()) {
					return;
				}
				
				// Only onSuccess uses the return value. On SUCCESS the indicator is left visible,
				// while onError always dismisses it first.
				if (loginResultAction(mLoginParam, data)) {
					mViewer.dismissLoading();
				}
			}

			@Override
			public void onError(RpcResponse data) {
				if (mViewer == null || !mViewer.isActive()) {
					return;
				}
				
				 mViewer.dismissLoading();
				 loginResultAction(mLoginParam, data);
			}
			
            @Override
            public void onSystemError(RpcResponse data) {
            	if (mViewer == null || !mViewer.isActive()) {
            		return;
            	}
                mViewer.dismissLoading();
				// The response code and message are wrapped in an RpcException for the shared
				// handler. A null reply is reported with the fixed code 6 and an empty message.
				if (data != null) {
					SDKExceptionHelper.getInstance()
							.rpcExceptionHandler(
									new RpcException(Integer
											.valueOf(data.code),
											data.message));
				} else {
					SDKExceptionHelper.getInstance()
							.rpcExceptionHandler(
									new RpcException(Integer
											.valueOf(6), ""));
				}
            }

		});
	}

	/**
	 * Handles the login result.
	 * 
	 * @return whether the loading view should be dismissed
	 */
	private boolean loginResultAction(LoginParam loginParam, RpcResponse<LoginReturnData> loginResult){
    	// end the login cost event
    	try {
			// Wrapped in try so that a tracking failure cannot stop the result handling below.
			Properties prop = new Properties();
			if (!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())) {
				prop.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
			}
			TBS.Ext.commitEventEnd("Event_LoginCost",prop);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays true except on SUCCESS, the only branch that keeps the loading indicator up.
		boolean isDismiss = true;
		if (mViewer != null && mViewer.isActive()) {
			if (loginResult != null) {
				String actionType = loginResult.actionType;
				TLogAdapter.d(TAG, "actionType=" + actionType + ", msg=" + loginResult.message);
				if (actionType != null) {
					LoginReturnData returnValue = loginResult.returnValue;
					
					if ("SUCCESS".equals(actionType)) {
						AppMonitor.Alarm.commitSuccess("Page_Login", "login");
						if (mViewer != null) {
							onLoginSuccess(loginResult);
							isDismiss = false;
						}
						
						if(!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())){
							LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene() + "_SUCEESS");
						}
						// The early return means onLoginFail is skipped for a successful login.
						return isDismiss;
					} else{
						AppMonitor.Alarm.commitFail("Page_Login", "login", String.valueOf(loginResult.code), loginResult.message != null ? loginResult.message : "");
						if ("H5".equals(actionType)) {
							// With an h5Url, tokenType is set to "Login" and the web page opens
							// with the parameter and return data. Without one, the message is
							// shown as a toast.
							if (!TextUtils.isEmpty(returnValue.h5Url)) {
								String h5Url = returnValue.h5Url;
								loginParam.tokenType = "Login";
								NavigatorManager.getInstance().navToWebViewPage(
										mViewer.getBaseActivity(), h5Url,
										loginParam, returnValue);
							} else {
								mViewer.toast(loginResult.message, Toast.LENGTH_SHORT);
							}
						} else if ("TOAST".equals(actionType)) {
							if (mViewer != null) {
								String msg = loginResult.message;
								if(TextUtils.isEmpty(msg)){
									// An empty server message falls back to the network-error
									// string resource.
									msg = ResourceUtil.getStringById("aliuser_network_error");
								}
								mViewer.toast(msg, Toast.LENGTH_SHORT);
							}
						} else {
							if (mViewer != null) {
								mViewer.toast(loginResult.message, Toast.LENGTH_SHORT);
							}
						}
					}
				} else {
					// A reply with no actionType only shows its message, and only when the message
					// is not blank.
					if (loginResult.message != null
							&& !"".equals(loginResult.message.trim())) {
						if (mViewer != null) {
							mViewer.toast(loginResult.message, Toast.LENGTH_SHORT);
						}
					}
				}
			} // not null
			
			// Reached for every non-SUCCESS outcome while the view is active, including a null
			// result.
			onLoginFail(loginResult);
		}
        return isDismiss;
	}

	public void onLoginSuccess(RpcResponse<LoginReturnData> data) {
		if (data == null) {
			return;
		}
 		
		LoginReturnData returnData = data.returnValue;
		
		// Stores the returned login data, passing false and an empty extra map.
		LoginDataHelper.processLoginReturnData(false, returnData, new HashMap<>());
		
		Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
		// Sends a local broadcast with the action "com.ali.user.sdk.login.SUCCESS". Whether it was
		// delivered is only logged.
		boolean sendResult = BroadCastHelper.sendLocalBroadCast(intent);
		
		TLogAdapter.d(TAG, "send login success broadcast finish:sendResult = " + sendResult);
	}
	
	private void unifyLogin(LoginParam loginParam, RpcRequestCallback cb){
		UserLoginServiceImpl.getInstance().loginByToken(loginParam, cb);
	}
	
	@Override
	public void onStart() {
		
	}
	
	public void onDestory() {
		// Clears the view so that callbacks arriving after destruction return early.
		this.mViewer = null;
		
	}

	public void onLoginFail(RpcResponse<LoginReturnData> data){
        // Sets the last cookie refresh time to 0.
        LoginStatus.setLastRefreshCookieTime(0);
	}
	
}
