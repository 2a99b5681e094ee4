/*
 * Runs the login, password-recovery and registration flows for one attached activity. Network
 * calls run in background AsyncTasks started through CoordinatorWrapper, and their results are
 * turned on the main thread into toasts, alerts, progress changes or new web-view screens. Login
 * goes from login to unifyLogin (token login or gateway login), then to loginFilter and filter,
 * where the reply's actionType chooses either the success callbacks or one of several failure
 * screens. State is shared through mLoginParam, which login replaces and then rewrites from each
 * reply, and mAttachedActivity, which the UI helpers use and release() clears.
 */
package com.ali.user.mobile.login.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.model.UTLoginFromEnum;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.UserAccountActivity;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterH5ResponseData;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.analytics.utils.MapUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.login4android.session.SessionManager;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implements LoginFilter as well as the business interface, so this object is itself the filter
 * that each login reply passes through.
 */
public class LoginBusiness implements ILoginBusiness,LoginFilter {
	
	protected static final String TAG = "login." + LoginBusiness.class.getSimpleName();
	
	/**
	 * Starts as an empty LoginParam so that reads before the first login find an object. login
	 * replaces it when given a non-null argument, and each reply then updates its scene, token and
	 * extra parameters. The find-password and H5 paths read the account, site and type from it.
	 */
	LoginParam mLoginParam;
	LoginResultFilter mLoginResultFilter;
	/**
	 * Host of all toasts, alerts and progress dialogs. After release() it is null, each UI helper
	 * becomes a no-op, and tasks that call checkCancel stop early.
	 */
	BaseFragmentActivity mAttachedActivity;
	/**
	 * Passed to onSuccess as-is. utFromRegist and registAccount only choose the tracking label in
	 * getTBSFrom.
	 */
	public boolean isFromRegist;
	public boolean utFromRegist;
	public String registAccount;
	public long mClickStartTime;
	public LoginBusiness(BaseFragmentActivity attachedActivity,LoginResultFilter loginResultFilter){
		mLoginParam = new LoginParam();
		mAttachedActivity = attachedActivity;
		mLoginResultFilter = loginResultFilter;
	}
	
	/*
	 * 注意: LoginBusiness调用完成后，要调该函数，否则会存在内存泄露;
	 */
	public void release() {
		mAttachedActivity = null;
	}
	
	public String getTBSFrom() {
		String from = UTLoginFromEnum.login.name();
		if (utFromRegist) {
			if (!TextUtils.isEmpty(registAccount)
					&& TextUtils.indexOf(registAccount, "@") > 0) {
				from = UTLoginFromEnum.emailReg.name();
			}else{
				from = UTLoginFromEnum.mobileReg.name();
			}
		}
		return from;
	}
	
	/**
	 * Returns false only for a SUCCESS actionType. Every other case, including a null response,
	 * ends in onError and returns true. login reads true as a handled failure: it hides the
	 * progress dialog and notifies the global login caller.
	 */
	@Override
	public boolean filter(RpcResponse<LoginReturnData> response) {
		String from = getTBSFrom();
		// Closes the login-cost timing event first for every outcome. Any error is only printed,
		// so a tracking failure cannot stop the reply from being handled.
		try {
			Properties properties = new Properties();
			
			if(!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())) {
				properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
			}
			properties.setProperty("from", from);
			
			TBS.Ext.commitEventEnd("Event_LoginCost", properties);
		} catch (Exception e) {
			 e.printStackTrace();
		}

