/*
 * Drives the registration form against RegisterComponent: validateAndRegister sends verify and
 * register sends register, and each callback maps the server's actionType to one viewer call.
 * "SUCCESS" with a result broadcasts NOTIFY_REGISTER_SUCCESS and passes on continueLoginToken;
 * "MAINLANDSMS", "OVERSEASMS", "MACHINE_VERIFY" and "H5" lead to an SMS step, a slider check or a
 * web page. Every other outcome commits an AppMonitorAdapter failure and calls onRegisterFail.
 * Each callback first checks that mViewer is set and active, because onDestory clears it. Error
 * callbacks share an onFail helper that still opens an H5 page when the failed response carries a
 * URL.
 */
package com.ali.user.mobile.icbu.register.presenter;

import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.register.RegisterComponent;
import com.ali.user.mobile.icbu.register.ui.form.RegisterFormView;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * @description: 注册presenter <br>
 */

public class RegisterFormPresenter implements BasePresenter{
	private static final String TAG = "RegisterFormPresenter";
    /**
     * Null with the no-argument constructor and after onDestory; every callback does nothing while
     * it is null.
     */
    private RegisterFormView mViewer;
    
    public RegisterFormPresenter(){}
    public RegisterFormPresenter(RegisterFormView viewer) {
        this.mViewer = viewer;
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onDestory() {
        this.mViewer = null;
    }
    
    public void validateAndRegister(final OceanRegisterParam registParam) {
		// The slider check event is sent before the request, whatever its result.
		UserTrackAdapter.sendUT("ICBU_Page_Reg", "slider_machine_check");
		RegisterComponent.getInstance().verify(registParam, new RpcRequestCallback() {
			// Unlike the onFail in register, this one casts any non-null response straight to
			// OceanRegisterResponseData without an instanceof check.
			private void onFail(RpcResponse response) {
				if (mViewer != null && mViewer.isActive()) {
					if(response!=null){
						OceanRegisterResponseData resData=(OceanRegisterResponseData)response;
						if("H5".equals(response.actionType)
								&&resData.returnValue!=null
								&&!TextUtils.isEmpty(((OceanRegisterResult)resData.returnValue).h5Url)){
							mViewer.dismissLoading();
							String url=((OceanRegisterResult)resData.returnValue).h5Url;
							mViewer.onH5(url);
							return;
						}
					}
					// A null response is reported as code 0 with an empty message.
					mViewer.onRegisterFail(response == null ? 0 : response.code, response == null ? "" : response.message);
					String moduleName = "Page_Member_Register";
					// A thirdType of "google" gives "Register_Result_google", and an empty one
					// gives "Register_Result".
					String monitorPoint = "Register_Result"+ (!TextUtils.isEmpty(registParam.thirdType)?"_"+registParam.thirdType:"");
					AppMonitorAdapter.commitFail(moduleName, monitorPoint, "0", response!=null?String.valueOf(response.code):"");
				}
			}

			@Override
			public void onSuccess(RpcResponse response) {
				if (mViewer != null && mViewer.isActive()) {
					// Normalised to "" for string building, but the broadcast map below still gets
					// the raw registParam.thirdType, which may be null.
					String thirdType= TextUtils.isEmpty(registParam.thirdType)?"":registParam.thirdType;
					OceanRegisterResponseData resData=(OceanRegisterResponseData)response;
					// A null response skips all branches and ends in the failure report with code
					// 0.
					if (resData != null) {
						if("SUCCESS".equals(response.actionType)){ //注册成功

							// "SUCCESS" with no returnValue does not return here, so it falls
							// through to the failure report.
							if(resData.returnValue!=null){
								Map<String, String> map = new HashMap<String, String>();
					        	map.put("snsType", registParam.thirdType);
					        	BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS, map);
					        	
								mViewer.onRegisterSuccess(thirdType, ((OceanRegisterResult)resData.returnValue).continueLoginToken);
								return;
							}
							
						} else{ 
							if("MAINLANDSMS".equals(response.actionType)){
								Properties properties = new Properties();
								properties.setProperty("result", "MAINLANDSMS");
								Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
								if (currentLanguage != null) {
									properties.setProperty("app_language", currentLanguage.toString());
								}
								UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result"+thirdType, properties);
								
								
								// The "MAINLANDSMS" event is tracked even when returnValue is
								// null, and that case then falls through to the failure report.
								if (resData.returnValue != null) {
									mViewer.onRegisterCNSMS((OceanRegisterResult)resData.returnValue);
									return;
								}
							} else if ("OVERSEASMS".equals(response.actionType)) {
								
								Properties properties = new Properties();
								properties.setProperty("result", "OVERSEASMS");
								Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
								if (currentLanguage != null) {
									properties.setProperty("app_language", currentLanguage.toString());
								}
								UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result"+thirdType, properties);

								// Unlike the mainland branch, returnValue is passed on without a
								// null check, together with the SMS parameters built from
								// registParam.
								mViewer.onRegisterForeignSMS(registParam.toSendOverSeaSMS(),(OceanRegisterResult)resData.returnValue);
								return;	
							} else if ("MACHINE_VERIFY".equals(response.actionType)) {//需滑块验证
								// The slider check gets the session id from the result and a fixed
								// second argument of 0.
								mViewer.onNeedVerification(((OceanRegisterResult)resData.returnValue).sdkSessionId, 0);
								return;	
							}  else if ("H5".equals(response.actionType)){ //h5 页面

								if(resData.returnValue!=null&&!TextUtils.isEmpty(((OceanRegisterResult)resData.returnValue).h5Url)){
									// Only the H5 branches in this callback call dismissLoading
									// themselves.
									mViewer.dismissLoading();
									String url=((OceanRegisterResult)resData.returnValue).h5Url;
									mViewer.onH5(url);
									return;
								}
							}
						}
					} 
					
					// Reached by a null response, an unknown actionType, or "SUCCESS",
					// "MAINLANDSMS" or "H5" without a usable result; here the monitor point has no
					// underscore, so "google" gives "Register_Resultgoogle".
					String moduleName = "Page_Member_Register";
					String monitorPoint = "Register_Result"+ thirdType;
			        AppMonitorAdapter.commitFail(moduleName, monitorPoint, "0", response==null?"":String.valueOf(response.code));
					mViewer.onRegisterFail(response!=null?response.code:0, response!=null?response.message:"");
				}
				
				return;
			}

			@Override
			public void onError(RpcResponse response) {
				this.onFail(response);
			}
			
			@Override
			public void onSystemError(RpcResponse response) {
				this.onFail(response);
			}});
		
	}
    

