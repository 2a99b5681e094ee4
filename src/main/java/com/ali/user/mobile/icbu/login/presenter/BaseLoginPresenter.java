/*
 * Handles login for the screen's viewer. It fills a LoginParam from typed credentials or a social
 * token. It runs the login call on a background coordinator. It turns each response into tracking
 * events and one viewer action: success hand-off, web page, alert or toast. The viewer and the
 * LoginParam are shared state for every callback. login() shows loading, unifyLogin picks the
 * service call, and the callback rewrites the param before loginResultAction decides whether
 * loading still needs dismissing. onActivityResult runs login again when the web page returns, and
 * onDestory nulls the viewer so the callbacks' null checks stop further work.
 */
package com.ali.user.mobile.icbu.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseLoginFragment;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BaseLoginPresenter implements BasePresenter{

	private static final String TAG = "login." + UserLoginPresenter.class.getSimpleName();
	
	/**
	 * View that the presenter reports to. onDestory sets it to null, so the callbacks test it
	 * before use.
	 */
	protected BaseLoginView mViewer;
	
	/**
	 * Shared request state. buildLoginParam or setSnsToken builds it, updateLoginParam rewrites it
	 * after each response, and cleanDataHodler clears part of it.
	 */
	protected LoginParam mLoginParam;

	 
	/**
	 * A supplied param always gets site 4 and type "icbu". A null param stays null until
	 * buildLoginParam or setSnsToken creates one.
	 */
	public BaseLoginPresenter(BaseLoginView viewer, LoginParam param){
		mViewer = viewer;
		mLoginParam = param;
		if(mLoginParam != null){
			mLoginParam.loginSite = 4;
			mLoginParam.loginType = "icbu";
		}
	}
	
	/**
	 * Copies identity and token fields from the JSON string in returnValue.data into a new
	 * session. A null response, a null returnValue or data that parses to null gives back an empty
	 * session, not null.
	 */
	public static TemporarySession createTemporarySession(RpcResponse<LoginReturnData> result){
		TemporarySession session = new TemporarySession();
		if(result != null && result.returnValue != null){
			//此处为登录接口返回的结果对象
			LoginReturnData returnData = result.returnValue;
			AliUserResponseData aliUserReturnData = JSON.parseObject(returnData.data, AliUserResponseData.class);
			if(aliUserReturnData == null){
				return session;
			}
			session.autoLoginToken = aliUserReturnData.autoLoginToken;
			session.havanaSsoToken = aliUserReturnData.havanaSsoToken;
			session.headPicLink = aliUserReturnData.headPicLink;
			session.nick = aliUserReturnData.nick;
			session.sid = aliUserReturnData.sid;
			session.ssoToken = aliUserReturnData.ssoToken;
			session.userId = aliUserReturnData.userId;
			session.email = aliUserReturnData.email;
			
			// The expiry is not copied raw. The helper derives it from both the expires value and
			// the loginTime value.
			session.sessionExpireTime = LoginDataHelper.adjustSessionExpireTime(aliUserReturnData.expires, aliUserReturnData.loginTime);
		}
		
		return session;
	}
	
	/**
	 * Sends two failure events: an RPC-level one on the source page (or the default page) and a
	 * single-login monitor event on the shared extension page. The code is the response code, or
	 * "NetworkFailure" when result is null. Each duration is measured from a start time kept in
	 * LoginContext, and that time is set to 0 right after it is read.
	 */
	private void failUT(LoginParam param, RpcResponse result) {
		String defaultUtPageName = "";
		if(param.isEmailLogin){
			defaultUtPageName = "emailLogin";
		}else {
			defaultUtPageName = "pwdLogin";
		}
		String code = "NetworkFailure";
		if(result != null){
			code = String.valueOf(result.code);
		}
		Properties properties = new Properties();
		properties.setProperty("is_success", "F");
		String utPageName = "";
		// The failure "type" property is added only when no source page was given and the default
		// page name is used.
		if(!TextUtils.isEmpty(param.loginSourcePage)){
			utPageName = param.loginSourcePage;
		}else {
			utPageName = defaultUtPageName;
			properties.setProperty("type", "TbLoginFailure");
		}
		
		properties.setProperty("sdkTraceId", "" + param.traceId);
		properties.setProperty("loginId", "" + param.loginAccount);
		properties.setProperty("site", "" + param.loginSite);
		properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sLoginRpcStartTime));
		LoginContext.sLoginRpcStartTime = 0;
		UserTrackAdapter.sendUT(utPageName, "loginRpc_failure", code, defaultUtPageName, properties);
		Properties monitorProperties = new Properties();
		monitorProperties.setProperty("monitor", "T");
		monitorProperties.setProperty("loginId", "" + param.loginAccount);
		monitorProperties.setProperty("site", "" + param.loginSite);
		monitorProperties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSingleLoginStartTime));
		LoginContext.sSingleLoginStartTime = 0;
		UserTrackAdapter.sendUT("Page_Account_Extend", "single_login_failure", code, defaultUtPageName, monitorProperties);
	}
	
	/**
	 * Reports the outcome and routes it by actionType. The return value tells the caller whether
	 * it must still dismiss loading. Only a SUCCESS with a present viewer returns false, because
	 * the viewer's onSuccess takes over dismissal. Every other path with an active viewer,
	 * including a null result, ends in mViewer.onError(result).
	 */
	private boolean loginResultAction(LoginParam param, RpcResponse<LoginReturnData> result){
		// The cost event is committed before the viewer checks, so it is recorded even after the
		// screen is gone. Any exception here is printed and ignored.
		try {
			//埋登录耗时日志
			Properties paramProperties = new Properties();
			if(!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())){
				paramProperties.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
			}
			TBS.Ext.commitEventEnd("Event_LoginCost", paramProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		boolean needDismissProgressDialog = true;
		if(mViewer == null){
			return needDismissProgressDialog;
		}else if(!mViewer.isActive()){
			return needDismissProgressDialog;
		}
		if(result != null){
			String actionType = result.actionType;
			TLogAdapter.d(TAG, "actionType=" + actionType + ", msg=" + result.message);
			String pageName = "";
			// The page name is chosen in order of priority: email login first, then the social
			// type mapped to its tracking name, then plain password.
			if(param.isEmailLogin){
				pageName = "emailLogin";
			}else if(!TextUtils.isEmpty(param.snsType)){
				pageName = SNSPlatform.getUtType(param.snsType);
			}else {
				pageName = "pwdLogin";

			}
			// A null actionType goes to the final else. There it is reported as a failure and
			// toasted only when the message is not blank.
			if(actionType != null){
				LoginReturnData data = result.returnValue;
				if("SUCCESS".equals(actionType)){
					Properties properties = new Properties();
					properties.setProperty("is_success", "T");
					properties.setProperty("sdkTraceId", "" + param.traceId);
					properties.setProperty("continueLogin", "F");
					// reLogin is "T" when a slide checkcode sid is present, meaning this attempt
					// followed a slider check.
					properties.setProperty("reLogin",
							TextUtils.isEmpty(param.slideCheckcodeSid) ? "F" : "T");
					if(param.isFromAccount){
						// not first login
						properties.setProperty("type", "NoFirstLoginSuccessByTb");
					}else {
						 
						properties.setProperty("type", "TbLoginSuccess");
					}
					properties.setProperty("loginId", "" + param.loginAccount);
					properties.setProperty("site", "" + param.loginSite);
					properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sLoginRpcStartTime));
					LoginContext.sLoginRpcStartTime = 0;
					UserTrackAdapter.sendUT(pageName, "loginRpc_success", null, pageName, properties);
					
					Properties monitorProperties = new Properties();
					monitorProperties.setProperty("sdkTraceId", "" + param.traceId);
					monitorProperties.setProperty("monitor", "T");
					// The monitor event takes the site from the data provider, while the RPC event
					// above uses param.loginSite.
					monitorProperties.setProperty("site", "" + DataProviderFactory.getDataProvider().getSite());
					monitorProperties.setProperty("loginId", "" + param.loginAccount);
					monitorProperties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSingleLoginStartTime));
					LoginContext.sSingleLoginStartTime = 0;
					UserTrackAdapter.sendUT("Page_Account_Extend", "single_login_success", "", pageName, monitorProperties);
					
					AppMonitor.Alarm.commitSuccess("Page_Login", "login");

					if(mViewer != null) {
						// The type passed to onSuccess defaults to manual login. A non-empty
						// social type replaces it.
						String loginType = LoginConstants.LoginSuccessType.TBLoginTypeManualLogin.getType();
						if(!TextUtils.isEmpty(param.snsType)) {
							loginType = param.snsType;
						}
						mViewer.onSuccess(loginType , result);
						needDismissProgressDialog = false; // mViewer 里面需要 dismissProgressDialog 
					}
					
					String resultScene = LongLifeCycleUserTrack.getResultScene();
					if(!TextUtils.isEmpty(resultScene)){
						LongLifeCycleUserTrack.sendUT(resultScene + "_SUCEESS");
					}
					return needDismissProgressDialog;
				} else {
					// Every non-success action is committed as an alarm failure, with a null
					// message sent as an empty string.
					String exceptionCode = String.valueOf(result.code);
					String exceptionMessage = result.message;
					AppMonitor.Alarm.commitFail("Page_Login", "login", exceptionCode, (exceptionMessage == null) ? "" : exceptionMessage);
					// H5 opens the web page with tokenType "Login" and the returned data, so the
					// page can carry on the login. An empty URL only toasts the message. This
					// branch sends no failUT event.
					if("H5".equals(actionType)){
						final String h5Url = data.h5Url;
						if(!TextUtils.isEmpty(h5Url)){
							param.tokenType = "Login";
							NavigatorManager.getInstance().navToWebViewPage(mViewer.getBaseActivity(), h5Url, param, data);
						}
						else{
							mViewer.toast(result.message, Toast.LENGTH_SHORT);
						}
					}else if("ALERT_WITH_H5".equals(actionType)){
						failUT(param, result);
						final String message = result.message;
						final String h5Url = data.h5Url;
						mViewer.alert("", message, mViewer.getBaseActivity().getResources().getString(R.string.aliuser_common_ok), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(mViewer == null){
									return;
								}
								NavigatorManager.getInstance().navToWebViewPage(mViewer.getBaseActivity(), h5Url, param, null);
								mViewer.dismissAlertDialog();
							}
						}, null, null);
					}else if("TOAST".equals(actionType)){
						failUT(param, result);
						// Despite the action name, onReceiveToast shows a one-button alert dialog,
						// not a toast.
						onReceiveToast(param, result);
					}else if("ALERT".equals(actionType)){
						failUT(param, result);
						if(mViewer != null){
							String msg = result.message;
							// A blank message falls back to the network error string resource, so
							// the alert never shows empty text.
							if(TextUtils.isEmpty(msg)){
								msg = ResourceUtil.getStringById("aliuser_network_error");
							}
							mViewer.alert("", msg, mViewer.getBaseActivity().getResources().getString(R.string.aliuser_common_ok), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mViewer.dismissAlertDialog();
								}
							}, null, null);
						}
					}else{
						// Any other action type is reported as a failure and shown as a short
						// toast.
						failUT(param, result);
						if(mViewer != null){
							mViewer.toast(result.message, Toast.LENGTH_SHORT);
						}
					}
				}
			}else{
				failUT(param, result);
				if(result.message != null && !"".equals(result.message.trim())){
					if(mViewer != null){
						mViewer.toast(result.message, Toast.LENGTH_SHORT);
					}
				}
			}
		}
		// Reached by every failure branch, and also when result is null. Lets the viewer reset its
		// state after any visible prompt above.
		if(mViewer != null){
			mViewer.onError(result);
		}
		return needDismissProgressDialog;
	}
	
	/**
	 * Runs on the coordinator thread before each service call. It looks up a stored history
	 * account by the typed login account. On a match, it copies the device token key and user id
	 * into the shared param.
	 */
	private void matchHistoryAccount() {
		if(mLoginParam != null){
			HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(mLoginParam.loginAccount);
			//如果匹配到信息，则设置到LoginParam里面就好了;匹配不到，则不需要设置这个值，保持mLoginParam里面这个值为null就好了。
			if(historyAccount != null){
				mLoginParam.deviceTokenKey = historyAccount.tokenKey;
				mLoginParam.havanaId = historyAccount.userId;
			}
		}
	}
	
	/**
	 * 根据登录返回结果更新登录参数
	 */
	private void updateLoginParam(LoginParam param, RpcResponse result){
		// A null result leaves the param unchanged.
		if(result == null){
			return;
		}
		LoginReturnData data = (LoginReturnData)result.returnValue;
		// With return data, scene and token take the server's values for the next step, and the
		// social token, flags and H5 query string are cleared. Without data, those fields and
		// externParams are all reset.
		if(data != null){
			param.scene = data.scene;
			param.token = data.token;
			param.snsToken = null;
			param.isFromRegister = false;
			param.isFoundPassword = false;
			param.h5QueryString = null;
			// When externParams is null, the response's own extMap object is used. Otherwise a new
			// HashMap filled with the extMap entries replaces it.
			if(data.extMap != null){
				if(param.externParams == null){
					param.externParams = data.extMap;
				}else{
					param.externParams = new HashMap<String, String>();
					Set<Map.Entry<String, String>> entry = data.extMap.entrySet();
					for(Map.Entry<String, String> e : entry){
						param.externParams.put(e.getKey(), e.getValue());
					}
				}
			}
		}else{
			param.scene = null;
			param.token = null;
			param.snsToken = null;
			param.isFromRegister = false;
			param.h5QueryString = null;
			param.externParams = null;
		}
	}
	
	/**
	 * Creates the param if needed and sets site, credentials, a fresh apiReferer on each call, and
	 * the provider's TID. Fields such as a token left by updateLoginParam are kept, and unifyLogin
	 * takes the token path whenever token is non-null and the login is not by email.
	 */
	public void buildLoginParam(String userName, String password){
		if(mLoginParam == null){
			mLoginParam = new LoginParam();
		}
		mLoginParam.loginSite = 4;
		mLoginParam.loginAccount = userName;
		mLoginParam.loginPassword = password;
		if(mLoginParam.externParams == null){
			mLoginParam.externParams = new HashMap<String, String>();
		}
		mLoginParam.externParams.put("apiReferer", ApiReferer.generateApiReferer());
		mLoginParam.tid = DataProviderFactory.getDataProvider().getTID();
		mLoginParam.loginType = "icbu";
	}
	
	/**
	 * Clears scene, token and the "_ap_action" extra, so a later login() no longer sees the last
	 * step's token. Register and found-password flows keep them.
	 */
	public void cleanDataHodler(){
		if(mLoginParam != null){
			if(!mLoginParam.isFromRegister && !mLoginParam.isFoundPassword){
				//只有没注册 没找回  才清理
				mLoginParam.scene = null;
				mLoginParam.token = null;

				if(mLoginParam.externParams != null){
					mLoginParam.externParams.remove("_ap_action");
				}
		}
		}
	}
	
	/**
	 * Sends a retrieve-password control event with a new trace id. It then fetches the
	 * account-center URL for the "foundpassword" scene on a background task. On the main thread it
	 * opens that URL or toasts the error. The same trace id goes into the fetch request and into
	 * the web page's param.
	 */
	public void fetchUrlAndToWebView(Context context, final String userInputName) {
		final String utPageName = "Page_Login1";
		final String sdkTraceId = ApiReferer.generateTraceId("retrivePwd", utPageName);
		String eventId = "loginAction";
		String actionValue = "retrivePwd";
		Map<String,String> params = new HashMap<String,String>();
		params.put("sdkTraceId" , sdkTraceId);
		UserTrackAdapter.sendControlUT(utPageName, eventId, "", actionValue, params);
		new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, MtopAccountCenterUrlResponseData>() {
			
			@Override
			protected MtopAccountCenterUrlResponseData doInBackground(Object... params) {

				 // An RPC exception is passed to the SDK exception handler, and other exceptions
				 // are dropped. Both return null, which onPostExecute treats as nothing to show.
				 try {
					 AccountCenterParam param = new AccountCenterParam();
					param.userInputName = userInputName;
					param.fromSite = 4;
					param.scene = "foundpassword";
					param.traceId = sdkTraceId;
					return UrlFetchServiceImpl.getInstance().foundHavanaUrls(param);
					
				} catch (RpcException e) {
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				} catch (Exception e) {
					
				}
				return null;
			}
			
			@Override
            protected void onPostExecute(MtopAccountCenterUrlResponseData data) {
				
				// This return happens before the try, so loading is not dismissed for a destroyed
				// or inactive viewer. A null data value returns inside the try, so finally still
				// dismisses loading.
				if(mViewer == null || !mViewer.isActive()){
					return;
				}
				try {
					if(data == null || mViewer == null){
						return;
					}
					if(data.h5Url != null){
						/**
						 * 跳到web页面接着执行 找回密码步骤
						 */
						LoginParam param = new LoginParam();
						param.tokenType = "FindPwd";
						param.traceId = sdkTraceId;
						param.loginSourceType = "retrivePwd";
						param.source = "Page_Login1";
						// A fragment viewer supplies its own page name as the source page. Any
						// other viewer is recorded as "Page_Login1".
						if(mViewer instanceof BaseLoginFragment){
							param.loginSourcePage = ((BaseLoginFragment) mViewer).getPageName();
						}else{
							param.loginSourcePage = "Page_Login1";
						}
						NavigatorManager.getInstance().navToWebViewPage(mViewer.getBaseActivity(), data.h5Url, param, null);
					}else{
		            	mViewer.toast(data.errorMessage, Toast.LENGTH_SHORT);
					}

				} catch (RpcException e) {
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(mViewer != null) {
						mViewer.dismissLoading();
					}
				}
            }
		});
	}
	
	/**
	 * Needs an active viewer. It shows loading and then sends mLoginParam through unifyLogin. Each
	 * callback checks the viewer again, because the response arrives later.
	 */
	public void login(){
		if(mViewer == null){
			return;
		}else if(!mViewer.isActive()){
			return;
		}
		mViewer.showLoading();
		
		unifyLogin(mLoginParam, new RpcRequestCallback() {
			
			@Override
			public void onSuccess(RpcResponse result) {
				if(mViewer == null){
					return;
				}else if(!mViewer.isActive()){
					return;
				}
				// The param is updated before the result is handled, so navigation and a later
				// re-login see the new scene, token and extras.
				updateLoginParam(mLoginParam, result);
				
				if(loginResultAction(mLoginParam, result)){
					//只有需要继续显示加载对话框数据的情况 才去 dismissProgressDialog
					mViewer.dismissLoading();
				}
			}
			
			@Override
			public void onSystemError(RpcResponse result) {
				if(mViewer == null){
					return;
				}else if(!mViewer.isActive()){
					return;
				}
				mViewer.dismissLoading();
				if(result != null){
					SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(result.code, result.message));
				}else{
					SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(6, ""));
				}
				loginResultAction(new LoginParam(), result);
			}
			
			@Override
			public void onError(RpcResponse result) {
				if(mViewer == null){
					return;
				}else if(!mViewer.isActive()){
					return;
				}
				// Loading is already dismissed here, so the return value of loginResultAction is
				// ignored.
				mViewer.dismissLoading();
				updateLoginParam(mLoginParam, result);
				loginResultAction(mLoginParam, result);
			}
		});
	}
	
	public void onActivityResult(int requestCode,int resultCode,final Intent intent){
		// Only request code 257 is handled. Among result codes, only 258, 0 and 259 are acted on;
		// a null intent with 258 or 259 does nothing.
		if(requestCode != 257){
			return;
		}
		if(resultCode == 258 
				|| resultCode == 0
				|| resultCode == 259){
			// A code of 0, or an intent whose "action" is "quit", ends the flow by clearing stored
			// step data. Nothing is retried.
			if(((intent != null && "quit".equals(intent.getStringExtra("action"))))
				|| resultCode == 0){
				cleanDataHodler();
				return;
			}
			// For 259, the web page's query string is copied into the param and login runs again.
			if(intent != null && resultCode == 259){
				//重走一次登录流程
				if(mLoginParam == null){
					return;
				}
				mLoginParam.h5QueryString = intent.getStringExtra("aliusersdk_h5querystring");
				login();
			}else if(intent != null){
				//重走一次登录流程,或者显示页面
				if(mLoginParam != null && mLoginParam.externParams != null
						&& "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))){
					mLoginParam.h5QueryString = intent.getStringExtra("aliusersdk_h5querystring");
					login();
				}else{
					if(mViewer != null && mLoginParam != null){
						mLoginParam.h5QueryString = intent.getStringExtra("aliusersdk_h5querystring");
						login();
					}
				}
			}
		}
	}
	
	/**
	 * 登录成功后的回调
	 */
	public void onLoginSuccess(String loginType, RpcResponse<LoginReturnData> response){
		// A null response or return value ends with no side effects.
		if(response == null){
			return;
		}
		LoginReturnData data = response.returnValue;
		if(data == null){
			return;
		}
			
		Map<String,String> loginParams = new HashMap<String, String>();
		if(!TextUtils.isEmpty(loginType)) {
			loginParams.put("loginType", loginType);
		} else {
			loginParams.put("loginType", LoginConstants.LoginSuccessType.TBLoginTypeManualLogin.getType()); 
		}
		// The return data is processed with the login type, which defaults to manual when none is
		// given. Only then is the local success broadcast sent; its result is only logged.
		LoginDataHelper.processLoginReturnData(false, data, loginParams);

		Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
		boolean sendResult = BroadCastHelper.sendLocalBroadCast(intent);
		TLogAdapter.d(TAG, "send login success broadcast finish:sendResult = "+ sendResult);
	}
	
	
	/**
	 * Shows the message in a one-button alert, using the network error string when the message is
	 * blank. Tapping OK only dismisses it.
	 */
	public void onReceiveToast(final LoginParam param, final RpcResponse<LoginReturnData> result) {
		if(mViewer != null) {
			String msg = result.message; 
			if(TextUtils.isEmpty(msg)){
				msg = ResourceUtil.getStringById("aliuser_network_error");
			} 
			mViewer.alert("", msg, mViewer.getBaseActivity().getResources().getString(R.string.aliuser_common_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mViewer == null) {
						return;
					}
					mViewer.dismissAlertDialog();
				}
			}, null, null);
		}
	}


	@Override
	public void onStart() {
		// So a param that arrives with a token from an earlier step logs in as soon as the
		// presenter starts.
		if(mLoginParam != null && !TextUtils.isEmpty(mLoginParam.token)){
			// 有token时直接调用登录接口
			login();
		}
	}
	
	/**
	 * Prepares a social login in the same way as buildLoginParam, with a fresh apiReferer and the
	 * TID. loginType is not set here, so a param created here keeps LoginParam's default.
	 */
	public void setSnsToken(String snsToken, String snsType){
		if(mLoginParam == null){
			mLoginParam = new LoginParam();
		}
		mLoginParam.snsToken = snsToken;
		mLoginParam.snsType = snsType;
		mLoginParam.loginSite = 4;			
		if(mLoginParam.externParams == null){
			mLoginParam.externParams = new HashMap<String, String>();
		}
		mLoginParam.externParams.put("apiReferer", ApiReferer.generateApiReferer());
		mLoginParam.tid = DataProviderFactory.getDataProvider().getTID();
	}
	
	/**
	 * Runs on the coordinator and reports only through the callback. After the history lookup,
	 * email login is tried first, then token login when a token is set, then the unified gateway
	 * login.
	 */
	private void unifyLogin(final LoginParam loginParam, final RpcRequestCallback callback){
		new CoordinatorWrapper<>().execute(new Runnable() {
			
			@Override
			public void run() {
				
				//匹配历史帐号
				matchHistoryAccount();
				
				// Exceptions are printed and reported to the callback as a system error on the
				// main thread, where the service's answers arrive, so the viewer still gets a
				// result for them.
				try {
					if(loginParam.isEmailLogin){
						UserLoginServiceImpl.getInstance().emailLogin(loginParam, callback);
					}else if(loginParam.token != null){
						UserLoginServiceImpl.getInstance().loginByToken(loginParam, callback);
					}else{
						UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(loginParam, callback);
					}
					
				} catch (Throwable e) {
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onSystemError(null);
						}
					});
				}
			}
		});
		 
	}
	
	//返回本地登录参数
	public LoginParam getLoginParam(){
		// Returns the live shared object, so a caller's changes apply to the next login().
		return mLoginParam;
	}
	
	@Override
	public void onDestory() {
		// Pending RPC and fetch callbacks test this field, so after teardown they return without
		// touching the view.
		this.mViewer = null;
	}

	public void onLoginFail(RpcResponse<LoginReturnData> response){
	//登录失败后重置上次刷新Cookie的时间
		LoginStatus.setLastRefreshCookieTime(0);
	}
}