		// A null response skips all dialogs and goes straight to onError with null.
		if (response != null) {
			String authCode = response.actionType;
			if (Debuggable.isDebug()) {
				TLogAdapter.d(TAG, "actionType=" + authCode + ", msg=" + response.message);
			}
			if (authCode != null) {
				LoginReturnData loginReturnData = response.returnValue;
				if ("SUCCESS".equals(authCode)) {
					AppMonitorAdapter.commitSuccess("Page_Login", "login");
					if (mLoginResultFilter != null) {
						mLoginResultFilter.onSuccess(response,isFromRegist);
					}
					//埋点,发送登录成功
					if(!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())){
						LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene() + "_SUCEESS");
					}
					// Success returns before the common onError call below, so the filter hears
					// only onSuccess.
					return false;
				} else {
					// Each non-SUCCESS action is recorded as a monitor failure with its code,
					// using an empty string when the message is null.
					AppMonitorAdapter.commitFail("Page_Login", "login", String.valueOf(response.code), response.message != null ? response.message : "");
					// H5 opens a verification web page. TOAST actually shows a two-button alert.
					// ALERT shows one dismiss button. Any other type becomes a short toast.
					if ("H5".equals(authCode)) {
						handleH5Scene(response, loginReturnData);
					} else if ("TOAST".equals(authCode)) {
						handlerToastScene(response);
					} else if ("ALERT".equals(authCode)) {
						failUT();
						if (mAttachedActivity != null) {
							alert("", response.message, mAttachedActivity.getResources().getString(R.string.alimember_alert_agree), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissAlertDialog();
								}
							}, null, null);
						}
					} else {
						failUT();;
						toast(response.message, Toast.LENGTH_SHORT);
					}
				}
			} else {
				// With no actionType at all, a toast appears only if the message is not blank
				// after trimming.
				failUT();;
				if (response.message != null && !"".equals(response.message.trim())) {
					toast(response.message, Toast.LENGTH_SHORT);
				}
			}
		}
		// Reached by every non-success path, so the result filter always learns of the failure.
		if (mLoginResultFilter != null) {
			mLoginResultFilter.onError(response);
		}

		return true;
	}
	
	/**
	 * Builds the failure alert: an optional find-password button on the left and a retry button on
	 * the right. Both flags default to true and change only when the data provider is a
	 * TaobaoAppProvider. So with any other provider the find-password button always appears.
	 */
	private void handlerToastScene(RpcResponse<LoginReturnData> response) {
		failUT();
		if (mAttachedActivity != null) {
			boolean findPwdInToast = true;
			boolean findPwdInAlert = true;
			if (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider) {
				findPwdInToast = !((TaobaoAppProvider)DataProviderFactory.getDataProvider()).isFindPWDDegrade();
				findPwdInAlert = ((TaobaoAppProvider)DataProviderFactory.getDataProvider()).showPWDInAlert();
			}
			String showFindPWDTextInAlert = null;
			DialogInterface.OnClickListener onFindPWD = null;
			// 密码错误且找回密码未降级，或配置为在弹窗中展示找回密码时，提供找回密码按钮
			if (((!TextUtils.isEmpty(response.codeGroup) 
					&& mLoginParam != null
					&& !TextUtils.isEmpty(mLoginParam.loginType) 
					&& TextUtils.equals("pwdError", response.codeGroup)
					&& !TextUtils.equals(LoginType.ALIPAY_ACCOUNT.getType(), mLoginParam.loginType))
					&& findPwdInToast) || findPwdInAlert) {
				showFindPWDTextInAlert = mAttachedActivity.getResources().getString(R.string.alimember_alert_findpwd);
				onFindPWD = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click is tracked under a different page name depending on whether
						// the login came from the account screen.
						if(mLoginParam != null && mLoginParam.isFromAccount){
							UserTrackAdapter.sendControlUT("Page_Login3", "Button-Alert-ResetPwd");
						}else{
							UserTrackAdapter.sendControlUT("Page_Login1", "Button-Alert-ResetPwd");
						}
						// A login not from the account screen first lets a registered global
						// find-password filter take over through onShowFindPwdInAlert. Without
						// one, it fetches the account-center URL for the typed account and site.
						// Logins from the account screen use the havana-id lookup in
						// fetchAccountFindPWD instead.
						if(mLoginParam != null && !mLoginParam.isFromAccount){
							if (AliUserLogin.mFindPwdFilter != null) {
								if(mLoginResultFilter != null){
									mLoginResultFilter.onShowFindPwdInAlert();
								}
							} else {
								AccountCenterParam param = new AccountCenterParam();
								param.userInputName = mLoginParam.loginAccount;
								param.fromSite = mLoginParam.loginSite;
								fetchUrlAndToWebView(mAttachedActivity, param);
							}
						}else{
							fetchAccountFindPWD(mAttachedActivity);
						}
						dismissAlertDialog();
					}
				};
			}
			// The right button hides the alert, then reports onPwdError so the host can let the
			// user try again.
			String title = mAttachedActivity.getResources().getString(R.string.find_pwd_confirm);
			DialogInterface.OnClickListener onRetry = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissAlertDialog();
					mLoginResultFilter.onPwdError();
				}
			};
			alert("", response.message, 
					showFindPWDTextInAlert, onFindPWD, title, onRetry);
		}
	}
	
	/**
	 * Opens the server-given H5 page only when an activity is attached and h5Url is non-empty;
	 * otherwise the message is shown as a toast. The login id the page receives prefers the
	 * server's showLoginId over the typed account. The scene, token and site from the reply travel
	 * with it. Because the page starts for a result with code 257, the host activity gets the
	 * outcome back.
	 */
	private void handleH5Scene(RpcResponse<LoginReturnData> response, LoginReturnData loginReturnData) {
		if (mAttachedActivity != null && !TextUtils.isEmpty(loginReturnData.h5Url)) {
			String query = loginReturnData.h5Url;
			Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
			intent.putExtra("UrlKey", query);
			intent.putExtra("UrlFromAccount", mLoginParam.isFromAccount);
			if (loginReturnData.showLoginId != null) {
				intent.putExtra("UrlLoginId", loginReturnData.showLoginId);
			} else {
				intent.putExtra("UrlLoginId", mLoginParam.loginAccount);
			}
			intent.putExtra("UrlLoginType", mLoginParam.loginType);
			if (Debuggable.isDebug()) {
				TLogAdapter.d(TAG, "showLoginId = " + loginReturnData.showLoginId);
			}
			intent.putExtra("scene", loginReturnData.scene);
			intent.putExtra("token", loginReturnData.token);
			intent.putExtra("tokenType", "Login");
			intent.putExtra("site", loginReturnData.site);
			mAttachedActivity.startActivityForResult(intent, 257);
		} else {
			toast(response.message, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Sends "<scene>_FAILURE" for the long-lived tracking scene. It does nothing when no scene is
	 * set.
	 */
	private void failUT(){
		if(!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())){
			//埋点,发送登录失败
			LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene() + "_FAILURE");
	    }
	}
	
    /**
     * A non-null argument replaces mLoginParam, so the request below sends that same object. With
     * a null argument, the previous parameters are reused.
     */
    @Override
	public void login(LoginParam loginParam) {
		if(loginParam != null) {
			mLoginParam = loginParam;
		}
		final LoginParam loginParamFinal = loginParam; 
		new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, RpcResponse<LoginReturnData>>() {
			@Override
			protected RpcResponse<LoginReturnData> doInBackground(Object... params) {
				// If release() has already run, the task cancels itself and dismisses progress
				// instead of making a request.
				if(checkCancel(this)) {
					dismissProgress();
					return null;
				}
				RpcResponse<LoginReturnData> response = null;
				try {

					// externParams is created on first use so the event trace can be added as
					// "apiReferer" to each request.
					if (loginParamFinal.externParams == null) {
						loginParamFinal.externParams = new HashMap<String, String>();
					}
					loginParamFinal.externParams.put("apiReferer", SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getEventTrace());
					response = unifyLogin(mLoginParam);
				} catch (RpcException e) {
					sendLoginErrorUT(loginParamFinal, e);
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				} catch (Exception e) {
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				}
				return response;
			}

			@Override
			protected void onPostExecute(RpcResponse<LoginReturnData> finalResponse) {
				try {
					// A null response sends a failure broadcast with code "-1" and stops;
					// loginFilter is never called.
					if (finalResponse == null) {
						//finalResponse 为null 处理
						BroadCastHelper.sendLoginFailBroadcast(loginParamFinal, "-1", "response null");
						dismissProgress();
						return;
					}
					LoginReturnData loginReturnData = finalResponse.returnValue;
					// Copies scene and token from the reply so that the next login through
					// unifyLogin uses loginByToken. It also clears the register, found-password
					// and H5 query flags.
					if (loginReturnData != null) {
						mLoginParam.scene = loginReturnData.scene;
						mLoginParam.token = loginReturnData.token;
						mLoginParam.isFromRegister = false;
						mLoginParam.isFoundPassword = false;
						mLoginParam.h5QueryString = null;
						// Server extras are merged into a fresh copy so the earlier map object is
						// left unchanged. Example: existing {a:1} and extMap {a:2, b:3} give {a:2,
						// b:3}. When there were no extras before, the reply's map is used
						// directly.
						if (loginReturnData.extMap != null) {
							if (mLoginParam.externParams == null) {
								mLoginParam.externParams = loginReturnData.extMap;
							} else {
								mLoginParam.externParams = new HashMap<String, String>(mLoginParam.externParams);
								for (Map.Entry<String, String> entry : loginReturnData.extMap.entrySet()) {
									mLoginParam.externParams.put(entry.getKey(), entry.getValue());
								}
							}
						}
					} else {
						// With no return data, the token is cleared so the next attempt takes the
						// gateway path again. Extra parameters are dropped too.
						mLoginParam.scene = null;
						mLoginParam.token = null;
						mLoginParam.isFromRegister = false;
						mLoginParam.h5QueryString = null;
						mLoginParam.externParams = null;
					}
					// Gives the parameters back to the host if it is one of the two login screens,
					// so later actions there see the same values.
					if(mAttachedActivity instanceof UserLoginActivity){
						((UserLoginActivity)mAttachedActivity).setLoginParam(loginParamFinal);
					}else if(mAttachedActivity instanceof UserAccountActivity){
						((UserAccountActivity)mAttachedActivity).setLoginParam(loginParamFinal);
					}
					TLogAdapter.d(TAG, finalResponse.message);
					// Only a handled failure dismisses progress here. On success, the progress
					// dialog is left to whatever onSuccess triggers.
					if (loginFilter(finalResponse)) {
						dismissProgress();
						if(AliUserLogin.mLoginCaller != null) {
							AliUserLogin.mLoginCaller.failLogin();
						}
					}
				} catch (RpcException e) {
					// An RpcException while handling the reply is tracked, hides progress, and
					// broadcasts a failure carrying the exception's code.
					sendLoginErrorUT(loginParamFinal, e);
					dismissProgress();
					BroadCastHelper.sendLoginFailBroadcast(loginParamFinal, String.valueOf(e.getCode()), "Exception");
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				}
			}
		});
	}
	
	/**
	 * 发送登录失败
	 * @param e
	 */
	private void sendLoginErrorUT(LoginParam loginParam, RpcException e) {
		// Sends an Event_LoginFail custom hit with the account, error code, target, app key and
		// from label. Properties rejects null values, so a null account throws inside the try, and
		// the catch then drops the whole event.
		try {
			//登陆异常
			Properties exce = new Properties();
			exce.setProperty("username", loginParam.loginAccount);
			exce.setProperty("errorCode", String.valueOf(e.getCode()));
			exce.setProperty("target", "RPCException");
			if(!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())) {
				exce.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
			}
			exce.setProperty("from", getTBSFrom());
			UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Event_LoginFail");
			builder.setProperties(MapUtils.convertPropertiesToMap(exce));
			UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
		} catch (Exception e1) {
			 e1.printStackTrace();
		}
	}
	
	/**
	 * Returns true, and cancels the task with interruption, once the activity has been released.
	 * Callers then return null without making a request. Throwable is caught so that cancelling
	 * can never break the background thread.
	 */
	private boolean checkCancel(AsyncTask<?, ?, ?> task) {
		if(mAttachedActivity == null) {
			try {
				if(task!=null && !task.isCancelled()) {
					task.cancel(true);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A null response reports a generic login error through the exception helper (only while
	 * attached) and counts as a handled failure. Any other response goes on to filter.
	 */
	protected boolean loginFilter(RpcResponse response) {
		if (response == null) {
			if (mAttachedActivity != null) {
				SDKExceptionHelper.getInstance().rpcExceptionHandler(
						new RpcException(mAttachedActivity.getResources().getString(R.string.aliuser_tb_login_exception)));
			}
			return true;
		}

		return filter(response);
	}
	
	
	
	/**
	 * Progress shown here is always dismissed by gotoH5, which the fetch calls once it finishes.
	 */
	@Override
	public void toForgetPassword(Context context, AccountCenterParam param) {
		showProgress("");
		fetchUrlAndToWebView(context, param);
	}

	/**
	 * Delegates with no parameters, so gotoH5 uses the data provider's site.
	 */
	@Override
	public void toForgetPassword(Context context) {
		toForgetPassword(context, null);
	}
	
	/**
	 * Looks up the find-password URL by the havana id and device token key from mLoginParam, using
	 * the provider's site. A null result returns silently, with no toast. No progress dialog is
	 * shown or dismissed on this path.
	 */
	public void fetchAccountFindPWD(final Context context) {
		new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, MtopFoundPasswordResponseData>() {
			@Override
			protected MtopFoundPasswordResponseData doInBackground(Object... params) {
				MtopFoundPasswordResponseData data = null;
				try {
					AccountCenterParam param = new AccountCenterParam();
					param.havanaId = String.valueOf(mLoginParam.havanaId);
					param.deviceTokenKey = String.valueOf(mLoginParam.deviceTokenKey);
					param.fromSite = DataProviderFactory.getDataProvider().getSite();
					data = UrlFetchServiceImpl.getInstance().foundPassword(param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}
			
			@Override
			protected void onPostExecute(MtopFoundPasswordResponseData result) {
				if (result == null) {
					return;
				}
				if (result.passwordFindUrl != null) {
					Context ctx = context;
					// Falls back to the application context. NEW_TASK is always added, which lets
					// the start work from a non-activity context. The fixed scene and the
					// "FindPwd" token type go to the page as-is.
					if (ctx == null) {
						ctx = DataProviderFactory.getApplicationContext();
					}
					if (ctx != null) {
						Intent intent = new Intent(ctx, WebViewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("UrlKey", result.passwordFindUrl);
						intent.putExtra("UrlFromAccount", true);
						intent.putExtra("scene", "1014");
						intent.putExtra("tokenType", "FindPwd");
						intent.putExtra("site", DataProviderFactory.getDataProvider().getSite());
						ctx.startActivity(intent);
					}
				} else {
					toast(result.message, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Marks the caller's param with the "foundpassword" scene before fetching. RpcException goes
	 * to the shared handler, while any other error is dropped and leaves the result null. gotoH5
	 * handles every result, including null, and dismisses progress.
	 */
	public void fetchUrlAndToWebView(final Context context, final AccountCenterParam accountCenterParam) {
		new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, MtopAccountCenterUrlResponseData>() {
			@Override
			protected MtopAccountCenterUrlResponseData doInBackground(Object... params) {
				if(checkCancel(this)) {
					return null;
				}
				MtopAccountCenterUrlResponseData data = null;
				try {
					accountCenterParam.scene = "foundpassword";
					data = UrlFetchServiceImpl.getInstance().foundH5urls(accountCenterParam);
				} catch (RpcException e) {
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				} catch (Exception e) {
				}
				return data;
			}

			@Override
			protected void onPostExecute(MtopAccountCenterUrlResponseData result) {
				// Uses the param's fromSite when a param exists, otherwise the provider's site.
				gotoH5(accountCenterParam != null ? accountCenterParam.fromSite : DataProviderFactory.getDataProvider().getSite(), result, context);
			}
		});
	}
	
	/**
	 * Same pattern as toForgetPassword, but the lookup uses the havana id and the
	 * "h5_password_reset" scene.
	 */
	@Override
	public void toForgetPasswordWithHavanaid(final Context context, final int site, final String havanaid) {
		showProgress("");
		fetchUrlWithHavanaId(context, site, havanaid);
	}
	
	public void fetchUrlWithHavanaId(final Context context, final int site, final String havanaid) {
		new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, MtopAccountCenterUrlResponseData>() {
			@Override
			protected MtopAccountCenterUrlResponseData doInBackground(Object... params) {
				if(checkCancel(this)) {
					return null;
				}
				MtopAccountCenterUrlResponseData data = null;
				try {
					AccountCenterParam param = new AccountCenterParam();
					param.scene = "h5_password_reset";
					param.havanaId = havanaid;
					param.fromSite = site;
					data = UrlFetchServiceImpl.getInstance().foundHavanaUrls(param);
				} catch (RpcException e) {
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				} catch (Exception e) {
				}
				return data;
			}

			@Override
			protected void onPostExecute(MtopAccountCenterUrlResponseData result) {
				gotoH5(site, result, context);
			}
		});
	}
	
	/**
	 * Opens the returned URL in WebViewActivity and records monitor success. A missing URL records
	 * a failure and toasts errorMesssage; a null response records a failure silently. A null
	 * context falls back to the application context. NEW_TASK is added only when the context is
	 * not an Activity, because an activity start from any other context needs it.
	 */
	private void gotoH5(int site, MtopAccountCenterUrlResponseData data, Context context) {
		try {
			if (data != null) {
				if (data.h5Url != null) {
					AppMonitorAdapter.commitSuccess("Page_Member_Account", "Account_FindPwd_URL");
					if (context == null) {
						context = DataProviderFactory.getApplicationContext();
					}
					Intent intent = new Intent(context, WebViewActivity.class);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.putExtra("UrlFromAccount", mLoginParam.isFromAccount);
					intent.putExtra("UrlKey", data.h5Url);
					intent.putExtra("tokenType", "FindPwd");
					intent.putExtra("site", site);
					context.startActivity(intent);
				} else {
					AppMonitorAdapter.commitFail("Page_Member_Account", "Account_FindPwd_URL", "0", "url is null");
					toast(data.errorMesssage, Toast.LENGTH_SHORT);
				}
			} else {
				AppMonitorAdapter.commitFail("Page_Member_Account", "Account_FindPwd_URL", "0", "response is null");
			}
		} catch (RpcException e) {
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		} catch (Exception e) {
		} finally {
			// Runs on every path, pairing with the showProgress done by the toForgetPassword
			// callers.
			dismissProgress();
		}
	}
		
	/**
	 * A token saved from an earlier reply in login's post-execute step picks loginByToken.
	 * Otherwise the full gateway login is sent.
	 */
	protected RpcResponse unifyLogin(LoginParam loginParam) {
		if (loginParam.token != null) {
			return UserLoginServiceImpl.getInstance().loginByToken(loginParam);
		} else {
			return UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(loginParam);
		}
	}
	
	/**
	 * Chooses the registration path by site. Site 6 fetches an H5 sign-up URL. Site 3 shows a
	 * bottom sheet only when the provider needs enterprise registration. Every other case opens
	 * the native register activity, passing registParam when one is given.
	 */
	@Override
	public void toRegist(final Context context, final RegistParam registParam) {
		if (registParam.registSite == 6) {
			fetchRegisterUrl(context, registParam);
		} else if (registParam.registSite == 3 && DataProviderFactory.getDataProvider().needEnterPriseRegister()) {
			// The dialog is themed through a ContextThemeWrapper. Its window is set to full width
			// and wrap-content height and pinned to the bottom, all before show().
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
			View view = LayoutInflater.from(context).inflate(R.layout.alimember_register_dialog, null);
			final AlertDialog ad = builder.setView(view).create();
			Window window = ad.getWindow();
			WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(wl);
			window.setGravity(Gravity.BOTTOM);
			ad.show();
			// The enterprise choice tags regFrom as "CBU_ENTERPRISE" and then fetches the H5 URL.
			// The progress shown here is dismissed in fetchRegisterUrl's post-execute step.
			view.findViewById(R.id.register_e).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgress("");
					registParam.regFrom = "CBU_ENTERPRISE";
				    fetchRegisterUrl(context, registParam);
					ad.dismiss();	
				}
			});
			view.findViewById(R.id.register_p).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AliUserRegisterActivity.class);
					if(!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					if(registParam != null) {
						intent.putExtra("registParam", registParam);
					}
					context.startActivity(intent);
					ad.dismiss();
				}
			});
			view.findViewById(R.id.register_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
		} else {
			Intent intent = new Intent(context, AliUserRegisterActivity.class);
			if(!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if(registParam != null) {
				intent.putExtra("registParam", registParam);
			}
			// Any failure to start the activity is swallowed, so toRegist never throws here.
			try {
				context.startActivity(intent);
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Only RpcException is caught in the background. A null result simply dismisses progress. A
	 * non-empty URL opens the register web view with the site. Otherwise the server message, if
	 * any, becomes a long toast. finally dismisses progress in every case that gets that far.
	 */
	public void fetchRegisterUrl(final Context context,final RegistParam param) {
		new CoordinatorWrapper<>().execute(new AsyncTask<Object, Void, MtopRegisterH5ResponseData>() {
			@Override
			protected MtopRegisterH5ResponseData doInBackground(Object... params) {
				if(checkCancel(this)) {
					return null;
				}
				MtopRegisterH5ResponseData data = null;
				try {
					BaseRegistRequest req = new BaseRegistRequest();
					req.regFrom = param.regFrom;
					req.registSite =param.registSite;
					data = UserRegisterServiceImpl.getInstance().getRegisterH5Url(req);
				} catch (RpcException e) {
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				}
				return data;
			}

			@Override
			protected void onPostExecute(MtopRegisterH5ResponseData result) {
				if (result == null) {
					dismissProgress();
					return;
				}
				try {
					if (!TextUtils.isEmpty(result.returnValue)) {
						Context context2 = context;
						if (context2 == null) {
							context2 = DataProviderFactory.getApplicationContext();
						}
						Intent intent = new Intent(context2, AliUserRegisterWebview.class);
						if(!(context2 instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						intent.putExtra("site", param.registSite);
						intent.putExtra("UrlKey", result.returnValue);
						context2.startActivity(intent);
					} else if (!TextUtils.isEmpty(result.message)){
						toast(result.message, Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dismissProgress();
				}
			}
		});
	}
	
	/**
	 * Like the helpers below, this forwards to the attached activity and does nothing after
	 * release().
	 */
	protected void toast(String showMessage, int dur) {
		if (mAttachedActivity != null) {
			mAttachedActivity.toast(showMessage, dur);
		}
	}
	
	@Override
	public void showProgress(String message) {
		if (mAttachedActivity != null) {
			mAttachedActivity.showProgress(message);
		}
	}
	
	@Override
	public void dismissProgress() {
		if (mAttachedActivity != null) {
			mAttachedActivity.dismissProgressDialog();
		}
	}
	
	protected void dismissAlertDialog() {
		if (mAttachedActivity != null) {
			mAttachedActivity.dismissAlertDialog();
		}
	}
	
	/**
	 * The left and right text and listener pairs go to the activity unchanged. filter passes null
	 * for the right pair to get a single-button alert.
	 */
	protected void alert(String title, String msg, String alertLeftText, DialogInterface.OnClickListener alertLeftListener,
			String alertRightText, DialogInterface.OnClickListener alertRightListener)
	{
		if (mAttachedActivity != null) {
			mAttachedActivity.alert(title, msg, alertLeftText, alertLeftListener, alertRightText, alertRightListener);
		}
	}
	
}