    /**
     * Sends the registration itself and, on success, records whether the server's pre-check
     * passed, then dispatches actionType the same way as the verify callback.
     */
    public void register(final OceanRegisterParam registParam) {
		RegisterComponent.getInstance().register(registParam, new RpcRequestCallback() {
			@Override
			public void onSuccess(RpcResponse rpcResult) {
				if (mViewer != null && mViewer.isActive()) {
					String thirdType= TextUtils.isEmpty(registParam.thirdType)?"":registParam.thirdType;
					OceanRegisterResponseData resData=(OceanRegisterResponseData)rpcResult;
					if (rpcResult != null) {
						// Every actionType other than "MACHINE_VERIFY", including unknown ones, is
						// tracked as "pass".
						if ("MACHINE_VERIFY".equals(rpcResult.actionType)){//签发了滑块，说明预校验不通过
							UserTrackAdapter.sendUT("ICBU_Page_Reg", "pre_machine_check", "unpass", null);
						} else {//已预校验通过
							UserTrackAdapter.sendUT("ICBU_Page_Reg", "pre_machine_check", "pass", null);
						}
						
						if("SUCCESS".equals(rpcResult.actionType)){ //注册成功

							// As in the verify path, "SUCCESS" without a returnValue falls through
							// to the failure report.
							if(resData.returnValue!=null){
								Map<String, String> map = new HashMap<String, String>();
					        	map.put("snsType", registParam.thirdType);
					        	BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS, map);
					        	
								mViewer.onRegisterSuccess(thirdType, ((OceanRegisterResult)resData.returnValue).continueLoginToken);
								return;
							}
							
						} else{ 
							if("MAINLANDSMS".equals(rpcResult.actionType)){
								Properties properties = new Properties();
								properties.setProperty("result", "MAINLANDSMS");
								Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
								if (currentLanguage != null) {
									properties.setProperty("app_language", currentLanguage.toString());
								}
								UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result"+thirdType, properties);
								
								
								if (resData.returnValue != null) {
									mViewer.onRegisterCNSMS((OceanRegisterResult)resData.returnValue);
									return;
								}
							} else if ("OVERSEASMS".equals(rpcResult.actionType)) {
								
								Properties properties = new Properties();
								properties.setProperty("result", "OVERSEASMS");
								Locale currentLanguage = DataProviderFactory.getDataProvider().getCurrentLanguage();
								if (currentLanguage != null) {
									properties.setProperty("app_language", currentLanguage.toString());
								}
								UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result"+thirdType, properties);

								mViewer.onRegisterForeignSMS(registParam.toSendOverSeaSMS(),(OceanRegisterResult)resData.returnValue);
								return;	
							} else if ("MACHINE_VERIFY".equals(rpcResult.actionType)) {//需滑块验证
								// Like the verify path, this reads sdkSessionId straight from
								// returnValue and passes 0 as the second argument.
								mViewer.onNeedVerification(((OceanRegisterResult)resData.returnValue).sdkSessionId, 0);
								return;	
							}  else if ("H5".equals(rpcResult.actionType)){ //h5 页面
								if(resData.returnValue!=null&&!TextUtils.isEmpty(((OceanRegisterResult)resData.returnValue).h5Url)){
									mViewer.dismissLoading();
									String url=((OceanRegisterResult)resData.returnValue).h5Url;
									mViewer.onH5(url);
									return;
								}
							}
						}
					} 
					
					// Same fallback as the verify path: any case that did not return is committed
					// as a failure and shown to the viewer.
					String moduleName = "Page_Member_Register";
					String monitorPoint = "Register_Result"+ thirdType;
			        AppMonitorAdapter.commitFail(moduleName, monitorPoint, "0", rpcResult==null?"":String.valueOf(rpcResult.code));
					mViewer.onRegisterFail(rpcResult!=null?rpcResult.code:0, rpcResult!=null?rpcResult.message:"");
				}
				
				return;
			}

			private void onFail(RpcResponse response) {
				if (mViewer != null && mViewer.isActive()) {
					// Responses of any other type skip the H5 check and go straight to
					// onRegisterFail.
					if(response!=null&&response instanceof OceanRegisterResponseData){
						OceanRegisterResponseData resData=(OceanRegisterResponseData)response;
						if("H5".equals(response.actionType)
								&&resData.returnValue!=null
								&&!TextUtils.isEmpty(((OceanRegisterResult)resData.returnValue).h5Url)){
							mViewer.dismissLoading();
							String url=((OceanRegisterResult)resData.returnValue).h5Url;
							mViewer.onH5(url);
							return;
						}
					}
					mViewer.onRegisterFail(response == null ? 0 : response.code, response == null ? "" : response.message);
					String moduleName = "Page_Member_Register";
					// Built as in the verify onFail, with an underscore before a non-empty
					// thirdType.
					String monitorPoint = "Register_Result"+ (!TextUtils.isEmpty(registParam.thirdType)?"_"+registParam.thirdType:"");
					AppMonitorAdapter.commitFail(moduleName, monitorPoint, "0", response!=null?String.valueOf(response.code):"");
				}
			}

			@Override
			public void onError(RpcResponse response) {
				this.onFail(response);
			}
			
			@Override
			public void onSystemError(RpcResponse response) {
				this.onFail(response);
			}});
		
	}
}
